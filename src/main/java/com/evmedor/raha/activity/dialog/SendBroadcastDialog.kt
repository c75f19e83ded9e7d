/*
 * Lets the user compose and pay for a room message in one of two modes. Broadcast (broadcastType
 * 1) costs the fixed price shown in the rule text. Headlines (any other type) cost a bid that the
 * user raises or lowers in steps of 500. The constructor builds the view, styles the two buttons
 * and wires the tab, price, cancel and publish listeners. Unless getBeforeReview() is true, it
 * also asks the server for the current headline price to set the floor. Publishing trims the text,
 * disables the publish button and sends through submitReport for broadcast or bindWechat for
 * headlines. It then maps the returned Long code to a toast and closes the dialog only on code 1.
 */
package com.evmedor.raha.activity.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.HeadlinesInfoBean
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.utils.AppPreferences
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.widget.BaseDialog

class SendBroadcastDialog(
    context: Context,
    roomId: Long,
    type: Int,
    broadcastPrice: Long
) : BaseDialog(context, R.style.dialog_tran) {
    /**
     * Current tab: 1 selects broadcast, and every other value selects headlines, both in
     * updateTabs and in the publish handler.
     */
    var broadcastType = 1
    /**
     * Headline bid in coins shown in headlinesPriceTv; it starts at 2000 and moves in steps of
     * 500.
     */
    var price = 2000
    /**
     * Lowest bid the minus button allows; loadHeadlinesInfo can raise it.
     */
    var minPrice = 2000

    init {
        // The caller's type overrides the default before updateTabs runs, so the dialog opens on
        // the requested tab.
        broadcastType = type
        setContentView(R.layout.dialog_send_broadcast)
        window?.setWindowAnimations(R.style.AnimCenter)
        setFixedWidth(context.resources.getDimensionPixelOffset(R.dimen.dp_330))
        setHeightDp(-2f)
        updateLayout()
        updateTabs()
        // Cancel gets a white rounded background and publish a left-to-right two-color gradient,
        // both with the dp_31 corner radius; a separate builder is used for each.
        var builder = GradientDrawableBuilder()
        builder.setCornerRadius(context.resources.getDimensionPixelOffset(R.dimen.dp_31))
        builder.setSolidColor(Color.WHITE)
        findViewById<TextView>(R.id.cancelTv).background = builder.build()
        builder = GradientDrawableBuilder()
        builder.setCornerRadius(context.resources.getDimensionPixelOffset(R.dimen.dp_31))
        builder.setColors(intArrayOf(0xffC344FF.toInt(), 0xff8E45FF.toInt()))
        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        findViewById<TextView>(R.id.publishTv).background = builder.build()

        findViewById<TextView>(R.id.broadcastTv).setOnClickListener {
            broadcastType = 1
            updateTabs()
        }
        // broadcastPrice only fills the rule text; the broadcast request itself sends no price.
        val rule = context.getString(R.string.each_broadcast_price)
        findViewById<TextView>(R.id.broadcastRuleTv).text = String.format(rule, broadcastPrice.toString())
        // Shows the default bid until loadHeadlinesInfo replaces it.
        findViewById<TextView>(R.id.headlinesPriceTv).text = price.toString()
        findViewById<TextView>(R.id.headlinesTv).setOnClickListener {
            broadcastType = 2
            updateTabs()
        }

        findViewById<ImageView>(R.id.priceAddIv).setOnClickListener {
            // Each tap adds 500, so 2000 becomes 2500, and the label is refreshed from price.
            price += 500
            findViewById<TextView>(R.id.headlinesPriceTv).text = price.toString()
        }
        findViewById<ImageView>(R.id.priceSubIv).setOnClickListener {
            // At or below the floor the tap is ignored. With minPrice 2000, one tap takes 2500
            // down to 2000 and a second tap does nothing.
            if (price <= minPrice) return@setOnClickListener
            price -= 500
            findViewById<TextView>(R.id.headlinesPriceTv).text = price.toString()
        }
        findViewById<TextView>(R.id.cancelTv).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.publishTv).setOnClickListener {
            val content = findViewById<EditText>(R.id.contentEdt).text.toString().trim()
            // Text made only of whitespace trims to empty and is rejected with a toast before any
            // request is sent.
            if (content.isEmpty()) {
                showToast(context.getString(R.string.broadcast_empty))
                return@setOnClickListener
            }
            // The button stays disabled until a callback arrives, which blocks repeat submits
            // while the request is pending; both onSuccess and onError enable it again.
            findViewById<TextView>(R.id.publishTv).isEnabled = false
            if (broadcastType == 1) {
                IChatRoomServiceImpl.getInstance().submitReport(roomId,
                    content,
                    object : ResultCallback<Long> {
                        override fun onSuccess(result: Long?) {
                            findViewById<TextView>(R.id.publishTv).isEnabled = true
                            // Only code 1 closes the dialog. Codes 3, 4, 7 and 6 show their own
                            // messages, and any other non-null code is shown as its number.
                            when (result) {
                                1L -> {
                                    dismiss()
                                    showToast(getString(R.string.broadcast_sent_successfully))
                                }
                                3L -> {
                                    showToast(getString(R.string.not_sufficient_funds))
                                }
                                4L -> {
                                    showToast(getString(R.string.frequent_operation))
                                }
                                7L -> {
                                    showToast(getString(R.string.broadcas_cooling))
                                }
                                6L -> {
                                    showToast(getString(R.string.broadcast_maximum))
                                }
                                else -> {
                                    showToast(result?.toString())
                                }
                            }
                        }

                        // Errors only enable the button again; the dialog stays open and no
                        // message is shown.
                        override fun onError(e: Exception?) {
                            findViewById<TextView>(R.id.publishTv).isEnabled = true
                        }
                    })
            } else {
                // Headlines send the chosen bid as a Long along with the room id and the text.
                IChatRoomServiceImpl.getInstance()
                    .bindWechat(
                        roomId,
                        content,
                        price.toLong(),
                        object : ResultCallback<Long> {
                            override fun onSuccess(result: Long?) {
                                findViewById<TextView>(R.id.publishTv).isEnabled = true
                                // Same mapping as the broadcast branch, except that code 5 shows
                                // headlines_protection and codes 6 and 7 fall through to the
                                // raw-number case.
                                when (result) {
                                    1L -> {
                                        dismiss()
                                        showToast(getString(R.string.broadcast_sent_successfully))
                                    }
                                    3L -> {
                                        showToast(getString(R.string.not_sufficient_funds))
                                    }
                                    4L -> {
                                        showToast(getString(R.string.frequent_operation))
                                    }
                                    5L -> {
                                        showToast(context.getString(R.string.headlines_protection))
                                    }
                                    else -> {
                                        showToast(result?.toString())
                                    }
                                }
                            }

                            override fun onError(e: Exception?) {
                                findViewById<TextView>(R.id.publishTv).isEnabled = true
                            }
                        })
            }
        }
        // When getBeforeReview() is true, no headline price is fetched and the default floor of
        // 2000 stays.
        if (!AppPreferences.getBeforeReview()) {
            loadHeadlinesInfo()
        }

    }

    /**
     * Makes the selected tab sp_15 bold and the other sp_12 normal. It shows only the selected
     * mode's rule views: broadcastRuleTv for broadcast, or headlinesRuleTv and headlinesRuleLl for
     * headlines.
     */
    private fun updateTabs() {
        if (broadcastType == 1) {
            findViewById<TextView>(R.id.broadcastTv).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.sp_15))
            findViewById<TextView>(R.id.broadcastTv).paint.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            findViewById<TextView>(R.id.headlinesTv).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.sp_12))
            findViewById<TextView>(R.id.headlinesTv).paint.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<TextView>(R.id.broadcastRuleTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.headlinesRuleTv).visibility = View.GONE
            findViewById<LinearLayout>(R.id.headlinesRuleLl).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.headlinesTv).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.sp_15))
            findViewById<TextView>(R.id.headlinesTv).paint.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            findViewById<TextView>(R.id.broadcastTv).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.sp_12))
            findViewById<TextView>(R.id.broadcastTv).paint.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            findViewById<TextView>(R.id.broadcastRuleTv).visibility = View.GONE
            findViewById<TextView>(R.id.headlinesRuleTv).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.headlinesRuleLl).visibility = View.VISIBLE
        }
    }

    private fun loadHeadlinesInfo() {
        IChatRoomServiceImpl.getInstance().getHeadlines(object : ResultCallback<HeadlinesInfoBean> {
            override fun onSuccess(result: HeadlinesInfoBean?) {
                // Only a result with a positive id changes the bid; otherwise, and on error, the
                // current price and floor stay in force.
                if (result != null && result.id > 0) {
                    // The new bid and floor are one step above the server's coin value. For
                    // example, coin 3000 gives price and minPrice 3500, so the minus button cannot
                    // go below 3500.
                    price = result.coin.toInt()+500
                    minPrice = price
                    findViewById<TextView>(R.id.headlinesPriceTv).text = price.toString()
                }
            }

            override fun onError(e: Exception?) {
            }
        })
    }
}
