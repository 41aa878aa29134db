/*
 * Builds an account screen entirely in code: a toolbar titled by the requested mode, a status
 * line, login and reload buttons, and a scrolling column that holds the forms. onCreate assembles
 * these views and calls loadAccount, which runs an AccountPageLoader coroutine on the activity's
 * lifecycle scope. The static show* methods fill the column with address or profile forms, each
 * followed by a save button, and showError reports failures in the status line. The loading and
 * saving flags are shared state: setBusy disables both buttons while loading, and disables the
 * form column while loading or saving.
 */
package com.symetor.client.ui;

import app.account.AccountAction;
import app.account.AccountPageLoader;
import app.account.AccountSection;
import app.account.AddressFormView;
import app.account.AddressSaveAction;
import app.account.CheckoutAction;
import app.account.FieldValidationWatcher;
import app.account.NativeAccountClickListener;
import app.account.NativeAccountResultCallback;
import app.account.ProfileSaveAction;
import app.account.ViewHelpers;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import com.symetor.client.data.MobileAddress;
import com.symetor.client.data.MobileAddresses;
import com.symetor.client.data.MobileProfile;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.activity.result.contract.ActivityResultContracts;

import kotlin.jvm.functions.Function1;

import java.util.LinkedHashMap;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Ref;

import app.store.AccountApiException;
import app.store.AddressValidator;
import app.store.MobileApiClient;
import app.store.ShopHelper;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

/** Native account center with Mobile API reads and saves. */
public final class NativeAccountActivity extends AppCompatActivity {
    public static final int DEFAULT_MODE = 0;
    public TextView status;
    public MaterialButton reloadButton;
    public MaterialButton loginButton;
    public MobileApiClient accountRepository;
    public boolean loading;
    public boolean saving;
    public LinearLayout content;
    public int state = 1;
    /**
     * These are registered as field initializers, so registration happens during construction,
     * before the activity starts, which registerForActivityResult requires. The two launchers
     * differ only in the integer handed to the callback.
     */
    public final ActivityResultLauncher editResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new NativeAccountResultCallback(this, 0));
    public final ActivityResultLauncher saveResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            new NativeAccountResultCallback(this, 1));

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().addFlags(8_192);
        var root = new LinearLayout(this);
        root.setOrientation(1);
        root.setFitsSystemWindows(true);
        root.setBackgroundColor(getColor(2_131_034_901));
        var toolbar = new MaterialToolbar(this, null);
        // The first mode shows the order detail title when an order id was passed.
        var title = switch (getAccountMode().ordinal()) {
            // A missing extra reads as 0, so only a positive order id switches to the inline
            // title; otherwise the resource title is used.
            case 0 -> getIntent().getLongExtra("account_order_id", 0L) > 0L
                    ? "\u8ba2\u5355\u8be6\u60c5" : getString(2_131_820_588);
            case 1 -> getString(2_131_820_573);
            case 2 -> getString(2_131_820_592);
            // Any ordinal beyond the three handled cases throws, so a new AccountSection constant
            // needs its own title branch here.
            default -> throw new NoWhenBranchMatchedException();
        };
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(2_131_165_245);
        toolbar.setNavigationOnClickListener(new NativeAccountClickListener(this, 0));
        toolbar.setTitleTextAppearance(this, 2_131_886_557);
        var toolbarLayout = new LinearLayout.LayoutParams(-1, -2);
        toolbar.setMinimumHeight(dpToPx(56));
        root.addView(toolbar, toolbarLayout);
        var scroll = new ScrollView(this);
        // This column is what loadAccount clears and the show* methods fill. Its scroll view is
        // added below with zero height and weight 1, so it takes the height left after the
        // toolbar, status line and buttons.
        content = new LinearLayout(this);
        content.setOrientation(1);
        content.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(24));
        status = new TextView(this);
        status.setTextColor(getColor(2_131_034_913));
        status.setText(getString(2_131_820_811));
        status.setPadding(dpToPx(18), dpToPx(8), dpToPx(18), dpToPx(8));
        status.setAccessibilityLiveRegion(1);
        root.addView(status);
        loginButton = ShopHelper.createButton(this, "\u767b\u5f55");
        loginButton.setText("\u767b\u5f55");
        loginButton.setVisibility(8);
        loginButton.setOnClickListener(new NativeAccountClickListener(this, 1));
        root.addView(loginButton);
        reloadButton = ShopHelper.createButton(this, "\u91cd\u65b0\u8bfb\u53d6");
        reloadButton.setText("\u91cd\u65b0\u8bfb\u53d6");
        reloadButton.setOnClickListener(new NativeAccountClickListener(this, 2));
        var reloadLayout = new LinearLayout.LayoutParams(-2, -2);
        reloadLayout.gravity = 8_388_613;
        reloadLayout.rightMargin = dpToPx(16);
        root.addView(reloadButton, reloadLayout);
        scroll.addView(content);
        root.addView(scroll,
                new LinearLayout.LayoutParams(-1, 0, 1.0F));
        setContentView(root);
        // The first load starts as soon as the view tree is set, so the status text set above is
        // what shows while it runs.
        loadAccount();
    }

    /**
     * Calls are ignored while a load is in progress. Otherwise each call builds a fresh
     * MobileApiClient, clears the save flag and any previous forms, hides login, and marks the
     * screen busy before launching the loader. Because the coroutine runs in the lifecycle scope,
     * it is cancelled when the activity is destroyed.
     */
    public final void loadAccount() {
        if (loading) return;
        accountRepository = new MobileApiClient(getApplicationContext());
        saving = false;
        content.removeAllViews();
        loginButton.setVisibility(8);
        setBusy(true);
        status.setVisibility(0);
        status.setText(getString(2_131_820_811));
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, c) -> new AccountPageLoader(this).load(c));
    }

    /**
     * Adds a shipping section and then a billing section. Each receives its own address, but both
     * receive the whole addresses object for the save action.
     */
    public static void showAddresses(NativeAccountActivity activity, MobileAddresses addresses) {
        activity.addAddressSection(activity.getString(2_131_820_595), "shipping",
                addresses.getShipping(), addresses);
        activity.addAddressSection(activity.getString(2_131_820_574), "billing",
                addresses.getBilling(), addresses);
    }

    /**
     * Appends the form and then its save button. The button label is a fixed prefix joined to the
     * section title, and the action gets the form, the ref key and the full addresses object.
     */
    public final void addAddressSection(String title, String ref, MobileAddress address,
            MobileAddresses addresses) {
        var section = new AddressFormView(this, title, ref, address);
        content.addView(section);
        addSaveButton("\u4fdd\u5b58".concat(title),
                new AddressSaveAction(this, section, ref, addresses));
    }

    /**
     * Builds the profile form in this order: the change-password button, a row holding three
     * editable fields and the email line, then the save button.
     */
    public static void showProfileForm(NativeAccountActivity activity, MobileProfile profile) {
        activity.content.addView(ViewHelpers.createActionButton(activity, "\u4fee\u6539\u5bc6\u7801", false,
                new AccountAction(activity, 2)));
        var row = ViewHelpers.createRowLayout(activity);
        activity.content.addView(row);
        // linkedMapOf keeps insertion order. Its keys are the field names ProfileSaveAction
        // receives together with their edit texts.
        LinkedHashMap fields = MapsKt.linkedMapOf(new Pair[]{
                new Pair<>("display_name", activity.addProfileField(2_131_820_578,
                        profile.getDisplayName(), row)),
                new Pair<>("first_name", activity.addProfileField(2_131_820_581,
                        profile.getFirstName(), row)),
                new Pair<>("last_name", activity.addProfileField(2_131_820_582,
                        profile.getLastName(), row))});
        var email = new TextView(activity);
        // The email is only formatted into a label, so it is not part of the saved field map.
        email.setText(activity.getString(2_131_820_579, profile.getEmail()));
        email.setTextColor(activity.getColor(2_131_034_913));
        row.addView(email);
        var action = new ProfileSaveAction(activity, fields, profile, 0);
        activity.addSaveButton(activity.getString(2_131_820_593), action);
    }

    /**
     * Creates an outlined text field under parent, validates its starting text, and returns the
     * edit text so the caller can read it when saving.
     */
    public final TextInputEditText addProfileField(int labelRes, String text, LinearLayout parent) {
        var inputLayout = new TextInputLayout(this, null);
        // Only the two name labels get the extra suffix on their hint; every other label shows its
        // plain string.
        var nameSuffix = CollectionsKt.listOf(new Integer[]{2_131_820_581, 2_131_820_582}).contains(labelRes)
                ? "\uff08\u82f1\u6587\uff09" : "";
        inputLayout.setHint(getString(labelRes) + nameSuffix);
        inputLayout.setBoxBackgroundMode(2);
        var params = new LinearLayout.LayoutParams(-1, -2);
        params.topMargin = dpToPx(16);
        inputLayout.setLayoutParams(params);
        parent.addView(inputLayout);
        var editText = new TextInputEditText(inputLayout.getContext(), null);
        editText.setText(text);
        editText.setSingleLine(true);
        editText.setTextSize(16.0F);
        // Framework state saving is turned off, so the text always comes from the loaded profile
        // rather than a restored view state.
        editText.setSaveEnabled(false);
        editText.setImportantForAutofill(2);
        // Two label resources get their own input types, and every other label gets 1.
        editText.setInputType(labelRes == 2_131_820_580 ? 33 : (labelRes == 2_131_820_590 ? 3 : 1));
        inputLayout.addView(editText, new LinearLayout.LayoutParams(-1, -2));
        // Any label other than the two name labels is validated under the display_name rules.
        String key = labelRes == 2_131_820_581 ? "first_name" :
                (labelRes == 2_131_820_582 ? "last_name" : "display_name");
        // Validation runs on the initial text, so a stored value that fails the rules shows its
        // error as soon as the form appears.
        String message = AddressValidator.validateField(key, text);
        // Show the error on the enclosing TextInputLayout when there is one.
        ViewParent parentView = editText.getParent();
        // TextInputLayout can place the edit text inside an inner container. The loop therefore
        // climbs parents until it reaches a TextInputLayout or a parent that is not a View.
        while (parentView instanceof View && !(parentView instanceof TextInputLayout)) {
            parentView = ((View) parentView).getParent();
        }
        if (parentView instanceof TextInputLayout) {
            ((TextInputLayout) parentView).setError(message);
        } else {
            editText.setError(message);
        }
        // The watcher rechecks the field under the same key after each edit.
        editText.addTextChangedListener(new FieldValidationWatcher(editText, key, 1));
        return editText;
    }

    /**
     * Adds a full-width save button to the column. The button is created with its click action
     * already attached, so a holder is used instead of a direct reference.
     */
    public final void addSaveButton(String text, Function1 action) {
        // CheckoutAction is built before the button exists. It gets this holder, and the holder is
        // filled right after creation, so the action can reach its own button when clicked.
        Ref.ObjectRef<MaterialButton> button = new Ref.ObjectRef<>();
        MaterialButton view = ViewHelpers.createActionButton(this, text, true,
                new CheckoutAction(action, button, 0));
        button.element = view;
        var layout = new LinearLayout.LayoutParams(-1, -2);
        layout.topMargin = dpToPx(12);
        layout.bottomMargin = dpToPx(24);
        view.setLayoutParams(layout);
        content.addView(button.element);
    }

    /**
     * Clears or sets loading. The reload and login buttons follow busy alone, while the column and
     * every descendant also stay disabled while saving is true.
     */
    public final void setBusy(boolean busy) {
        this.loading = busy;
        reloadButton.setEnabled(!busy);
        loginButton.setEnabled(!busy);
        setChildrenEnabled(busy, this, content);
    }

    /**
     * Resolves the mode from the account_mode extra. A missing extra, or a name that valueOf
     * rejects, falls back to PROFILE; for example, "foo" yields PROFILE.
     */
    public final AccountSection getAccountMode() {
        var name = getIntent().getStringExtra("account_mode");
        if (name != null) {
            Object mode;
            try {
                mode = AccountSection.valueOf(name);
            } catch (Throwable e) {
                mode = ResultKt.createFailure(e);
            }
            // A failed lookup is held as a Result failure and mapped to null, which leads to the
            // default below.
            var section = (AccountSection) (mode instanceof Result.Failure ? null : mode);
            if (section != null) return section;
        }
        return AccountSection.PROFILE;
    }

    /**
     * The result is truncated, not rounded. For example, 16 dp at density 2.625 gives 42.0, which
     * becomes 42 px.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Shows the error text in the status line; the message also depends on whether a save was in
     * progress.
     */
    public static void showError(NativeAccountActivity activity, Throwable error) {
        activity.status.setVisibility(0);
        activity.status.setText(ShopHelper.getErrorMessage(error, activity.saving));
        // Only an AccountApiException with status 401 gets the first visibility value; every other
        // error gets the second.
        activity.loginButton.setVisibility(error instanceof AccountApiException ex &&
                ex.statusCode == 401 ? 0 : 8);
        // When the 401 branch chose the visibility, any forms already shown are removed, leaving
        // the status line and the login button.
        if (activity.loginButton.getVisibility() == 0) activity.content.removeAllViews();
    }

    /**
     * Recurses depth-first, starting with the given view itself. Each view is enabled only when
     * neither busy nor the activity's saving flag is set.
     */
    public static void setChildrenEnabled(boolean busy, NativeAccountActivity activity, View view) {
        view.setEnabled(!busy && !activity.saving);
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++)
                setChildrenEnabled(busy, activity, group.getChildAt(i));
        }
    }
}
