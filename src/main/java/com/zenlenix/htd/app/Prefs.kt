/*
 * Persists dialog-scheduling state in the private SharedPreferences file "shared_prefs" through
 * typed private helpers exposed as properties. Each dialog has a timestamp and a should-ask flag.
 * A should-ask getter is true only when enough time has passed since the timestamp and the flag,
 * which defaults to true, is still set. Writes use apply, so they are queued asynchronously rather
 * than finished when a setter returns.
 */
package com.zenlenix.htd.app

import android.content.Context
import android.content.SharedPreferences

class Prefs(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)

    private fun saveBoolean(KEY: String, bool: Boolean) {
        prefs.edit().putBoolean(KEY, bool).apply()
    }

    private fun getBoolean(KEY: String, default: Boolean = false): Boolean {
        return prefs.getBoolean(KEY, default)
    }

    private fun saveLong(KEY: String, longVal: Long) {
        prefs.edit().putLong(KEY, longVal).apply()
    }

    private fun getLong(KEY: String, default: Long = 0): Long {
        return prefs.getLong(KEY, default)
    }

    private fun saveString(KEY: String, stringVal: String) {
        prefs.edit().putString(KEY, stringVal).apply()
    }

    private fun getString(KEY: String, default: String = ""): String {
        // The elvis turns a null from getString into an empty string, so callers never see null.
        return prefs.getString(KEY, default) ?: ""
    }

    var lastRatingDialog: Long
        get() = getLong(LAST_RATING_DIALOG)
        set(time) = saveLong(LAST_RATING_DIALOG, time)

    /**
     * An unset lastRatingDialog reads as 0, so the time check passes on first launch. If it was
     * set at 10:00, this turns true again only after 10:00 the next day. The setter writes only
     * the flag, never the timestamp.
     */
    var shouldAskForRating: Boolean
        get() = ((System.currentTimeMillis() - lastRatingDialog) > DAY_IN_MILLIS) && getBoolean(SHOULD_ASK_FOR_RATING, true)
        set(showAgain) = saveBoolean(SHOULD_ASK_FOR_RATING, showAgain)

    var lastAppsDialog: Long
        get() = getLong(LAST_APPS_DIALOG)
        set(time) = saveLong(LAST_APPS_DIALOG, time)

    /**
     * Same rule as shouldAskForRating, but with a two-day gap of 172,800,000 ms.
     */
    var shouldAskForApps: Boolean
        get() = ((System.currentTimeMillis() - lastAppsDialog) > DAY_IN_MILLIS * 2) && getBoolean(SHOULD_ASK_FOR_APPS, true)
        set(showAgain) = saveBoolean(SHOULD_ASK_FOR_APPS, showAgain)

    /**
     * Reads as an empty string when nothing has been recorded.
     */
    var lastShownDialog: String
        get() = getString(LAST_SHOWN_DIALOG)
        set(dialog) = saveString(LAST_SHOWN_DIALOG, dialog)

    companion object {
        const val PREFS_FILENAME = "shared_prefs"

        //remember days and time of last shown dialog
        const val LAST_RATING_DIALOG = "lastRatingDialog"
        const val LAST_APPS_DIALOG = "last_apps_dialog"

        //remember if dialogs shouldn't be shown
        const val SHOULD_ASK_FOR_RATING = "should_ask_for_rating"
        const val SHOULD_ASK_FOR_APPS = "should_ask_for_apps"

        const val DIALOG_RATING = "dialog_rating"
        const val DIALOG_APPS = "dialog_apps"
        const val LAST_SHOWN_DIALOG = "last_shown_dialog"

        // 1000 × 60 × 60 × 24 = 86,400,000 ms; the Long literal keeps the product in Long
        // arithmetic.
        const val DAY_IN_MILLIS = 1000L * 60 * 60 * 24
    }

}
