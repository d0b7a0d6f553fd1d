// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here. Nothing goes to
// the network and no ad content is made: a load completes later on the main looper and reports
// onAdLoaded; showing an interstitial spends the loaded ad and reports onAdClosed.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    fun initialize(context: Context, applicationCode: String) {
    }
}

class AdRequest {
    class Builder {
        fun addTestDevice(deviceId: String) = this

        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdLoaded() {}

    open fun onAdFailedToLoad(errorCode: Int) {}

    open fun onAdClosed() {}
}

/** The banner's place in the layout; with no ad content it stays empty. */
class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {
    }
}

class InterstitialAd(context: Context) {
    private val handler = Handler(Looper.getMainLooper())

    var adUnitId: String? = null
    var adListener = AdListener()
    var isLoaded = false
        private set
    var isLoading = false
        private set

    fun loadAd(request: AdRequest) {
        isLoading = true
        handler.post {
            isLoading = false
            isLoaded = true
            adListener.onAdLoaded()
        }
    }

    fun show() {
        if (isLoaded) {
            isLoaded = false
            handler.post { adListener.onAdClosed() }
        }
    }
}
