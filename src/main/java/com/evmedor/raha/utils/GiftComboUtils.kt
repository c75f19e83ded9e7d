/*
 * Queues chat-room gift messages and hands them to GiftComboView slots, and separately keeps a
 * running combo count for repeated gifts. addGift either merges a gift into a busy view that
 * accepts it or queues it. showNextGift claims an idle view, polls the queue, and asks to be
 * called again when that view finishes, so the queue drains view by view. Until setComboViews
 * supplies views, addGift only queues and showNextGift returns at once.
 */
package com.evmedor.raha.utils

import com.evmedor.raha.domain.ChatRoomMsgDomain
import com.evmedor.raha.widget.GiftComboView
import java.util.LinkedList
import java.util.Queue

class GiftComboUtils private constructor(){

    companion object{

        val instance:GiftComboUtils by lazy(LazyThreadSafetyMode.SYNCHRONIZED){
            GiftComboUtils()
        }

    }

    /**
     * The last message passed to updateCombo; its recipient, gift id, send time and comboNum
     * decide whether the next one continues the combo.
     */
    private var lastComboGift: ChatRoomMsgDomain? = null

    private var comboMap:HashMap<Long,ChatRoomMsgDomain?>? = null

    private var giftQueue: Queue<ChatRoomMsgDomain>? = null

    private var comboViews:ArrayList<GiftComboView>? = null

    init {
        comboMap = HashMap()
        giftQueue = LinkedList()
        comboViews = ArrayList()
    }

    /**
     * Returns the first view in list order whose isBusy is false, or null if all are busy or there
     * are none.
     */
    private fun findIdleView(): GiftComboView? {
        if ((comboViews?.size?:0) > 0) {
            for (v in comboViews!!) {
                if (!v!!.isBusy) {
                    return v
                }
            }
        }
        return null
    }

    /**
     * 清空隊列
     */
    fun clearQueue() {
        try {
            giftQueue?.clear()
        } catch (e: Exception) {
        }
    }

    /**
     * 設置礼物滾动视图
     */
    fun setComboViews(mComboViews: ArrayList<GiftComboView>?) {
        // The list is cleared and refilled with the given elements, so later changes to the
        // caller's list do not reach it.
        this.comboViews?.clear()
        if (mComboViews != null && mComboViews.size>0) { this.comboViews?.addAll(mComboViews) }
    }

    /**
     * 添加礼物到动画队列
     */
    fun addGift(giftDomain: ChatRoomMsgDomain) {
        // A busy view that accepts the gift absorbs it, and the gift never enters the queue or
        // gets a send time.
        for (v in comboViews!!) {
            if (v != null && v.isBusy && v.canMerge(giftDomain)) {
                v?.merge(giftDomain, false)
                return
            }
        }

        giftDomain.setGiftSendTime(System.currentTimeMillis())
        giftQueue?.add(giftDomain)
    }

    /**
     * 更新combo
     */
    fun updateCombo(msgDomain: ChatRoomMsgDomain?) {
        if (msgDomain != null) {
            if (lastComboGift == null) {
                msgDomain.comboNum = msgDomain.giftNum
                msgDomain.setGiftSendTime(System.currentTimeMillis())
                lastComboGift = msgDomain
            } else {
                msgDomain.setGiftSendTime(System.currentTimeMillis())
                // It continues the combo only with the same recipient and gift id within 60000 ms
                // of the previous call. Example: the last comboNum was 5 and giftNum is 3, giving
                // 8.
                if (lastComboGift?.toSsId==msgDomain.toSsId
                    && lastComboGift?.smallGiftId==msgDomain.smallGiftId
                    && (msgDomain.getGiftSendTime() - lastComboGift?.getGiftSendTime()!!) < 60000L) {
                    msgDomain.comboNum = lastComboGift?.comboNum!!+msgDomain.giftNum
                    // This wraps the count. Example: 99998 + 5 = 100003, which becomes 4.
                    if (msgDomain.comboNum >= 100000) {
                        msgDomain.comboNum = msgDomain.comboNum - 99999
                    }
                    msgDomain.setGiftSendTime(System.currentTimeMillis())
                    lastComboGift = msgDomain
                } else {
                    msgDomain.comboNum = msgDomain.giftNum
                    msgDomain.setGiftSendTime(System.currentTimeMillis())
                    lastComboGift = msgDomain
                }

            }
        } else {
            // Passing null clears the previous gift, so the next gift starts a new count.
            lastComboGift = null
        }
    }

    /**
     * 显示队列中的下一个礼物
     */
    fun showNextGift() {
        // The queue is left untouched here; a later call, such as one from a view's onFinish,
        // picks it up.
        if (findIdleView() == null) {
            return
        }
        if (giftQueue?.size?:0 > 0) {
            var v: GiftComboView? = findIdleView()
            synchronized(this) {
                if (v == null) {
                    return
                } else {
                    v.setIsShow(true)
                }
            }
            var msg = giftQueue?.poll()
            // A busy view may now accept the polled gift. If it merges, the claimed view is
            // released and the method recurses to take the next queued gift.
            for (next in comboViews!!) {
                if (next != null && next.isBusy && next.canMerge(msg)) {
                    next.merge(msg, false)
                    v?.setIsShow(false)
                    showNextGift()
                    return
                }
            }
            // The finish callback calls showNextGift again, which keeps the queue moving without
            // an outside timer.
            v?.setGiftMess(msg, object : GiftComboView.OnFinishListener {
                override fun onFinish() {
                    showNextGift()
                }
            })
        }
    }
}
