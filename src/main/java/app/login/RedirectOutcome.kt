package app.login

/** What [LoginPageParser.resolveRedirect] decides for a response: [NotARedirect], [NoLocation] or a [FollowGet]. */
interface RedirectOutcome {
    /** A redirect without a usable same-origin Location, or one that must keep its method. */
    object NoLocation : RedirectOutcome
}

object NotARedirect : RedirectOutcome
