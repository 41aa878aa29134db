package app.login;

/** Session state read from a page. */
public enum LoginState {
    LOGGED_IN,
    LOGGED_OUT,
    /**
     * detectState returns this before any other check when a captcha or verification marker is
     * found.
     */
    CHALLENGE,
    UNKNOWN
}
