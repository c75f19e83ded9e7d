/*
 * Bottom dialog that wraps a PrivateGiftViewLayout inflated from dialog_private_gift. Construction
 * inflates and binds the view, so mGiftView is set before any show method runs; the show methods
 * make the dialog visible, then pass the toss id (and optionally a work id) to the view.
 */
package com.evmedor.raha.activity.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.evmedor.raha.R
import com.evmedor.raha.widget.BaseDialog
import com.evmedor.raha.widget.PrivateGiftViewLayout

class PrivateGiftDialog : BaseDialog {
    private val giftType: Int

    constructor(context: Context) : this(context, 0)

    constructor(context: Context, giftType: Int) : super(context, R.style.send_gift_dialog) {
        // Must be assigned before setupDialog, because bindView reads giftType while the
        // constructor is still running.
        this.giftType = giftType
        setupDialog()
    }

    lateinit var mGiftView : PrivateGiftViewLayout

    fun bindView(contentView: View) {
        val giftView: PrivateGiftViewLayout = contentView.findViewById(R.id.gift_view)
        this.mGiftView = giftView
        // Any send result closes the dialog; setResultListener passes a different listener to the
        // same view.
        giftView.setGiftListener { _, _ ->
            dismiss()
        }
        giftView.getAccountMoney()
        giftView.onReset()
        giftView.setGiftType(giftType)
    }

    fun showWithTossId(tossid: Long) {
        show()
        mGiftView.setTossid(tossid)
    }

    fun showGift(tossId: Long, giftId: Long) {
        super.show()
        mGiftView.setTossid(tossId)
        // toInt keeps only the low 32 bits, so an id above Int.MAX_VALUE reaches the view changed.
        mGiftView.setWorkId(giftId.toInt())
        mGiftView.getAccountMoney()
    }

    fun setupDialog() {
        window!!.setWindowAnimations(R.style.AnimBottom)

        val v = LayoutInflater.from(context).inflate(R.layout.dialog_private_gift, null, false)
        bindView(v)

        setContentView(v)
        setCanceledOnTouchOutside(true)
        setGravityByPosition(0)
        setWidthRatio(0.0)
        setHeightDp(275.0f)
        updateLayout()
    }

    fun setResultListener(listener: PrivateGiftViewLayout.GiftSendListener) {
        mGiftView.setGiftListener(listener)
    }
}
