package app.login

/** Outcome of a sign-in or a session check; a page that asks for a captcha or 2FA is a [Challenge]. */
interface AuthChallenge {
    object Success : AuthChallenge
    object WrongCredentials : AuthChallenge
    object NetworkError : AuthChallenge
    object Timeout : AuthChallenge
    object Cancelled : AuthChallenge
    object Unexpected : AuthChallenge
}
