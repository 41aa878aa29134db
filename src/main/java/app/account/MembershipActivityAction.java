/*
 * Wraps MembershipActivity.loadMembership in a no-argument Kotlin function that holds the activity
 * and a kind value.
 */
package app.account;

import com.symetor.client.ui.MembershipActivity;

/**
 * Both kind values reload the membership. The result is always kotlin.Unit.INSTANCE.
 */
public final class MembershipActivityAction extends kotlin.jvm.internal.Lambda<Object> implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final MembershipActivity activity;

    public MembershipActivityAction(MembershipActivity membershipActivity, int i) {
        super(0);
        this.kind = i;
        this.activity = membershipActivity;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        MembershipActivity membershipActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = MembershipActivity.INITIAL_STATE;
                membershipActivity.loadMembership();
                return kotlin.Unit.INSTANCE;
            // Any kind other than 0 takes this branch and does the same reload as kind 0.
            default:
                int i3 = MembershipActivity.INITIAL_STATE;
                membershipActivity.loadMembership();
                return kotlin.Unit.INSTANCE;
        }
    }
}
