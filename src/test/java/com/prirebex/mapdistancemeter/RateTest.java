/*
 * Checks the rate prompt's launch counting. Launches within one test share the stored preferences,
 * so each promptAfter call continues the count left by the one before.
 */
package com.prirebex.mapdistancemeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RateTest {

    private static RateDialogFragment promptAfter(int launches) {
        MapsActivity activity = null;
        for (int i = 0; i < launches; i++) {
            // Only the last activity is searched for the prompt.
            activity = MapsActivityTest.launch();
        }
        return SaveLoadTest.shown(activity, RateDialogFragment.class);
    }

    @Test
    public void theFifthLaunchShowsThePromptAndTheFourthDoesNot() {
        assertNull(promptAfter(4));
        // One more launch makes five in total, which shows the prompt.
        assertNotNull(promptAfter(1));
    }

    @Test
    public void rateOpensTheStoreAndStopsThePrompt() {
        RateDialogFragment prompt = promptAfter(5);
        MapsActivity activity = (MapsActivity) prompt.getActivity();
        SaveLoadTest.click(prompt, R.id.rate_btn);

        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + BuildConfig.APPLICATION_ID, market.getDataString());
        assertNull(SaveLoadTest.shown(activity, RateDialogFragment.class));
        // Five more launches stay quiet, because rating set the don't-show flag.
        assertNull(promptAfter(5));
    }

    @Test
    public void laterStartsTheCountAgain() {
        SaveLoadTest.click(promptAfter(5), R.id.later_btn);
        // Later reset the count to 0, so four launches stay quiet and the next one prompts again.
        assertNull(promptAfter(4));
        assertNotNull(promptAfter(1));
    }
}
