/*
 * Shows a one-time banner announcing a gift sent in a room. The layout is inflated once at
 * construction. showBanner fills in the sender, receiver, gift image and count from a
 * GiftBannerBean and plays a one-second scale-and-fade entrance. Once the entrance ends, the
 * banner stays up for 4500 ms, hides itself and tells the GiftBannerCallback it has finished.
 * Tapping the banner reports the bean's crId. The callback field is read only when these events
 * fire, so setCallBack only has to be called before they happen.
 */
package com.evmedor.raha.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.evmedor.raha.R
import com.evmedor.raha.domain.GiftBannerBean
import com.evmedor.raha.utils.ImageLoader

class RoomGiftBannerView : RelativeLayout {
    /**
     * Kept apart from View.getContext() and assigned before initView in every constructor, because
     * initView inflates the layout with it.
     */
    private var context: Context? = null

    private var callback: GiftBannerCallback? = null

    constructor(context: Context) : super(context) {
        this.context = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.context = context
        initView()
    }

    private fun initView() {
        View.inflate(context, R.layout.view_room_gift_banner, this)
        // Sets the width of sendTV to the pixel width its current paint gives for this fixed
        // string, so the label keeps that width whatever text it shows later.
        val realTextLength =
            findViewById<TextView>(R.id.sendTV).paint.measureText("Sendd")
        val `object` = findViewById<TextView>(R.id.sendTV).layoutParams
        `object`.width = realTextLength.toInt()
    }

    fun showBanner(giftBannerBean: GiftBannerBean, bitmap: Bitmap) {
        ImageLoader.getInstance()
            .loadResourceId(getContext(), R.drawable.img_gkroom_topbanner_new_2, findViewById(R.id.gift_bg))

        ImageLoader.getInstance().loadCosImage(
            context,
            46,
            46,
            R.drawable.default_head_bg,
            findViewById(R.id.iv_banner_sender_avatar),
            giftBannerBean.avatar
        )
        // A value of 1 marks a gift to everyone, so a fixed label and icon replace the receiver's
        // name and avatar.
        if (giftBannerBean.isAllUser == 1) {
            findViewById<TextView>(R.id.tv_banner_receiver_name).text = "All in"
            findViewById<RoundImageView>(R.id.iv_banner_receiver_avatar).setImageResource(
                R.drawable.img_room_gift_banner_all_mic
            )
        } else {
            findViewById<TextView>(R.id.tv_banner_receiver_name).text = giftBannerBean.toName
            ImageLoader.getInstance().loadCosImage(
                context,
                46,
                46,
                R.drawable.default_head_bg,
                findViewById(R.id.iv_banner_receiver_avatar),
                giftBannerBean.toAvatar
            )
        }
        findViewById<ImageView>(R.id.iv_bannerGift).setImageBitmap(bitmap)
        // Removes every uppercase X from the count and appends a space, so "X10" becomes "10 ". A
        // count without an X only gets the trailing space.
        if (giftBannerBean.giftNum.contains("X")) {
            findViewById<TextView>(R.id.tv_bannerGiftNum).text = giftBannerBean.giftNum.replace(
                "X", ""
            ) + " "
        } else {
            findViewById<TextView>(R.id.tv_bannerGiftNum).text = giftBannerBean.giftNum + " "
        }
        findViewById<TextView>(R.id.tv_banner_sender_name).text = giftBannerBean.name
        // All three animators start together and each runs for 1000 ms, so a listener on the alpha
        // animator alone marks the end of the whole entrance.
        val scaleXAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, "scaleX", 0.5f, 1f)
        scaleXAnimator.duration = 1000
        val scaleYAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, "scaleY", 0.5f, 1f)
        scaleYAnimator.duration = 1000
        val alphaAnimator: ObjectAnimator = ObjectAnimator.ofFloat(this, "alpha", 0.2f, 1f)
        alphaAnimator.duration = 1000
        alphaAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {
                this@RoomGiftBannerView.visibility = VISIBLE
            }

            override fun onAnimationEnd(animator: Animator) {
                // The listener removes itself so it cannot run again if the animator is reused.
                // The hide and the callback run 4500 ms after the 1000 ms entrance, about 5.5 s
                // after showBanner.
                alphaAnimator.removeListener(this)
                this@RoomGiftBannerView.postDelayed({
                    this@RoomGiftBannerView.visibility = GONE
                    if (callback != null) {
                        callback!!.onAnimationFinished()
                    }
                }, 4500)
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })

        scaleXAnimator.start()
        scaleYAnimator.start()
        alphaAnimator.start()
        // Each call replaces the click listener, so a tap reports the crId of the latest bean. Ids
        // of 0 or below are never reported.
        setOnClickListener {
            if (giftBannerBean.crId > 0) {
                if (callback != null) {
                    callback!!.onGiftClick(giftBannerBean.crId)
                }
            }
        }
    }

    fun setCallBack(callBack: GiftBannerCallback) {
        callback = callBack
    }

    interface GiftBannerCallback {
        fun onAnimationFinished()
        fun onGiftClick(giftId: Long)
    }
}
