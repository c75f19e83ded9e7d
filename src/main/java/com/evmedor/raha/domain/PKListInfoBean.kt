/*
 * Serializable pairing of the two PK sides: unsuffixed fields describe one side and V2 fields the
 * other, alongside timing and game ids.
 */
package com.evmedor.raha.domain

import java.io.Serializable

class PKListInfoBean : Serializable {
    var timeType: Int = 0
    var ssId = 0L
    var username: String? = null
    /**
     * The setter is private, so only code inside this class can change it.
     */
    var nickname: String? = null
        private set
    var profilePath: String? = null
    var crId = 0L
    var ssIdV2 = 0L
    var usernameV2: String? = null
    var nicknameV2: String? = null
        private set
    var profilePathV2: String? = null
    var toCrId = 0L
    var power = 0

    var waitingTime = 0L
    var waitingCountDown = 0L
    var gameEndCountDown = 0L
    var gameEnd = 0L
    var gameId = 0L
    var type = 0
    var powerV2 = 0
}
