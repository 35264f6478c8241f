/*
 * Collects a route name in a dialog and saves the current measurement under it. The points, area
 * flag and mode unit are handed in through newInstance before the dialog is shown. The save
 * button's listener writes one route row, then one row per point, and for any mode other than
 * "Direct" one row of joined polyline coordinates, all under the same new id. After saving it
 * reports RESULT_OK to the target fragment and dismisses itself.
 */
package com.prirebex.mapdistancemeter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class SaveNameDialogFragment extends DialogFragment {

    /**
     * Bound in onCreateDialog and read when the save button is clicked.
     */
    EditText routeName;
    String strModeUnit;
    String strArea;

    /**
     * Starts empty and is replaced by the caller's vector in newInstance; the save loop reads
     * points by index from it.
     */
    Vector<PointSign> pointSignArray = new Vector<>();

    /**
     * Only num goes into the arguments Bundle; the point list, area and mode unit are set on
     * fields, so the instance is retained to keep them when the activity is recreated.
     */
    static SaveNameDialogFragment newInstance(int num, Vector<PointSign> pointSignArray, String strArea, String strModeUnit) {
        SaveNameDialogFragment f = new SaveNameDialogFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        f.setPointSignArray(pointSignArray);

        f.setStrArea(strArea);
        f.setStrModeUnit(strModeUnit);
        f.setRetainInstance(true);

        return f;
    }

    public void setPointSignArray(Vector<PointSign> pointSignArray) {
        this.pointSignArray = pointSignArray;
    }

    public void setStrArea(String strArea) {
        this.strArea = strArea;
    }

    public void setStrModeUnit(String strModeUnit) {
        this.strModeUnit = strModeUnit;
    }

    /**
     * Set from the "num" argument in onCreate.
     */
    int mNum;

    /**
     * When creating, retrieve this instance's number from its arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNum = getArguments().getInt("num");
        // Restored after the process died: the points went with it, so nothing is left to save.
        if (strArea == null) {
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final FragmentActivity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        LayoutInflater li = getActivity().getLayoutInflater();

        // The parent is null because the AlertDialog supplies the container once the view is
        // passed to setView.
        View view = li.inflate(R.layout.save_name_dialog_fragment, null, false);

        routeName = view.findViewById(R.id.routeName);

        builder.setTitle("Enter name:");
        builder.setView(view);

        // The save button is part of the inflated layout, not a dialog button, so clicking it does
        // not close the dialog on its own; an empty name can leave the dialog open.
        Button save = view.findViewById(R.id.save);

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String strRouteName = routeName.getText().toString();

                // Only a truly empty string is rejected; a name of spaces passes and is saved.
                if (strRouteName.equals("")) {

                    Toast.makeText(getActivity().getApplicationContext(), "WARNING: Enter name!", Toast.LENGTH_SHORT).show();
                } else {

                    DatabaseHandler db = new DatabaseHandler(getActivity().getApplicationContext());

                    // The new route id is the highest stored one plus one, so after routes 1, 2 and 5
                    // the new one gets id 6.
                    int id = db.getLastRouteId();
                    id++;

                    Date dateNow = new Date();
                    // The stored timestamp is local time as text, with a 24-hour clock and
                    // seconds.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String strDate = formatter.format(dateNow);

                    String strModeUnitSave = strModeUnit;
                    // An area measurement is stored with the mode unit "Area" in place of the unit
                    // it was drawn with; the polyline check below still uses the original
                    // strModeUnit.
                    if (strArea.equals("Area")) {
                        strModeUnitSave = "Area";
                    }

                    // The route row is written first, and the points and polyline rows then reuse
                    // its id to link to it.
                    db.addRoute(id, strRouteName, strModeUnitSave, strDate);

                    int size = pointSignArray.size();

                    for (int i = 0; i < size; i++) {

                        PointSign pointSign = pointSignArray.elementAt(i);

                        double lat = pointSign.getLat();
                        double lng = pointSign.getLng();
                        double distance = pointSign.getDistance();
                        // The order number is the point's position in the vector, starting at 0, so
                        // points reload in the same order.
                        db.addPoint(id, lat, lng, distance, i);

                    }

                    if (!strModeUnit.equals("Direct")) {

                        String polyLat = "";
                        String polyLng = "";
                        String polyPoints = "";

                        int size1;

                        // Each segment's polyline points are joined with '#', with the point count per segment
                        for (int i = 1; i < size; i++) {

                            final PointSign pointSign = pointSignArray.elementAt(i);

                            List<LatLng> list = pointSign.getPoly().getPoints();

                            size1 = 0;

                            for (LatLng point : list) {
                                size1++;
                                double lat = point.latitude;
                                double lng = point.longitude;

                                polyLat = polyLat + "#" + lat;
                                polyLng = polyLng + "#" + lng;
                            }
                            polyPoints = polyPoints + "#" + size1;

                        }
                        // Drops the leading '#' that the first append added, leaving "a#b#c#d#e"
                        // and "3#2".
                        polyLat = polyLat.substring(1);
                        polyLng = polyLng.substring(1);
                        polyPoints = polyPoints.substring(1);

                        db.addPolyPoint(id, polyLat, polyLng, "", polyPoints);

                    }

                    Toast.makeText(getActivity().getApplicationContext(), "Points saved!", Toast.LENGTH_SHORT).show();

                    Intent myIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("OK", "MyValue");
                    myIntent.putExtras(bundle);

                    // The result goes straight to the target fragment's onActivityResult, with the
                    // request code set on this dialog, so the caller must have set a target
                    // fragment.
                    getTargetFragment().onActivityResult(getTargetRequestCode(),
                            Activity.RESULT_OK, myIntent);

                    // Closes the dialog only after the database writes and the callback are done.
                    dismissFragment();

                }
            }
        });

        return builder.create();

    }

    /**
     * Called by the save listener once a route has been stored.
     */
    public void dismissFragment() {
        this.dismiss();
    }

}
