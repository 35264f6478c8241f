/*
 * Holds one row of the poly_points table: a route id plus latitude, longitude, distance and
 * number, all kept as strings because that table stores them in TEXT columns.
 * DatabaseHandler.getAllPolyPoints fills an empty instance through the setters in column order,
 * and nothing is parsed or checked here.
 */
package com.prirebex.mapdistancemeter;

public class DBPolyPoint {
    //private variables
    int _route_id;
    String _lat;
    String _lng;
    String _distance;
    String _num;

    // Empty constructor
    public DBPolyPoint(){

    }
    // constructor
    public DBPolyPoint(int route_id, String lat, String lng, String distance, String num){
        // Values are stored exactly as given, so a caller that needs numbers must parse these
        // strings itself.
        this._route_id = route_id;
        this._lat = lat;
        this._lng = lng;
        this._distance = distance;
        this._num = num;
    }


    // getting ID
    public int getRouteID(){
        return this._route_id;
    }

    // setting id
    public void setRouteID(int route_id){
        this._route_id = route_id;
    }

    // getting latitude
    public String getLat(){
        return this._lat;
    }

    // setting latitude
    public void setLat(String lat){
        this._lat = lat;
    }

    // getting longitude
    public String getLng(){
        return this._lng;
    }

    // setting longitude
    public void setLng(String lng){
        this._lng = lng;
    }
    // getting distance
    public String getDistance(){
        return this._distance;
    }

    // setting distance
    public void setDistance(String dist){
        this._distance = dist;
    }

    // getting num
    public String getNum(){
        return this._num;
    }

    // setting num
    public void setNum(String num){
        this._num = num;
    }

}
