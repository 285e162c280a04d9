/*
 * Reacts to provider-change broadcasts. When Utils.isGPSEnabled reports location off and a user
 * code is stored, it posts that code as empcode to the location-off method through InteractorImpl,
 * with no progress view, and ignores the answer.
 */
package com.obvedor.magneto.delivery_boy.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.TextUtils;

import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.interactor.InteractorConst;
import com.obvedor.magneto.delivery_boy.interactor.InteractorImpl;
import com.obvedor.magneto.delivery_boy.interactor.OnResponseListener;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;
import com.obvedor.magneto.delivery_boy.utilities.PrefSetup;
import com.obvedor.magneto.delivery_boy.utilities.Utils;

import org.json.JSONObject;

/**
 * When location is switched off while a driver is logged in, tells the server with
 * sendLocationOffservice.
 */
public class LocationOnOffReceiver extends BroadcastReceiver implements OnResponseListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Switching location on also raises PROVIDERS_CHANGED_ACTION; the isGPSEnabled check stops
        // the request in that case.
        if (!LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction()) || Utils.isGPSEnabled(context)) {
            return;
        }
        if (TextUtils.isEmpty(PrefSetup.getInstance().getUserCode())) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // If put fails, the request still goes out with an empty JSON object.
            jsonObject.put("empcode", PrefSetup.getInstance().getUserCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
        new InteractorImpl(context, this, InteractorConst.Code_SendLocationOffService, InteractorConst.Tag_SendLocationOffService)
                .makeJsonPostRequest(InteractorConst.Method_SendLocationOffService, jsonObject, false);
    }

    /**
     * Both callbacks are empty, so a failed or offline send is neither retried nor shown.
     */
    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
    }

    @Override
    public void onError(int requestCode, ErrorType errorType) {
    }
}
