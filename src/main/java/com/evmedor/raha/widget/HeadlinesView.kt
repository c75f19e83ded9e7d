/*
 * Shows one headline banner that slides in from the right, holds for the headline's duration, then
 * slides out to the left and hides. setHeadlines drives all of it. On a hidden view it binds the
 * data and runs a chained enter, hold and exit animation. A different headline that arrives while
 * one is showing forces an early exit, or is only queued if the exit is already under way. When
 * the exit ends, the stored headline is fed back into setHeadlines.
 */
package com.evmedor.raha.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.activity.RaBroadcastSquareActivity
import com.evmedor.raha.activity.room.RaGroupKRoomActivity
import com.evmedor.raha.domain.HeadlinesInfoBean
import com.evmedor.raha.domain.MessageEvent
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.RoomJoinHelper
import org.greenrobot.eventbus.EventBus

class HeadlinesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {



    /**
     * The headline on screen, or the one queued for after the exit; null once a headline leaves
     * with nothing newer queued.
     */
    private var headlinesInfoBean: HeadlinesInfoBean? = null
    /**
     * Set during the slide-out; while it is true, setHeadlines only stores the new headline.
     */
    private var isOuting = false
    /**
     * The enter, hold and exit animators of the current cycle, kept so cancelAnimators can stop
     * them.
     */
    private val runningAnimators = ArrayList<Animator>()

    /**
     * The gradient backgrounds are set once here, so later rebinds only change the text, the
     * avatar and the click handler.
     */
    init {
        inflate(context, R.layout.view_headlines, this)

        val rootRL = findViewById<RelativeLayout>(R.id.rootRL)
        val backgroundDrawable = GradientDrawableBuilder().apply {
            setColors(intArrayOf(0xFFF76B1C.toInt(), 0xFFF8B54B.toInt()))
            setOrientation(GradientDrawable.Orientation.TOP_BOTTOM)
        }.build()

        rootRL.background = backgroundDrawable

        val priceLL = findViewById<LinearLayout>(R.id.ll_price)
        val priceBgDrawable = GradientDrawableBuilder().apply {
            setCornerRadii(0f, 0f, MyUtils.dpToPx(6f).toFloat(), 0f)
            setColors(intArrayOf(0xFF9013FE.toInt(), 0xFFF62AFF.toInt())) // 渐变色
            setOrientation(GradientDrawable.Orientation.TOP_BOTTOM)
        }.build()
        priceLL.background = priceBgDrawable

    }

    /**
     * Does nothing when no headline is stored; each call replaces the previous click listener.
     */
    private fun bindViews() {
        headlinesInfoBean?.apply {
            ImageLoader.getInstance().loadCosImageDefault(context, 46, 46, profilePath, findViewById<RoundImageView>(R.id.avatarIV))
            findViewById<TextView>(R.id.nicknameTV).text = nickname
            findViewById<TextView>(R.id.contentTV).text = content
            findViewById<TextView>(R.id.priceTV).text = coin.toString()
            // Inside the room screen a click posts an event carrying the room id; on the broadcast
            // square it joins that room; in any other activity nothing happens.
            setOnClickListener{
                if(context is RaGroupKRoomActivity){
                    EventBus.getDefault().post(MessageEvent(2032).apply { setEventLong(crId) })
                }else if(context is RaBroadcastSquareActivity){
                    RoomJoinHelper.joinRoom(context, crId.toString())
                }
            }
        }
    }

    fun setComing(coming: Boolean) {

    }


    fun getHeadlinesInfoBean(): HeadlinesInfoBean? {
        return headlinesInfoBean
    }

    fun setHeadlinesInfoBean(headlinesInfoBean: HeadlinesInfoBean?) {
        this.headlinesInfoBean = headlinesInfoBean
    }

    fun setOuting(outing: Boolean) {
        isOuting = outing
    }

    private fun cancelAnimators() {
        for (animator in runningAnimators) {
            // Listeners are removed first because cancel also reports an end, which would
            // otherwise start the next chained animator or run the exit cleanup.
            animator.removeAllListeners()
            animator.cancel()
        }
        runningAnimators.clear()
    }

    fun setHeadlines(headlines: HeadlinesInfoBean) {
        // A visible view already shows a headline, so the new one must either wait or interrupt
        // it.
        if (visibility == View.VISIBLE) {
            val id = headlines.id
            // A repeat of the id that is already showing is ignored.
            if (this.headlinesInfoBean == null || id != this.headlinesInfoBean!!.id) {
                // The banner is already leaving, so the stored headline is just replaced; the exit
                // end handler picks it up.
                if (isOuting) {
                    this.headlinesInfoBean = headlines
                } else {
                    this.clearAnimation()
                    cancelAnimators()
                    this.headlinesInfoBean = headlines
                    isOuting = true
                    val exitAnimator: ObjectAnimator

                    // Slides the banner fully off the left edge: on a 1080 px wide screen it goes
                    // from 0 to -1080 over 1.5 s.
                    exitAnimator =
                        ObjectAnimator.ofFloat(this, "translationX", 0f, -MyUtils.getScreenWidth(context).toFloat())
                    exitAnimator.setInterpolator(AccelerateInterpolator())
                    exitAnimator.setDuration(1500)
                    exitAnimator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {

                        }

                        override fun onAnimationRepeat(animation: Animator) {

                        }

                        override fun onAnimationEnd(animation: Animator) {
                            this@HeadlinesView.isOuting = false
                            this@HeadlinesView.visibility = GONE
                            // The view is GONE now, so this call takes the hidden branch and shows
                            // the newest stored headline.
                            this@HeadlinesView.setHeadlines(this@HeadlinesView.headlinesInfoBean ?: headlines)
                        }

                        override fun onAnimationCancel(animation: Animator) {

                        }
                    })
                    exitAnimator.start()
                }
            }
        } else {
            headlinesInfoBean = headlines
            bindViews()
            val enterAnimator: ObjectAnimator
            val keepAnimator: ObjectAnimator
            val exitAnimator: ObjectAnimator

            enterAnimator =
                ObjectAnimator.ofFloat(this, "translationX", MyUtils.getScreenWidth(context).toFloat(), 0f)
            enterAnimator.setInterpolator(AccelerateDecelerateInterpolator())
            // Animating from 0 to 0 moves nothing; it only waits out the display time before the
            // exit.
            keepAnimator = ObjectAnimator.ofFloat(this, "translationX", 0f, 0f)
            exitAnimator =
                ObjectAnimator.ofFloat(this, "translationX", 0f, -MyUtils.getScreenWidth(context).toFloat())
            exitAnimator.setInterpolator(AccelerateInterpolator())
            enterAnimator.setDuration(1500)
            // endTime counts seconds, so 5 holds the banner for 5000 ms; a negative value makes
            // setDuration throw.
            keepAnimator.setDuration(headlines.endTime * 1000L)
            exitAnimator.setDuration(1500)
            runningAnimators.clear()
            runningAnimators.add(enterAnimator)
            runningAnimators.add(keepAnimator)
            runningAnimators.add(exitAnimator)
            enterAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // Visibility turns on only as the slide-in begins, which sends later
                    // setHeadlines calls into the interrupt path.
                    this@HeadlinesView.visibility = VISIBLE
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    enterAnimator.removeListener(this)
                    keepAnimator.start()
                }

                override fun onAnimationCancel(animation: Animator) {

                }
            })
            // Enter starts hold and hold starts exit, so one start call runs the whole cycle.
            keepAnimator.addListener(ChainedAnimatorListener(keepAnimator, exitAnimator))
            exitAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // From here on, new headlines are queued instead of triggering another exit.
                    this@HeadlinesView.isOuting = true
                }

                override fun onAnimationRepeat(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    exitAnimator.removeListener(this)
                    this@HeadlinesView.visibility = GONE
                    this@HeadlinesView.translationX = 0f
                    this@HeadlinesView.isOuting = false
                    // If the stored bean differs from the one this cycle showed, a newer headline
                    // arrived and is shown next; otherwise the bean is cleared, leaving nothing
                    // pending.
                    val nowId = headlines.id
                    if (headlinesInfoBean == null || nowId != headlinesInfoBean!!.id) {
                        if (headlinesInfoBean != null) {
                            this@HeadlinesView.setHeadlines(headlinesInfoBean!!)
                        }
                    } else {
                        this@HeadlinesView.headlinesInfoBean = null
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }
            })
            enterAnimator.start()

        }
    }
}
