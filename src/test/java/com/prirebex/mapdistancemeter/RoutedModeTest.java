/*
 * Runs routed-mode taps against a local directions server. setUp starts the server on a free port,
 * points the directions URL preference at it and selects the mode spinner's second item
 * ("Driving", as the reload test expects). The tests cover a routed segment's path and length,
 * saving and reloading a route that mixes routed and straight segments, and the refusal to add a
 * point without a network.
 */
package com.prirebex.mapdistancemeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import directions.DirectionsServer;

@RunWith(RobolectricTestRunner.class)
public class RoutedModeTest {

    private HttpServer server;
    private MapsActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below through getAddress().
        server = DirectionsServer.start(0);
        activity = MapsActivityTest.launch();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric's networks (mobile connected) have no type name: name them as a device does
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // commit writes synchronously, so the URL is in place before the first tap reads it.
        activity.getSharedPreferences(MapsActivity.PREFS, Context.MODE_PRIVATE).edit()
                .putString(MapsActivity.KEY_DIRECTIONS_URL, "http://127.0.0.1:" + server.getAddress().getPort() + "/json")
                .commit();
        activity.spinnerMode.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Taps and waits for the background request's answer to reach the UI thread. */
    static void tapAndWait(MapsActivity activity, double lat, double lng, int expectedPoints) throws InterruptedException {
        MapsActivityTest.tap(activity, lat, lng);
        long end = System.currentTimeMillis() + 10000;
        // The worker thread posts its answer to the main looper, which only runs when idled, so
        // the loop idles every 10 ms for up to 10 s; on a timeout it returns and the asserts that
        // follow fail.
        while (activity.pointSignArray.size() < expectedPoints && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void drivingTapsFollowTheRouteThroughTheCorner() throws InterruptedException {
        // The first tap adds a point without a request.
        tapAndWait(activity, 10, 10, 1);
        tapAndWait(activity, 20, 30, 2);

        assertEquals(2, activity.pointSignArray.size());
        PointSign first = activity.pointSignArray.get(0);
        PointSign second = activity.pointSignArray.get(1);
        List<LatLng> path = second.getPoly().getPoints();
        // The expected path runs from the origin to a corner at the first point's latitude and the
        // second's longitude, then to the tap.
        assertEquals(3, path.size());
        assertEquals(first.getLat(), path.get(1).latitude, 1e-5);
        assertEquals(second.getLng(), path.get(1).longitude, 1e-5);

        float[] leg1 = new float[1];
        float[] leg2 = new float[1];
        Location.distanceBetween(first.getLat(), first.getLng(), first.getLat(), second.getLng(), leg1);
        Location.distanceBetween(first.getLat(), second.getLng(), second.getLat(), second.getLng(), leg2);
        // The distance is the sum of the two legs through the corner, within 1 m, not the straight
        // distance.
        assertEquals(leg1[0] + leg2[0], second.getDistance(), 1);
        assertEquals(leg1[0] + leg2[0], MapsActivityTest.resultValue(activity), 1);
    }

    @Test
    public void aSavedRouteReloadsWithTheSamePolylinesSegmentBySegment() throws InterruptedException {
        tapAndWait(activity, 10, 10, 1);
        activity.spinnerMode.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching to Direct for the middle tap gives that point a straight two-point line, so
        // the saved route mixes a 2-point and a 3-point segment.
        MapsActivityTest.tap(activity, 20, 30);
        activity.spinnerMode.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        tapAndWait(activity, 5, 40, 3);
        SaveLoadTest.saveAs(activity, "drive");

        MapsActivity loaded = MapsActivityTest.launch();
        SaveLoadTest.loadFirst(loaded);

        assertEquals("Driving", loaded.spinnerMode.getSelectedItem());
        assertEquals(MapsActivityTest.result(activity), MapsActivityTest.result(loaded));
        for (int i = 1; i < 3; i++) {
            List<LatLng> before = activity.pointSignArray.get(i).getPoly().getPoints();
            List<LatLng> after = loaded.pointSignArray.get(i).getPoly().getPoints();
            // Point i's line has i + 1 points, and each must match exactly after the '#'-joined
            // lists are cut back into segments.
            assertEquals(i + 1, after.size());
            for (int j = 0; j <= i; j++) {
                assertEquals(before.get(j).latitude, after.get(j).latitude, 0);
                assertEquals(before.get(j).longitude, after.get(j).longitude, 0);
            }
        }
    }

    @Test
    public void withoutNetworkATapAddsNoPoint() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            // With every network disconnected, the check in onMapClick fails before any request is
            // made.
            shadowOf(info).setConnectionStatus(false);
        }
        MapsActivityTest.tap(activity, 10, 10);

        assertTrue(activity.pointSignArray.isEmpty());
        assertEquals("No network connection!", ShadowToast.getTextOfLatestToast());
    }
}
