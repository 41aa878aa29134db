/*
 * Robolectric tests that drive the account screens against the local stub shop server and a stub
 * session. The stub is started once per class and reset before every test, and the session is
 * signed out, so any test that needs a user signs in itself. Each test starts an activity through
 * a controller that runs it up to resumed. It then polls with waitFor, which pumps the main looper
 * until a condition on the view tree holds. Views are found by walking the tree: texts gathers
 * visible text, withText finds a view by its exact text and field finds an input by its hint
 * prefix.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.textfield.TextInputLayout;
import com.symetor.client.ui.MembershipActivity;
import com.symetor.client.ui.NativeAccountActivity;
import com.symetor.client.ui.PasswordChangeActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.ShopStubServer;

/** The account tab and the account screens against the stub: rows, orders, addresses, profile, a 401, membership and the password change. */
@RunWith(RobolectricTestRunner.class)
public final class AccountScreensTest {
    /**
     * reset calls startOnce again and chains reset on the server it returns, so this call only
     * makes sure the server is up before the first test.
     */
    @BeforeClass public static void startStub() { ShopStubServer.startOnce(); }

    @Before public void reset() {
        ShopStubServer.startOnce().reset();
        // Signed-out is the starting state of every test; signedOutShowsLogin and
        // membershipSignedOutAsksToSignIn rely on it.
        StubSession.INSTANCE.signOut();
    }

    private static <T extends Activity> T start(Class<T> type, String mode) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), type);
        // With a null mode no extra is put, which is how the membership and password screens are
        // started.
        if (mode != null) intent.putExtra("account_mode", mode);
        return start(type, intent);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup drives the activity through create, start, postCreate and resume and makes it
        // visible, so its onCreate work has already begun when the test gets it.
        return controller.setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Fifteen seconds is the overall limit; past it the test fails with an AssertionError
        // rather than hanging.
        long end = System.currentTimeMillis() + 15_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Idling the main looper runs results posted back from background work, and the short
            // sleep gives network threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Only each view's own visibility is checked, so a visible TextView under a GONE parent
        // still counts. Buttons are TextViews too, so their labels appear as well, each followed
        // by a newline.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            // Children are visited in order, so the gathered text follows depth-first layout
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static View withText(View view, String text) {
        // The match is exact, not a substring, and the first hit in depth-first order wins; null
        // means no such view.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static EditText field(View view, String hint) {
        // String.valueOf turns a missing hint into text instead of failing, and the match is on
        // the hint's start, not the whole hint.
        if (view instanceof TextInputLayout && String.valueOf(((TextInputLayout) view).getHint()).startsWith(hint)) {
            return ((TextInputLayout) view).getEditText();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View root(Activity activity) {
        // The decor view is the top of the window's tree, above the content and any toolbar.
        return activity.getWindow().getDecorView();
    }

    @Test public void ordersListOpensDetail() throws Exception {
        StubSession.INSTANCE.signIn("alice", "secret123");
        // A single order keeps the list to one page, so the previous-page control must be absent.
        StubSession.INSTANCE.placeOrder();
        NativeAccountActivity list = start(NativeAccountActivity.class, "ORDERS");
        waitFor(() -> texts(list.content).contains("订单 #"));
        assertTrue(texts(list.content).contains("等待确认"));
        assertFalse(texts(list.content).contains("上一页"));
        ((ViewGroup) list.content.getChildAt(0)).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertTrue(detail.getLongExtra("account_order_id", 0) > 0);
        NativeAccountActivity order = start(NativeAccountActivity.class, detail);
        waitFor(() -> texts(order.content).contains("合计："));
        assertTrue(texts(order.content).contains("支付方式："));
    }

    @Test public void shippingAddressSavesOnlyValidInput() throws Exception {
        StubSession.INSTANCE.signIn("alice", "secret123");
        NativeAccountActivity activity = start(NativeAccountActivity.class, "ADDRESSES");
        waitFor(() -> withText(activity.content, "保存送货地址") != null);
        AddressFormView shipping = (AddressFormView) activity.content.getChildAt(0);
        // This first city value must fail the form's own checks: loading still being false right
        // after the click shows that no save request was sent.
        shipping.getFields().get("city").setText("张家");
        withText(activity.content, "保存送货地址").performClick();
        assertFalse(activity.loading);
        shipping.getFields().get("city").setText("Petaling Jaya");
        withText(activity.content, "保存送货地址").performClick();
        waitFor(() -> "已保存".contentEquals(activity.status.getText()));
        // Child 0 is read again after the save, so the check covers what the content holds now
        // rather than the earlier reference.
        AddressFormView saved = (AddressFormView) activity.content.getChildAt(0);
        assertEquals("Petaling Jaya", saved.getFields().get("city").getText().toString());
    }

    @Test public void profileSavesNames() throws Exception {
        StubSession.INSTANCE.signIn("alice", "secret123");
        NativeAccountActivity activity = start(NativeAccountActivity.class, "PROFILE");
        waitFor(() -> field(activity.content, "显示名称") != null);
        assertTrue(texts(activity.content).contains("alice@example.com"));
        field(activity.content, "显示名称").setText("Alice T");
        withText(activity.content, "保存资料").performClick();
        waitFor(() -> "已保存".contentEquals(activity.status.getText()));
        assertEquals("Alice T", field(activity.content, "显示名称").getText().toString());
    }

    @Test public void signedOutShowsLogin() throws Exception {
        NativeAccountActivity activity = start(NativeAccountActivity.class, "PROFILE");
        // There is no sign-in here, so the profile load ends in the expired-login state with the
        // login button visible.
        waitFor(() -> !activity.loading);
        assertEquals(View.VISIBLE, activity.loginButton.getVisibility());
        assertEquals("登录已过期，请重新登录。", activity.status.getText().toString());
    }

    @Test public void membershipShowsRankAndPoints() throws Exception {
        StubSession.INSTANCE.signIn("alice", "secret123");
        // The cast picks the String overload of start, because a bare null would match both
        // overloads; a null mode adds no extra.
        MembershipActivity activity = start(MembershipActivity.class, (String) null);
        waitFor(() -> texts(activity.content).contains("Silver"));
        assertTrue(texts(activity.content).contains("120"));
    }

    @Test public void passwordChangeThenNewPasswordSignsIn() throws Exception {
        StubSession.INSTANCE.signIn("alice", "secret123");
        PasswordChangeActivity activity = start(PasswordChangeActivity.class, (String) null);
        // Submit becomes enabled once the service check started in onCreate has finished, so the
        // fields are filled only after that.
        waitFor(() -> activity.getSubmit().isEnabled());
        activity.getInputFields().get(0).setText("secret123");
        activity.getInputFields().get(1).setText("newpass456");
        activity.getInputFields().get(2).setText("newpass456");
        activity.getSubmit().performClick();
        // finished marks a successful change; after it the stub must accept the new password for
        // sign-in.
        waitFor(() -> activity.getFinished());
        assertEquals("密码已修改", activity.getSubmit().getText().toString());
        assertTrue(StubSession.INSTANCE.signIn("alice", "newpass456"));
    }

    @Test public void accountTabRowsOpenTheirScreens() {
        // A bare AppCompatActivity hosts the tab, and commitNow creates its view at once so the
        // binding rows exist for the clicks.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AccountFragment tab = new AccountFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.getBinding().addressesRow.performClick();
        // Each getNextStartedActivity takes one recorded Intent, so the two checks read the two
        // clicks in order.
        assertEquals("ADDRESSES", shadowOf(host).getNextStartedActivity().getStringExtra("account_mode"));
        tab.getBinding().membershipRow.performClick();
        assertEquals(MembershipActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void ordersPageByPage() throws Exception {
        StubSession.INSTANCE.signIn("alice", "secret123");
        // Eleven orders fill more than one page here. The first page shows next but not previous,
        // and after next the second page shows previous but not next, with state at 2.
        for (int i = 0; i < 11; i++) StubSession.INSTANCE.placeOrder();
        NativeAccountActivity list = start(NativeAccountActivity.class, "ORDERS");
        waitFor(() -> withText(list.content, "下一页") != null);
        assertEquals(null, withText(list.content, "上一页"));
        withText(list.content, "下一页").performClick();
        waitFor(() -> withText(list.content, "上一页") != null);
        assertEquals(2, list.state);
        assertEquals(null, withText(list.content, "下一页"));
    }

    @Test public void membershipSignedOutAsksToSignIn() throws Exception {
        MembershipActivity activity = start(MembershipActivity.class, (String) null);
        // Signed out, the membership screen shows the sign-in hint and a reload action instead of
        // rank and points.
        waitFor(() -> texts(activity.content).contains("请返回账户页登录后"));
        assertTrue(texts(activity.content).contains("重新读取"));
    }

    @Test public void wrongCurrentPasswordCanBeRetyped() throws Exception {
        StubSession.INSTANCE.signIn("alice", "secret123");
        PasswordChangeActivity activity = start(PasswordChangeActivity.class, (String) null);
        waitFor(() -> activity.getSubmit().isEnabled());
        activity.getInputFields().get(0).setText("wrong-one");
        activity.getInputFields().get(1).setText("newpass456");
        activity.getInputFields().get(2).setText("newpass456");
        activity.getSubmit().performClick();
        // This waits on saving rather than finished, because a rejected current password never
        // sets finished. Submit must then be enabled again and the old password still valid.
        waitFor(() -> !activity.getSaving());
        assertFalse(activity.getFinished());
        assertTrue(activity.getSubmit().isEnabled());
        assertTrue(StubSession.INSTANCE.signIn("alice", "secret123"));
    }
}
