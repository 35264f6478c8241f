/*
 * Shows a rating prompt with three buttons and passes the user's choice to the host activity. The
 * activity is captured in onAttach as an OnCompleteListener, and each button calls the matching
 * callback and then dismisses the dialog.
 */
package com.prirebex.mapdistancemeter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Vector;

public class RateDialogFragment extends DialogFragment {
    /**
     * A callback interface that all activities containing this fragment must implement.
     */
    public interface OnCompleteListener {
        /**
         * Called for the rate, later and no buttons respectively, through rateRate, rateLater and
         * rateNo.
         */
        public void onCompleteAppRaterRate();
        public void onCompleteAppRaterLater();
        public void onCompleteAppRaterNo();
    }

    /**
     * Assigned in onAttach, and stays null if the fragment is attached to a context that is not an
     * Activity.
     */
    private OnCompleteListener mListener;

    int mNum;
    Vector<PointSign> pointSignArray = new Vector<>();

    static RateDialogFragment newInstance(int num) {
        RateDialogFragment f = new RateDialogFragment();
        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on newInstance having put "num" in the arguments bundle.
        mNum = getArguments().getInt("num");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final FragmentActivity activity = getActivity();

        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View view = layoutInflater.inflate(R.layout.rate_dialog_fragment, null, false);

        Button btnRate = view.findViewById(R.id.rate_btn);
        btnRate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rateRate();
            }
        });
        Button btnNo = view.findViewById(R.id.no_btn);
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rateNo();
            }
        });
        Button btnLater = view.findViewById(R.id.later_btn);
        btnLater.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                rateLater();
            }
        });
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( activity )
                .setTitle("Rate Map Distance Meter")
                .setView(view);
        return(alertDialogBuilder
                    .create());
    }

    public void dismissFragment() {
        dismiss();
    }

    public void rateRate() {
        // The callback runs before dismiss, so the activity handles the choice while the dialog is
        // still attached.
        mListener.onCompleteAppRaterRate();
        dismiss();
    }

    /**
     * Same order as rateRate: the callback first, then dismiss.
     */
    public void rateLater() {
        mListener.onCompleteAppRaterLater();
        dismiss();
    }

    public void rateNo() {
        mListener.onCompleteAppRaterNo();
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
                // The rethrown exception names the activity that lacks the interface.
                throw new ClassCastException(activity.toString() + " must implement OnCompleteListener");
            }
        }
    }
}
