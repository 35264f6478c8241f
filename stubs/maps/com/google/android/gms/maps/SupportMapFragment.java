// Stand-in for the Google Maps SDK's SupportMapFragment (the SDK isn't served by the registries;
// it is a renderer): its view is a plain coloured area, and a tap on it is a map click at the
// LatLng of the tap's position, the view spanning longitudes -180..180 and latitudes 90..-90.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(170, 211, 223));
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    map.click(new LatLng(90 - 180.0 * event.getY() / v.getHeight(),
                            -180 + 360.0 * event.getX() / v.getWidth()));
                }
                return true;
            }
        });
        return view;
    }

    /**
     * Calls back inside this call; the SDK calls back later, on the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
