/*
 * Names the three account sections whose names match the account_mode strings sent by
 * AccountMenuClickListener.
 */
package app.account;

public enum AccountSection {
    ORDERS,
    ADDRESSES,
    PROFILE;

    AccountSection() {
    }
}
