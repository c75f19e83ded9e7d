/*
 * Keeps a before-review flag in AppPreferences and branches on it. checkBeforeReview refreshes the
 * flag from a server switch list and then runs one of two actions; the other methods only read the
 * stored flag, so they reflect whatever the last check left there.
 */
package com.evmedor.raha.utils;

import android.view.View;

import com.evmedor.raha.callback.Action;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.SSResSwitchInfoDomain;
import com.evmedor.raha.service.impl.PrivacyService;

import java.util.List;

/**
 * 审核模式统一入口。
 */
public class ReviewGate {

    public static void runIfBeforeReview(Action action) {
        // The action is passed as the not-review branch, so it runs only when the stored flag is
        // false, and nothing runs otherwise.
        runByReviewState(() -> {}, action);
    }

    public static void checkBeforeReview(Action isBeforeRewiew, Action notBeforeRewiew) {
        fetchReviewState(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                AppPreferences.setBeforeReview(result);
                if (AppPreferences.getBeforeReview()) {
                    isBeforeRewiew.invoke();
                } else {
                    notBeforeRewiew.invoke();
                }
            }

            @Override
            public void onError(Exception e) {
                // An error counts as before review, the same outcome as fetchReviewState's own
                // error path.
                AppPreferences.setBeforeReview(true);
                isBeforeRewiew.invoke();
            }
        });
    }

    public static void updateVisibilityByReview(View view) {
        view.setVisibility(AppPreferences.getBeforeReview() ? View.GONE : View.VISIBLE);
    }

    public static void runByReviewState(Action ifReview, Action ifNotReview) {
        if (AppPreferences.getBeforeReview()) {
            ifReview.invoke();
        } else {
            ifNotReview.invoke();
        }
    }

    private static void fetchReviewState(ResultCallback<Boolean> callback) {
        PrivacyService.getInstance().getSsResSwitches("v1.24.13550.760000", new ResultCallback<List<SSResSwitchInfoDomain>>() {
            @Override
            public void onSuccess(List<SSResSwitchInfoDomain> result) {
                // Only a non-empty list whose first entry has state 1 yields false; null, empty,
                // any other state, or a request error all yield true.
                Boolean isReview = result != null && !result.isEmpty() && result.get(0).getState() == 1 ? false : true;
                callback.onSuccess(isReview);
            }

            @Override
            public void onError(Exception exception) {
                callback.onSuccess(true);
            }
        });
    }
}
