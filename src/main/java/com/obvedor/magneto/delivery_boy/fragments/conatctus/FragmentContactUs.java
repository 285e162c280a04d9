/*
 * Shows the contact screen from a fixed layout and, when hosted by ActivityMain, marks the contact
 * item in its navigation and sets the header text. On every resume it compares the stored update
 * and current versions and drops the local database tables when the update version is higher.
 */
package com.obvedor.magneto.delivery_boy.fragments.conatctus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.base.BaseFragment;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

public class FragmentContactUs extends BaseFragment {


    /**
     * Holds the one lazily created instance, so every call to getInstance hands back the same
     * fragment object for as long as the process lives.
     */
    private static FragmentContactUs instance;
    public View fragmentView;
    private DBHelper helper;

    //=====initialize class===================================================
    public static FragmentContactUs getInstance() {
        if (instance == null) {
            instance = new FragmentContactUs();
        }
        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // onResume uses this helper for the table drop, so onCreateView has to run before onResume
        // does.
        helper = new DBHelper(getActivity());
        initializeView();


        return fragmentView;
    }

    @Override
    public void initializeView() {
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any other host skips the navigation and header updates, and the version check below
        // still runs.
        if (activity instanceof ActivityMain){
            ((ActivityMain) activity).setCheckedItem(R.id.nav_contact);
            ((ActivityMain) activity).setHeaderText(R.string.nav_contact);
        }

        // The versions are parsed as integers, so an empty or non-numeric value throws
        // NumberFormatException here. The tables are dropped once: the current version then
        // takes the update version.
        if(Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())){
            PrefSetup.getInstance().setDeleteDB("");
            PrefSetup.getInstance().setCurrentVersion(PrefSetup.getInstance().getUpdateVersion());
            helper.dropDataBaseTable();
        }
    }
}
