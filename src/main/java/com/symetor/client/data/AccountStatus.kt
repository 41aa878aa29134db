package com.symetor.client.data

/** Sign-in state read from the shop's "my account" page; [logoutUrl] is set only with a logout link. */
data class AccountStatus(val isLoggedIn: Boolean, val logoutUrl: String?)
