/*
 * Checks Prefs' timing for the exit prompts and SquareFL's measuring. A new Prefs reports no last
 * dialog and both prompts as due. The rating prompt needs one DAY to pass since lastRatingDialog
 * and the apps prompt two DAYs since lastAppsDialog, and turning a prompt off wins over any gap.
 */
package com.zenlenix.htd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.zenlenix.htd.view.SquareFL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final long DAY = Prefs.DAY_IN_MILLIS;

    @Test
    public void dialogsAreDueAfterTheirGapsUntilTurnedOff() {
        Prefs prefs = new Prefs(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        assertEquals("", prefs.getLastShownDialog());
        assertTrue(prefs.getShouldAskForRating());
        assertTrue(prefs.getShouldAskForApps());

        // Rating was shown a minute less than a day ago and apps a day and a minute ago, short of
        // its two days, so neither prompt is due.
        prefs.setLastRatingDialog(now - DAY + 60_000);
        prefs.setLastAppsDialog(now - DAY - 60_000);
        assertFalse(prefs.getShouldAskForRating());
        assertFalse(prefs.getShouldAskForApps());

        // Each time now lies one minute beyond its gap, so both prompts become due.
        prefs.setLastRatingDialog(now - DAY - 60_000);
        prefs.setLastAppsDialog(now - 2 * DAY - 60_000);
        assertTrue(prefs.getShouldAskForRating());
        assertTrue(prefs.getShouldAskForApps());

        // Even with both gaps passed, the off switches keep both prompts from being asked.
        prefs.setShouldAskForRating(false);
        prefs.setShouldAskForApps(false);
        assertFalse(prefs.getShouldAskForRating());
        assertFalse(prefs.getShouldAskForApps());
    }

    @Test
    public void squareFrameHeightFollowsItsWidth() {
        SquareFL square = new SquareFL(RuntimeEnvironment.getApplication());
        square.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // With exactly 300 wide and 100 high asked for, the measured height is 300: the height
        // spec gives way to the width.
        assertEquals(300, square.getMeasuredHeight());
    }
}
