/*
 * Base fragment that caches the host activity, its context and the display metrics when the
 * fragment is created, and offers toast and view lookup helpers that subclasses can call.
 */
package com.evmedor.raha.activity.tabfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evmedor.raha.widget.ToastHelper;

public class BaseFragment extends Fragment {

    public Activity activity;
    public Context context;
    public DisplayMetrics displayMetrics;


    /**
     * Any exception from ToastHelper is dropped without a trace.
     */
    public void showToast(String msg) {
        try{
            ToastHelper.showToast(msg, Toast.LENGTH_SHORT);
        }catch (Exception e){

        }
    }

    /**
     * Resolves the string resource before showing it. Any failure, including one from getString,
     * is caught and printed.
     */
    public void showToastRes(int msg) {
        try{
            ToastHelper.showToast(getString(msg), Toast.LENGTH_SHORT);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The return type is inferred from the call site, so a mismatched view type fails with a
     * ClassCastException in the caller.
     */
    public <T extends View> T findView(View parent, int layoutId) {
        return parent.findViewById(layoutId);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reading the metrics below goes through the activity's window manager, so onCreate needs
        // an attached activity.
        activity = getActivity();
        context = getContext();

        displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float scaledDensity = displayMetrics.scaledDensity;
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        float density = displayMetrics.density;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cached activity on every resume.
        activity = getActivity();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

}
