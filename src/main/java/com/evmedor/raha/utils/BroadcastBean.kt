package com.evmedor.raha.utils

import com.netease.nimlib.sdk.msg.model.IMMessage
import java.io.Serializable

/**
 * 禮物對象
 */
class BroadcastBean :Serializable {
    var profilePath:String ="" // 头像

    var content:String ="" //内容

    var giftUrl:String="" //禮物地址

    var giftNum:String="" //禮物數量

    var giftName:String="" //禮物名稱

    var fromNickname:String="" //from用戶名字

    var toNickname:String="" //to用戶名字

    var fromAvatar:String="" //from頭像

    var toAvatar:String="" //to頭像

    /**
     * Both ids stay 0 until assigned.
     */
    var crId: Long = 0 //房間ID

    var ssId: Long = 0 //用戶ID

    /**
     * When set, the message must itself be Serializable for this bean to serialize.
     */
    var message: IMMessage? = null
}
