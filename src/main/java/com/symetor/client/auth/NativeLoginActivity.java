/*
 * Runs a secure login screen: onCreate inflates the layout, checks that each required child view
 * exists, builds the binding and attaches a listener to each of four buttons plus a
 * keyboard-submit listener on the password field. attemptLogin handles a submission: it takes
 * loginGuard, copies and clears the password, checks the input, switches the UI to busy through
 * setBusy and launches a LoginAttempt coroutine in the lifecycle scope, keeping its Job in
 * loginJob. showStatus ends the busy state and shows a message. onDestroy cancels loginJob and
 * wipes both text fields. showStatus, attemptLogin, setBusy and onDestroy all read binding, so
 * onCreate must have finished first.
 */
package com.symetor.client.auth;

import kotlin.text.StringsKt;

import com.symetor.client.R;

import app.login.ImeSubmitListener;
import app.login.LoginAttempt;
import app.login.LoginButtonListener;

import com.symetor.client.databinding.ActivityNativeLoginBinding;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import kotlin.coroutines.EmptyCoroutineContext;

import android.os.Bundle;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import androidx.appcompat.app.ActionBar;

import androidx.viewbinding.ViewBindings;

public final class NativeLoginActivity extends AppCompatActivity {
    /**
     * attemptLogin uses this AtomicBoolean so that only one login
     * attempt runs at a time.
     */
    public final AtomicBoolean loginGuard = new AtomicBoolean(false);
    /**
     * Reset to null at the start of each attempt in attemptLogin, which also hides the challenge
     * button at the same moment.
     */
    public String pendingChallenge;
    /**
     * Job of the latest LoginAttempt launch; it is kept so that onDestroy can cancel it.
     */
    public Job loginJob;
    public ActivityNativeLoginBinding binding;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any content is attached, so the credential screen is never shown without the
        // flag, which keeps the window out of screenshots and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Inflated with no parent and without attaching; the root only becomes the content view
        // once every child has been found.
        final View view = getLayoutInflater().inflate(R.layout.activity_native_login, null, false);
        // Each required child is looked up in turn; the first missing one is reported below.
        int missingId = R.id.challenge_button;
        final MaterialButton challengeButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.challenge_button);
        if (challengeButton != null) {
            missingId = R.id.forgot_password_button;
            final MaterialButton forgotPasswordButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.forgot_password_button);
            if (forgotPasswordButton != null) {
                missingId = R.id.login_button;
                final MaterialButton loginButton = (MaterialButton) ViewBindings.findChildViewById(view, R.id.login_button);
                if (loginButton != null) {
                    missingId = R.id.password_input;
                    final TextInputEditText passwordInput =
                            (TextInputEditText) ViewBindings.findChildViewById(view, R.id.password_input);
                    if (passwordInput != null) {
                        missingId = R.id.progress_bar;
                        final ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progress_bar);
                        if (progressBar != null) {
                            missingId = R.id.register_button;
                            final MaterialButton registerButton =
                                    (MaterialButton) ViewBindings.findChildViewById(view, R.id.register_button);
                            if (registerButton != null) {
                                missingId = R.id.remember_me;
                                final MaterialCheckBox rememberCheckBox =
                                        (MaterialCheckBox) ViewBindings.findChildViewById(view, R.id.remember_me);
                                if (rememberCheckBox != null) {
                                    missingId = R.id.status_text;
                                    final TextView statusText = (TextView) ViewBindings.findChildViewById(view, R.id.status_text);
                                    if (statusText != null) {
                                        missingId = R.id.toolbar;
                                        final MaterialToolbar toolbar =
                                                (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                                        if (toolbar != null) {
                                            missingId = R.id.username_input;
                                            final TextInputEditText usernameInput =
                                                    (TextInputEditText) ViewBindings.findChildViewById(view, R.id.username_input);
                                            if (usernameInput != null) {
                                                // The layout root must be a LinearLayout, or this
                                                // cast throws ClassCastException.
                                                final LinearLayout root = (LinearLayout) view;
                                                binding = new ActivityNativeLoginBinding(root, challengeButton, forgotPasswordButton,
                                                        loginButton, passwordInput, progressBar, registerButton,
                                                        rememberCheckBox, statusText, toolbar, usernameInput);
                                                setContentView(root);
                                                // The toolbar has to be installed as the action bar
                                                // before getSupportActionBar can return it; the null
                                                // checks cover a host that has no action bar.
                                                setSupportActionBar(binding.toolbar);
                                                final ActionBar actionBar = getSupportActionBar();
                                                if (actionBar != null) {
                                                    actionBar.setDisplayHomeAsUpEnabled(true);
                                                }
                                                final ActionBar titleBar = getSupportActionBar();
                                                if (titleBar != null) {
                                                    titleBar.setDisplayShowTitleEnabled(true);
                                                }
                                                setTitle(getString(R.string.login_title));
                                                // The four buttons share one listener class and
                                                // differ only in the integer argument; the password
                                                // field gets its own listener for the keyboard's
                                                // action key.
                                                binding.loginButton.setOnClickListener(new LoginButtonListener(this, 0));
                                                binding.passwordInput.setOnEditorActionListener(new ImeSubmitListener(this));
                                                binding.challengeButton.setOnClickListener(new LoginButtonListener(this, 1));
                                                binding.registerButton.setOnClickListener(new LoginButtonListener(this, 2));
                                                binding.forgotPasswordButton.setOnClickListener(new LoginButtonListener(this, 3));
                                                // This return is the only way out of the success
                                                // path, so the throw below is reached only when a
                                                // lookup returned null.
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId always holds the ID of the first lookup that failed; for example, if both
        // earlier buttons are found but login_button is not, missingId was set to login_button
        // just before that lookup, and the message names it.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onDestroy() {
        // The coroutine holds a reference to this activity; cancelling it here stops it from
        // touching views after destruction.
        final Job job = loginJob;
        if (job != null) {
            job.cancel(null);
        }
        // Both fields are cleared so the typed credentials do not stay in the Editable buffers
        // once the screen is gone.
        final Editable username = binding.usernameInput.getText();
        if (username != null) {
            username.clear();
        }
        final Editable password = binding.passwordInput.getText();
        if (password != null) {
            password.clear();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The Up arrow enabled in onCreate has this ID; it simply closes the screen and does not
        // go to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static helper that takes the activity explicitly. setBusy(false) re-enables the inputs, then
     * the message replaces the busy text, and focus goes to the password field, which attemptLogin
     * has already emptied, so the user can type it again.
     */
    public static final void showStatus(final NativeLoginActivity activity, final int messageId) {
        activity.setBusy(false);
        activity.binding.statusText.setText(messageId);
        activity.binding.statusText.setVisibility(View.VISIBLE);
        activity.binding.passwordInput.requestFocus();
    }

    public final void attemptLogin() {
        final AtomicBoolean guard = loginGuard;
        // A second submission while the flag is still set returns silently. In this file the flag
        // goes back to false only on the missing-input path below, so after a launch it stays set.
        if (!guard.compareAndSet(false, true)) {
            return;
        }
        // A null Editable gives an empty string, which then fails the check below.
        final String username = binding.usernameInput.getText() == null
                ? ""
                : binding.usernameInput.getText().toString();
        final String password = binding.passwordInput.getText() == null
                ? ""
                : binding.passwordInput.getText().toString();
        // The field is emptied right after the value is read and before any check, so it ends up
        // blank even when the input is rejected; only the String copy goes on to LoginAttempt.
        final Editable passwordText = binding.passwordInput.getText();
        if (passwordText != null) {
            passwordText.clear();
        }

        // A username made only of whitespace, such as "  ", counts as missing, but the password is
        // only tested for length, so a password of "   " passes.
        if (StringsKt.isBlank(username) || password.length() == 0) {
            binding.statusText.setText(R.string.login_status_missing);
            binding.statusText.setVisibility(View.VISIBLE);
            // The guard is released on this early return so the user can try again after the
            // error.
            guard.set(false);
            return;
        }

        setBusy(true);
        // Clearing the challenge and hiding its button stops an earlier attempt's challenge from
        // carrying into this one.
        pendingChallenge = null;
        binding.challengeButton.setVisibility(View.GONE);

        // The Job is stored in loginJob so that onDestroy can cancel it.
        loginJob = BuildersKt.launch(
                LifecycleOwnerKt.getLifecycleScope(this),
                EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                new LoginAttempt(username, password, this, null));
    }

    /**
     * The challenge button and the status text visibility are left alone here. When busy is false
     * the status text keeps its old value, which is why showStatus sets its own message right
     * after calling this.
     */
    public final void setBusy(final boolean busy) {
        binding.progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
        binding.usernameInput.setEnabled(!busy);
        binding.passwordInput.setEnabled(!busy);
        binding.loginButton.setEnabled(!busy);
        binding.registerButton.setEnabled(!busy);
        binding.rememberMe.setEnabled(!busy);
        binding.forgotPasswordButton.setEnabled(!busy);
        if (busy) {
            binding.statusText.setText(R.string.login_status_busy);
            binding.statusText.setVisibility(View.VISIBLE);
        }
    }

    public static final int INITIAL_STATE = 0;

}
