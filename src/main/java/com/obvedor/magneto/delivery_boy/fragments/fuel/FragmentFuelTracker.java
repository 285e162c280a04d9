/*
 * Collects a fuel entry (current reading, quantity and amount) and posts it to the server with the
 * stored employee code. onCreateView inflates the layout, binds the inputs in initializeView and
 * then clears them. Tapping submit checks each field in turn and calls submitFuelDetail only when
 * all three are filled. onSuccess clears the inputs when the reply is a success with error code 0,
 * and shows the server message. onResume sets the header and runs the same version check that
 * drops the database tables.
 */
package com.obvedor.magneto.delivery_boy.fragments.fuel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.base.BaseFragment;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import org.json.JSONObject;

public class FragmentFuelTracker  extends BaseFragment{

    public View fragmentView;

    /**
     * These are assigned in initializeView, which must run before updateFields or onClick touches
     * them.
     */
    private EditText et_currentReading,et_litre,et_amount;
    private TextView tv_submit;

    private static FragmentFuelTracker instance;

    private DBHelper helper;

    public static FragmentFuelTracker getInstance()
    {
        instance = new FragmentFuelTracker();
        return instance;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        fragmentView = inflater.inflate(R.layout.fragment_fuel_tracker,container,false);

        helper = new DBHelper(getActivity());
        // The order matters: updateFields writes to the EditTexts, which are null until
        // initializeView finds them.
        initializeView();
        updateFields();
        return fragmentView;
    }

    @Override
    public void initializeView() {

        et_currentReading = (EditText)fragmentView.findViewById(R.id.et_currentReading);
        et_litre = (EditText)fragmentView.findViewById(R.id.et_litre);
        et_amount = (EditText)fragmentView.findViewById(R.id.et_amount);
        tv_submit = (TextView)fragmentView.findViewById(R.id.tv_submit);

        // Registers the submit view by its id, so its taps can be matched in the switch in
        // onClick.
        setTouchNClick(R.id.tv_submit,fragmentView);
    }
    /**
     * Empties all three inputs, both on first display and after a submission the server accepts.
     */
    private void updateFields(){

        et_currentReading.setText("");
        et_litre.setText("");
        et_amount.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();

        if(activity instanceof ActivityMain) {
            ((ActivityMain) activity).setHeaderText(R.string.nav_fuelTracker);
        }

        // The same check as the schedule screen: a numerically greater update version clears the
        // preference and drops the tables.
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())){
            PrefSetup.getInstance().setDeleteDB("");
            helper.dropDataBaseTable();
        }
    }


    // OnClickListener
    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()){

            case R.id.tv_submit:

                // Input is trimmed, so text made only of spaces counts as empty. The first empty
                // field wins. For example, with the reading filled and the litre field blank, the
                // toast asks for gallons and the amount is not checked. Only emptiness is tested,
                // so any non-blank text passes.
                if(et_currentReading.getText().toString().trim().equals("")){
                    activity.makeToast("Please enter current kms");
                }
                else if(et_litre.getText().toString().trim().equals("")){
                    activity.makeToast("Please enter gallons");
                }
                else if(et_amount.getText().toString().trim().equals("")){
                    activity.makeToast("Please enter amount");
                }
                else {
                    submitFuelDetail();
                }

                break;
        }
    }

    // submit fuel detail
    private void submitFuelDetail(){
        showProgressBar();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode",PrefSetup.getInstance().getUserCode());
            // Values are sent untrimmed as strings, so " 120 " goes out with its spaces.
            jsonObject.put("currentReading",et_currentReading.getText().toString());
            jsonObject.put("litre",et_litre.getText().toString());
            jsonObject.put("amount",et_amount.getText().toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        // Tags this call with the submit request code, and the reply comes back to this fragment.
        InteractorImpl interactor = new InteractorImpl(activity, this,InteractorConst.Code_submitFuelDetail,"submitFuelDetail");
        interactor.makeJsonPostRequest("https://www.delivery-service.example/api/buddyapisecureNewV10.php/submitFuelDetail", jsonObject,false);
    }


    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        super.onSuccess(requestCode, responsePacket);

        if(responsePacket.getStatus().equalsIgnoreCase("success")){

            // The inputs are cleared only for success with error code 0. The message is shown on
            // every reply, whatever its status.
            if(responsePacket.getErrorCode()==0){
                updateFields();
            }
            activity.makeToast(responsePacket.getMessage());
        }
        else
        {
            activity.makeToast(responsePacket.getMessage());
        }

        // Checked after the status branches, so a reply with code 410 shows its message a second
        // time.
        if(responsePacket.getErrorCode() == 410){
            activity.makeToast(responsePacket.getMessage());
        }

    }

    @Override
    public void onError(int requestCode, ErrorType errorType) {
        // Errors are left to BaseFragment, and the entered values stay in the fields.
        super.onError(requestCode, errorType);
    }
}
