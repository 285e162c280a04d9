/*
 * Base for screens shown inside ActivityMain. It keeps the host activity, binds clicks to this
 * fragment, shows and hides the host's progress overlay, and handles server answers. Every answer
 * hides the overlay; an errorCode of 410 logs the driver out and an error shows a toast. The host
 * must be a BaseAppCompatActivity, or the casts in onAttach throw ClassCastException.
 */
package com.obvedor.magneto.delivery_boy.fragments.base;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.View;

import com.obvedor.magneto.delivery_boy.R;
import com.obvedor.magneto.delivery_boy.activity.main.ActivityMain;
import com.obvedor.magneto.delivery_boy.base.BaseAppCompatActivity;
import com.obvedor.magneto.delivery_boy.base.ErrorType;
import com.obvedor.magneto.delivery_boy.base.MainView;
import com.obvedor.magneto.delivery_boy.interactor.OnResponseListener;
import com.obvedor.magneto.delivery_boy.interactor.ResponsePacket;

/**
 * Base of the screens shown inside ActivityMain: the hosting activity, click binding, the
 * progress overlay, and the shared answer handling (errorCode 410 logs the driver out).
 */
public abstract class BaseFragment extends Fragment implements MainView, OnResponseListener, View.OnClickListener {

    protected BaseAppCompatActivity activity;

    /**
     * Both onAttach overloads set activity, because platforms before API 23 call only the Activity
     * overload.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseAppCompatActivity) context;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseAppCompatActivity) activity;
    }

    public View setTouchNClick(int id, View parent) {
        View view = parent.findViewById(id);
        view.setOnTouchListener(BaseAppCompatActivity.TOUCH);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Unlike setTouchNClick, no dimming on press is added.
     */
    public View setClick(int id, View parent) {
        View view = parent.findViewById(id);
        view.setOnClickListener(this);
        return view;
    }

    public View setTouchNClickSrc(int id, View parent) {
        return setTouchNClick(id, parent);
    }

    /**
     * Called when a notification arrives while this screen is shown.
     */
    public void refreshScreen() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void showProgressBar() {
        // Without an attached host there is no overlay, and nothing happens.
        if (activity != null) {
            activity.showProgressingView();
        }
    }

    @Override
    public void hideProgressBar() {
        if (activity != null) {
            activity.hideProgressingView();
        }
    }

    /**
     * Subclasses that override this must call super to keep the overlay hidden and the 410 logout.
     * That logout only runs when the host is ActivityMain.
     */
    @Override
    public void onSuccess(int requestCode, ResponsePacket responsePacket) {
        hideProgressBar();
        if (responsePacket != null && responsePacket.getErrorCode() == 410 && activity instanceof ActivityMain) {
            ((ActivityMain) activity).logoutUser();
        }
    }

    @Override
    public void onError(int requestCode, ErrorType errorType) {
        // The toast text is chosen the same way as in ActivityMain: no-internet, or a general
        // failure for any other error type.
        hideProgressBar();
        if (activity != null) {
            activity.makeToast(activity.getString(errorType == ErrorType.NO_INTERNET ? R.string.noInternetAccess : R.string.somethingWentWrong));
        }
    }
}
