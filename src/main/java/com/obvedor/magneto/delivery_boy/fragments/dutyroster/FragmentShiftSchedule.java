/*
 * Fetches the logged-in employee's weekly schedule from the server and lists it. onCreateView sets
 * up a one-column list and sends the request with the stored employee code. The reply arrives in
 * onSuccess, which passes the week entries to setEmpSchedule, and that method builds an adapter
 * only when there is at least one entry. onResume sets the header title and, when the stored
 * update version is greater than the current one, clears a preference and drops the database
 * tables.
 */
package com.obvedor.magneto.delivery_boy.fragments.dutyroster;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.base.OnItemClickListener;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.base.BaseFragment;
import com.obvedor.magneto.delivery_boy.fragments.base.BeanEmpSchedule;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentShiftSchedule extends BaseFragment{

    public View fragmentView;

    TextView tv_noDataFound;
    /**
     * getInstance builds a new fragment on every call and overwrites this field, so no instance is
     * reused.
     */
    private static FragmentShiftSchedule instance;

    private DBHelper helper;

    public static FragmentShiftSchedule getInstance()
    {
        instance = new FragmentShiftSchedule();
        return instance;
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        fragmentView = inflater.inflate(R.layout.fragment_shift_schedule,container,false);

        // Created here because onResume uses it, and onCreateView runs before onResume.
        helper = new DBHelper(getActivity());

        rv_empSchedule = (RecyclerView) fragmentView.findViewById(R.id.rv_empSchedule);

        // A span count of 1 makes the grid act as a vertical list.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        rv_empSchedule.setHasFixedSize(true);
        rv_empSchedule.setLayoutManager(manager);
        rv_empSchedule.setItemAnimator(new DefaultItemAnimator());
        // Runs on every view creation, so returning to this screen fetches the schedule again.
        getEmpSchedule();
        return fragmentView;
    }

    @Override
    public void initializeView() {

    }

    @Override
    public void onResume() {
        super.onResume();

        if(activity instanceof ActivityMain) {
            ((ActivityMain) activity).setHeaderText(R.string.nav_shiftSchedule);
        }

        // Both versions are parsed as ints. For example, update "12" and current "11" drop the
        // tables, while equal values do nothing. Non-numeric text throws NumberFormatException.
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())){
            PrefSetup.getInstance().setDeleteDB("");
            helper.dropDataBaseTable();
        }
    }


    // get Empolyee Schedule
    private void getEmpSchedule(){
        showProgressBar();
        JSONObject jsonObject = new JSONObject();
        try {
            // If put fails, the exception is printed and the request still goes out, possibly
            // without the employee code.
            jsonObject.put("empcode",PrefSetup.getInstance().getUserCode());
        }catch (Exception e){
            e.printStackTrace();
        }
        // The request code and name tag this call, and the reply comes back to this fragment as
        // listener.
        InteractorImpl interactor = new InteractorImpl(activity, this,InteractorConst.Code_getEmpSchedule,"getEmpSchedule");
        interactor.makeJsonPostRequest("https://www.delivery-service.example/api/buddyapisecureNewV10.php/getEmpSchedule", jsonObject,false);
    }

    AdapterShiftSchedule adapterDutyRoster;
    RecyclerView rv_empSchedule;

    // set Employee Schedule
    private void setEmpSchedule(ArrayList<BeanEmpSchedule> beanEmpSchedules){

        // An empty list leaves whatever adapter was there before, or none at all, in place.
        if (beanEmpSchedules.size()>0){

            // The click listener does nothing, so taps on rows are ignored.
            adapterDutyRoster = new AdapterShiftSchedule(getActivity(), beanEmpSchedules,new OnItemClickListener() {
                @Override
                public void onItemClick(Object object, int position) {

                }
            });
            rv_empSchedule.setAdapter(adapterDutyRoster);
        }
    }


    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        super.onSuccess(requestCode, responsePacket);

        // The status is compared ignoring case, and rows are shown only when the status is success
        // and the error code is also 0.
        if(responsePacket.getStatus().equalsIgnoreCase("success")){

            if(responsePacket.getErrorCode()==0){

                ArrayList<BeanEmpSchedule> beanEmpSchedules = new ArrayList<>();

                for (BeanEmpSchedule beanEmpSchedule : responsePacket.getWeektime()) {
                    beanEmpSchedules.add(beanEmpSchedule);
                }
                // Passes the response's own week list on to the adapter.
                setEmpSchedule(responsePacket.getWeektime());
            }
        }
        else {
            activity.makeToast(responsePacket.getMessage());
        }


        // This is checked after the status branch, so a non-success reply with code 410 shows its
        // message twice.
        if(responsePacket.getErrorCode() == 410){
            activity.makeToast(responsePacket.getMessage());
        }

    }


    @Override
    public void onError(int requestCode, ErrorType errorType) {
        // Errors are left entirely to BaseFragment, and the list stays unchanged.
        super.onError(requestCode, errorType);
    }
}
