/*
 * Offers save, load and export for the current route or area, and relays the outcome to the host
 * activity. Save checks the point count for the current mode and opens SaveNameDialogFragment with
 * request code 1. Load checks that a route exists and opens LoadDialogFragment with request code
 * 2. Both child dialogs report back through this fragment's onActivityResult, which closes this
 * dialog when asked and, for a chosen route, passes its id to the activity's onCompleteLoad.
 * Export goes straight to onCompleteExport. The activity must implement OnCompleteListener, which
 * onAttach checks.
 */
package com.prirebex.mapdistancemeter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Vector;

public class SaveDialogFragment extends DialogFragment {
    /**
     * A callback interface that all activities containing this fragment must implement.
     */
    public interface OnCompleteListener {
        public void onCompleteExport();
        public void onCompleteLoad(String loadedRoute);
    }

    private OnCompleteListener mListener;

    int mNum;
    Vector<PointSign> pointSignArray = new Vector<>();
    /**
     * Mode label compared against "Distance" and "Area"; null means the instance was recreated
     * without its data.
     */
    String strArea;
    /**
     * Passed through unchanged to SaveNameDialogFragment.
     */
    String strModeUnit;

    /**
     * The point list and strings are held as fields and not put in the arguments bundle, so the
     * instance is retained to keep them when the activity is recreated.
     */
    static SaveDialogFragment newInstance(int num, Vector<PointSign> pointSignArrays, String area, String modeUnit) {
        SaveDialogFragment f = new SaveDialogFragment();
        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        // The same vector object is kept, not a copy, so points added to it later are seen here.
        f.setPointSignArray(pointSignArrays);
        f.setStrArea(area);
        f.setStrModeUnit(modeUnit);
        f.setRetainInstance(true);
        return f;
    }
    public void setPointSignArray(Vector<PointSign> pointSignArrays){
        pointSignArray = pointSignArrays;
    }

    public void setStrArea(String area){
        strArea = area;
    }

    public void setStrModeUnit(String modeUnit){
        strModeUnit = modeUnit;
    }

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

        final Context ctx = getActivity();
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.save_dialog_fragment, null, false);

        Button btnSave = view.findViewById(R.id.save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Distance mode needs two points and Area mode needs three. One point in Distance
                // or two in Area shows a toast, while any other mode label skips both checks and
                // goes on to naming.
                if(pointSignArray.size() < 2 && strArea.equals("Distance")){ //distance mode negative test!
                    Toast.makeText(ctx, "You have to put at least 2 points on the map to save the route!", Toast.LENGTH_SHORT).show();
                }
                else if(pointSignArray.size() < 3 && strArea.equals("Area")){ //area mode negative test!
                    Toast.makeText(ctx, "You have to put at least 3 points on the map to save the area!", Toast.LENGTH_SHORT).show();
                }
                else{
                    FragmentManager fm = getFragmentManager();
                    SaveNameDialogFragment saveNameDialogFragment = SaveNameDialogFragment.newInstance(1, pointSignArray, strArea, strModeUnit);
                    // Request code 1 sends the name dialog's result to the first branch of
                    // onActivityResult.
                    mSetTargetFragment(saveNameDialogFragment);
                    saveNameDialogFragment.show(fm, "dialog");
                }
                }
        });
        Button btnLoad = view.findViewById(R.id.load);
        btnLoad.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DatabaseHandler dbHandlerRoute = new DatabaseHandler(getActivity().getApplicationContext());
                // Highest stored route id, 0 when nothing is saved
                int lastId = dbHandlerRoute.getLastRouteId();
                // Zero means no route is stored, so the load dialog would have nothing to list.
                if(lastId != 0){
                    FragmentManager fm = getFragmentManager();
                    LoadDialogFragment loadDialogFragment = LoadDialogFragment.newInstance(2);
                    // Request code 2 sends the load dialog's result to the second branch of
                    // onActivityResult.
                    mSetLoadTargetFragment(loadDialogFragment);
                    loadDialogFragment.show(fm, "dialog");
                }
                else{
                    Toast.makeText(getActivity().getApplicationContext(), "Nothing to load!", Toast.LENGTH_SHORT).show();
                }
                }
        });
        Button btnExport = view.findViewById(R.id.export);
        btnExport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exportRoute();
            }
        });
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( ctx )
                .setTitle("Save/Load route or area")
                .setView(view);
        return(alertDialogBuilder
                    .create());
    }

    public void mSetTargetFragment(SaveNameDialogFragment saveNameDialogFragment) {
        saveNameDialogFragment.setTargetFragment(this, 1);
    }

    public void mSetLoadTargetFragment(LoadDialogFragment loadDialogFragment) {
        loadDialogFragment.setTargetFragment(this, 2);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);

        // For request code 1, only a result whose extras contain "OK" closes this dialog; any
        // other result leaves it open.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // After Ok code.
                if (intent.getExtras().containsKey("OK")) {
                    dismissFragment();
                }
            }

        } else if(requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Extras are expected to be present, since LoadDialogFragment always attaches a
                // bundle.
                if (intent.getExtras().containsKey("LoadedRoute")) {
                    String resultValue = intent.getExtras().getString("LoadedRoute");
                    // Closes first, then calls back with the id string, for example "4", as read
                    // from the tapped row.
                    dismissFragment();
                    mListener.onCompleteLoad(resultValue);

                } else {
                    // The delete path in LoadDialogFragment sends only "OK", so a deletion also
                    // closes this dialog.
                    dismissFragment();
                }
            }
        }
    }


    public void dismissFragment() {
        dismiss();
    }

    public void exportRoute() {
        // The export itself is done by the activity; this dialog only forwards the request and
        // closes.
        mListener.onCompleteExport();
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Make sure that container activity implement the callback interface
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            try {
                mListener = (OnCompleteListener) activity;
            }
            catch(ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
            }
        }
    }
}
