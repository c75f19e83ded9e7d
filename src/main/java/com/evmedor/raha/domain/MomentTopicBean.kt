package com.evmedor.raha.domain

import android.os.Parcel
import android.os.Parcelable

class MomentTopicBean() : Parcelable {
    var topicId: Long = 0
    var topic: String? = null

    /**
     * Reads fields in the same order writeToParcel writes them, so reordering either side
     * scrambles topicId and topic.
     */
    constructor(parcel: Parcel) : this() {
        topicId = parcel.readLong()
        topic = parcel.readString()
    }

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
        override fun createFromParcel(parcel: Parcel): MomentTopicBean {
            return MomentTopicBean(parcel)
        }

        override fun newArray(size: Int): Array<MomentTopicBean?> {
            return arrayOfNulls(size)
        }
    }
}
