/*
 * Client-side service that turns each IForestService call into one signed form POST and delivers
 * the decoded result to a ResultCallback. All but the last method follow the same path: read the
 * current user's login key from Sheng, join the values to be sent in a fixed order, Base64-encode
 * a checksum of that join into a checkSum header, post the same values as form params, and
 * register a ResponseCallBack. That callback passes transport errors through unchanged and calls
 * onSuccess with the content only when the CommonDomain wrapper is non-null and passes verifyData;
 * any other response becomes onError with a bare Exception. The class keeps no per-request state,
 * so every call reads the user, and in the last method the mode, afresh from Sheng.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.domain.ForestHuntingDomain;
import com.evmedor.raha.domain.SlotGameConfigBean;
import com.evmedor.raha.domain.SlotResultBean;
import com.evmedor.raha.domain.StormAwardModel;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.httputils.request.PostRequest;
import com.evmedor.raha.service.IForestService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stateless apart from the shared instance, so one object can serve every caller; each method is
 * asynchronous and returns before its callback fires.
 */
public class ForestServiceImpl implements IForestService {
    /**
     * Lazily created by getInstance and never reset, so the same object lives for the rest of the
     * process once built.
     */
    private static ForestServiceImpl instance;

    private ForestServiceImpl() {}

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test inside the class lock stops two threads that both saw null from each building an
     * object.
     */
    public static IForestService getInstance(){
        if (instance==null) {
            synchronized (ForestServiceImpl.class){
                // Re-checked under the lock because another thread may have created the instance
                // between the first test and acquiring the monitor.
                if (instance==null) {
                    instance = new ForestServiceImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Read anew on every call rather than cached, so a request always uses whichever user Sheng
     * currently reports; each request method calls this twice, once for the checksum join and once
     * for the loginKey param.
     */
    private String currentLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }


    /**
     * Sends type and crId with the login key and resolves to a StormAwardModel on success.
     */
    @Override
    public void claimStormAward(int type, long crId, final ResultCallback<StormAwardModel> callback) {
        // The join order loginKey, type, crId matches the order of the form params below; for type
        // 2 and crId 15 the join receives the login key, 2 and 15, and the params carry "2" and
        // "15".
        final String su = CheckSumUtils.joinParams(currentLoginKey(), type, crId);
        final String url = URL_CLAIM_STORM_AWARD;
        PostRequest postRequest;
        // Each request is tagged with its own URL, so every in-flight request to one endpoint
        // shares a tag; the URL constants are unqualified and come from IForestService or its
        // supertypes, since the class has no other parent.
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .params("type",String.valueOf(type))
                .params("crId",String.valueOf(crId))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        // The response type given here is the type the callback expects the body decoded into; the
        // pattern below repeats in every method with only this type changed.
        postRequest.execute(new ResponseCallBack<CommonDomain<StormAwardModel>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // Passes the library's exception through as is; the call and raw response are not
                // inspected, so the caller cannot see HTTP status here.
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<StormAwardModel> response, final Request request , Response response1) {
                // Only a decoded, non-null wrapper that also passes verifyData is treated as
                // success; what verifyData checks lives in CommonDomain.
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    // Null or unverified bodies are reported as an Exception with no message or
                    // cause, so callers get no detail about which check failed.
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Resolves to a Long; the gameId argument is sent under the param name "crId", and the
     * checksum is built from the login key and gameId in that order.
     */
    @Override
    public void getCrIdValue(String gameId, final ResultCallback<Long> callback) {
        // String.valueOf on a null gameId would send the text "null" as the param, while this join
        // receives the raw gameId value.
        final String su = CheckSumUtils.joinParams(currentLoginKey(), gameId);
        final String url = URL_CR_ID_VALUE;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .params("crId",String.valueOf(gameId))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Takes no arguments besides the callback, so the request carries only the login key and the
     * checksum is built from that single value.
     */
    @Override
    public void getAwardModels(final ResultCallback<List<StormAwardModel.AwardModel>> callback) {
        // A one-element join; the checksum here depends only on the current login key.
        final String su = CheckSumUtils.joinParams(currentLoginKey());
        final String url = URL_AWARD_MODELS;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<List<StormAwardModel.AwardModel>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<StormAwardModel.AwardModel>> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Paging request; offset and count are sent as decimal strings and no range check is made
     * here, so zero or negative values reach the server unchanged.
     */
    @Override
    public void getRankList(int offset, int count, final ResultCallback<List<RankBean>> callback) {
        // Unlike most methods, the Base64 checksum is computed up front and stored ready-encoded,
        // so the header below uses it directly; the result equals encoding at header time.
        final String su = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(),
                offset,count));
        final String url = URL_RANK_LIST;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .params("offset",String.valueOf(offset))
                .params("count",String.valueOf(count))
                .headers("checkSum", su);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<RankBean>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<RankBean>> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });

    }

    /**
     * Login-key-only request that resolves to a GameSate.
     */
    @Override
    public void getGameState(final ResultCallback<GameSate> callback) {
        final String su = CheckSumUtils.joinParams(currentLoginKey());
        final String url = URL_GAME_STATE;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .headers("checkSum",CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<GameSate>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<GameSate> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Login-key-only request that resolves to a list of CoinConfig entries.
     */
    @Override
    public void getCoinConfigs(final ResultCallback<List<CoinConfig>> callback) {
        final String su = CheckSumUtils.joinParams(currentLoginKey());
        final String url = URL_COIN_CONFIGS;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<List<CoinConfig>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<CoinConfig>> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });

    }

    /**
     * Same paging shape as getRankList but with long offset and count, which are joined as longs
     * and sent via string concatenation.
     */
    @Override
    public void getStringPage(long offset, long count, final ResultCallback<List<String>> callback) {
        // The join receives the long values, while the params below carry their decimal text, e.g.
        // offset 20 and count 10 give params "20" and "10".
        final String su = CheckSumUtils.joinParams(currentLoginKey(),offset,count);
        final String url = URL_STRING_PAGE;
        PostRequest postRequest;
        // offset+"" and count+"" yield the same decimal text as String.valueOf for a long.
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .params("offset",offset+"").params("count",count+"")
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<List<String>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<String>> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });

    }

    /**
     * Resolves to a Long for the given crId string; the checksum join is the login key followed by
     * crId.
     */
    @Override
    public void getCrIdNumber(String crId, final ResultCallback<Long> callback) {
        final String su = CheckSumUtils.joinParams(currentLoginKey(), crId);
        final String url = URL_CR_ID_NUMBER;
        PostRequest postRequest;
        // String.valueOf on a String argument returns it unchanged, except that null becomes the
        // text "null".
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .params("crId",String.valueOf(crId))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<Long>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Long> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Login-key-only request that resolves to a GameInfo.
     */
    @Override
    public void getGameInfo(final ResultCallback<GameInfo> callback) {
        final String su = CheckSumUtils.joinParams(currentLoginKey());
        final String url = URL_GAME_INFO;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<GameInfo>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<GameInfo> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });

    }


    /**
     * Sends animalId and bettingId and resolves to an Integer; unlike every other method here, a
     * response served from cache is rejected.
     */
    @Override
    public void getBetOutcome(long aniamlId, long bettingId, final ResultCallback<Integer> callback) {
        // The join order loginKey, aniamlId, bettingId matches the animalId then bettingId order
        // of the params below.
        final String su = CheckSumUtils.joinParams(currentLoginKey(), aniamlId, bettingId);
        final String url = URL_BET_OUTCOME;
        PostRequest postRequest;
        // The param name is "animalId" even though the Java parameter is spelled aniamlId; the
        // server sees only the param name.
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .params("animalId",aniamlId+"").params("bettingId",bettingId+"")
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<Integer>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Integer> response, final Request request , Response response1) {
                // The extra !isFromCache test means a verified but cached body still goes to
                // onError, so the caller only ever receives an outcome fetched from the network on
                // this call.
                if(response !=null && response.verifyData() && !isFromCache){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Login-key-only request that resolves to a SlotResultBean; cached responses are accepted
     * here, unlike getBetOutcome.
     */
    @Override
    public void getSlotResult(final ResultCallback<SlotResultBean> callback) {
        final String su = CheckSumUtils.joinParams(currentLoginKey());
        final String url = URL_SLOT_RESULT;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<SlotResultBean>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<SlotResultBean> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Login-key-only request that resolves to a list of HuntingResultExhibitionModel.
     */
    @Override
    public void getHuntingResultExhibition(final ResultCallback<List<HuntingResultExhibitionModel>> callback) {
        final String su = CheckSumUtils.joinParams(currentLoginKey());
        final String url = URL_HUNTING_RESULT_EXHIBITION;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<List<HuntingResultExhibitionModel>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<HuntingResultExhibitionModel>> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Paging request shaped exactly like getRankList, including the precomputed Base64 checksum,
     * but hitting URL_RECORDS and decoding RecordBean entries.
     */
    @Override
    public void getRecords(int offset, int count, final ResultCallback<List<RecordBean>> callback) {
        // Join order is login key, offset, count, matching the form params that follow.
        final String su = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(),
                offset,count));
        final String url = URL_RECORDS;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .params("offset",String.valueOf(offset))
                .params("count",String.valueOf(count))
                .headers("checkSum", su);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<RecordBean>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<RecordBean>> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Login-key-only request that resolves to a single ForestHuntingResultModel.
     */
    @Override
    public void getForestHuntingResult(final ResultCallback<ForestHuntingResultModel> callback) {
        final String su = CheckSumUtils.joinParams(currentLoginKey());
        final String url = URL_FOREST_HUNTING_RESULT;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<ForestHuntingResultModel>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<ForestHuntingResultModel> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Login-key-only counterpart of claimStormAward that reads a StormAwardModel without sending
     * type or crId.
     */
    @Override
    public void getLatestStormAward(final ResultCallback<StormAwardModel> callback) {
        final String su = CheckSumUtils.joinParams(currentLoginKey());
        final String url = URL_LATEST_STORM_AWARD;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<StormAwardModel>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<StormAwardModel> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Login-key-only request that resolves to a BetUserInfo.
     */
    @Override
    public void getBetUserInfo(final ResultCallback<BetUserInfo> callback) {
        final String su = CheckSumUtils.joinParams(currentLoginKey());
        final String url = URL_BET_USER_INFO;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<BetUserInfo>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<BetUserInfo> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Login-key-only request that resolves to a SlotGameConfigBean.
     */
    @Override
    public void getSlotGameConfig(final ResultCallback<SlotGameConfigBean> callback) {
        final String su = CheckSumUtils.joinParams(currentLoginKey());
        final String url = URL_SLOT_GAME_CONFIG;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<SlotGameConfigBean>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<SlotGameConfigBean> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }

    @Override
    public void getFlag(final ResultCallback<Boolean> callback) {
        final String su = CheckSumUtils.joinParams(currentLoginKey());
        final String url = URL_FLAG;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<Boolean>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<Boolean> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Same request shape as getRankList and getRecords, with a precomputed checksum over login
     * key, offset and count, but sent to URL_RANK_PAGE.
     */
    @Override
    public void getRankPage(int offset, int count, final ResultCallback<List<RankBean>> callback) {
        // Encoded once here and reused as the header value below.
        final String su = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(currentLoginKey(),
                offset,count));
        final String url = URL_RANK_PAGE;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .params("offset",String.valueOf(offset))
                .params("count",String.valueOf(count))
                .headers("checkSum", su);
        postRequest.execute(new ResponseCallBack<CommonDomain<List<RankBean>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<RankBean>> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * Login-key-only request that resolves to a ForestHuntingAssistantFund.
     */
    @Override
    public void getForestAssistantFund(final ResultCallback<ForestHuntingAssistantFund> callback) {
        final String su = CheckSumUtils.joinParams(currentLoginKey());
        final String url = URL_ASSISTANT_FUND;
        PostRequest postRequest;
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("loginKey",currentLoginKey())
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<ForestHuntingAssistantFund>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<ForestHuntingAssistantFund> response, final Request request , Response response1) {
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }

    /**
     * The only method that sends no login key: the sole value signed and sent is Sheng's mode,
     * posted under the param name "language".
     */
    @Override
    public void getForestHuntingDomains(final ResultCallback<List<ForestHuntingDomain>> callback) {
        // The mode is converted with String.valueOf before joining, so the checksum covers the
        // same text that the param carries.
        final String su = CheckSumUtils.joinParams(String.valueOf(Sheng.getInstance().getMode()));
        final String url = URL_FOREST_HUNTING_DOMAINS;
        PostRequest postRequest;
        // getMode is read a second time here; the signed value and the sent value match only if
        // the mode does not change between the two reads.
        postRequest = (PostRequest)OkHttpUtils.post(url).tag(url).params("language",String.valueOf(Sheng.getInstance().getMode()))
                .headers("checkSum", CheckSumUtils.getBase64Checksum(su));
        postRequest.execute(new ResponseCallBack<CommonDomain<List<ForestHuntingDomain>>>() {
            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                callback.onError(e);
            }

            @Override
            public void onResponse(boolean isFromCache, CommonDomain<List<ForestHuntingDomain>> response, final Request request , Response response1) {
                // Same acceptance rule as the other methods: non-null and verified, with cached
                // responses allowed.
                if(response !=null && response.verifyData()){
                    callback.onSuccess(response.getContent());
                }else{
                    callback.onError(new Exception());
                }
            }
        });
    }
}
