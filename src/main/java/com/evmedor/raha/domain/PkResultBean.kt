/*
 * Serializable PK result row whose string fields default to empty rather than null.
 */
package com.evmedor.raha.domain

import java.io.Serializable

class PkResultBean : Serializable {
    var nickname: String=""
    var profilePath: String=""
    var username: String=""
    var ssId = 0L
    var coin = 0L
}
