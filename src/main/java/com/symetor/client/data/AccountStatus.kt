package com.symetor.client.data

/** Sign-in state read from the shop's my-account page; logoutUrl is the customer-logout link when signed in. */
data class AccountStatus(val isLoggedIn: Boolean, val logoutUrl: String?)
