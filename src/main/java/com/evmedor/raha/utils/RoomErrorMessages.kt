/*
 * Converts a numeric room error code into a localized, user-facing message by looking up string
 * resources through the Sheng instance.
 */
package com.evmedor.raha.utils

import com.evmedor.raha.R
import com.evmedor.raha.Sheng

class RoomErrorMessages {

    /**
     * 错误码映射，根据错误码返回对应的国际化错误消息
     */
    companion object {

        /**
         * 根据资源ID获取字符串
         *
         * @param resId 资源ID
         * @return 字符串内容
         */
        fun getStringRes(resId: Int): String {
            // Resolves the text through the Sheng singleton, so that instance must already exist
            // when an error is shown.
            return Sheng.getInstance().getString(resId)
        }

        /**
         * 根据错误码获取对应的国际化错误消息
         *
         * @param code 错误码
         * @return 对应的错误消息字符串
         */
        fun getErrorMessage(code: Long?): String {
            // Codes 5, 13 and 14 share one message. An unmatched non-null code comes back as its
            // own digits (4 gives "4"), and only a null code falls back to the edit_info_failed
            // string.
            return when (code) {
                2L -> getStringRes(R.string.pk_expired)
                3L -> getStringRes(R.string.pk_is_full)
                5L -> getStringRes(R.string.have_joined_pk)
                6L -> getStringRes(R.string.wait_expired)
                7L -> getStringRes(R.string.pk_game_over)
                8L -> getStringRes(R.string.not_in_seat)
                9L -> getStringRes(R.string.pk_same_room)
                13L -> getStringRes(R.string.have_joined_pk)
                14L -> getStringRes(R.string.have_joined_pk)
                15L -> getStringRes(R.string.pk_is_waiting_auto)
                else -> code?.toString() ?: getStringRes(R.string.edit_info_failed)
            }
        }
    }

}
