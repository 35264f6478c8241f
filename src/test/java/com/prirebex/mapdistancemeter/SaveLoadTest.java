/*
 * Drives the Save/Load dialogs through their views as a user would, then checks the database, the
 * toasts and the activity's state. Its static helpers (shown, click, saveAs, loadFirst and the
 * rest) are reused by the other test classes. The tests cover saving, saving across recreations,
 * the process-restore case, the warnings, loading an area route, deleting with confirmation and
 * export.
 */
package com.prirebex.mapdistancemeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveLoadTest {

    /**
     * Returns the first fragment of the given type in the activity's fragment manager, or null,
     * which the tests read as "not shown".
     */
    static <T extends Fragment> T shown(MapsActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    static void click(DialogFragment dialog, int id) {
        // Idling afterwards lets a dialog or toast opened by the click appear before the next
        // lookup.
        dialog.getDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SaveDialogFragment openSaveLoad(MapsActivity activity) {
        activity.findViewById(R.id.save_load).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shown(activity, SaveDialogFragment.class);
    }

    static void saveAs(MapsActivity activity, String name) {
        // Save opens the name dialog; typing into its field and pressing its own save button
        // stores the route.
        click(openSaveLoad(activity), R.id.save);
        SaveNameDialogFragment saveName = shown(activity, SaveNameDialogFragment.class);
        ((EditText) saveName.getDialog().findViewById(R.id.routeName)).setText(name);
        click(saveName, R.id.save);
    }

    static ListView openLoad(MapsActivity activity) {
        // Load opens the route list dialog; its ListView is returned so rows can be clicked.
        click(openSaveLoad(activity), R.id.load);
        return (ListView) shown(activity, LoadDialogFragment.class).getDialog().findViewById(R.id.routeList);
    }

    static void loadFirst(MapsActivity activity) {
        ListView list = openLoad(activity);
        // performItemClick needs a row view, so one is made from the adapter for position 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DatabaseHandler db(MapsActivity activity) {
        // A new handler on the activity reads what the dialogs wrote.
        return new DatabaseHandler(activity);
    }

    @Test
    public void savingThreeDirectPointsStoresThem() {
        MapsActivity activity = MapsActivityTest.launch();
        MapsActivityTest.tap(activity, 10, 10);
        MapsActivityTest.tap(activity, 20, 15);
        MapsActivityTest.tap(activity, 25, 30);
        saveAs(activity, "trip");

        assertEquals("Points saved!", ShadowToast.getTextOfLatestToast());
        // A successful save closes the Save/Load dialog.
        assertNull(shown(activity, SaveDialogFragment.class));
        List<DBRoute> routes = db(activity).getAllRoutes();
        assertEquals(1, routes.size());
        assertEquals("trip", routes.get(0).getName());
        // The route records the mode it was saved in, "Direct" here.
        assertEquals("Direct", routes.get(0).getPath());
        List<DBPoint> points = db(activity).getAllPoints(routes.get(0).getRouteID());
        assertEquals(3, points.size());
        for (int i = 0; i < 3; i++) {
            // Stored values must equal the in-memory ones exactly, distances included.
            assertEquals(activity.pointSignArray.get(i).getLat(), points.get(i).getLat(), 0);
            assertEquals(activity.pointSignArray.get(i).getDistance(), points.get(i).getDistance(), 0);
        }
    }

    @Test
    public void savingStoresThePointsAfterARotationAndAProcessRestoreClosesTheDialogs() {
        ActivityController<MapsActivity> controller = Robolectric.buildActivity(MapsActivity.class).setup();
        MapsActivityTest.tap(controller.get(), 10, 10);
        MapsActivityTest.tap(controller.get(), 20, 15);
        openSaveLoad(controller.get());
        // Recreated with the Save/Load dialog open; the restored dialog must still reach the two
        // points.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        click(shown(controller.get(), SaveDialogFragment.class), R.id.save);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        SaveNameDialogFragment saveName = shown(controller.get(), SaveNameDialogFragment.class);
        ((EditText) saveName.getDialog().findViewById(R.id.routeName)).setText("turned");
        click(saveName, R.id.save);

        assertEquals("Points saved!", ShadowToast.getTextOfLatestToast());
        // Route 1 is the first saved route, holding both tapped points.
        assertEquals(2, db(controller.get()).getAllPoints(1).size());
        assertNull(shown(controller.get(), SaveDialogFragment.class));

        // A restore after the process died has no points left for the dialogs, which close.
        click(openSaveLoad(controller.get()), R.id.save);
        Bundle state = new Bundle();
        // Saving the state into a Bundle and building a new activity from it mimics process death
        // rather than a recreation; the non-null state also keeps appRater from running.
        controller.saveInstanceState(state).pause().stop().destroy();
        MapsActivity restored = Robolectric.buildActivity(MapsActivity.class).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown(restored, SaveDialogFragment.class));
        assertNull(shown(restored, SaveNameDialogFragment.class));
    }

    @Test
    public void saveWarnsAndStoresNothingWithOnePointOrAnEmptyName() {
        MapsActivity activity = MapsActivityTest.launch();
        MapsActivityTest.tap(activity, 10, 10);
        click(openSaveLoad(activity), R.id.save);
        // One point is too few: the toast shows and no name dialog opens.
        assertEquals("You have to put at least 2 points on the map to save the route!", ShadowToast.getTextOfLatestToast());
        assertNull(shown(activity, SaveNameDialogFragment.class));

        MapsActivityTest.tap(activity, 20, 15);
        saveAs(activity, "");
        assertEquals("WARNING: Enter name!", ShadowToast.getTextOfLatestToast());
        // 0 as the last route ID means no route row was written.
        assertEquals(0, db(activity).getLastRouteId());
    }

    @Test
    public void loadWithNothingSavedShowsNothingToLoad() {
        MapsActivity activity = MapsActivityTest.launch();
        click(openSaveLoad(activity), R.id.load);
        assertEquals("Nothing to load!", ShadowToast.getTextOfLatestToast());
        // With no saved route the Load dialog never opens.
        assertNull(shown(activity, LoadDialogFragment.class));
    }

    @Test
    public void loadingASavedAreaRestoresPointsModeAndResult() {
        MapsActivity saved = MapsActivityTest.launch();
        // Area is selected before tapping, so the saved route is an area route.
        saved.spinnerArea.setSelection(1);
        MapsActivityTest.tap(saved, 0, 0);
        MapsActivityTest.tap(saved, 0, 10);
        MapsActivityTest.tap(saved, 10, 10);
        String result = MapsActivityTest.result(saved);
        saveAs(saved, "field");

        MapsActivity activity = MapsActivityTest.launch();
        // An extra point before loading checks that the load replaces it: three points remain, not
        // four.
        MapsActivityTest.tap(activity, 50, 50);
        loadFirst(activity);

        assertEquals("Area", activity.strArea);
        assertEquals(1, activity.spinnerArea.getSelectedItemPosition());
        assertEquals(result, MapsActivityTest.result(activity));
        assertEquals(3, activity.pointSignArray.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(saved.pointSignArray.get(i).getLng(), activity.pointSignArray.get(i).getLng(), 0);
        }
        // After the reload, the third point gets a two-point line back to the second.
        assertEquals(2, activity.pointSignArray.get(2).getPoly().getPoints().size());
    }

    @Test
    public void deleteRemovesTheRouteOnYesAndKeepsItOnNo() {
        MapsActivity activity = MapsActivityTest.launch();
        MapsActivityTest.tap(activity, 10, 10);
        MapsActivityTest.tap(activity, 20, 15);
        saveAs(activity, "trip");

        ListView list = openLoad(activity);
        // Negative comes first and keeps the route; positive then removes it along with its
        // points.
        for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            list.getAdapter().getView(0, null, list).findViewById(R.id.del_button).performClick();
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            confirm.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(button == DialogInterface.BUTTON_NEGATIVE ? 1 : 0, db(activity).getAllRoutes().size());
        }
        assertEquals(0, db(activity).getAllPoints(1).size());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportSharesThePointsAndTheResult() {
        MapsActivity activity = MapsActivityTest.launch();
        MapsActivityTest.tap(activity, 10, 10);
        MapsActivityTest.tap(activity, 20, 15);
        click(openSaveLoad(activity), R.id.export);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        PointSign second = activity.pointSignArray.get(1);
        // Each point is written as "lat,lng" on its own line, and the result text comes last.
        assertTrue(text.contains(second.getLat() + "," + second.getLng() + "\n"));
        assertTrue(text.endsWith(MapsActivityTest.result(activity)));
    }
}
