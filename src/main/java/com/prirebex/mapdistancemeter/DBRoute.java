/*
 * Holds one row of the routes table (id, name, path, date); DatabaseHandler.getAllRoutes builds
 * each instance with the empty constructor and the setters.
 */
package com.prirebex.mapdistancemeter;

public class DBRoute {

    //private variables
    int _route_id;
    String _name;
    String _path;
    String _date;

    // Empty constructor
    public DBRoute(){

    }
    // constructor
    public DBRoute(int route_id, String name, String date, String path){
        // The argument order is id, name, date, path, which differs from the table's column order
        // of name, path, date, so callers must pass the date third.
        this._route_id = route_id;
        this._name = name;
        this._path = path;
        this._date = date;
    }


    // getting ID
    public int getRouteID(){
        return this._route_id;
    }

    // setting id
    public void setRouteID(int route_id){
        this._route_id = route_id;
    }

    // getting name
    public String getName(){
        return this._name;
    }

    // setting name
    public void setName(String name){
        this._name = name;
    }

    // getting date
    public String getDate(){
        return this._date;
    }

    // setting date
    public void setDate(String date){
        this._date = date;
    }

    /**
     * Returns the path column, the same value DatabaseHandler.getRouteMode reads for a route id.
     */
    public String getPath(){
        return this._path;
    }

    // setting mode
    public void setPath(String path){
        this._path = path;
    }

}
