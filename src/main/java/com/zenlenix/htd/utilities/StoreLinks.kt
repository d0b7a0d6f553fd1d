/*
 * Links this app to Google Play. shareApp offers a plain-text message through the system chooser,
 * made of the app name and the app's web store address built from its application id. rate and
 * moreApps both pass through openStore, which fires an ACTION_VIEW on a market: link: the app's
 * own details page for rate, and a search for the publisher's apps for moreApps.
 */
package com.zenlenix.htd.utilities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.zenlenix.htd.BuildConfig
import com.zenlenix.htd.R

/**
 * Goes into the query as pub:Zenlenix, which makes the store search list that publisher's apps.
 */
private const val PUBLISHER = "Zenlenix"

fun shareApp(activity: Activity) {
    val text = activity.getString(R.string.app_name) +
            ": https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID
    val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text)
    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)))
}

fun rate(activity: Activity) {
    openStore(activity, "market://details?id=" + BuildConfig.APPLICATION_ID)
}

fun moreApps(activity: Activity) {
    openStore(activity, "market://search?q=pub:$PUBLISHER")
}

private fun openStore(activity: Activity, link: String) {
    // If no installed app handles the market: scheme, startActivity throws
    // ActivityNotFoundException to the caller.
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
}
