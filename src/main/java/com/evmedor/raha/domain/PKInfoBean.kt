/*
 * Serializable holder for one PK match: four participant lists, each team's prize and power, room
 * icons, countdowns and room and game ids. Every field has a default, so an empty instance is
 * usable before any value is filled in.
 */
package com.evmedor.raha.domain

import java.io.Serializable
import java.util.ArrayList

class PKInfoBean :Serializable{
    var automaticPK: Int = 0//是否开启自动pk
    /**
     * rt to rt4 start as empty lists, not null, so they can be iterated without null checks.
     */
    var rt: MutableList<PKUserInfoBean> = ArrayList()
    var rt2: MutableList<PKUserInfoBean> = ArrayList()
    var rt3: MutableList<PKUserInfoBean> = ArrayList()
    var rt4: MutableList<PKUserInfoBean> = ArrayList()
    /**
     * Nullable despite the 0 default, so null may still be assigned.
     */
    var type: Int? = 0//游戏状态 0 邀请中1游戏中2结算中3结算完毕
    var state: Int? = 0//房间上麦状态[0 空闲状态 1繁忙状态]
    var award: String=""//1队奖品
    var awardUrl: String=""
    var award2: String=""//2队奖品
    var awardUrl2: String=""
    var award3: String=""//赢的队伍的奖品
    var awardUrl3: String=""
    var power=0//pk进度条1队及本队
    var power2=0//pk进度条2队及本队
    var roomIcon: String? = null//pk对方icon
    var roomIcon2: String? = null//pk本方icon
    var giftId =0L
    var giftUrl: String? = null
    var waitingCountDown=0L
    var gameEndCountDown=0L//游戏剩余时间/秒
    var gameEnd=0L//游戏结束时间毫秒
    var crId=0L
    var toCrId=0L
    var gameId=0L
}
