// Stand-in for the Google Maps SDK's GoogleMap (the SDK isn't served by the registries; it is a
// renderer): only the members this app calls. It draws nothing, so clear() has nothing to remove.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private OnMapClickListener clickListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void clear() {
    }

    /**
     * No such member in the SDK; this stub's fragment calls it to report taps.
     */
    void click(LatLng point) {
        if (clickListener != null) {
            clickListener.onMapClick(point);
        }
    }
}
