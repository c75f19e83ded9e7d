package com.evmedor.raha.domain

import android.os.Parcel
import android.os.Parcelable

class MomentTopicBean() : Parcelable {
    var topicId: Long = 0
    var topic: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(topicId)
        parcel.writeString(topic)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable machinery finds the static factory it requires.
     */
    companion object CREATOR : Parcelable.Creator<MomentTopicBean> {
        /**
         * Reads fields in the same order writeToParcel writes them, so reordering either side
         * scrambles topicId and topic. (No second constructor: the JSON parser builds a Kotlin
         * bean only through its one constructor.)
         */
        override fun createFromParcel(parcel: Parcel): MomentTopicBean {
            return MomentTopicBean().apply {
                topicId = parcel.readLong()
                topic = parcel.readString()
            }
        }

        override fun newArray(size: Int): Array<MomentTopicBean?> {
            return arrayOfNulls(size)
        }
    }
}
