/*
 * Serializable slot game configuration with two prize lists that stay null unless set within the
 * class.
 */
package com.evmedor.raha.domain

import java.io.Serializable

class SlotGameConfigBean : Serializable {
    var configListBe: List<SlotPrizeBean>? = null
        private set
    var configListDraw: List<SlotPrizeBean>? = null
        private set
}
