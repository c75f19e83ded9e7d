/*
 * Wraps the points and task HTTP endpoints as asynchronous calls that report through a
 * ResultCallback. Most methods stamp the request with the current time in milliseconds and put
 * that same string in both the checksum and the form. The login key is read from Sheng for the
 * URL, the checksum and the form field. Each CommonDomain reply goes to onSuccess only when it is
 * non-null and passes verifyData(); everything else becomes onError. The check-in and treasure-box
 * task queries share one URL template and differ only in the taskType they send.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.IntegralCheckInAndTreasureBoxBean;
import com.evmedor.raha.domain.IntegralTaskBean;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.IIntegralService;
import com.evmedor.raha.utils.CheckSumUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds no per-request state; every method reads the user and clock when it is called.
 */
public class IntegralServiceImpl implements IIntegralService {

    /**
     * The shared service returned by getInstance(); it is assigned the first time getInstance()
     * finds it null.
     */
    private static IIntegralService instance;

    private IntegralServiceImpl() {
    }

    /**
     * Constructs the service under a lock on the class when no instance is stored yet, then
     * returns the stored one.
     */
    public static IIntegralService getInstance() {
        if (null == instance) {
            synchronized (IntegralServiceImpl.class) {

                instance = new IntegralServiceImpl();

            }
        }
        return instance;
    }

    /**
     * Loads the user's task data; the reply content is passed to onSuccess as an IntegralTaskBean.
     */
    @Override
    public void getIntegralTask(final ResultCallback<IntegralTaskBean> callback) {
        // Read once and reused, so the checksum and the timeStamp field carry the identical value,
        // e.g. "1700000000000" in both.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // For this endpoint the joined order is timestamp then login key, matching the order of
        // the form fields.
        String checkSum = CheckSumUtils
                .getBase64Checksum(CheckSumUtils.joinParams(timeStamp, getLoginKey()));
        // The login key fills the URL template, and the request is tagged with the unformatted
        // template.
        OkHttpUtils.post(String.format(taskUrl,getLoginKey())).tag(taskUrl).headers("checkSum", checkSum)
                .params("timeStamp", timeStamp).params("loginKey", getLoginKey())
                .execute(new ResponseCallBack<CommonDomain<IntegralTaskBean>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response,
                                        Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache,
                                           CommonDomain<IntegralTaskBean> result, Request request, Response response) {
                        // Only a reply that is present and passes verifyData() reaches onSuccess;
                        // its content is handed over without further checks.
                        if (result != null && result.verifyData()) {
                            callback.onSuccess(result.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Fetches the user's point count as an Integer; unlike getIntegralTask, the checksum joins the
     * login key first and the timestamp second.
     */
    @Override
    public void getIntegralCount(final ResultCallback<Integer> callback) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String checkSum = CheckSumUtils
                .getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), timeStamp));
        OkHttpUtils.post(String.format(countUrl,getLoginKey())).tag(countUrl).headers("checkSum", checkSum)
                .params("loginKey", getLoginKey()).params("timeStamp", timeStamp)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response,
                                        Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> result,
                                           Request request, Response response) {
                        if (result != null && result.verifyData()) {
                            callback.onSuccess(result.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Posts an open request for the treasure box; the reward comes back as the CommonDomain
     * content.
     */
    @Override
    public void openTreasureBox(final ResultCallback<TreasureBoxRewardBean> callback) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String checkSum = CheckSumUtils
                .getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), timeStamp));
        OkHttpUtils.post(String.format(openBoxUrl,getLoginKey())).tag(openBoxUrl).headers("checkSum", checkSum)
                .params("loginKey", getLoginKey()).params("timeStamp", timeStamp)
                .execute(new ResponseCallBack<CommonDomain<TreasureBoxRewardBean>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response,
                                        Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache,
                                           CommonDomain<TreasureBoxRewardBean> result, Request request, Response response) {
                        if (result != null && result.verifyData()) {
                            callback.onSuccess(result.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Asks the shared task-info endpoint for task type "4"; the reply has the same bean type as
     * the check-in query.
     */
    @Override
    public void getTreasureBoxTaskInfo(final ResultCallback<IntegralCheckInAndTreasureBoxBean> callback) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The "4" is part of the checksum as well as the taskType field, so both must change
        // together.
        String checkSum = CheckSumUtils.getBase64Checksum(
                CheckSumUtils.joinParams(timeStamp, getLoginKey(), "4"));

        OkHttpUtils.post(String.format(taskInfoUrl,getLoginKey())).tag(taskInfoUrl).headers("checkSum", checkSum)
                .params("timeStamp", timeStamp).params("loginKey", getLoginKey())
                .params("taskType", "4")
                .execute(new ResponseCallBack<CommonDomain<IntegralCheckInAndTreasureBoxBean>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response,
                                        Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache,
                                           CommonDomain<IntegralCheckInAndTreasureBoxBean> result, Request request, Response response) {
                        if (result != null && result.verifyData()) {
                            callback.onSuccess(result.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Same endpoint and bean as getTreasureBoxTaskInfo, with taskType "1" in both the checksum and
     * the form.
     */
    @Override
    public void getCheckInTaskInfo(final ResultCallback<IntegralCheckInAndTreasureBoxBean> callback) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String checkSum = CheckSumUtils.getBase64Checksum(
                CheckSumUtils.joinParams(timeStamp, getLoginKey(), "1"));

        OkHttpUtils.post(String.format(taskInfoUrl,getLoginKey())) .tag(taskInfoUrl).headers("checkSum", checkSum)
                .params("timeStamp", timeStamp).params("loginKey", getLoginKey())
                .params("taskType", "1")
                .execute(new ResponseCallBack<CommonDomain<IntegralCheckInAndTreasureBoxBean>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response,
                                        Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache,
                                           CommonDomain<IntegralCheckInAndTreasureBoxBean> result, Request request, Response response) {
                        if (result != null && result.verifyData()) {
                            callback.onSuccess(result.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Public helper that chains through Sheng's current user; each request calls it several times,
     * so every use sees the user current at that moment.
     */
    public String getLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }
    /**
     * Marks the task with the given id as complete and passes the Integer content to onSuccess.
     */
    @Override
    public void completeTask(long taskId, final ResultCallback<Integer> callback) {
        String timeStamp = String.valueOf(System.currentTimeMillis());
        // The checksum joins login key, taskId and timestamp in that order, which differs from the
        // order the form fields are added below.
        String checkSum = CheckSumUtils
                .getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), taskId, timeStamp));
        OkHttpUtils.post(String.format(completeUrl,getLoginKey())) .tag(completeUrl).headers("checkSum", checkSum)
                .params("timeStamp", timeStamp).params("taskId", String.valueOf(taskId))
                .params("loginKey", getLoginKey())
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response,
                                        Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> result,
                                           Request request, Response response) {
                        if (result != null && result.verifyData()) {
                            callback.onSuccess(result.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }
}
