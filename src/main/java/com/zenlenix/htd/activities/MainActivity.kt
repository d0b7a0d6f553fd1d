/*
 * Runs the app's single screen: a grid of sections, a step-by-step image guide for the chosen
 * section, an About page, a navigation drawer and a banner ad. Opening a guide or About pushes its
 * container view and the title to return to onto two parallel stacks. Back presses pop one of
 * each, hiding the view and restoring the title, and once the stacks are empty the drawer icon
 * comes back. The Next button walks curGuideItems by curGuidePosition, and AdManager interstitials
 * are shown on every second section opened and every second guide step. Back on the grid
 * alternates between a rating dialog and an apps dialog tracked in prefs.
 */
package com.zenlenix.htd.activities

import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.View
import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem
import com.google.android.gms.ads.AdRequest
import com.zenlenix.htd.BuildConfig
import com.zenlenix.htd.R
import com.zenlenix.htd.adapters.SectionsAdapter
import com.zenlenix.htd.app.Prefs
import com.zenlenix.htd.app.prefs
import com.zenlenix.htd.guideItems
import com.zenlenix.htd.utilities.AdManager
import com.zenlenix.htd.utilities.moreApps
import com.zenlenix.htd.utilities.rate
import com.zenlenix.htd.utilities.shareApp
import com.mikepenz.materialdrawer.Drawer
import java.util.Stack
import kotlinx.android.synthetic.main.activity_main.*
import org.jetbrains.anko.alert

class MainActivity : AppCompatActivity() {
    private val sectionsAdapter by lazy { SectionsAdapter(this) }

    /**
     * Assigned in onCreate by the drawer builder, and the drawer callbacks read it, so it must not
     * be touched before that.
     */
    private lateinit var menu: Drawer

    private lateinit var vExercisesContainer: View
    /**
     * Index into curGuideItems of the image now shown; reset to 0 each time a section opens.
     */
    private var curGuidePosition = 0
    /**
     * Sections opened so far; with showEveryScreen at 2, an interstitial shows on the 1st, 3rd and
     * 5th opening (counts 0, 2, 4).
     */
    private var screenCount = 0
    /**
     * Image resource ids for the open section's steps, picked from guideItems by grid position.
     */
    private var curGuideItems: List<Int> = emptyList()

    /**
     * Pushed and popped in step with titlesStack, so each hidden view gives back the title that
     * showed before it opened; the two sizes must stay equal.
     */
    private var viewsStack = Stack<View>()
    private var titlesStack = Stack<String>()

    private val sections by lazy { resources.getStringArray(R.array.sections) }
    /**
     * Divisor shared by the section-count and step-position interstitial rules.
     */
    private var showEveryScreen = 2

    /**
     * Created on first use; onCreate touches it before the banner ad loads.
     */
    private val adManager by lazy {
        AdManager(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        vExercisesContainer = findViewById(R.id.exerciseContainer)
        val tBar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        tBar.setTitle(R.string.app_name)

        // Both overlay containers start hidden so the section grid is the home screen.
        vExercisesContainer.visibility = View.GONE
        aboutContainer.visibility = View.GONE

        // Drawer
        menu = drawer {
            toolbar = tBar
            hasStableIds = true
            savedInstance = savedInstanceState
            // Item handlers close the drawer themselves, and selectedItem -1 leaves no item
            // highlighted at start.
            closeOnClick = false
            headerViewRes = R.layout.menu_header

            selectedItem = -1

            sliderBackgroundColorRes = R.color.primary

            // While a guide or About is open, the drawer icon is replaced by an up arrow, so a
            // toolbar navigation tap acts as back instead of opening the drawer.
            onNavigation { _ ->
                val isDrawerIndicatorEnabled = menu.actionBarDrawerToggle.isDrawerIndicatorEnabled
                if (!isDrawerIndicatorEnabled) {
                    onBackPressed()
                }
                true
            }

            primaryItem(getString(R.string.share)) {
                selectable = false
                // Identifiers reuse string resource ids, which keeps them distinct between items.
                identifier = R.string.share.toLong()
                onClick { _ ->
                    shareApp(this@MainActivity)
                    menu.closeDrawer()
                    true
                }
            }
            primaryItem(getString(R.string.feedback)) {
                selectable = false
                identifier = R.string.feedback.toLong()
                onClick { _ ->
                    rate(this@MainActivity)
                    menu.closeDrawer()
                    true
                }
            }
            primaryItem(getString(R.string.about)) {
                // About stays selectable so it is highlighted while open; onBackPressed clears
                // that with setSelection(-1).
                selectable = true
                identifier = R.string.about.toLong()
                onClick { _ ->
                    showAboutScreen()
                    menu.closeDrawer()
                    menu.actionBarDrawerToggle.isDrawerIndicatorEnabled = false
                    supportActionBar?.setDisplayHomeAsUpEnabled(true)
                    true
                }
            }
        }

        // About
        val aboutText = getString(R.string.about_text)
                .replace("APP_NAME", getString(R.string.app_name))
                .replace("APP_VERSION", BuildConfig.VERSION_NAME)

        // The flag overload of fromHtml exists only from API 24; older devices use the
        // one-argument form. Placeholders are replaced before parsing.
        val aboutTextSp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(aboutText, Html.FROM_HTML_MODE_LEGACY)
        } else {
            @Suppress("DEPRECATION")
            Html.fromHtml(aboutText)
        }

        tvAboutText.text = aboutTextSp
        // Makes links in the parsed About text respond to taps.
        tvAboutText.movementMethod = LinkMovementMethod.getInstance()

        // adView; the ad manager is created before the first ad is requested
        adManager
        val adRequest = AdRequest.Builder().addTestDevice("DAB772F4A13020A26677DE885BD5CB57").build()
        adView.loadAd(adRequest)

        // sections adapter
        gvSections.adapter = sectionsAdapter
        gvSections.setOnItemClickListener { _, _, position, _ ->
            showExerciseScreen(position)
            menu.actionBarDrawerToggle.isDrawerIndicatorEnabled = false
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }

        gvSections.visibility = View.VISIBLE
        bNext.visibility = View.GONE
        // Each tap shows the next image, and a tap past the last one returns to the grid. Example
        // with 3 images: taps move the position to 1, then 2 (label becomes home), then 3, which
        // is not below the size and triggers back.
        bNext.setOnClickListener {
            curGuidePosition++
            if (curGuidePosition >= curGuideItems.size) {
                onBackPressed()
                return@setOnClickListener
            }
            showNextStep()
            if (curGuidePosition == curGuideItems.size - 1) {
                bNext.setText(R.string.home)
            }
        }
    }

    private fun showExerciseScreen(position: Int) {
        // The title pushed is the one to restore when this guide is closed.
        viewsStack.push(vExercisesContainer)
        titlesStack.push(getString(R.string.app_name))
        vExercisesContainer.visibility = View.VISIBLE

        val title = sections[position]
        setToolbarTitle(title)

        if (screenCount % showEveryScreen == 0) {
            adManager.showInterstitial()
        }
        screenCount++

        curGuideItems = guideItems[position]
        // Every section starts at its first image with the Next label, even if the previous guide
        // ended on home.
        curGuidePosition = 0
        bNext.setText(R.string.next)
        bNext.visibility = View.VISIBLE
        showNextStep()
    }

    private fun setToolbarTitle(title: String) {
        toolbar.title = title
    }

    fun showAboutScreen() {
        // Choosing About while it is already visible pushes nothing, so one back still closes it.
        if (aboutContainer.visibility != View.VISIBLE) {
            titlesStack.push(toolbar.title.toString())
            toolbar.title = getString(R.string.about)
            viewsStack.push(aboutContainer)
            aboutContainer.visibility = View.VISIBLE
            aboutContainer.scrollTo(0, 0)
        }
    }

    private fun showMainScreen() {
        while (!viewsStack.isEmpty()) {
            val v = viewsStack.pop()
            v.visibility = View.GONE
            titlesStack.pop()
        }
        toolbar.setTitle(R.string.app_name)
    }

    private fun showNextStep() {
        // curGuidePosition must be within curGuideItems here; callers check the upper bound first.
        ivGuide.setImageResource(curGuideItems[curGuidePosition])
        // Fires at positions 0, 2, 4 and so on; opening a section calls this at position 0, so the
        // check passes on every opening.
        if (curGuidePosition % showEveryScreen == 0) {
            adManager.showInterstitial()
        }
    }

    override fun onBackPressed() {
        if (menu.isDrawerOpen) {
            menu.closeDrawer()
            return
        }

        // An empty stack means the grid is showing: exit goes through a dialog instead of closing
        // straight away.
        if (viewsStack.isEmpty()) {
            // Alternate between the rating and the apps dialog on exit
            when (prefs.lastShownDialog) {
                Prefs.DIALOG_RATING -> {
                    if (prefs.shouldAskForApps) {
                        showAppsDialog()
                        return
                    }
                    super.onBackPressed()
                    return
                }
                Prefs.DIALOG_APPS -> {
                    if (prefs.shouldAskForRating) {
                        showRatingDialog()
                        return
                    }
                    super.onBackPressed()
                }
                else -> showRatingDialog()
            }
            return
        }

        // Clears the About highlight set by the drawer.
        menu.setSelection(-1)
        val v = viewsStack.pop()
        v.visibility = View.GONE
        // The Next button belongs only to the guide, so it hides with it.
        if (v == vExercisesContainer) bNext.visibility = View.GONE
        toolbar.title = titlesStack.pop()

        // Only back at the grid does the drawer icon replace the up arrow.
        if (viewsStack.isEmpty()) {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            menu.actionBarDrawerToggle.isDrawerIndicatorEnabled = true
        }
    }

    private fun showRatingDialog() {
        // Which dialog and when are stored before showing, so the next exit picks the other one
        // however this one ends.
        prefs.lastShownDialog = Prefs.DIALOG_RATING
        prefs.lastRatingDialog = System.currentTimeMillis()
        alert(R.string.rate_dialog_msg, R.string.rate_dialog_title) {
            positiveButton(R.string.rate) { dialog ->
                dialog.dismiss()
                rate(this@MainActivity)
                finish()
            }
            negativeButton(R.string.no) { dialog ->
                prefs.shouldAskForRating = false
                dialog.dismiss()
                finish()
            }
            neutralPressed(R.string.remind_later) { dialog ->
                dialog.dismiss()
                finish()
            }
        }.show()
    }

    private fun showAppsDialog() {
        prefs.lastShownDialog = Prefs.DIALOG_APPS
        prefs.lastAppsDialog = System.currentTimeMillis()
        alert(R.string.apps_dialog_msg, R.string.apps_dialog_title) {
            positiveButton(R.string.go_to_gp) { dialog ->
                dialog.dismiss()
                moreApps(this@MainActivity)
                finish()
            }
            negativeButton(R.string.dont_ask) { dialog ->
                prefs.shouldAskForApps = false
                dialog.dismiss()
                finish()
            }
            neutralPressed(R.string.remind_later) { dialog ->
                dialog.dismiss()
                finish()
            }
        }.show()
    }
}
