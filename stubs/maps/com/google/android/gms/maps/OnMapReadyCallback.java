// Stand-in for the Google Maps SDK's OnMapReadyCallback (the SDK isn't served by the registries).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
