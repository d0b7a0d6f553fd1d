package com.zenlenix.htd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;

import com.zenlenix.htd.activities.MainActivity;
import com.zenlenix.htd.app.HtdApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private String title() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void startShowsTheGridOfSections() {
        assertNotNull(HtdApp.Companion.getPrefs());
        assertEquals(activity.getString(R.string.app_name), title());
        assertEquals(10, ((GridView) activity.findViewById(R.id.gvSections)).getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.exerciseContainer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.aboutContainer).getVisibility());
    }
}
