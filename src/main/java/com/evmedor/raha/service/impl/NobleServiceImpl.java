/*
 * Wraps the noble HTTP endpoints as asynchronous calls that report through a ResultCallback. Each
 * method signs its form with a Base64 checksum of the values it sends, posts to a fixed URL, and
 * passes CommonDomain content to onSuccess when the reply is non-null and passes verifyData().
 * Unlike the other services, the URLs are used as they are instead of being formatted with the
 * login key, so the key travels only as a form field.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.NobleInfoBean;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.NobleService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Keeps only the shared instance; the user's login key is read per call.
 */
public class NobleServiceImpl implements NobleService {

    /**
     * Stored service returned by getInstance(), assigned on the first call that finds it null.
     */
    private  static NobleService instance;

    private NobleServiceImpl() {
    }

    /**
     * Creates the service under a class lock when none is stored, otherwise returns the stored
     * instance.
     */
    public static NobleService getInstance(){
        if (instance==null){
            synchronized (NobleServiceImpl.class){
                instance=new NobleServiceImpl();

            }
        }
        return instance;
    }
    /**
     * Fetches the noble list in the language chosen by the current text direction.
     */
    @Override
    public void getNobleList(final ResultCallback<List<NobleInfoBean>> callback) {

        // Kept as an int, then turned into its decimal string for the form field, e.g. 3 becomes
        // "3".
        int language = Sheng.getInstance().isRtl() ? 3 : 2;
        // The int language is joined after the login key, in the same order as the form fields.
        String checkSum = CheckSumUtils.getBase64Checksum(
                CheckSumUtils.joinParams(getLoginKey(), language));
        // The URL is posted as it is, with no login key formatted in, and doubles as the request
        // tag.
        OkHttpUtils.post(nobleListUrl)
                .tag(nobleListUrl)
                .params("loginKey", getLoginKey())
                .params("language", String.valueOf(language))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<NobleInfoBean>>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<NobleInfoBean>> result, Request request, Response response) {
                        if (result != null && result.verifyData()){
                            callback.onSuccess(result.getContent());
                        }else{
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * The reply content stays an untyped Object, so callers must cast it themselves.
     */
    @Override
    public void getNobleInfo(final ResultCallback<Object> callback) {
        // The checksum covers the login key alone, since that is the only form field.
        String checkSum = CheckSumUtils.getBase64Checksum(
                CheckSumUtils.joinParams(getLoginKey()));
        OkHttpUtils.post(nobleInfoUrl)
                .tag(nobleInfoUrl)
                .params("loginKey", getLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Object>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Object> result, Request request, Response response) {
                        if (result != null && result.verifyData()){
                            callback.onSuccess(result.getContent());
                        }else{
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Sends configId as its decimal string and joins the raw long into the checksum after the
     * login key.
     */
    @Override
    public void getNobleConfig(long configId, final ResultCallback<Integer> callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(
                CheckSumUtils.joinParams(getLoginKey(), configId));
        OkHttpUtils.post(nobleConfigUrl)
                .tag(nobleConfigUrl)
                .params("loginKey", getLoginKey())
                .params("configId", String.valueOf(configId))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> result, Request request, Response response) {
                        // A null body and a failed verifyData() check both become a message-less
                        // exception.
                        if (result != null && result.verifyData()){
                            callback.onSuccess(result.getContent());
                        }else{
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Unlike the other services this helper is private; it reads the key from the current user on
     * every call.
     */
    private String getLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }
}
