/*
 * Gives presenters a shared base. It keeps the activity passed to the constructor and reads the
 * current user from the Sheng singleton. When no user is set, it falls back to -1 for the id and
 * an empty nickname. Toast failures are caught and printed, so they do not reach the caller.
 */
package com.evmedor.raha.activity.ipresenter;

import android.app.Activity;
import android.widget.Toast;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.widget.ToastHelper;

import java.lang.ref.WeakReference;

public class BasePresenter {

    public Activity activity;

    public BasePresenter(Activity activity) {
        WeakReference<Activity> mActivity = new WeakReference<>(activity);
        this.activity = mActivity.get();
    }


    public int getCurrentUserId() {
        return getCurrentUser() != null ? (int) getCurrentUser().getSsId() : -1;
    }

    public void showToast(String msgText) {
        // A RuntimeException from showing the toast is printed and swallowed, so calling this
        // never stops the presenter's own flow.
        try {
            ToastHelper.showToast(msgText, Toast.LENGTH_SHORT);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public UserDomain getCurrentUser() {
        return Sheng.getInstance().getCurrentUser();
    }

    public String getNickName() {
        return getCurrentUser() != null ? getCurrentUser().getNickname() : "";
    }
}
