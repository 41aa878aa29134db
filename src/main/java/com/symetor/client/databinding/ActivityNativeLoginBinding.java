/*
 * Holds the views of the native login screen. bind looks up each view by id and passes them to the
 * constructor, which stores them in final fields, and inflate feeds bind a parentless inflation of
 * the layout. Unlike the bindings with a private constructor, callers may also build an instance
 * from views they already have.
 */
package com.symetor.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.symetor.client.R;

/** View binding of layout activity_native_login (NativeLoginActivity). */
public final class ActivityNativeLoginBinding implements ViewBinding {
    public final LinearLayout root;
    public final MaterialButton challengeButton;
    public final MaterialButton forgotPasswordButton;
    public final MaterialButton loginButton;
    public final TextInputEditText passwordInput;
    public final ProgressBar progressBar;
    public final MaterialButton registerButton;
    public final MaterialCheckBox rememberMe;
    public final TextView statusText;
    public final MaterialToolbar toolbar;
    public final TextInputEditText usernameInput;

    /**
     * Parameters follow the fields in alphabetical order. Four are MaterialButton and two are
     * TextInputEditText, so swapped arguments compile but bind the wrong view to a field.
     */
    public ActivityNativeLoginBinding(LinearLayout root, MaterialButton challengeButton, MaterialButton forgotPasswordButton,
            MaterialButton loginButton, TextInputEditText passwordInput, ProgressBar progressBar,
            MaterialButton registerButton, MaterialCheckBox rememberMe, TextView statusText,
            MaterialToolbar toolbar, TextInputEditText usernameInput) {
        this.root = root;
        this.challengeButton = challengeButton;
        this.forgotPasswordButton = forgotPasswordButton;
        this.loginButton = loginButton;
        this.passwordInput = passwordInput;
        this.progressBar = progressBar;
        this.registerButton = registerButton;
        this.rememberMe = rememberMe;
        this.statusText = statusText;
        this.toolbar = toolbar;
        this.usernameInput = usernameInput;
    }

    /**
     * The root is inflated without a parent, so its layout_ attributes are ignored.
     */
    public static ActivityNativeLoginBinding inflate(LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.activity_native_login, null, false));
    }

    public static ActivityNativeLoginBinding bind(View view) {
        // Arguments must keep the constructor's order. Each generic findViewById result is cast to
        // its parameter's type here, so an id whose view has another type throws
        // ClassCastException at bind time, while a missing id passes null.
        return new ActivityNativeLoginBinding((LinearLayout) view, view.findViewById(R.id.challenge_button),
                view.findViewById(R.id.forgot_password_button), view.findViewById(R.id.login_button),
                view.findViewById(R.id.password_input), view.findViewById(R.id.progress_bar),
                view.findViewById(R.id.register_button), view.findViewById(R.id.remember_me),
                view.findViewById(R.id.status_text), view.findViewById(R.id.toolbar),
                view.findViewById(R.id.username_input));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
