package com.prirebex.mapdistancemeter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the SQLite file with three tables linked only by route_id; there are no foreign keys, so
 * deleteRoute must clear all three by hand.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "routeManager.db";

    // Routes table name
    private static final String TABLE_ROUTES = "routes";

    // Points table name
    private static final String TABLE_POINTS = "points";

    private static final String TABLE_POLY_POINTS = "poly_points";

    // Routes Table Columns names
    private static final String KEY_ROUTE_ID = "route_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_PATH = "path";
    private static final String KEY_DATE = "date";

    // Points Table Columns names
    private static final String KEY_POINT_ROUTE_ID = "route_id";
    private static final String KEY_LAT = "lat";
    /**
     * Column name is "lon", not "lng"; queries must use this constant.
     */
    private static final String KEY_LNG = "lon";
    private static final String KEY_DISTANCE = "distance";
    private static final String KEY_NUM = "num";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d("DB", "onCreate----------------");
        String CREATE_ROUTES_TABLE = "CREATE TABLE " + TABLE_ROUTES + "("
                + KEY_ROUTE_ID + " INTEGER PRIMARY KEY, " + KEY_NAME + " TEXT, "
                + KEY_PATH + " TEXT, " + KEY_DATE + " TEXT)";
        String CREATE_POINTS_TABLE = "CREATE TABLE " + TABLE_POINTS + "("
                + KEY_POINT_ROUTE_ID + " INTEGER, " + KEY_LAT + " REAL, "
                + KEY_LNG + " REAL, " + KEY_DISTANCE + " REAL, "
                + KEY_NUM + " INTEGER)";
        String CREATE_POLY_POINTS_TABLE = "CREATE TABLE " + TABLE_POLY_POINTS + "("
                + KEY_POINT_ROUTE_ID + " INTEGER, " + KEY_LAT + " TEXT, "
                + KEY_LNG + " TEXT, " + KEY_DISTANCE + " TEXT, "
                + KEY_NUM + " TEXT)";
        db.execSQL(CREATE_ROUTES_TABLE);
        db.execSQL(CREATE_POINTS_TABLE);
        db.execSQL(CREATE_POLY_POINTS_TABLE);
    }
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops all tables, so every saved route is lost on upgrade.
        Log.d("DB", "onUpgrade----------------");
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROUTES);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_POINTS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_POLY_POINTS);

        // Create tables again
        onCreate(db);
    }
    /**
     * All CRUD(Create, Read, Update, Delete) Operations
     */
    // Adding new route
    void addRoute(int route_id, String route_name, String path, String date) {
        // Each write opens and closes the database, so saving many points reopens it once per
        // point.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_ROUTE_ID, route_id); // Route ID
        values.put(KEY_NAME, route_name); // Route Name
        values.put(KEY_PATH, path); // Path
        values.put(KEY_DATE, date); // Date

        // Inserting Row
        db.insert(TABLE_ROUTES, null, values);
        db.close(); // Closing database connection
    }
    // Adding new point
    void addPoint(int route_id, double lat, double lng, double distance, int num) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(KEY_POINT_ROUTE_ID, route_id); // Route ID
        values.put(KEY_LAT, lat); // Latitude
        values.put(KEY_LNG, lng); // Longitude
        values.put(KEY_DISTANCE, distance); // Distance
        values.put(KEY_NUM, num); // Pointnum

        // Inserting Row
        db.insert(TABLE_POINTS, null, values);
        db.close(); // Closing database connection
    }
    // Adding new polypoint
    void addPolyPoint(int route_id, String lat, String lng, String distance, String num) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_POINT_ROUTE_ID, route_id); // Route ID
        values.put(KEY_LAT, lat); // Latitude
        values.put(KEY_LNG, lng); // Longitude
        values.put(KEY_DISTANCE, distance); // Distance
        values.put(KEY_NUM, num); // Pointnum
        // Inserting Row
        db.insert(TABLE_POLY_POINTS, null, values);
        db.close(); // Closing database connection
    }
    // Get Route Mode
    public String getRouteMode(String id) {
        // Returns the path of the last matching row, or null when the id is not found.
        String query = "SELECT " + KEY_PATH + " FROM " + TABLE_ROUTES + " WHERE route_id = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(id) });
        String path = null;
        if (cursor.moveToFirst()) {
            do {
                path = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Closes the helper's shared database, so a caller must not hold a database from this
        // helper across this call.
        close();
        return path;
    }

    // Getting All Routes
    public List<DBRoute> getAllRoutes() {
        List<DBRoute> routeList = new ArrayList<DBRoute>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_ROUTES;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                DBRoute route = new DBRoute();
                // Column indexes follow the CREATE order: route_id, name, path, date.
                route.setRouteID(Integer.parseInt(cursor.getString(0)));
                route.setName(cursor.getString(1));
                route.setPath(cursor.getString(2));
                route.setDate(cursor.getString(3));
                // Adding route to list
                routeList.add(route);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        // return Route list
        return routeList;
    }

    // Getting All Points
    public List<DBPoint> getAllPoints(int id) {
        List<DBPoint> pointList = new ArrayList<DBPoint>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_POINTS + " WHERE route_id = " + id + " ORDER BY " + KEY_NUM;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                DBPoint point = new DBPoint();
                point.setRouteID(cursor.getInt(0));
                point.setLat(cursor.getDouble(1));
                point.setLng(cursor.getDouble(2));
                point.setDistance(cursor.getDouble(3));
                point.setNum(cursor.getInt(4));
                // Adding points to list
                pointList.add(point);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        // return point list
        return pointList;
    }
    // Getting All Polypoints
    public List<DBPolyPoint> getAllPolyPoints(int id) {
        List<DBPolyPoint> polyList = new ArrayList<DBPolyPoint>();
        // Select All Query
        String selectQuery = "SELECT * FROM " + TABLE_POLY_POINTS + " WHERE route_id = " + id;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                DBPolyPoint poly = new DBPolyPoint();
                poly.setRouteID(cursor.getInt(0));
                poly.setLat(cursor.getString(1));
                poly.setLng(cursor.getString(2));
                poly.setDistance(cursor.getString(3));
                poly.setNum(cursor.getString(4));
                // Adding polypoints to list
                polyList.add(poly);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        // return polypoint list
        return polyList;
    }
    //Getting the last route_id
    public int getLastRouteId() {
        // The highest route id, not a count; with no rows max() yields NULL and the result is 0.
        String selectQuery = "SELECT max(route_id) route_id FROM " + TABLE_ROUTES;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int id = 0;
        if (cursor.moveToFirst()) {
            do {
                String ids = cursor.getString(0);
                // With ids 1, 2 and 5 stored this returns 5, even though only three routes exist.
                id = ids == null ? 0 : Integer.parseInt(ids);
            } while (cursor.moveToNext());
        }
        cursor.close();
        close();
        return id;
    }

    // Deleting single route
    public void deleteRoute(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes the route and all its points and polypoints by the same id.
        db.delete(TABLE_ROUTES, KEY_ROUTE_ID + " = ?", new String[] { String.valueOf(id) });
        db.delete(TABLE_POINTS, KEY_POINT_ROUTE_ID + " = ?", new String[] { String.valueOf(id) });
        db.delete(TABLE_POLY_POINTS, KEY_POINT_ROUTE_ID + " = ?", new String[] { String.valueOf(id) });
        db.close();
    }
}
