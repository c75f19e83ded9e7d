/*
 * Fetches system messages and invite lists from the server for the logged-in user. Both requests
 * share one pattern. Each reads the current login key, signs it (and for invites the type) with
 * CheckSumUtils, and POSTs it through OkHttpUtils with a checkSum header. The response envelope is
 * then mapped to the ResultCallback. getInstance returns a lazily created instance.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.InviteBean;
import com.evmedor.raha.domain.SystemMessageDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.MessageService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MessageServiceImpl implements MessageService {
    private static MessageServiceImpl INSTANCE;

    /**
     * Read again at every use, so a request carries the key of whoever is the current user at call
     * time.
     */
    private String readLoginKey(){
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    private MessageServiceImpl() {
        super();
    }

    /**
     * Creates the instance when INSTANCE is null on entry and returns the stored one afterwards.
     */
    public static MessageServiceImpl getInstance() {
        if (null == INSTANCE) {
            synchronized (MessageServiceImpl.class) {
                INSTANCE = new MessageServiceImpl();
            }
        }
        return INSTANCE;
    }

    public void getSystemMessages(final ResultCallback<List<SystemMessageDomain>> callback) {
        // The checksum covers only the login key, matching the single loginKey param sent below.
        String cksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(readLoginKey()));
        OkHttpUtils.post(String.format(MessageService.SYSTEM_MESSAGES_URL)).tag(MessageService.SYSTEM_MESSAGES_URL)
                .params("loginKey", readLoginKey())
                .headers("checkSum", cksum)
                .execute(new ResponseCallBack<CommonDomain<List<SystemMessageDomain>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<SystemMessageDomain>> result, Request request, Response response) {
                        // A null or unverified envelope becomes a message-less Exception; a
                        // verified one passes its content list to onSuccess.
                        if (result != null && result.verifyData()) {
                            callback.onSuccess(result.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    public void getInvites(final Integer type, final ResultCallback<List<InviteBean>> callback) {
        // type appears three times: in the checksum, formatted into INVITES_URL and as the type
        // param; a type of 2 is sent as "2".
        String cksum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(readLoginKey(), type));
        OkHttpUtils.post(String.format(MessageService.INVITES_URL, type)).tag(MessageService.INVITES_URL)
                .params("loginKey", readLoginKey())
                .params("type", type + "")
                .headers("checkSum", cksum)
                .execute(new ResponseCallBack<CommonDomain<List<InviteBean>>>() {
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<InviteBean>> result, Request request, Response response) {
                        if (result != null && result.verifyData()) {
                            callback.onSuccess(result.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }
                });
    }
}
