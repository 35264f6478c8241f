/*
 * Groups one map point: its marker, the polyline segment drawn with it, its distance from the
 * previous point and its index. Latitude and longitude are not stored but are read from the marker
 * each time, so setMarker must be called before getLat or getLng.
 */
package com.prirebex.mapdistancemeter;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

public class PointSign {

    private Marker marker;
    private Polyline poly;
    private double distance; //points distance from previous point
    private int pointNum;

     public void setMarker(Marker marker) {
         this.marker = marker;
    }

    public void setPoly(Polyline poly) {
        this.poly = poly;
    }

    public void setDistance(double dist){
         distance = dist;
    }

    public void setPointNum(int num){
        pointNum = num;
    }

    public Marker getMarker() {
        return marker;
    }

    public Polyline getPoly() {
        return poly;
    }

    public double getDistance() {
        return distance;
    }

    public int getPointNum() {
        return pointNum;
    }

    public double getLat() {
        return marker.getPosition().latitude;
    }

    public double getLng() {
        return marker.getPosition().longitude;
    }
}
