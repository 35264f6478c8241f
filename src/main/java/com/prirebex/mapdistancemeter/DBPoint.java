package com.prirebex.mapdistancemeter;

/**
 * One stored point of a route as held in the points table; num orders points within a route and
 * distance is the value stored with it.
 */
public class DBPoint {

    //private variables
    int _route_id;
    double _lat;
    double _lng;
    double _distance;
    int _num;

    // Empty constructor
    public DBPoint(){

    }
    // constructor
    public DBPoint(int route_id, double lat, double lng, double distance, int num){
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
    public double getLat(){
        return this._lat;
    }

    // setting latitude
    public void setLat(double lat){
        this._lat = lat;
    }

    // getting longitude
    public double getLng(){
        return this._lng;
    }

    // setting longitude
    public void setLng(double lng){
        this._lng = lng;
    }
    // getting distance
    public double getDistance(){
        return this._distance;
    }

    // setting distance
    public void setDistance(double dist){
        this._distance = dist;
    }

    // getting point number
    public int getNum(){
        return this._num;
    }

    // setting point number
    public void setNum(int num){
        this._num = num;
    }
}
