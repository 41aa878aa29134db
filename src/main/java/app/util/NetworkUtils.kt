package app.util

/** The checkout coroutines' name for the store JSON helper net.NetworkUtils. */
typealias NetworkUtils = net.NetworkUtils
