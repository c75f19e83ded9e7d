/*
 * Wraps the badge HTTP endpoints as asynchronous calls that report back through a ResultCallback.
 * Each public method follows the same path: it reads the current language mode and the login key
 * from the Sheng singleton, builds a Base64 checksum from the request values, and posts a form to
 * a URL template formatted with the login key. It then unwraps the CommonDomain reply. A reply
 * that is non-null and passes verifyData() delivers its content to onSuccess. Transport failures
 * and rejected replies both go to onError, so a caller needs both callback methods.
 */
package com.evmedor.raha.service.impl;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BadgeBean;
import com.evmedor.raha.domain.CommonDomain;
import com.evmedor.raha.httputils.OkHttpUtils;
import com.evmedor.raha.httputils.callback.ResponseCallBack;
import com.evmedor.raha.service.BadgeService;
import com.evmedor.raha.utils.CheckSumUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stateless apart from the shared instance, so all state a request needs is read from Sheng when
 * the method is called.
 */
public class BadgeServiceImpl implements BadgeService {

    /**
     * Holds the shared service, created on the first getInstance() call and returned unchanged
     * afterwards.
     */
    private  static BadgeService instance;

    /**
     * Private so that callers must go through getInstance().
     */
    private BadgeServiceImpl() {
    }

    /**
     * Builds the instance inside a lock on the class object when the field is still null, and
     * otherwise returns the stored object without locking.
     */
    public static BadgeService getInstance(){
        if (instance==null){
            synchronized (BadgeServiceImpl.class){
                instance=new BadgeServiceImpl();
            }
        }
        return instance;
    }
    /**
     * Fetches badges of one type for the given ssId, always from offset "0" with a count of "100",
     * so a type with more entries than that is cut off.
     */
    @Override
    public void queryBadgesByType(long ssId, int badgeType, final ResultCallback<List<BadgeBean>> callback) {

        // The mode is sent as its decimal string, so a mode of 1 becomes "1" in both the checksum
        // and the form.
        String language = String.valueOf(Sheng.getInstance().getMode());
        // The joined values follow the same order as the form fields below (ssId, language,
        // badgeType, offset, count); changing a field means changing this list as well.
        String checkSum = CheckSumUtils.getBase64Checksum(
                CheckSumUtils.joinParams(ssId, language, badgeType, "0", "100"));
        // The tag is the raw template rather than the formatted URL, so requests of this kind
        // share one tag whatever the login key is.
        OkHttpUtils.post(String.format(typeUrl,getLoginKey()))
                .tag(typeUrl)
                .headers("checkSum", checkSum)
                .params("ssId", String.valueOf(ssId))
                .params("language", language)
                .params("badgeType", String.valueOf(badgeType))
                .params("offset", "0")
                .params("count", "100")
                .execute(new ResponseCallBack<CommonDomain<List<BadgeBean>>>() {

                    // Network or parsing failures pass the library's exception straight through;
                    // the response may be null here.
                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<BadgeBean>> result, Request request, Response response) {
                        // A null body and a body whose verifyData() check fails are treated alike.
                        if(result != null && result.verifyData()){
                            callback.onSuccess(result.getContent());
                        }else{
                            // This exception has no message, so callers cannot tell a server
                            // rejection apart by its text.
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Saves the given badge ids exactly as the caller formats the string; this method does not
     * split or validate it.
     */
    @Override
    public void saveBadgeIds(String badgeIds, final ResultCallback<Integer> callback) {

        // The checksum covers the login key and the raw badgeIds string, so whitespace in badgeIds
        // changes the checksum.
        String checkSum = CheckSumUtils.getBase64Checksum(
                CheckSumUtils.joinParams(getLoginKey(), badgeIds));
        OkHttpUtils.post(String.format(saveUrl,getLoginKey()))
                .tag(saveUrl)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .params("badgeIdStr", badgeIds)
                .execute(new ResponseCallBack<CommonDomain<Integer>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<Integer> result, Request request, Response response) {
                        if(result != null && result.verifyData()){
                            callback.onSuccess(result.getContent());
                        }else{
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Looks up one badge by its id, but the reply is still delivered as a list.
     */
    @Override
    public void queryBadgeById(long ssId, long badgeId, final ResultCallback<List<BadgeBean>> callback) {

        String language = String.valueOf(Sheng.getInstance().getMode());
        String checkSum = CheckSumUtils.getBase64Checksum(
                CheckSumUtils.joinParams(ssId, language, badgeId));
        OkHttpUtils.post(String.format(queryByIdUrl,getLoginKey()))
                .tag(queryByIdUrl)
                .headers("checkSum", checkSum)
                .params("ssId", String.valueOf(ssId))
                .params("language", language)
                .params("badgeId", String.valueOf(badgeId))
                .execute(new ResponseCallBack<CommonDomain<List<BadgeBean>>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<BadgeBean>> result, Request request, Response response) {
                        if(result != null && result.verifyData()){
                            callback.onSuccess(result.getContent());
                        }else{
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Fetches badges for ssId without paging; the checksum covers only ssId and the language.
     */
    @Override
    public void queryBadgesByRole(long ssId, final ResultCallback<List<BadgeBean>> callback) {

        String language = String.valueOf(Sheng.getInstance().getMode());
        String checkSum = CheckSumUtils.getBase64Checksum(
                CheckSumUtils.joinParams(ssId, language));
        OkHttpUtils.post(String.format(roleUrl,getLoginKey()))
                .tag(roleUrl)
                .headers("checkSum", checkSum)
                .params("ssId", String.valueOf(ssId))
                .params("language", language)
                .execute(new ResponseCallBack<CommonDomain<List<BadgeBean>>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<BadgeBean>> result, Request request, Response response) {
                        if(result != null && result.verifyData()){
                            callback.onSuccess(result.getContent());
                        }else{
                            callback.onError(new Exception());
                        }
                    }
                });

    }

    /**
     * Same paging as queryBadgesByType (offset "0", count "100") but with no type filter, so the
     * checksum joins four values instead of five.
     */
    @Override
    public void queryBadgesPaged(long ssId, final ResultCallback<List<BadgeBean>> callback) {

        String language = String.valueOf(Sheng.getInstance().getMode());
        String checkSum = CheckSumUtils.getBase64Checksum(
                CheckSumUtils.joinParams(ssId, language, "0", "100"));
        OkHttpUtils.post(String.format(pagedUrl,getLoginKey()))
                .tag(pagedUrl)
                .headers("checkSum", checkSum)
                .params("ssId", String.valueOf(ssId))
                .params("language", language)
                .params("offset", "0")
                .params("count", "100")
                .execute(new ResponseCallBack<CommonDomain<List<BadgeBean>>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<BadgeBean>> result, Request request, Response response) {
                        if(result != null && result.verifyData()){
                            callback.onSuccess(result.getContent());
                        }else{
                            callback.onError(new Exception());
                        }
                    }
                });
    }

    /**
     * Read again on every call, so one request reads it up to three times (URL, checksum, form
     * field) from whatever user is current at that moment.
     */
    public String getLoginKey() {
        return Sheng.getInstance().getCurrentUser().getLoginKey();
    }
    /**
     * Identifies the caller by login key instead of by ssId, which is why the checksum starts with
     * getLoginKey().
     */
    @Override
    public void queryAllBadges(final ResultCallback<List<BadgeBean>> callback) {

        String language = String.valueOf(Sheng.getInstance().getMode());
        String checkSum = CheckSumUtils.getBase64Checksum(
                CheckSumUtils.joinParams(getLoginKey(), language));
        OkHttpUtils.post(String.format(allUrl,getLoginKey()))
                .tag(allUrl)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .params("language", language)
                .execute(new ResponseCallBack<CommonDomain<List<BadgeBean>>>() {

                    @Override
                    public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(boolean isFromCache, CommonDomain<List<BadgeBean>> result, Request request, Response response) {
                        if(result != null && result.verifyData()){
                            callback.onSuccess(result.getContent());
                        }else{
                            callback.onError(new Exception());
                        }
                    }
                });
    }
}
