/*
 * Sends an invite code to the server for the current user and hands back the server's integer
 * result through a callback. The POST carries a Base64 checksum over the login key and code in its
 * checkSum header, with both values also sent as form params. Only a fresh, verified response
 * counts as success.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.IInvitationService;
import com.evmedor.raha.utils.CheckSumUtils;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 邀请(IInvitationService)接口实现类
 *
 */

public class InvitationServiceImpl implements IInvitationService {

    private static IInvitationService instance;

    private InvitationServiceImpl() {
        super();
    }

    /**
     * 获取当前用户的登录密钥
     *
     * @return 当前用户的登录密钥
     */
    private String currentLoginKey() {
        // Read from the user held by Sheng on every call; it feeds both the checksum and the
        // loginKey param.
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    public static IInvitationService getInstance() {
        if (instance == null) {
            synchronized (InvitationServiceImpl.class) {
                instance = new InvitationServiceImpl();
            }
        }
        return instance;
    }

    @Override
    public void submitInviteCode(final String inviteCode, final ResultCallback<Integer> callback) {
        String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(), inviteCode));
        // The constant is unqualified, so it comes through the IInvitationService interface; it is
        // posted as is, with no formatting.
        String url = SUBMIT_INVITE_CODE_URL;
        PostRequest request = OkHttpUtils.post(url).tag(url)
                .params("loginKey", currentLoginKey())
                .params("inviteCode", inviteCode)
                .headers("checkSum", checkSum);
        request.execute(new ResponseCallBack<CommonDomain<Integer>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Integer> domain, Request request, Response response) {
                // A cached response is rejected just like an invalid one, so only a fresh,
                // verified body reaches onSuccess.
                if (domain == null || !domain.verifyData() || isFromCache) {
                    callback.onError(new Exception());
                } else {
                    callback.onSuccess(domain.getContent());
                }
            }
        });
    }
}
