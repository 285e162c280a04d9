/*
 * Shows the signed-in employee's profile and lets them change their password. On each resume it
 * may drop the local database tables when the stored update version is higher than the current
 * one. It then posts the employee code to fetch the profile, and onSuccess routes the reply by
 * request code into the text views. Clicking the change-password control opens a dialog whose
 * callback passes the new password to updatePassword, which posts it with the same employee code.
 * The views are looked up once in initializeView, which onCreateView calls after inflating, so
 * onSuccess depends on that having run.
 */
package com.obvedor.magneto.delivery_boy.fragments.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvedor.magneto.delivery_boy.ApplicationContext;
import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.base.OnViewClickListener;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.fragments.base.BaseFragment;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.utilities.PopupUtils;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;

import org.json.JSONObject;

public class FragmentProfile extends BaseFragment implements ProfileView {

    public View fragmentView;

    /**
     * Returned by getInstance. It is created on the first call and reused after that, so every
     * caller gets the same fragment object and the same view fields.
     */
    private static FragmentProfile instance = null;

    /**
     * Built in onCreateView from the host activity. onResume uses it to drop tables, which is safe
     * to call because the fragment lifecycle runs onCreateView before onResume.
     */
    private DBHelper helper;

    public static FragmentProfile getInstance() {
        if (instance == null) {
            instance = new FragmentProfile();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        fragmentView = inflater.inflate(R.layout.fragment_profile, container, false);
        helper = new DBHelper(getActivity());
        // initializeView reads fragmentView, so inflation has to come first.
        initializeView();
        return fragmentView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only an ActivityMain host gets its checked menu item and header text set; any other host
        // skips this.
        if (activity instanceof ActivityMain) {
            ((ActivityMain) activity).setCheckedItem(R.id.nav_profile);
            ((ActivityMain) activity).setHeaderText(R.string.nav_profile);
        }

        // Clear the local database when a newer version has been flagged
        if (Integer.parseInt(PrefSetup.getInstance().getUpdateVersion()) > Integer.parseInt(PrefSetup.getInstance().getCurrentVersion())) {
            // Both versions are parsed as integers, so a non-numeric stored value throws
            // NumberFormatException. For example, update "5" against current "4" clears the
            // delete-DB flag and drops the tables. The current version is not updated here, so the
            // drop repeats on each resume for as long as the update version stays higher.
            PrefSetup.getInstance().setDeleteDB("");
            helper.dropDataBaseTable();
        }
        // Runs on every resume, so coming back to this screen refetches the profile.
        getProfileDetail();
    }


    /**
     * Bound in initializeView. onSuccess writes the profile reply into these views.
     */
    ImageView iv_userImage;
    ProgressBar progressBar;
    TextView tv_userName, tv_email,tv_mobile_number, tv_passportNumber, tv_vehicleNumber;

    @Override
    public void initializeView() {
        iv_userImage = (ImageView) fragmentView.findViewById(R.id.iv_userImage);
        progressBar = (ProgressBar) fragmentView.findViewById(R.id.progressBar);

        // The image comes from the stored user image preference, not from the profile reply. The
        // progress bar and the user_default drawable are handed to the loader along with it.
        ApplicationContext.getInstance().loadImage(PrefSetup.getInstance().getUserImage(), iv_userImage, progressBar, R.drawable.user_default);

        tv_userName = (TextView) fragmentView.findViewById(R.id.tv_userName);
        tv_email = (TextView) fragmentView.findViewById(R.id.tv_email);
        tv_passportNumber = (TextView) fragmentView.findViewById(R.id.tv_passportNumber);
        tv_vehicleNumber = (TextView) fragmentView.findViewById(R.id.tv_vehicleNumber);
        tv_mobile_number = (TextView) fragmentView.findViewById(R.id.tv_mobile_number);


        // The change-password control is the only view wired for clicks here, and onClick
        // dispatches on its id.
        setTouchNClick(R.id.tv_changePassword, fragmentView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_changePassword:
                // The dialog's callback delivers the entered password as an Object, which is cast
                // to String for updatePassword.
                PopupUtils.getInstance().showChangePasswordDialog(activity, new OnViewClickListener() {
                    @Override
                    public void onViewItemClick(Object object) {
                        updatePassword((String) object);
                    }
                });
                break;
        }
    }


    /**
     * The result comes back through onSuccess under Code_ChangePass, which only shows the server's
     * message.
     */
    public void updatePassword(String newPass) {
        showProgressBar();
        // If a put fails, the exception is only printed, and the request is still sent with
        // whichever fields were set.
        JSONObject object = new JSONObject();
        try {
            object.put("empcode", PrefSetup.getInstance().getUserCode());
            object.put("newpass", newPass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // onSuccess tells the replies apart by request code: Code_ChangePass here, Code_profile for the profile fetch.
        new InteractorImpl(activity, this, InteractorConst.Code_ChangePass, "Tag_cpass").makeJsonPostRequest(
                "https://api.delivery.example/api/buddyapisecureNewV10.php/cpass", object, false);
    }


    /**
     * Posts only the employee code. The reply arrives in onSuccess under Code_profile.
     */
    private void getProfileDetail() {
        showProgressBar();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new InteractorImpl(activity, this, InteractorConst.Code_profile, "Tag_profile").makeJsonPostRequest(
                "https://api.delivery.example/api/buddyapisecureNewV10.php/profile", jsonObject, false);
    }

    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        super.onSuccess(requestCode, responsePacket);
        // The status is compared ignoring case, so "SUCCESS" and "success" are treated the same.
        if (responsePacket.getStatus().equalsIgnoreCase("success")) {
            // Assumes a successful profile reply always carries profile data; a null there would
            // throw when filling the fields.
            if (InteractorConst.Code_profile == requestCode) {
                tv_userName.setText(responsePacket.getProfiledata().getName());
                tv_email.setText(responsePacket.getProfiledata().getEmail());
                tv_passportNumber.setText(responsePacket.getProfiledata().getPassportNumber());
                tv_vehicleNumber.setText(responsePacket.getProfiledata().getVehicleNumber());
                tv_mobile_number.setText(responsePacket.getProfiledata().getMobileNumber());
            } else if (InteractorConst.Code_ChangePass == requestCode) {
                activity.makeToast(responsePacket.getMessage());
            }
        } else if (responsePacket.getErrorCode() != 410) {
            activity.makeToast(responsePacket.getMessage());
        }
    }

    @Override
    public void onError(int requestCode, ErrorType errorType) {
        // Adds nothing beyond the base error handling.
        super.onError(requestCode, errorType);
    }
}
