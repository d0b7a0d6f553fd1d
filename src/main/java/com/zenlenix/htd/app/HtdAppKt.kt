package com.zenlenix.htd.app

/**
 * Shared log tag constant for this package.
 */
const val TAGG = "bla"

/**
 * Resolved on first access and cached afterwards. It is only valid after HtdApp.onCreate has set
 * HtdApp.prefs.
 */
val prefs: Prefs by lazy {
    HtdApp.prefs!!
}
