/*
 * Keeps one AdMob interstitial loaded for the given activity and shows it on request. The first
 * load starts at construction, each close starts a reload, and a show request made before an ad is
 * ready sets a flag that onAdLoaded honors.
 */
package com.zenlenix.htd.utilities

import android.support.v7.app.AppCompatActivity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.zenlenix.htd.R

class AdManager(private val mainActivity: AppCompatActivity) {

    private var interstitialAd: InterstitialAd
    /**
     * Set when a show was requested without a loaded ad; cleared only after an ad is shown.
     */
    private var shouldShowOnLoad = false

    init {
        interstitialAd = InterstitialAd(mainActivity)
        interstitialAd.adUnitId = mainActivity.getString(R.string.admob_interstitial_unit_id)
        interstitialAd.adListener = object : AdListener() {

            override fun onAdFailedToLoad(errorCode: Int) {
            }

            override fun onAdClosed() {
                loadInterstitial()
            }

            override fun onAdLoaded() {
                if (shouldShowOnLoad) {
                    showInterstitial()
                }
            }
        }
        loadInterstitial()
    }

    private fun loadInterstitial() {
        val request = AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                .build()
        interstitialAd.loadAd(request)
    }

    internal fun showInterstitial() {
        if (interstitialAd.isLoaded) {
            interstitialAd.show()
            shouldShowOnLoad = false
        } else {
            // While a load is running, the flag is left as is, so this request shows nothing
            // unless an earlier one set it.
            if (!interstitialAd.isLoading) {
                shouldShowOnLoad = true
                loadInterstitial()
            }
        }
    }
}
