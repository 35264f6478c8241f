/*
 * Robolectric tests of DatabaseHandler that run on a fresh application for each test, so each
 * starts with an empty database; they cover the last route ID, deleting a route from all three
 * tables, and the order in which points come back.
 */
package com.prirebex.mapdistancemeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    private final DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());

    @Test
    public void lastRouteIdIsTheHighestIdAndZeroWhenEmpty() {
        // 0 on an empty table; IDs 1 and 3 then show the result is the highest stored ID, not a
        // count of routes.
        assertEquals(0, db.getLastRouteId());
        db.addRoute(1, "a", "Direct", "2026-01-01 10:00:00");
        db.addRoute(3, "b", "Direct", "2026-01-01 11:00:00");
        assertEquals(3, db.getLastRouteId());
    }

    @Test
    public void deleteRouteClearsItsRowsInAllThreeTablesAndKeepsOthers() {
        for (int id = 1; id <= 2; id++) {
            db.addRoute(id, "r" + id, "Driving", "2026-01-01 10:00:00");
            db.addPoint(id, 1, 2, 0, 0);
            db.addPolyPoint(id, "1#2", "2#3", "", "2");
        }
        db.deleteRoute("1");

        assertNull(db.getRouteMode("1"));
        assertEquals(0, db.getAllPoints(1).size());
        assertEquals(0, db.getAllPolyPoints(1).size());
        assertEquals("Driving", db.getRouteMode("2"));
        assertEquals(1, db.getAllPoints(2).size());
        assertEquals(1, db.getAllPolyPoints(2).size());
    }

    @Test
    public void pointsComeBackInNumOrder() {
        // Inserted out of order; the last argument sets the order, so the lats come back 10, 20,
        // 30.
        db.addPoint(1, 30, 0, 0, 2);
        db.addPoint(1, 10, 0, 0, 0);
        db.addPoint(1, 20, 0, 0, 1);
        List<DBPoint> points = db.getAllPoints(1);
        assertEquals(3, points.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(10 * (i + 1), points.get(i).getLat(), 0);
        }
    }
}
