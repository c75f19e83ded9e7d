/*
 * Sends game-server requests on behalf of the signed-in user and passes each reply to a
 * caller-supplied ResultCallback. Every request method follows the same path: it computes a
 * checksum from the login key and its numeric arguments, posts those values as form params to one
 * endpoint with the checksum in a checkSum header, and reads the reply as a CommonDomain. A reply
 * that is non-null and passes verifyData delivers its content to onSuccess, while a transport
 * error or failed verification calls onError. The only shared state is the lazily created
 * singleton, and this class enforces no order between calls.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.LudoGameInfoBean;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.cache.CacheMode;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.ILudoService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds no per-request state, so one instance can serve every caller. Each method's result reaches
 * the caller only through its callback, never through a return value.
 */
public class DiceRollService implements ILudoService {

    /**
     * Set once by getInstance and typed as the interface, so callers see only the ILudoService
     * methods.
     */
    private static ILudoService instance;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private DiceRollService() {
    }

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static ILudoService getInstance() {
        // This first check skips the lock once the instance exists, so only early calls pay for
        // synchronization.
        if (instance == null) {
            synchronized (DiceRollService.class) {
                // Re-checked inside the lock because two threads can both pass the outer check;
                // only the first to enter creates the object.
                if (instance == null) {
                    instance = new DiceRollService();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the key from Sheng's current user at call time, so a request carries whichever user is
     * current when it is built. A current user must be set before any method that calls this, or
     * getCurrentUser() returns something that cannot supply a key. Each request method calls this
     * twice, once for the checksum and once for the loginKey param.
     */
    private String getLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }

    /**
     * Posts gameId and loginKey to quitGameUrl and reports the Integer content of the reply.
     */
    @Override
    public void quitGame(long gameId, ResultCallback<Integer> callback) {
        // The checksum is computed once from the login key and gameId before the request is built,
        // so the header value is fixed no matter how the params are added afterwards.
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), gameId));
        // Tagging with the URL puts every request to this endpoint under the same tag. For gameId
        // 42 the request carries gameId "42", since String.valueOf turns the long into its decimal
        // text.
        OkHttpUtils.post(quitGameUrl)
                .tag(quitGameUrl)
                .params("loginKey", getLoginKey())
                .params("gameId", String.valueOf(gameId))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    // The caller receives a new Exception with no message; the original exception
                    // e and the response are not passed on, so a network failure and a rejected
                    // reply look the same to the callback.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    // isFromCache is not checked, so a cached body is handled exactly like a fresh
                    // one.
                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> jsonResult, Request request, Response response) {
                        // The null check comes first so that verifyData is never called on a
                        // missing body. A null or unverified reply becomes an error rather than an
                        // onSuccess call with empty content.
                        if (jsonResult != null && jsonResult.verifyData()) {
                            callback.onSuccess(jsonResult.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                });
    }


    /**
     * Posts gameId and loginKey to gameInfoUrl and hands the parsed LudoGameInfoBean to the
     * callback.
     */
    @Override
    public void getGameInfo(long gameId, ResultCallback<LudoGameInfoBean> callback) {
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), gameId));
        // This is the only request here whose cache mode is set explicitly, to CacheMode.NO_CACHE;
        // the other requests leave the mode at the builder's default.
        OkHttpUtils.post(gameInfoUrl)
                .tag(gameInfoUrl)
                .params("gameId", String.valueOf(gameId))
                .params("loginKey", getLoginKey())
                .headers("checkSum", checkSum)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new ResponseCallBack<CommonDomain<LudoGameInfoBean>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<LudoGameInfoBean> jsonResult, Request request, Response response) {
                        // The same rule applies as in the other methods: only a non-null reply
                        // that passes verifyData reaches onSuccess.
                        if (jsonResult != null && jsonResult.verifyData()) {
                            callback.onSuccess(jsonResult.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                });
    }


    /**
     * Posts gameId and loginKey to reconnectUrl and reports the Integer content of the reply.
     */
    @Override
    public void connectAgain(long gameId, ResultCallback<Integer> callback) {
        // The checksum covers the login key and gameId, the same two values sent as params below.
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), gameId));
        OkHttpUtils.post(reconnectUrl)
                .tag(reconnectUrl)
                .params("gameId", String.valueOf(gameId))
                .params("loginKey", getLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> jsonResult, Request request, Response response) {
                        if (jsonResult != null && jsonResult.verifyData()) {
                            callback.onSuccess(jsonResult.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                });
    }

    /**
     * Posts gameId and loginKey to connectAgainUrl and reports the Integer content of the reply.
     */
    @Override
    public void noticeWhoQuit(long gameId, ResultCallback<Integer> callback) {
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), gameId));
        OkHttpUtils.post(connectAgainUrl)
                .tag(connectAgainUrl)
                .params("gameId", String.valueOf(gameId))
                .params("loginKey", getLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> jsonResult, Request request, Response response) {
                        if (jsonResult != null && jsonResult.verifyData()) {
                            callback.onSuccess(jsonResult.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                });
    }

    /**
     * Posts crId, coin and players together with loginKey to createGameUrl. It is the only request
     * that sends three numeric values besides the key.
     */
    @Override
    public void autoMoveChess(long crId, long coin, long players, ResultCallback<Integer> callback) {
        // The checksum takes the login key followed by crId, coin and players, in the order they
        // are passed to joinParams. Changing that argument order changes the header value, even if
        // the params are left alone.
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), crId, coin, players));
        OkHttpUtils.post(createGameUrl)
                .tag(createGameUrl)
                .params("crId", String.valueOf(crId))
                .params("coin", String.valueOf(coin))
                .params("players", String.valueOf(players))
                .params("loginKey", getLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> jsonResult, Request request, Response response) {
                        if (jsonResult != null && jsonResult.verifyData()) {
                            callback.onSuccess(jsonResult.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                });
    }

    /**
     * Takes no game or room id. The checksum is built from the login key alone, and the reply
     * content is delivered as a LudoConfigListBean.
     */
    @Override
    public void getConfigList(ResultCallback<LudoConfigListBean> callback) {
        // Calling joinParams with a single value still yields a checksum for that value alone, so
        // the request carries a checkSum header like every other call.
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey()));
        OkHttpUtils.post(configListUrl)
                .tag(configListUrl)
                .params("loginKey", getLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<LudoConfigListBean>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<LudoConfigListBean> jsonResult, Request request, Response response) {
                        // A missing or unverified config reply reaches onError, so the caller
                        // never receives a null config list through onSuccess because of a failed
                        // check.
                        if (jsonResult != null && jsonResult.verifyData()) {
                            callback.onSuccess(jsonResult.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                });
    }


    /**
     * Posts gameId and loginKey to rollDiceUrl and reports the Integer content of the reply.
     */
    @Override
    public void switchChess(long gameId, ResultCallback<Integer> callback) {
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), gameId));
        OkHttpUtils.post(rollDiceUrl)
                .tag(rollDiceUrl)
                .params("gameId", String.valueOf(gameId))
                .params("loginKey", getLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> jsonResult, Request request, Response response) {
                        if (jsonResult != null && jsonResult.verifyData()) {
                            callback.onSuccess(jsonResult.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                });
    }

    /**
     * Posts ssId, type and gameId with loginKey to startGameUrl. The int type is sent as text in
     * the same way as the long ids, so a type of 1 becomes "1".
     */
    @Override
    public void startGame(long ssId, int type, long gameId, ResultCallback<Integer> callback) {
        // The checksum covers loginKey, ssId, type and gameId, in the order passed to joinParams.
        // The params below add ssId, gameId and type in a different order, which does not affect
        // the header because it was computed before the request was built.
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), ssId, type, gameId));
        OkHttpUtils.post(startGameUrl)
                .tag(startGameUrl)
                .params("ssId", String.valueOf(ssId))
                .params("gameId", String.valueOf(gameId))
                .params("type", String.valueOf(type))
                .params("loginKey", getLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> jsonResult, Request request, Response response) {
                        if (jsonResult != null && jsonResult.verifyData()) {
                            callback.onSuccess(jsonResult.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                });
    }

    /**
     * Posts gameId, chessId and moves with loginKey to joinGameUrl and reports the Integer content
     * of the reply.
     */
    @Override
    public void joinGame(long gameId, long chessId, long moves, ResultCallback<Integer> callback) {
        // The checksum arguments follow the same order as the params below: key, then gameId,
        // chessId and moves.
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), gameId, chessId, moves));
        OkHttpUtils.post(joinGameUrl)
                .tag(joinGameUrl)
                .params("gameId", String.valueOf(gameId))
                .params("chessId", String.valueOf(chessId))
                .params("moves", String.valueOf(moves))
                .params("loginKey", getLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> jsonResult, Request request, Response response) {
                        if (jsonResult != null && jsonResult.verifyData()) {
                            callback.onSuccess(jsonResult.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                });
    }

    /**
     * Posts gameId and loginKey to endRoundUrl and reports the Integer content of the reply.
     */
    @Override
    public void endRound(long gameId, ResultCallback<Integer> callback) {
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), gameId));
        OkHttpUtils.post(endRoundUrl)
                .tag(endRoundUrl)
                .params("gameId", String.valueOf(gameId))
                .params("loginKey", getLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> jsonResult, Request request, Response response) {
                        if (jsonResult != null && jsonResult.verifyData()) {
                            callback.onSuccess(jsonResult.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                });
    }


    /**
     * This is the only method that does not call getLoginKey, so it does not depend on a current
     * user being set.
     */
    @Override
    public void getRoomGameInfo(long crId, ResultCallback<Integer> callback) {
        // No login key here: the checksum covers the room id and the client version only
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(crId, "v1.24.13550.760000"));
        // The version literal is written twice, once in the checksum and once in the version
        // param. Both copies must stay identical, or the header will no longer match the sent
        // value.
        OkHttpUtils.post(roomGameInfoVersionUrl)
                .tag(roomGameInfoVersionUrl)
                .params("crId", String.valueOf(crId))
                .params("version", "v1.24.13550.760000")
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> jsonResult, Request request, Response response) {
                        // Whether the reply is accepted depends only on verifyData; nothing tied
                        // to the version is checked here.
                        if (jsonResult != null && jsonResult.verifyData()) {
                            callback.onSuccess(jsonResult.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                });
    }

    /**
     * Posts gameId and loginKey to gameRankUrl. Because the reply is parsed as a CommonDomain of
     * List<RankInfo>, onSuccess receives the list exactly as parsed.
     */
    @Override
    public void getGameRank(long gameId, ResultCallback<List<RankInfo>> callback) {
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), gameId));
        OkHttpUtils.post(gameRankUrl)
                .tag(gameRankUrl)
                .params("gameId", String.valueOf(gameId))
                .params("loginKey", getLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<List<RankInfo>>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<RankInfo>> jsonResult, Request request, Response response) {
                        // A reply that passes verifyData is handed over without further checks, so
                        // what the list holds depends only on the parsed content.
                        if (jsonResult != null && jsonResult.verifyData()) {
                            callback.onSuccess(jsonResult.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                });
    }

    /**
     * Posts gameId and loginKey to moveChessUrl and reports the Integer content of the reply.
     */
    @Override
    public void rollDice(long gameId, ResultCallback<Integer> callback) {
        // The checksum covers the login key and gameId only, matching the two params sent.
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), gameId));
        OkHttpUtils.post(moveChessUrl)
                .tag(moveChessUrl)
                .params("gameId", String.valueOf(gameId))
                .params("loginKey", getLoginKey())
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> jsonResult, Request request, Response response) {
                        if (jsonResult != null && jsonResult.verifyData()) {
                            callback.onSuccess(jsonResult.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                });
    }


    /**
     * Posts gameId, loginKey and ssId to sessionGameUrl and reports the Integer content of the
     * reply.
     */
    @Override
    public void moveChess(long ssId, long gameId, ResultCallback<Integer> callback) {
        // The checksum takes the key, then ssId, then gameId, while the params list gameId before
        // ssId. Only the joinParams order determines the header value.
        final String checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey(), ssId, gameId));
        OkHttpUtils.post(sessionGameUrl)
                .tag(sessionGameUrl)
                .params("gameId", String.valueOf(gameId))
                .params("loginKey", getLoginKey())
                .params("ssId", String.valueOf(ssId))
                .headers("checkSum", checkSum)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(new Exception());
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> jsonResult, Request request, Response response) {
                        // As in every method above, a failed check and a transport error both end
                        // in a message-less Exception passed to onError.
                        if (jsonResult != null && jsonResult.verifyData()) {
                            callback.onSuccess(jsonResult.getContent());
                        } else {
                            callback.onError(new Exception());
                        }
                    }

                });
    }
}
