/*
 * Stores the signed-in driver's profile, session, location, order and settings values in one
 * private SharedPreferences file named "App_Pref", reached through a lazily created shared
 * instance built on the application context. Each setter opens an editor, writes one or two keys
 * and calls commit; each getter reads its key with a fixed fallback when the key is absent.
 * clearPrefSetup wipes the whole file but restores the three remember-me values afterwards. The
 * notification type is the one value held only in memory on the instance and never written to the
 * file.
 */
package com.obvedor.magneto.delivery_boy.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.obvedor.magneto.delivery_boy.ApplicationContext;
import com.obvedor.magneto.delivery_boy.interactor.bean.BeanNotification;

public class PrefSetup {
    /**
     * Backing preference file; being public, callers can read or edit any key directly and skip
     * the typed accessors and their defaults.
     */
    public SharedPreferences sp;
    private Context context;

    /**
     * Key names under which each value is saved; changing any of these strings leaves values
     * already saved under the old name unreachable, and getters fall back to their defaults.
     */
    private String HEADER_KEY = "kdiielasdoijfleaksdfj";
    private String USER_ID = "user_id";
    private String USER_MOBILE = "user_mobile";
    private String USER_NAME = "user_name";
    private String USER_EMAIL = "user_email";
    private String USER_IMAGE = "user_image";
    private String USER_CODE = "user_code";
    private String USER_PASSPORT_NUMBER = "user_passport_number";
    private String USER_VEHICLE_NUMBER = "user_vehicle_number";
    private String LOGIN_TIME = "login_time";
    private String Remember_Email = "RememberEmail";
    private String Remember_Password = "RememberPassword";
    private String Remember_Me_Login = "isRememberMe";
    private String CurrentLat = "current_lat";
    private String CurrentLong = "current_long";
    private String IS_ON_BREAK = "is_on_break";
    private String order_id = "orderId";
    private String order_type = "orderType";
    /**
     * Not used as a key: getNotificationType and setNotificationType read and replace this field
     * itself, so its value lives only in this object and starts as this text whenever a new
     * instance is created.
     */
    private String notificationType = "notificationType";
    private String CONTRACT_BUDDY = "contract_buddy";
    private String TEMP_IMAGE = "temp_image";
    private String DRIVER_TYPE = "driver_type";
    private String AUTO_LOGIN = "autoLogin";
    private String M_STALK_PARCEL = "mStalkParcel";
    private String DeleteDB = "deletedb";
    private String CurrentVersion = "currentVersion";
    private String UpdateVersion = "updateVersion";

    /**
     * MODE_PRIVATE keeps the file readable only by this app; every accessor below goes through the
     * single sp handle opened here.
     */
    private PrefSetup(Context c) {
        this.context = c;
        sp = this.context.getSharedPreferences("App_Pref", Context.MODE_PRIVATE);
    }


    private static PrefSetup instance = null;

    /**
     * Built from the application context, so the held Context is not tied to any screen; the first
     * call creates the object and every later call returns that same object.
     */
    public static PrefSetup getInstance() {
        if (instance == null) {
            instance = new PrefSetup(ApplicationContext.getInstance());
        }

        return instance;
    }



    /**
     * Returns 0 when no id has ever been saved or after clearPrefSetup.
     */
    public long getUserId() {
        return sp.getLong(USER_ID, 0);
    }

    public void setUserId(long userId) {
        // commit writes synchronously on the calling thread and returns whether the write
        // succeeded; every setter in this class ignores that result.
        Editor editor = sp.edit();
        editor.putLong(USER_ID, userId);
        editor.commit();
    }

    public String getUserName() {
        return sp.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        Editor editor = sp.edit();
        editor.putString(USER_NAME, userName);
        editor.commit();
    }

    public String getDeleteDB() {
        return sp.getString(DeleteDB, "");
    }

    public void setDeleteDB(String deleteDB) {
        Editor editor = sp.edit();
        editor.putString(DeleteDB, deleteDB);
        editor.commit();
    }

    /**
     * Both version getters fall back to the string "0" rather than "", so a first-launch read
     * still yields a numeric-looking value.
     */
    public String getUpdateVersion() {
        return sp.getString(UpdateVersion, "0");
    }

    public void setUpdateVersion(String updateVersion) {
        Editor editor = sp.edit();
        editor.putString(UpdateVersion, updateVersion);
        editor.commit();
    }

    public String getCurrentVersion() {
        return sp.getString(CurrentVersion, "0");
    }

    public void setCurrentVersion(String currentVersion) {
        Editor editor = sp.edit();
        editor.putString(CurrentVersion, currentVersion);
        editor.commit();
    }

    public String getUserMobile() {
        return sp.getString(USER_MOBILE, "");
    }

    public void setUserMobile(String userMobile) {
        Editor editor = sp.edit();
        editor.putString(USER_MOBILE, userMobile);
        editor.commit();
    }

    public String getUserEmail() {
        return sp.getString(USER_EMAIL, "");
    }

    public void setUserEmail(String userEmail) {
        Editor editor = sp.edit();
        editor.putString(USER_EMAIL, userEmail);
        editor.commit();
    }

    public String getUserPassportNumber() {
        return sp.getString(USER_PASSPORT_NUMBER, "");
    }

    public void setUserPassportNumber(String passportNumber) {
        Editor editor = sp.edit();
        editor.putString(USER_PASSPORT_NUMBER, passportNumber);
        editor.commit();
    }

    public String getUserVehicleNumber() {
        return sp.getString(USER_VEHICLE_NUMBER, "");
    }

    public void setUserVehicleNumber(String vehicleNumber) {
        Editor editor = sp.edit();
        editor.putString(USER_VEHICLE_NUMBER, vehicleNumber);
        editor.commit();
    }

    public String getHeaderKey() {
        return sp.getString(HEADER_KEY, "");
    }

    public void setHeaderKey(String headerKey) {
        Editor editor = sp.edit();
        editor.putString(HEADER_KEY, headerKey);
        editor.commit();
    }

    public String getLoginTime() {
        return sp.getString(LOGIN_TIME, "");
    }

    public void setLoginTime(String loginTime) {
        Editor editor = sp.edit();
        editor.putString(LOGIN_TIME, loginTime);
        editor.commit();
    }

    public String getUserCode() {
        return sp.getString(USER_CODE, "");
    }

    public void setUserCode(String userCode) {
        Editor editor = sp.edit();
        editor.putString(USER_CODE, userCode);
        editor.commit();
    }

    public String getUserImage() {
        return sp.getString(USER_IMAGE, "");
    }

    public void setUserImage(String userImage) {
        Editor editor = sp.edit();
        // A timestamp query is appended, so saving the same image path twice stores two different
        // strings, e.g. "a.jpg" becomes "a.jpg?v=1700000000000"; getUserImage returns the string
        // with that suffix.
        editor.putString(USER_IMAGE, userImage + "?v=" + System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Coordinates are stored as strings; with nothing saved, latitude and longitude both read as
     * "0".
     */
    public String getCurrentLat() {
        return sp.getString(CurrentLat, "0");
    }

    public void setCurrentLat(String currentLat) {
        Editor editor = sp.edit();
        editor.putString(CurrentLat, currentLat);
        editor.commit();
    }

    public String getCurrentLong() {
        return sp.getString(CurrentLong, "0");
    }

    public void setCurrentLong(String currentLong) {
        Editor editor = sp.edit();
        editor.putString(CurrentLong, currentLong);
        editor.commit();
    }

    /**
     * False until setRememberMe(true) is called; survives clearPrefSetup together with the saved
     * email and password.
     */
    public boolean isRememberMe() {
        return sp.getBoolean(Remember_Me_Login, false);
    }

    public void setRememberMe(boolean isRememberMe) {
        Editor editor = sp.edit();
        editor.putBoolean(Remember_Me_Login, isRememberMe);
        editor.commit();
    }

    public String getRememberEmail() {
        return sp.getString(Remember_Email, "");
    }

    public String getRememberPassword() {
        return sp.getString(Remember_Password, "");
    }

    public void setRememberEmail(String email) {
        Editor editor = sp.edit();
        editor.putString(Remember_Email, email);
        editor.commit();
    }

    public void setRememberPassword(String password) {
        Editor editor = sp.edit();
        editor.putString(Remember_Password, password);
        editor.commit();
    }

    public String getCONTRACT_BUDDY() {
        return sp.getString(CONTRACT_BUDDY, "");
    }

    public void setCONTRACT_BUDDY(String contractBuddy) {
        Editor editor = sp.edit();
        editor.putString(CONTRACT_BUDDY, contractBuddy);
        editor.commit();
    }

    public String getOrder_id() {
        return sp.getString(order_id, "");
    }

    public void setOrder_id(String orderId) {
        Editor editor = sp.edit();
        editor.putString(order_id, orderId);
        editor.commit();
    }

    public String getOrder_type() {
        return sp.getString(order_type, "");
    }

    public void setOrder_type(String orderType) {
        Editor editor = sp.edit();
        editor.putString(order_type, orderType);
        editor.commit();
    }

    public String getNotificationType() {
        // Returns the in-memory field, not a stored preference, so a value set here is gone once
        // the instance is recreated.
        return notificationType;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    /**
     * Order matters: the three remember-me values must be read before clear() discards them, then
     * each is written back with its own commit; every other key, including user id and header key,
     * is left absent so getters return their defaults.
     */
    public void clearPrefSetup() {
        String remEmail = getRememberEmail();
        String remPass = getRememberPassword();
        boolean isRemMe = isRememberMe();
        sp.edit().clear().commit();

        setRememberMe(isRemMe);
        setRememberEmail(remEmail);
        setRememberPassword(remPass);


    }

    public boolean isOnBreak() {
        return sp.getBoolean(IS_ON_BREAK, false);

    }

    public void setOnBreak(boolean isBreak) {
        Editor e = sp.edit();
        e.putBoolean(IS_ON_BREAK, isBreak);
        e.commit();

    }

    /**
     * Writes the same two keys as setOrder_id and setOrder_type, but in one commit so both change
     * together; latLongDetail must be non-null.
     */
    public void setLatLongDetail(BeanNotification latLongDetail) {
        Editor e = sp.edit();
        e.putString(order_id, latLongDetail.getOrderId());
        e.putString(order_type, latLongDetail.getOrderType());
        e.commit();

    }

    public void setTempImage(String tempImagePath) {
        Editor edit = sp.edit();
        edit.putString(TEMP_IMAGE, tempImagePath);
        edit.commit();

    }

    public String getTempImage() {
        // Unlike the other string getters, this one returns null rather than "" when no path has
        // been saved, so callers must check for null.
        return sp.getString(TEMP_IMAGE, null);

    }

    public String getDRIVER_TYPE() {
        return sp.getString(DRIVER_TYPE, "");
    }

    public void setDRIVER_TYPE(String driverType) {
        Editor editor = sp.edit();
        editor.putString(DRIVER_TYPE, driverType);
        editor.commit();
    }

    public String getAutoLogin() {
        return sp.getString(AUTO_LOGIN, "");
    }

    public void setAutoLogin(String autoLogin) {
        Editor editor = sp.edit();
        editor.putString(AUTO_LOGIN, autoLogin);
        editor.commit();
    }

    public long getMStalkParcel() {
        // Returns 0 when nothing has been saved; a long key, unlike most values here, which are
        // strings.
        return sp.getLong(M_STALK_PARCEL, 0);
    }

    public void setMStalkParcel(long stalkParcel) {
        Editor editor = sp.edit();
        editor.putLong(M_STALK_PARCEL, stalkParcel);
        editor.commit();
    }


}
