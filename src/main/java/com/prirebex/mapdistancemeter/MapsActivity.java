/*
 * Measures what the user marks on a map: each tap becomes a PointSign holding a marker, an
 * optional polyline from the previous point and that line's length, appended to pointSignArray in
 * tap order. In "Direct" mode the straight line is built at once; in other modes a worker thread
 * asks a directions service for a route and posts the point back to the UI thread. showResult then
 * sums the stored lengths or computes the polygon area of the markers, as strArea selects. The
 * Save/Load dialog calls back into onCompleteLoad and onCompleteExport, and the rate prompt's
 * answers update the launch count and the don't-show flag in the "settings" preferences.
 */
package com.prirebex.mapdistancemeter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Vector;

/**
 * Launcher: the map, where each tap adds a point, the mode and Distance/Area spinners, the result
 * and the Save/Load dialogs; it also shows the rate prompt after some launches.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener,
        SaveDialogFragment.OnCompleteListener, RateDialogFragment.OnCompleteListener {

    static final String PREFS = "settings";
    /**
     * When set, replaces the directions_url string resource as the base URL of route requests.
     */
    static final String KEY_DIRECTIONS_URL = "directions_url";
    private static final String KEY_LAUNCH_COUNT = "launch_count";
    private static final String KEY_DONT_SHOW_AGAIN = "dontshowagain";
    private static final int LAUNCHES_UNTIL_PROMPT = 5;
    /**
     * In metres; the area is multiplied by its square, so it is shown in square metres.
     */
    private static final double EARTH_RADIUS = 6378137;

    private GoogleMap mMap;
    /**
     * One entry per point in list order; each holds the length of the line leading to it, and a
     * first tapped point has 0.
     */
    Vector<PointSign> pointSignArray = new Vector<>();
    String strArea = "Distance";
    /**
     * Any value other than "Direct" is lowercased and sent as the route request's mode.
     */
    String strModeUnit = "Direct";

    Spinner spinnerMode;
    Spinner spinnerArea;
    TextView txtResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);

        // mMap stays null until onMapReady; taps cannot come earlier because the click listener is
        // registered there.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        txtResult = findViewById(R.id.result);

        spinnerMode = findViewById(R.id.mode_spinner);
        spinnerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only records the mode; points already placed keep their lines.
                strModeUnit = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerArea = findViewById(R.id.area_spinner);
        spinnerArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                strArea = parent.getItemAtPosition(position).toString();
                // Recomputes at once, so switching between Distance and Area redraws the result
                // for the existing points.
                showResult();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button btnSaveLoad = findViewById(R.id.save_load);
        btnSaveLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveDialogFragment.newInstance(1, pointSignArray, strArea, strModeUnit)
                        .show(getSupportFragmentManager(), "dialog");
            }
        });

        showResult();
        // A recreation such as a rotation passes a saved state, so only a fresh start counts as a
        // launch.
        if (savedInstanceState == null) {
            appRater();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setOnMapClickListener(this);
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        if (strModeUnit.equals("Direct")) {
            addPoint(latLng, straightPath(latLng));
            return;
        }
        if (!Utils.HaveNetworkConnection(this)) {
            Toast.makeText(this, "No network connection!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The first point has nothing to route from, so it gets no line and no request.
        if (pointSignArray.isEmpty()) {
            addPoint(latLng, null);
            return;
        }
        // Read on the UI thread before the worker starts, so the request uses the point that was
        // last at tap time.
        final LatLng origin = new LatLng(pointSignArray.lastElement().getLat(), pointSignArray.lastElement().getLng());
        final String url = getSharedPreferences(PREFS, MODE_PRIVATE)
                .getString(KEY_DIRECTIONS_URL, getString(R.string.directions_url));
        final String mode = strModeUnit.toLowerCase(Locale.US);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<LatLng> route = null;
                try {
                    route = requestRoute(url, origin, latLng, mode);
                } catch (Exception e) {
                    Log.e("Directions", "request failed", e);
                }
                final List<LatLng> path = route;
                // Markers and polylines are added on the UI thread, so the path is posted back
                // before addPoint runs.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (path == null) {
                            Toast.makeText(MapsActivity.this, "No route found!", Toast.LENGTH_SHORT).show();
                        } else {
                            addPoint(latLng, path);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Asks the directions service for a route; the path is the origin and each step's end, or null
     * when the answer has no route.
     */
    static List<LatLng> requestRoute(String url, LatLng origin, LatLng destination, String mode) throws Exception {
        // Locale.US keeps a decimal point in the coordinates whatever the device language.
        // Example: origin (10, 10) gives "?origin=10.000000,10.000000&…".
        String query = String.format(Locale.US, "?origin=%.6f,%.6f&destination=%.6f,%.6f&mode=%s",
                origin.latitude, origin.longitude, destination.latitude, destination.longitude, mode);
        HttpURLConnection connection = (HttpURLConnection) new URL(url + query).openConnection();
        try (InputStream in = connection.getInputStream()) {
            // The "\A" delimiter makes next() return the whole body as one token.
            JSONArray routes = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("routes");
            if (routes.length() == 0) {
                return null;
            }
            // Only the first leg of the first route is used. Example: steps ending at B and C
            // after origin A give the path A, B, C, which is two segments.
            JSONArray steps = routes.getJSONObject(0).getJSONArray("legs").getJSONObject(0).getJSONArray("steps");
            List<LatLng> path = new ArrayList<>();
            path.add(origin);
            for (int i = 0; i < steps.length(); i++) {
                JSONObject end = steps.getJSONObject(i).getJSONObject("end_location");
                path.add(new LatLng(end.getDouble("lat"), end.getDouble("lng")));
            }
            return path;
        } finally {
            // Also runs after the early return and after a read or parse failure.
            connection.disconnect();
        }
    }

    // Straight line from the last point, null for the first point
    private List<LatLng> straightPath(LatLng latLng) {
        if (pointSignArray.isEmpty()) {
            return null;
        }
        PointSign last = pointSignArray.lastElement();
        return Arrays.asList(new LatLng(last.getLat(), last.getLng()), latLng);
    }

    /**
     * Sums the geodesic length of each consecutive pair; a null or one-point path gives 0.
     * Example: [A, B, C] adds A→B and B→C.
     */
    private void addPoint(LatLng latLng, List<LatLng> path) {
        double distance = 0;
        float[] results = new float[1];
        for (int i = 1; path != null && i < path.size(); i++) {
            Location.distanceBetween(path.get(i - 1).latitude, path.get(i - 1).longitude,
                    path.get(i).latitude, path.get(i).longitude, results);
            distance += results[0];
        }
        addPoint(latLng, path, distance);
    }

    private void addPoint(LatLng latLng, List<LatLng> path, double distance) {
        PointSign pointSign = new PointSign();
        // Every point gets a marker, but only a non-null path gets a polyline.
        pointSign.setMarker(mMap.addMarker(new MarkerOptions().position(latLng)));
        if (path != null) {
            pointSign.setPoly(mMap.addPolyline(new PolylineOptions().addAll(path)));
        }
        pointSign.setDistance(distance);
        // The size before the add, so numbers run 0, 1, 2 in list order.
        pointSign.setPointNum(pointSignArray.size());
        pointSignArray.add(pointSign);
        showResult();
    }

    private void showResult() {
        if (strArea.equals("Area")) {
            // Spherical polygon area of the markers, in radians
            double sum = 0;
            int size = pointSignArray.size();
            for (int i = 0; i < size; i++) {
                PointSign p1 = pointSignArray.elementAt(i);
                // The modulo closes the ring, pairing the last point with the first; with fewer
                // than three points every edge is cancelled by its reverse or has no longitude
                // change, so the area is 0.
                PointSign p2 = pointSignArray.elementAt((i + 1) % size);
                sum += Math.toRadians(p2.getLng() - p1.getLng())
                        * (2 + Math.sin(Math.toRadians(p1.getLat())) + Math.sin(Math.toRadians(p2.getLat())));
            }
            // Example: corners (0,0), (0,10), (10,10), (10,0) give 0.1745·2 on the first edge and
            // −0.1745·(2 + 2·0.1736) on the third, a sum of about −0.0606; half its absolute value
            // times R² is about 1.23e12 m².
            txtResult.setText(String.format(Locale.US, "Area: %.2f m²", Math.abs(sum) * EARTH_RADIUS * EARTH_RADIUS / 2));
        } else {
            double sum = 0;
            for (PointSign pointSign : pointSignArray) {
                // These are the lengths of the stored lines, routed or straight, not the gaps
                // between markers.
                sum += pointSign.getDistance();
            }
            txtResult.setText(String.format(Locale.US, "Distance: %.2f m", sum));
        }
    }

    @Override
    public void onCompleteLoad(String loadedRoute) {
        DatabaseHandler db = new DatabaseHandler(getApplicationContext());
        // Checked against "Area" and then against R.array.mode_array; a mode in neither leaves the
        // mode spinner as it is.
        String mode = db.getRouteMode(loadedRoute);
        int id = Integer.parseInt(loadedRoute);
        List<DBPoint> points = db.getAllPoints(id);
        List<DBPolyPoint> polyPoints = db.getAllPolyPoints(id);

        // Needs the map ready; clearing both the map and the list makes the load replace what was
        // shown.
        mMap.clear();
        pointSignArray.clear();
        if ("Area".equals(mode)) {
            // Set directly too, so the addPoint calls below already use it without waiting for the
            // spinner's listener.
            strArea = "Area";
            spinnerArea.setSelection(1);
        } else {
            strArea = "Distance";
            spinnerArea.setSelection(0);
            int position = Arrays.asList(getResources().getStringArray(R.array.mode_array)).indexOf(mode);
            if (position >= 0) {
                strModeUnit = mode;
                spinnerMode.setSelection(position);
            }
        }

        // One '#'-joined lat and lng list for all segments, cut by the '#'-joined point counts
        String[] lats = null, lngs = null, counts = null;
        if (!polyPoints.isEmpty()) {
            lats = polyPoints.get(0).getLat().split("#");
            lngs = polyPoints.get(0).getLng().split("#");
            counts = polyPoints.get(0).getNum().split("#");
        }
        // Running index into lats and lngs, carried across all points.
        int next = 0;
        for (int i = 0; i < points.size(); i++) {
            DBPoint point = points.get(i);
            LatLng latLng = new LatLng(point.getLat(), point.getLng());
            List<LatLng> path = straightPath(latLng);
            // Point i takes counts[i - 1] entries from next on. Example: counts "2#3" give point 1
            // entries 0 and 1, and point 2 entries 2, 3 and 4. With no poly rows each later point
            // keeps a straight line from the one before.
            if (i > 0 && counts != null) {
                path = new ArrayList<>();
                for (int j = Integer.parseInt(counts[i - 1]); j > 0; j--, next++) {
                    path.add(new LatLng(Double.parseDouble(lats[next]), Double.parseDouble(lngs[next])));
                }
            }
            // The saved length is reused, not recomputed, so routed distances and the result come
            // back unchanged.
            addPoint(latLng, path, point.getDistance());
        }
    }

    @Override
    public void onCompleteExport() {
        StringBuilder text = new StringBuilder();
        for (PointSign pointSign : pointSignArray) {
            // One "lat,lng" line per point in list order, then the result text last.
            text.append(pointSign.getLat()).append(",").append(pointSign.getLng()).append("\n");
        }
        text.append(txtResult.getText());
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, text.toString());
        startActivity(Intent.createChooser(sendIntent, "Export points"));
    }

    // Counts launches and shows the rate prompt from the fifth on, until it is answered
    private void appRater() {
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
            return;
        }
        // Stored before the check, so a launch that shows the prompt still counts.
        int launchCount = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_LAUNCH_COUNT, launchCount).apply();
        if (launchCount >= LAUNCHES_UNTIL_PROMPT) {
            RateDialogFragment.newInstance(1).show(getSupportFragmentManager(), "rate");
        }
    }

    @Override
    public void onCompleteAppRaterRate() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BuildConfig.APPLICATION_ID)));
        // Rating also ends the prompts by setting the same flag as No.
        onCompleteAppRaterNo();
    }

    @Override
    public void onCompleteAppRaterLater() {
        // With the count at 0 the prompt returns on the fifth fresh launch after this one.
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putInt(KEY_LAUNCH_COUNT, 0).apply();
    }

    @Override
    public void onCompleteAppRaterNo() {
        getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).apply();
    }
}
