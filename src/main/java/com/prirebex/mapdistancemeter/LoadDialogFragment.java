/*
 * Lists every saved route in an alert dialog and reports the user's choice back to the fragment
 * that opened it. Routes are read once from DatabaseHandler into RouteInfo objects, which an
 * ArrayAdapter draws as rows. Tapping a row sends the route id under "LoadedRoute" to the target
 * fragment's onActivityResult and closes the dialog. A row's delete button asks for confirmation,
 * deletes the route, and then sends an "OK" result instead. The caller must set a target fragment
 * before showing the dialog, as SaveDialogFragment does with request code 2.
 */
package com.prirebex.mapdistancemeter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class LoadDialogFragment extends DialogFragment {

    ListView listView;

    int mNum;
    Context context;

    static LoadDialogFragment newInstance(int num) {
        LoadDialogFragment f = new LoadDialogFragment();
        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on newInstance having set the arguments bundle.
        mNum = getArguments().getInt("num");
        // Kept for the confirmation dialog that is built inside a row's delete listener.
        context = getContext(); //save context for later
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.load_dialog_fragment, null, false);

        listView = view.findViewById(R.id.routeList);

        // A fresh handler opens and closes the database for this single read; with no saved routes
        // the list is empty and the dialog shows no rows.
        List<DBRoute> infoList = new DatabaseHandler(getActivity().getApplicationContext()).getAllRoutes();
        ArrayList<RouteInfo> routes = new ArrayList<RouteInfo>();
        for (DBRoute rt : infoList) {
            RouteInfo route = new RouteInfo();
            // The id is turned into text so it can go into a Bundle string and into
            // TextView.setText, where a bare int would be taken as a resource id.
            route.routeID = "" + rt.getRouteID();
            route.name = rt.getName();
            // Prefixing "" turns a null date into the text "null" rather than null.
            route.date = "" + rt.getDate();
            route.path = rt.getPath();
            routes.add(route);
        }
        DetailsListAdapter detailsListAdapter = new DetailsListAdapter(this.getActivity().getApplicationContext(), routes);
        listView.setAdapter(detailsListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RouteInfo item = (LoadDialogFragment.RouteInfo) listView.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putString("LoadedRoute", item.getRouteID());
                Intent intent = new Intent().putExtras(bundle);
                // The target fragment must be set before show; the result is delivered by calling
                // its onActivityResult directly rather than through the framework.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismissFragment();
            }
        });

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( getActivity() )
                .setTitle("Load points")
                .setView(view);

        return(alertDialogBuilder
                   .create());
    }


    public void dismissFragment() {
        dismiss();
    }


    class DetailsListAdapter extends ArrayAdapter<RouteInfo> {

            DetailsListAdapter(Context context, ArrayList<RouteInfo> routes) {
                super(context, R.layout.row, routes);
            }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            RouteInfo route = getItem(position);
            LayoutInflater layoutInflater = getActivity().getLayoutInflater();
            View customView = layoutInflater.inflate(R.layout.row, parent, false);
            TextView name = customView.findViewById(R.id.name);
            TextView route_id = customView.findViewById(R.id.route_id);
            TextView date = customView.findViewById(R.id.date);
            TextView path = customView.findViewById(R.id.path);
            ImageButton delButton = customView.findViewById(R.id.del_button);
            // A focusable button inside a row would take focus from the ListView and stop
            // onItemClick from firing, so it is made non-focusable.
            delButton.setFocusable(false);
            delButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    // The tag holds the route id that is set on this button further down, so each
                    // button deletes its own row's route even though the listener is created
                    // before the tag is assigned.
                    final String id = (String) view.getTag();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Are you sure?");

                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Log.d("TAG", "yes");
                            // deleteRoute removes the route row and all of its points and polyline
                            // points in one call, matched by route id.
                            new DatabaseHandler(getActivity().getApplicationContext()).deleteRoute(id);
                            Toast.makeText(getActivity().getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();
                            dialog.cancel();

                            Bundle bundle = new Bundle();
                            // This bundle has no "LoadedRoute" key, so SaveDialogFragment takes
                            // the else branch for request code 2 and only closes itself.
                            bundle.putString("OK", "MyValue");
                            Intent intent = new Intent().putExtras(bundle);
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                            dismissFragment();
                        }
                    });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("TAG", "no");
                            dialog.cancel();
                        }
                    });

                    builder.show();
                }
            });

            name.setText(route.name);
            route_id.setText(route.routeID);
            date.setText(route.date);
            path.setText(route.path);
            delButton.setTag(route.routeID);

            return customView;
        }
    }


    /**
     * Display copy of a route with every field held as text; the fields start as empty strings and
     * are filled directly by onCreateDialog.
     */
    class RouteInfo {
        private String routeID = "";
        private String name = "";
        private String date = "";
        private String path = "";

        public String getRouteID() {
            return routeID;
        }

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public String getPath() {
            return path;
        }
    }
}
