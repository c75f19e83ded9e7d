/*
 * Serializable per-user entry in a PK team list, holding identity, display and score fields, with
 * numeric fields defaulting to zero.
 */
package com.evmedor.raha.domain

import java.io.Serializable

class PKUserInfoBean : Serializable {
    var ssId: Long = 0//用户id
    var username: String? = null //用户名
    var nickname: String? = null
    var profilePath: String? = null
    var url: String? = null//图标
    var level: String? = null //等级
    var pkWin: Long = 0//pk得分
    var combatPower: Long = 0//战斗力
    var experience: Long = 0//经验
    var onMicrophoneId = 0
    var price=0L
}
