/*
 * Wraps the client's PK (match) web calls as one shared object, reached through `instance`. Each
 * public method builds a checksum from the current login key and its arguments. It then POSTs the
 * same values as form fields to a fixed endpoint, with the checksum in a "checkSum" header. The
 * reply goes to a small private callback class that turns the parsed `CommonDomain` wrapper into
 * exactly one `onSuccess` or `onError` call on the caller's `ResultCallback`. No state is kept
 * between calls, so the methods can be called in any order.
 */
package com.evmedor.raha.service.impl

import com.evmedor.raha.Sheng
import com.evmedor.raha.api.ApiUrls
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.CommonDomain
import com.evmedor.raha.domain.PKInfoBean
import com.evmedor.raha.domain.PKListInfoBean
import com.evmedor.raha.domain.PKUserInfoBean
import com.evmedor.raha.httputils.OkHttpUtils
import com.evmedor.raha.httputils.callback.ResponseCallBack
import com.evmedor.raha.utils.CheckSumUtils
import java.io.Serializable
import kotlin.LazyThreadSafetyMode
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

/**
 * The constructor is private, so all callers share the single object held by `instance`.
 */
class PKServiceImpl private constructor() {

    companion object {
        /**
         * Each URL is built by string concatenation once, when the companion object is first
         * initialised, so it uses the `ApiUrls.BASE_URL` value of that moment.
         */
        val SAVE_CONFIG = ApiUrls.BASE_URL + "pk/save/game/config/jform"
        val PK_INFO = ApiUrls.BASE_URL + "pk/pk/user/info/jform"
        val JOIN = ApiUrls.BASE_URL + "pk/join/pk/jform"
        val JOIN_AUTO = ApiUrls.BASE_URL + "pk/join/pk/v2/jform"
        val PK_LIST = ApiUrls.BASE_URL + "pk/get/pk/list/jform"
        val FINISH = ApiUrls.BASE_URL + "pk/settlement/jform"
        val USER_PK_INFO = ApiUrls.BASE_URL + "pk/get/pk/Visit/user/jform"
        /**
         * `SYNCHRONIZED` lazy initialisation creates the object on first access, and only once
         * even when threads race to read `instance`.
         */
        val instance: PKServiceImpl by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            PKServiceImpl()
        }
    }

    /**
     * Reply body for save-config and both join calls. It is `Serializable`, so it can be written
     * with Java serialization. Fields the server leaves out keep their zero defaults.
     */
    class PKModel : Serializable {
        var code: Int = 0 //0发起匹配 1 结束
        var gameId: Long = 0 //匹配的对战ID
        var waitingTime: Long = 0 //匹配剩余时间 code=0时返回
        var gameEnd: Long = 0 //对战结束剩余时间 code=1时返回
    }

    /**
     * 保存配置
     */
    fun saveConfig(
        crId: Long,
        type: Long,
        giftId: Long,
        timeType: Int,
        listener: ResultCallback<PKModel>
    ) {
        // The checksum covers the login key plus every value sent as a form field. When a field is
        // added or removed here, the `joinParams` arguments must change with it.
        val checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(
                getLoginKey(),
                crId,
                type,
                giftId,
                timeType
        ))
        // Numbers go out as decimal strings. The reply is parsed as `CommonDomain<PKModel>` and
        // handed to `PKSaveConfigCallback`.
        OkHttpUtils.post(SAVE_CONFIG)
                .tag(SAVE_CONFIG)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .params("crId", crId.toString())
                .params("type", type.toString())
                .params("giftId", giftId.toString())
                .params("timeType", timeType.toString())
                .execute(PKSaveConfigCallback(listener))
    }

    /**
     * All seven callback classes in this class share this shape and differ only in the content
     * type they pass on.
     */
    private class PKSaveConfigCallback(private val listener: ResultCallback<PKModel>) :
        ResponseCallBack<CommonDomain<PKModel>>() {
        /**
         * Network or parse failures are passed through unchanged. `e` may be null, so listeners
         * must accept a null exception.
         */
        override fun onError(isErrorData: Boolean, call: Call, response: Response?, e: Exception?) {
            listener.onError(e)
        }

        override fun onResponse(isCache: Boolean, data: CommonDomain<PKModel>?, request: Request?, response: Response?) {
            // A missing body and a body that fails `verifyData()` both become a bare `Exception()`
            // with no message. The listener cannot tell these two cases apart from a transport
            // error's message.
            if (data == null || !data.verifyData()) {
                listener.onError(Exception())
            } else {
                listener.onSuccess(data.content)
            }
        }

    }

    /**
     * 根据crId查询pk配置信息
     */
    fun getPkInfo(crId: Long, listener: ResultCallback<PKInfoBean>) {
        // Here the checksum covers only the login key and `crId`, matching the two form fields
        // below.
        val checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(
                getLoginKey(),
                crId
        ))
        OkHttpUtils.post(PK_INFO)
                .tag(PK_INFO)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .params("crId", crId.toString())
                .execute(PKInfoCallback(listener))
    }

    /**
     * Forwards the `PKInfoBean` content on a verified reply, and reports an error otherwise.
     */
    private class PKInfoCallback(private val listener: ResultCallback<PKInfoBean>) : ResponseCallBack<CommonDomain<PKInfoBean>>() {
        override fun onError(isErrorData: Boolean, call: Call, response: Response?, e: Exception?) {
            listener.onError(e)
        }

        override fun onResponse(isCache: Boolean, data: CommonDomain<PKInfoBean>?, request: Request?, response: Response?) {
            if (data == null || !data.verifyData()) {
                listener.onError(Exception())
            } else {
                listener.onSuccess(data.content)
            }
        }

    }

    /**
     * 加入pk匹配
     */
    fun joinPk(
        gameId: Long?,
        crId: Long?,
        gameType: Int?,
        flag: Int?,
        microphoneId: Int?,
        listener: ResultCallback<PKModel>
    ) {
        // The nullable arguments go into the checksum as they are, so a null `gameId` or `crId`
        // still takes part in the join.
        val checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(
                getLoginKey(),
                gameId,
                crId,
                gameType,
                flag,
                microphoneId
        ))
        // `gameId`, `crId`, `gameType` and `flag` use `?.toString()` and so pass null when absent.
        // `microphoneId` goes through a string template, so a null id is sent as the literal text
        // "null".
        OkHttpUtils.post(JOIN)
                .tag(JOIN)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .params("gameId", gameId?.toString())
                .params("crId", crId?.toString())
                .params("gameType", gameType?.toString())
                .params("microphoneId", "$microphoneId")
                .params("flag", flag?.toString())
                .execute(PKJoinCallback(listener))
    }

    /**
     * Same handling as `PKSaveConfigCallback`, for the reply from `JOIN`.
     */
    private class PKJoinCallback(private val listener: ResultCallback<PKModel>) : ResponseCallBack<CommonDomain<PKModel>>() {
        override fun onError(isErrorData: Boolean, call: Call, response: Response?, e: Exception?) {
            listener.onError(e)
        }

        override fun onResponse(isCache: Boolean, data: CommonDomain<PKModel>?, request: Request?, response: Response?) {
            if (data == null || !data.verifyData()) {
                listener.onError(Exception())
            } else {
                listener.onSuccess(data.content)
            }
        }

    }

    /**
     * 加入匹配
     */
    fun joinPkV2(
        gameId: Long?,
        crId: Long?,
        flag: Int?,
        microphoneId: Int?,
        listener: ResultCallback<PKModel>
    ) {
        // Same as `joinPk` but without `gameType`, in both the checksum and the form fields.
        val checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(
                getLoginKey(),
                gameId,
                crId,
                flag,
                microphoneId
        ))
        // Posts to `JOIN_AUTO`. As in `joinPk`, a null `microphoneId` becomes the text "null".
        OkHttpUtils.post(JOIN_AUTO)
                .tag(JOIN_AUTO)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .params("gameId", gameId?.toString())
                .params("crId", crId?.toString())
                .params("microphoneId", "$microphoneId")
                .params("flag", flag?.toString())
                .execute(PKJoinV2Callback(listener))
    }

    /**
     * Handles the reply from `JOIN_AUTO` the same way as the other callbacks.
     */
    private class PKJoinV2Callback(private val listener: ResultCallback<PKModel>) : ResponseCallBack<CommonDomain<PKModel>>() {
        override fun onError(isErrorData: Boolean, call: Call, response: Response?, e: Exception?) {
            listener.onError(e)
        }

        override fun onResponse(isCache: Boolean, data: CommonDomain<PKModel>?, request: Request?, response: Response?) {
            if (data == null || !data.verifyData()) {
                listener.onError(Exception())
            } else {
                listener.onSuccess(data.content)
            }
        }

    }

    /**
     * 查询当前用户的pk信息
     */
    fun getUserPkInfo(listener: ResultCallback<PKUserInfoBean>) {
        // Identifies the user by login key alone, so the checksum is built from that single value.
        val checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(getLoginKey()))
        OkHttpUtils.post(USER_PK_INFO)
                .tag(USER_PK_INFO)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .execute(PKUserInfoCallback(listener))
    }

    /**
     * Forwards the `PKUserInfoBean` content on a verified reply.
     */
    private class PKUserInfoCallback(private val listener: ResultCallback<PKUserInfoBean>) :
            ResponseCallBack<CommonDomain<PKUserInfoBean>>() {
        override fun onError(isErrorData: Boolean, call: Call, response: Response?, e: Exception?) {
            listener.onError(e)
        }

        override fun onResponse(isCache: Boolean, data: CommonDomain<PKUserInfoBean>?, request: Request?, response: Response?) {
            if (data == null || !data.verifyData()) {
                listener.onError(Exception())
            } else {
                listener.onSuccess(data.content)
            }
        }

    }

    /**
     * 查询用户的pk列表
     */
    fun getPkList(state: Int?, offset: Int?, count: Int?, listener: ResultCallback<List<PKListInfoBean>>) {
        // `state`, `offset` and `count` may each be null. They are still passed to the checksum,
        // and the matching form field is then sent as null.
        val checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(
                getLoginKey(),
                state,
                offset,
                count
        ))
        OkHttpUtils.post(PK_LIST)
                .tag(PK_LIST)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .params("state", state?.toString())
                .params("offset", offset?.toString())
                .params("count", count?.toString())
                .execute(PKListCallback(listener))
    }

    /**
     * The content is the whole list from the wrapper. An empty list passes through as a success.
     */
    private class PKListCallback(private val listener: ResultCallback<List<PKListInfoBean>>) :
            ResponseCallBack<CommonDomain<List<PKListInfoBean>>>() {
        override fun onError(isErrorData: Boolean, call: Call, response: Response?, e: Exception?) {
            listener.onError(e)
        }

        override fun onResponse(isCache: Boolean, data: CommonDomain<List<PKListInfoBean>>?, request: Request?, response: Response?) {
            if (data == null || !data.verifyData()) {
                listener.onError(Exception())
            } else {
                listener.onSuccess(data.content)
            }
        }

    }

    /**
     * 结束对战
     */
    fun settle(gameId: Long?, listener: ResultCallback<Long>) {
        // The checksum covers the login key and `gameId`, the same two values sent as form fields.
        val checkSum = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(
                getLoginKey(),
                gameId
        ))
        OkHttpUtils.post(FINISH)
                .tag(FINISH)
                .headers("checkSum", checkSum)
                .params("loginKey", getLoginKey())
                .params("gameId", gameId?.toString())
                .execute(PKSettlementCallback(listener))
    }

    /**
     * The settlement reply's content is a single `Long`, forwarded unchanged.
     */
    private class PKSettlementCallback(private val listener: ResultCallback<Long>) : ResponseCallBack<CommonDomain<Long>>() {
        override fun onError(isErrorData: Boolean, call: Call, response: Response?, e: Exception?) {
            listener.onError(e)
        }

        override fun onResponse(isCache: Boolean, data: CommonDomain<Long>?, request: Request?, response: Response?) {
            if (data == null || !data.verifyData()) {
                listener.onError(Exception())
            } else {
                listener.onSuccess(data.content)
            }
        }

    }

    /**
     * Reads the key fresh on every call, so each request uses whichever user is signed in at that
     * moment. Each request method calls this twice, once for the checksum and once for the form
     * field.
     */
    fun getLoginKey(): String {
        return Sheng.getInstance().currentUserLoginKey
    }
}
