// Stand-in for the Google Maps SDK's Marker (the SDK isn't served by the registries): only the
// members this app calls.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }
}
