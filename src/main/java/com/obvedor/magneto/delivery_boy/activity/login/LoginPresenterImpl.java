/*
 * Validates the login form and sends the login request for ActivityLogin, reporting through the
 * LoginView callbacks. validateLoginCredential shows progress, checks the email and password in
 * order and, if they pass, calls doLogin, which posts the credentials together with the
 * coordinates stored in PrefSetup. InteractorImpl reports the result back to onSuccess or onError
 * on this object, and a successful login stores the user's details in PrefSetup before the view
 * navigates home. The order-list and order-info requests follow the same interactor pattern and
 * read the employee code saved at login.
 */
package com.obvedor.magneto.delivery_boy.activity.login;

import android.text.TextUtils;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.base.BaseAppCompatActivity;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.database.DBHelper;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.OnResponseListener;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.utilities.PopupUtils;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.Utils;

import org.json.JSONObject;

public class LoginPresenterImpl implements LoginPresenter, OnResponseListener {

    LoginView loginView;
    BaseAppCompatActivity activity;
    private DBHelper helper;
    /**
     * Mark which order list the latest request asked for; each fetch method sets one of them true
     * and the other false.
     */
    boolean isFoodOrder = true, isNonFoodOrder = true;

    public LoginPresenterImpl(BaseAppCompatActivity activity, LoginView loginView) {
        this.activity = activity;
        this.loginView = loginView;
        helper = new DBHelper(activity);
    }

    @Override
    public void validateLoginCredential(LoginBean loginBean) {
        helper = new DBHelper(activity);
        // Progress shows before the checks. The error setters hide it again on failure, and
        // onSuccess or onError hide it after a request. Only the first failing check is reported,
        // so an empty username is reported even when the password is also empty, and the password
        // is only checked for being non-empty.
        loginView.showProgressBar();
        if (TextUtils.isEmpty(loginBean.getUserName())) {
            loginView.setUserNameError(ErrorType.RequiredText);
        } else if (!Utils.getInstance().isValidEmail(loginBean.getUserName())) {
            loginView.setUserNameError(ErrorType.NotValidText);
        } else if (loginBean.getPassword() == null || loginBean.getPassword().equals("")) {
            loginView.setPasswordError(ErrorType.RequiredText);
        } else {
            loginView.removeErrors();
            doLogin(loginBean);
        }
    }

    @Override
    public void doLogin(LoginBean loginBean) {

        // Body fields are email, pwd, and lat/lng as the strings saved by
        // ActivityLogin.getLocation. A JSON failure is only printed, and the request still goes
        // out with whatever fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", loginBean.getUserName());
            jsonObject.put("pwd", loginBean.getPassword());
            jsonObject.put("lat", PrefSetup.getInstance().getCurrentLat());
            jsonObject.put("lng", PrefSetup.getInstance().getCurrentLong());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Code_Login tags the request so onSuccess can tell its response apart. This object
        // receives the callback.
        InteractorImpl interactor = new InteractorImpl(activity, this, InteractorConst.Code_Login, "Tag_BuddyLogin");
        interactor.makeJsonPostRequest("https://www.shop.example/api/buddyapisecureNewV10.php/BuddyLogin", jsonObject, false);
    }

    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        if (InteractorConst.Code_Login == requestCode) {
            // Success needs both the status "success", in any case, and error code 0.
            // Long.parseLong throws NumberFormatException if the user id is not numeric. Progress
            // is hidden before navigateToHome finishes the activity.
            if (responsePacket.getStatus().equalsIgnoreCase("success") && responsePacket.getErrorCode() == 0) {
                PrefSetup.getInstance().setUserId(Long.parseLong(responsePacket.getUserDetails().getId()));
                PrefSetup.getInstance().setUserCode(responsePacket.getUserDetails().getCode());
                PrefSetup.getInstance().setUserName(responsePacket.getUserDetails().getName());
                PrefSetup.getInstance().setUserMobile(responsePacket.getUserDetails().getMobileNumber());
                PrefSetup.getInstance().setHeaderKey(responsePacket.getSpecailvaltimeignoreEmp());
                PrefSetup.getInstance().setUserImage(responsePacket.getUserDetails().getUserimage());
                PrefSetup.getInstance().setCONTRACT_BUDDY(responsePacket.getUserDetails().getContract_buddy());
                PrefSetup.getInstance().setDRIVER_TYPE(responsePacket.getUserDetails().getDriverType());
                PrefSetup.getInstance().setAutoLogin(responsePacket.getUserDetails().getAutoLogin());
                loginView.hideProgressBar();
                loginView.navigateToHome();
            } else if (responsePacket.getStatus().equalsIgnoreCase("error")) {
                PopupUtils.getInstance().showOkDialog(activity, activity.getString(R.string.alert), responsePacket.getMessage(), activity.getString(R.string.ok));
                loginView.hideProgressBar();
            }
        }
    }

    /**
     * Requests ongoing parcel orders (orderType "p") with empty date bounds, for the employee code
     * saved at login. The response returns through onSuccess under Code_orderlist.
     */
    public void getOnGoingNonFoodOrder() {

        isFoodOrder = false;
        isNonFoodOrder = true;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("reqtype", "o");
            jsonObject.put("orderType", "p");
            jsonObject.put("todt", "");
            jsonObject.put("fromdt", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        InteractorImpl interactorImpl = new InteractorImpl(activity, LoginPresenterImpl.this, InteractorConst.Code_orderlist, "Tag_orderlist");
        interactorImpl.makeJsonPostRequest("https://www.shop.example/api/buddyapisecureNewV10.php/orderlist", jsonObject, false);
    }


    /**
     * Same request as getOnGoingNonFoodOrder, but for food orders ("f") and with the two flags
     * reversed.
     */
    public void getOnGoingFoodOrder() {

        isFoodOrder = true;
        isNonFoodOrder = false;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("reqtype", "o");
            jsonObject.put("orderType", "f");
            jsonObject.put("todt", "");
            jsonObject.put("fromdt", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        InteractorImpl interactorImpl = new InteractorImpl(activity, LoginPresenterImpl.this, InteractorConst.Code_orderlist, "Tag_orderlist");
        interactorImpl.makeJsonPostRequest("https://www.shop.example/api/buddyapisecureNewV10.php/orderlist", jsonObject, false);
    }

    /**
     * Maps the display type to the request code without regard to case: "Food" becomes f, "Parcel"
     * becomes p, and anything else becomes an empty string.
     */
    private void getOrderInfo(String orderId, String orderType) {
        String orderTypes = "";
        if (orderType.equalsIgnoreCase("Food")) {
            orderTypes = "f";
        } else if (orderType.equalsIgnoreCase("Parcel")) {
            orderTypes = "p";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
            jsonObject.put("ordID", orderId);
            jsonObject.put("orderType", orderTypes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        InteractorImpl interactorImpl = new InteractorImpl(activity, this, InteractorConst.Code_orderinfo, "Tag_orderinfo");
        interactorImpl.makeJsonPostRequest("https://www.shop.example/api/buddyapisecureNewV10.php/orderinfo", jsonObject, false);
    }

    @Override
    public void onError(int requestCode, ErrorType errorType) {
        loginView.hideProgressBar();
    }
}
