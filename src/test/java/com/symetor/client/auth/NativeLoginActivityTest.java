/*
 * Runs NativeLoginActivity under Robolectric against a local stub shop server started once for the
 * class and reset before every test. Tests switch the stub's failure modes through its offline and
 * loginCaptcha flags. signIn types the credentials, taps login and polls the activity's
 * loginGuard, which stays set while an attempt is in flight. The cases cover blank input, a good
 * sign-in with its session cookie, a wrong password, a dropped connection, a captcha challenge,
 * and the register and lost-password links that hand over to WebViewActivity.
 */
package com.symetor.client.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieManager;

import com.symetor.client.R;
import com.symetor.client.WebViewActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import stub.ShopStubServer;

/** The sign-in screen against the stub shop (alice / secret123). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class NativeLoginActivityTest {
    private static ShopStubServer stub;

    @BeforeClass
    public static void startStub() {
        // One stub instance serves every test of this class.
        stub = ShopStubServer.startOnce();
    }

    @Before
    public void reset() {
        // Resetting before each test keeps flags such as offline or loginCaptcha set by one test
        // from reaching the next.
        stub.reset();
    }

    /** Types the credentials, taps the login button and waits until the attempt has ended. */
    private static NativeLoginActivity signIn(String username, String password) throws InterruptedException {
        NativeLoginActivity activity = Robolectric.buildActivity(NativeLoginActivity.class).setup().get();
        activity.binding.usernameInput.setText(username);
        activity.binding.passwordInput.setText(password);
        activity.binding.loginButton.performClick();
        // Polls at most 500 times 20 ms, about 10 s: the sleep lets the background request
        // progress and idle() delivers what it posts back to the main thread.
        for (int i = 0; i < 500 && activity.loginGuard.get(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String status(NativeLoginActivity activity) {
        return activity.binding.statusText.getText().toString();
    }

    @Test
    public void blankUsernameOnDoneAsksForInput() {
        NativeLoginActivity activity = Robolectric.buildActivity(NativeLoginActivity.class).setup().get();
        assertEquals(activity.getString(R.string.login_title), activity.binding.toolbar.getTitle().toString());
        activity.binding.usernameInput.setText("  ");
        activity.binding.passwordInput.setText("secret123");
        // The Done key on the password field starts the same attempt as the button; a username of
        // only spaces counts as missing.
        activity.binding.passwordInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(activity.getString(R.string.login_status_missing), status(activity));
        // On that early rejection the password is cleared, the guard is not left set and no
        // progress is shown.
        assertEquals("", activity.binding.passwordInput.getText().toString());
        assertFalse(activity.loginGuard.get());
        assertEquals(View.GONE, activity.binding.progressBar.getVisibility());
    }

    @Test
    public void rightPasswordReturnsOkWithSessionCookie() throws Exception {
        NativeLoginActivity activity = signIn("alice", "secret123");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // The session cookie lands in the shared WebView CookieManager under the shop URL.
        assertTrue(CookieManager.getInstance().getCookie("https://shop.example/").startsWith("wordpress_logged_in_"));
    }

    @Test
    public void wrongPasswordSaysSo() throws Exception {
        NativeLoginActivity activity = signIn("alice", "wrong");
        assertEquals(activity.getString(R.string.error_credentials), status(activity));
        assertFalse(activity.isFinishing());
        // After a failed attempt the button is enabled again for another try.
        assertTrue(activity.binding.loginButton.isEnabled());
    }

    @Test
    public void droppedConnectionIsAConnectionError() throws Exception {
        stub.offline = true;
        NativeLoginActivity activity = signIn("alice", "secret123");
        assertEquals(activity.getString(R.string.error_connection), status(activity));
    }

    @Test
    public void captchaShowsChallengeThatOpensInWebView() throws Exception {
        stub.loginCaptcha = true;
        NativeLoginActivity activity = signIn("alice", "secret123");
        assertEquals(activity.getString(R.string.challenge_required), status(activity));
        assertEquals(View.VISIBLE, activity.binding.challengeButton.getVisibility());
        // The challenge button opens the account page in WebViewActivity rather than handling the
        // captcha natively.
        activity.binding.challengeButton.performClick();
        assertWebView(activity, "https://shop.example/my-account/");
    }

    @Test
    public void registerOpensAccountPageInWebView() {
        NativeLoginActivity activity = Robolectric.buildActivity(NativeLoginActivity.class).setup().get();
        activity.binding.registerButton.performClick();
        assertWebView(activity, "https://shop.example/my-account/");
    }

    @Test
    public void lostPasswordOpensItsPageInWebView() {
        NativeLoginActivity activity = Robolectric.buildActivity(NativeLoginActivity.class).setup().get();
        activity.binding.forgotPasswordButton.performClick();
        assertWebView(activity, "https://shop.example/my-account/lost-password/");
    }

    /**
     * Checks that the last started activity is WebViewActivity with the given URL extra and that
     * the login screen has finished.
     */
    private static void assertWebView(NativeLoginActivity activity, String url) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("extra_url"));
        assertTrue(activity.isFinishing());
    }
}
