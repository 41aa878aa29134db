/*
 * Shows the current account's membership details on a screen built entirely in code. onCreate
 * builds a badge image loader with no caching, no redirects and no retries, then creates the
 * toolbar and a scrolling content column. Each onStart calls loadMembership, which shows a loading
 * label and launches a MembershipLoadTask coroutine; renderSnapshot rebuilds content from a
 * MembershipSnapshot. onStop cancels the load and empties content, and onDestroy shuts the loader
 * down. loadJob and content are the state these steps share.
 */
package com.symetor.client.ui;


import app.compat.CompatWrapper;

import app.account.MembershipActivityAction;
import app.account.MembershipLoadTask;
import app.account.ViewClickListener;
import app.account.ViewHelpers;

import app.store.MembershipSnapshot;

import coil.request.CachePolicy;
import coil.request.ImageRequest;

import coil.target.ImageViewTarget;


import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.appbar.MaterialToolbar;

import okhttp3.OkHttpClient;

import androidx.appcompat.app.AppCompatActivity;


import coil.ImageLoader;
import com.symetor.client.R;

public final class MembershipActivity extends AppCompatActivity {
    /**
     * Built once in onCreate and shut down in onDestroy; renderSnapshot queues badge requests on
     * it.
     */
    public ImageLoader badgeLoader;
    public Job loadJob;
    /**
     * The column inside the scroll view; loadMembership, renderSnapshot and onStop all replace or
     * clear its children.
     */
    public LinearLayout content;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the window out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        final ImageLoader.Builder loaderBuilder = new ImageLoader.Builder(this);
        final OkHttpClient.Builder networkConfig = new OkHttpClient.Builder();
        // With redirects and retries turned off, a badge URL that answers with a redirect, or a
        // connection that fails once, gives a failed load instead of a second request.
        networkConfig.followRedirects(false);
        networkConfig.followSslRedirects(false);
        networkConfig.retryOnConnectionFailure(false);
        loaderBuilder.okHttpClient(networkConfig.build());
        final CachePolicy disabled = CachePolicy.DISABLED;
        // Neither the memory nor the disk cache keeps a badge.
        loaderBuilder.memoryCachePolicy(disabled);
        loaderBuilder.diskCachePolicy(disabled);
        badgeLoader = loaderBuilder.build();

        // The layout is built in code with no inflated resource, so there is no binding and no
        // lookup checks.
        final LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        root.setBackgroundColor(getColor(R.color.window_background));

        final MaterialToolbar toolbar = new MaterialToolbar(this, null);
        toolbar.setTitle("会员信息");
        // Applies the title text appearance to the toolbar and its existing text view.
        // The title view may not exist yet. In that case only the stored appearance applies.
        toolbar.setTitleTextAppearance(this, R.style.TextAppearance_Symetor_ToolbarTitle);
        toolbar.setNavigationIcon(R.drawable.nav_back);
        toolbar.setNavigationOnClickListener(new ViewClickListener(1, this));
        root.addView(toolbar);

        final LinearLayout scrolled = new LinearLayout(this);
        scrolled.setOrientation(LinearLayout.VERTICAL);
        final int padding = scrolled.getResources().getDimensionPixelSize(R.dimen.space_lg);
        scrolled.setPadding(padding, padding, padding, padding);
        content = scrolled;
        final ScrollView scrollView = new ScrollView(this);
        scrollView.addView(scrolled);
        // Height 0 with weight 1 lets the scroll view take all the vertical space left below the
        // toolbar.
        root.addView(scrollView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1));
        setContentView(root);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The load runs on every start, so coming back to the screen always fetches fresh data
        // rather than keeping what was shown before.
        loadMembership();
    }

    @Override
    public final void onStop() {
        final Job job = loadJob;
        if (job != null) {
            job.cancel(null);
        }
        // Clearing content on stop means no membership details stay in the view tree while the
        // screen is not visible.
        content.removeAllViews();
        super.onStop();
    }

    @Override
    public final void onDestroy() {
        // The loader was built by this activity, so it is shut down here, at the end of the
        // activity's life.
        badgeLoader.shutdown();
        super.onDestroy();
    }

    public final void loadMembership() {
        // Cancelling any earlier job first keeps two loads from writing into content at once.
        final Job previous = loadJob;
        if (previous != null) {
            previous.cancel(null);
        }
        content.removeAllViews();
        final View loadingLabel = ViewHelpers.createLabel(this, "正在读取会员信息…", false, true, 4);
        // A polite live region lets accessibility services announce the label without interrupting
        // speech.
        loadingLabel.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        content.addView(loadingLabel);
        loadJob = BuildersKt.launch(
                LifecycleOwnerKt.getLifecycleScope(this),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new MembershipLoadTask(this, null));
    }

    /**
     * Clears content, including the loading label, and adds the rank row, the points row, a note
     * and a reload button. A null rank or points value shows a fixed fallback text instead of
     * being left out.
     */
    public final void renderSnapshot(final MembershipSnapshot snapshot) {
        content.removeAllViews();
        content.addView(ViewHelpers.createLabel(this, "myCred 会员", true, false, 8));
        final ViewGroup rank = ViewHelpers.createRowLayout(this);
        final String rankName = snapshot.rankName;
        final String badgeUrl = snapshot.badgeUrl;
        // The badge image is added only when the snapshot has a URL; otherwise the rank row holds
        // just its two labels.
        if (badgeUrl != null) {
            final android.widget.ImageView badge = new android.widget.ImageView(this);
            // 64 is in density-independent units, turned into pixels here; at a density of 2.0 the
            // badge is 128 by 128 pixels, and the cast drops any fraction.
            final int size = (int) (64
                    * badge.getResources().getDisplayMetrics().density);
            badge.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            // The content description is built from the rank name, with an empty string when the
            // rank is null, so screen readers can describe the badge.
            badge.setContentDescription((rankName == null ? "" : rankName) + "等级徽章");
            badge.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
            final ImageRequest.Builder request = new ImageRequest.Builder(badge.getContext());
            request.data(badgeUrl);
            request.target(new ImageViewTarget(badge));
            request.listener(new CompatWrapper(10, badge));
            // Requests go through badgeLoader, so they use its no-cache, no-redirect network
            // settings.
            badgeLoader.enqueue(request.build());
            rank.addView(badge);
        }
        rank.addView(ViewHelpers.createLabel(this, "会员等级", false, true, 4));
        rank.addView(ViewHelpers.createLabel(this, rankName == null ? "暂无已记录的等级" : rankName, true, false, 8));
        content.addView(rank);

        final ViewGroup points = ViewHelpers.createRowLayout(this);
        points.addView(ViewHelpers.createLabel(this, "当前积分", false, true, 4));
        final String pointsText = snapshot.points;
        points.addView(ViewHelpers.createLabel(this, pointsText == null ? "暂无积分记录" : pointsText, true, false, 8));
        content.addView(points);
        content.addView(ViewHelpers.createLabel(this, "仅展示当前账户已有信息。查看此页不会修改积分或等级。", false, true, 4));
        content.addView(ViewHelpers.createActionButton(this, "重新读取", false, new MembershipActivityAction(this, 1)));
    }

    public static final int INITIAL_STATE = 0;

}
