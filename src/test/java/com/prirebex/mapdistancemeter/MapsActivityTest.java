/*
 * Helpers shared with the other test classes start the activity, tap the map view at a latitude
 * and longitude, and read the result text. Two tests check the distance after three Direct taps
 * and the area of a 10° by 10° cell.
 */
package com.prirebex.mapdistancemeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    static MapsActivity launch() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Runs pending main-thread work so the activity settles before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps the map's view where the stand-in shows the given point. */
    static void tap(MapsActivity activity, double lat, double lng) {
        View map = activity.findViewById(R.id.map);
        // Longitude maps linearly across the width and latitude down the height, so (0, 0) lands
        // at the centre and (10, 10) at 190/360 of the width and 80/180 of the height.
        float x = (float) ((lng + 180) / 360 * map.getWidth());
        float y = (float) ((90 - lat) / 180 * map.getHeight());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same spot form a tap; the idle then runs any work the touch
        // posted to the main thread.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String result(MapsActivity activity) {
        return ((TextView) activity.findViewById(R.id.result)).getText().toString();
    }

    static double resultValue(MapsActivity activity) {
        // Keeps only digits and dots, so "Area: 12.34 m²" becomes "12.34", because the superscript
        // two is not in 0-9.
        return Double.parseDouble(result(activity).replaceAll("[^0-9.]", ""));
    }

    @Test
    public void threeTapsShowTheSumOfTheTwoSegments() {
        MapsActivity activity = launch();
        tap(activity, 10, 10);
        tap(activity, 20, 15);
        tap(activity, 25, 30);

        assertEquals(3, activity.pointSignArray.size());
        assertNull(activity.pointSignArray.get(0).getPoly());
        double expected = 0;
        float[] segment = new float[1];
        for (int i = 1; i < 3; i++) {
            PointSign from = activity.pointSignArray.get(i - 1);
            PointSign to = activity.pointSignArray.get(i);
            assertEquals(i, to.getPointNum());
            // Direct mode gives each later point a two-point line from the previous one.
            assertEquals(2, to.getPoly().getPoints().size());
            Location.distanceBetween(from.getLat(), from.getLng(), to.getLat(), to.getLng(), segment);
            expected += segment[0];
        }
        // The 0.01 tolerance matches the two decimals the result is rounded to.
        assertEquals(expected, resultValue(activity), 0.01);
        System.out.println("MapsActivity after 3 taps: " + result(activity));
    }

    @Test
    public void areaModeShowsTheAreaOfAKnownQuadrilateral() {
        MapsActivity activity = launch();
        tap(activity, 0, 0);
        tap(activity, 0, 10);
        tap(activity, 10, 10);
        tap(activity, 10, 0);
        // Index 1 is "Area"; the idle lets the spinner's listener redraw the result.
        activity.spinnerArea.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        // The cell between two parallels and two meridians: R² · Δλ · (sin φ2 − sin φ1)
        double r = 6378137;
        // For this cell sin φ1 is 0, so the expected value is R² times 10° in radians times sin
        // 10°, about 1.23e12 m²; the tolerance is relative to it.
        double expected = r * r * Math.toRadians(10) * Math.sin(Math.toRadians(10));
        assertEquals(expected, resultValue(activity), expected * 1e-4);
        assertEquals(4, activity.pointSignArray.size());
    }
}
