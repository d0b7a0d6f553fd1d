/*
 * Runs once at process start. It stores a Prefs instance, activates YandexMetrica with automatic
 * activity tracking and initialises MobileAds, taking both IDs from string resources.
 */
package com.zenlenix.htd.app

import android.app.Application
import com.google.android.gms.ads.MobileAds
import com.zenlenix.htd.R
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig

class HtdApp : Application() {

    override fun onCreate() {
        super.onCreate()

        prefs = Prefs(applicationContext)
        val config = YandexMetricaConfig.newConfigBuilder(getString(R.string.yandex_metrica_app_id)).build()
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)
        MobileAds.initialize(this, getString(R.string.admob_app_id))
    }

    companion object {
        var prefs: Prefs? = null
    }
}

const val TAGG = "bla"

/**
 * Reads the companion's Prefs on first access and caches it; reading before onCreate throws on the
 * !!.
 */
val prefs: Prefs by lazy {
    HtdApp.prefs!!
}
