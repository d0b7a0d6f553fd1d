/*
 * Drives MainActivity under Robolectric as a user would, then checks the toolbar title, the up
 * arrow, which containers are shown, the guide picture and the intents started. JUnit makes a new
 * instance for each test, so the field initializer gives every test its own freshly set-up
 * activity, and resetPrefs then puts the exit-dialog preferences back. Each helper acts through a
 * click, a touch or a back press and then idles the main looper, so that posted work has run
 * before the next assert. The tests cover the section grid, stepping through a guide, the order in
 * which back leaves screens, the about screen, the exit dialogs and the store links.
 */
package com.zenlenix.htd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlenix.htd.activities.MainActivity;
import com.zenlenix.htd.app.HtdApp;
import com.zenlenix.htd.app.HtdAppKt;
import com.zenlenix.htd.app.Prefs;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity = start();

    @Before
    public void resetPrefs() {
        // The app's top-level prefs keeps the first test's Prefs, as a process keeps its first app.
        Prefs prefs = HtdAppKt.getPrefs();
        prefs.setLastShownDialog("");
        prefs.setShouldAskForRating(true);
        prefs.setShouldAskForApps(true);
        // An apps-dialog time of 0 lies far beyond the two-day gap checked in RulesTest, so the
        // apps prompt counts as due again.
        prefs.setLastAppsDialog(0);
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached and can be found and clicked.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    private boolean shows(int id) {
        // isShown is true only if the view and every one of its ancestors are visible, so a hidden
        // container hides all its children as well.
        return activity.findViewById(id).isShown();
    }

    private boolean upArrow() {
        return (activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private int guideImage() {
        // Robolectric records the resource id a drawable was loaded from, so the current step can
        // be compared with the guide data by id.
        return shadowOf(((ImageView) activity.findViewById(R.id.ivGuide)).getDrawable()).getCreatedFromResId();
    }

    private String nextText() {
        return ((Button) activity.findViewById(R.id.bNext)).getText().toString();
    }

    private void openSection(int n) {
        ((GridView) activity.findViewById(R.id.gvSections)).performItemClick(null, n, n);
        idle();
    }

    private void next() {
        activity.findViewById(R.id.bNext).performClick();
        idle();
    }

    private void tap(int id) {
        int[] at = new int[2];
        activity.findViewById(id).getLocationInWindow(at);
        // The touch goes in at the decor view, 5 px inside the target's top-left corner, so it
        // reaches whichever view is on top at that point. performClick would call the target
        // directly and skip that.
        long time = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
        // The up event comes 50 ms after the down, well inside a tap rather than a long press. The
        // one-second idle then lets any delayed reaction run.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void back() {
        activity.onBackPressed();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private DrawerLayout drawerLayout() {
        return activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_layout);
    }

    /** Robolectric draws no frames, so the drawer's slide is driven here as draw passes would. */
    private void settleDrawer() {
        // Twenty passes of 50 ms give one second of looper time for the open or close slide to
        // finish before the asserts.
        for (int i = 0; i < 20; i++) {
            drawerLayout().computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private void drawerItem(int name) {
        RecyclerView list = activity.findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_recycler_view);
        // Only rows that the RecyclerView currently holds as children are searched, and the match
        // is made on the visible name text, not on an identifier.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(com.mikepenz.materialdrawer.R.id.material_drawer_name);
            if (text != null && text.getText().toString().equals(activity.getString(name))) {
                list.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        fail("no drawer item " + activity.getString(name));
    }

    private void upButton() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation (up) control is taken to be its first ImageButton child.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        fail("no navigation button");
    }

    private Intent startedIntent() {
        // Each call takes the next started intent off Robolectric's queue, so two calls in a row
        // return two different starts, or null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void pressDialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        idle();
        // Every exit-dialog button used here is expected to finish the activity, whichever button
        // it is.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startShowsTheGridOfSections() {
        assertNotNull(HtdApp.Companion.getPrefs());
        assertEquals(activity.getString(R.string.app_name), title());
        // The grid is expected to hold 10 sections, and the first screen shows neither the guide
        // nor the about screen.
        assertEquals(10, ((GridView) activity.findViewById(R.id.gvSections)).getAdapter().getCount());
        assertFalse(shows(R.id.exerciseContainer));
        assertFalse(shows(R.id.aboutContainer));
        assertFalse(upArrow());
    }

    @Test
    public void openingASectionShowsItsFirstStep() {
        openSection(6);
        assertTrue(shows(R.id.exerciseContainer));
        assertEquals(activity.getResources().getStringArray(R.array.sections)[6], title());
        assertEquals((int) FlavorDataKt.getGuideItems().get(6).get(0), guideImage());
        assertEquals(activity.getString(R.string.next), nextText());
        assertTrue(upArrow());
        // A tap on the step's picture must not reach the sections beneath it.
        tap(R.id.ivGuide);
        // An unchanged title shows that the tap opened no section in the grid underneath.
        assertEquals(activity.getResources().getStringArray(R.array.sections)[6], title());
    }

    @Test
    public void nextWalksEveryStepThenGoesHome() {
        openSection(2);
        List<Integer> steps = FlavorDataKt.getGuideItems().get(2);
        // The first step already shows on opening, so the loop starts at 1. For a guide of 4
        // steps, three presses of next reach the last picture, and the fourth press (labelled
        // home) returns to the grid.
        for (int i = 1; i < steps.size(); i++) {
            assertEquals(activity.getString(R.string.next), nextText());
            next();
            assertEquals((int) steps.get(i), guideImage());
        }
        assertEquals(activity.getString(R.string.home), nextText());
        next();
        assertFalse(shows(R.id.exerciseContainer));
        assertEquals(activity.getString(R.string.app_name), title());
    }

    @Test
    public void backClosesTheDrawerFirstThenLeavesEachScreen() {
        openSection(0);
        drawerLayout().openDrawer(GravityCompat.START);
        settleDrawer();
        assertTrue(drawerLayout().isDrawerOpen(GravityCompat.START));
        // The first back only closes the drawer. The guide stays open, and next still moves it on
        // to step two.
        back();
        settleDrawer();
        assertFalse(drawerLayout().isDrawerOpen(GravityCompat.START));
        assertTrue(shows(R.id.bNext));
        next();
        assertEquals((int) FlavorDataKt.getGuideItems().get(0).get(1), guideImage());

        drawerItem(R.string.about);
        assertEquals(activity.getString(R.string.about), title());
        // About opens on top of the section, and back returns to that same section with its up
        // arrow. Up then goes to the grid without finishing the activity.
        back();
        assertEquals(activity.getResources().getStringArray(R.array.sections)[0], title());
        assertTrue(shows(R.id.bNext));
        assertTrue(upArrow());

        upButton();
        assertFalse(shows(R.id.exerciseContainer));
        assertEquals(activity.getString(R.string.app_name), title());
        assertFalse(upArrow());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutShowsTheTextWithLinksAndOneBackStep() {
        drawerItem(R.string.about);
        // Choosing about twice must still leave a single back step to the grid.
        drawerItem(R.string.about);
        TextView about = activity.findViewById(R.id.tvAboutText);
        String text = about.getText().toString();
        assertTrue(shows(R.id.aboutContainer));
        assertTrue(text.contains(activity.getString(R.string.app_name)));
        assertTrue(text.contains(BuildConfig.VERSION_NAME));
        // The shown text must contain the app name and version and no leftover APP_ marker.
        assertFalse(text.contains("APP_"));
        // Exactly one link span is expected, and LinkMovementMethod is what makes it respond to
        // taps.
        assertEquals(1, ((Spanned) about.getText()).getSpans(0, text.length(), URLSpan.class).length);
        assertTrue(about.getMovementMethod() instanceof LinkMovementMethod);
        back();
        assertFalse(shows(R.id.aboutContainer));
        assertEquals(activity.getString(R.string.app_name), title());
        assertFalse(upArrow());
    }

    @Test
    public void leavingAtTheRootAsksForARatingThenForTheOtherApps() {
        Prefs prefs = HtdAppKt.getPrefs();
        back();
        // With fresh prefs the first exit prompt is the rating one, and its negative button turns
        // rating prompts off.
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs.getShouldAskForRating());

        // The previous activity is finishing, so a new one is started. prefs stays the same object
        // throughout (see resetPrefs).
        activity = start();
        back();
        pressDialogButton(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(Prefs.DIALOG_APPS, prefs.getLastShownDialog());

        // An apps time of 0 with rating as the last shown dialog makes the apps prompt the one
        // that appears next, and its negative button turns it off.
        prefs.setLastAppsDialog(0);
        prefs.setLastShownDialog(Prefs.DIALOG_RATING);
        activity = start();
        back();
        pressDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(prefs.getShouldAskForApps());
    }

    @Test
    public void shareStartsAChooserWithTheStoreLink() {
        drawerItem(R.string.share);
        Intent chooser = startedIntent();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual share intent in EXTRA_INTENT, and its text must hold this
        // app's store id.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + BuildConfig.APPLICATION_ID));
    }

    @Test
    public void feedbackAndRateOpenTheStorePage() {
        String page = "market://details?id=" + BuildConfig.APPLICATION_ID;
        drawerItem(R.string.feedback);
        Intent feedback = startedIntent();
        assertEquals(Intent.ACTION_VIEW, feedback.getAction());
        assertEquals(page, feedback.getDataString());

        back();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        // Feedback in the drawer and the rating dialog's positive button both lead to the same
        // store details link. They are read off the queue in the order they were started.
        assertEquals(page, startedIntent().getDataString());
    }

    @Test
    public void theAppsDialogOpensThePublishersApps() {
        // With rating as the last dialog and the apps time at 0 from resetPrefs, back brings up
        // the apps prompt. Its positive button opens the publisher search.
        HtdAppKt.getPrefs().setLastShownDialog(Prefs.DIALOG_RATING);
        back();
        pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent apps = startedIntent();
        assertEquals(Intent.ACTION_VIEW, apps.getAction());
        assertTrue(apps.getDataString().startsWith("market://search?q=pub:"));
    }
}
