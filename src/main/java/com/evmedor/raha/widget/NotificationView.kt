/*
 * Shows up to three request cards in a vertical list, each with an avatar, name, text and agree
 * and disagree buttons. addNotify adds a card with an enter animation and starts a 3-second timer
 * that later removes the oldest card. With three cards showing, the oldest is animated out first
 * and the new card is added only after it has gone. A tap sends a room service request and
 * animates that card out. Every removal goes through removeWithAnimation, so a card stays a child
 * until its exit animation ends.
 */
package com.evmedor.raha.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.utils.CountDownBase
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import org.jetbrains.anko.dip

class NotificationView : LinearLayout {


    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        orientation = LinearLayout.VERTICAL
    }

    /**
     * create defaults to inflating a standard card. Whatever view it returns gets its layout
     * params replaced here: full width, wrapped height and a 10dp gap above.
     */
    fun addNotify(notification: NotificationItem, create: () -> View = { createItemView(notification) }) {
        val content = create()
        val layout = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layout.topMargin = content.context.dip(10)
        content.layoutParams = layout
        // With three cards, the new card waits in the after callback until the oldest is detached,
        // so the count goes 3, 2, 3. A card still animating out counts toward this check.
        if (childCount == 3) {
            val first = getChildAt(0)
            removeWithAnimation(first) {
                addView(content)
                val anim = AnimationUtils.loadAnimation(context, R.anim.anime_scale_right_x)
                anim.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                    }

                    override fun onAnimationStart(animation: Animation) {
                    }
                })
                content.startAnimation(anim)
                AutoDismissTimer(3000).start()
            }
        } else {
            addView(content)
            val anim = AnimationUtils.loadAnimation(context, R.anim.anime_scale_right_x)
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                }

                override fun onAnimationStart(animation: Animation) {
                }
            })
            content.startAnimation(anim)
            AutoDismissTimer(3000).start()
        }
    }

    /**
     * Started once per added card, with a 1000 ms interval; onTick does nothing. On finish it
     * removes child 0, the oldest card at that moment. That may not be the card that started the
     * timer if a tap or the three-card limit already removed some.
     */
    inner class AutoDismissTimer(millis: Long) : CountDownBase(millis, 1000) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            if (childCount > 0) {
                val view = getChildAt(0)
                removeWithAnimation(view)
            }
        }

    }

    /**
     * 播放退出动画后移除 [view]，再执行 [after]
     */
    private fun removeWithAnimation(view: View, after: () -> Unit = {}) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.anime_scale_left_x)
        animation.setAnimationListener(
                object : Animation.AnimationListener {
                    override fun onAnimationRepeat(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        // Hiding the card keeps it from reappearing in place once the animation's
                        // transform is cleared, before the posted removal runs.
                        view.visibility = View.GONE
                        // Removal is posted instead of done inside the animation callback. after
                        // runs only once the view is detached, and addNotify relies on this to
                        // stay at three cards.
                        post {
                            removeView(view)
                            after()
                        }
                    }

                    override fun onAnimationStart(animation: Animation) {
                    }
                }
        )
        view.startAnimation(animation)
    }

    private fun createItemView(notify: NotificationItem): View {
        // The card is inflated with no parent, so its root's layout params are not applied.
        // addNotify sets them instead.
        val view = LayoutInflater.from(context).inflate(R.layout.notification_layout_item, null, false)
        val agree = view.findViewById<View>(R.id.agree)
        val disagree = view.findViewById<View>(R.id.disagree)
        ImageLoader.getInstance().loadCosImage(context, 55, 55, R.drawable.default_head_img, view.findViewById<ImageView>(R.id.head), notify.profileUrl)
        view.findViewById<TextView>(R.id.username).text = notify.nickName
        view.findViewById<TextView>(R.id.text).text = notify.content

        disagree.setOnClickListener {
            handleDisagree(notify, this, view, it)
        }

        agree.setOnClickListener {
            handleAgree(notify, this, view, it)
        }
        return view
    }

    /**
     * 拒绝按钮点击回调
     * @param notify
     * @param it 被点击的View
     */
    private fun handleDisagree(notify: NotificationItem, container: NotificationView, view: View, it: View) {
        // A reply of 1 shows a success toast and any other value a failed toast. An error shows no
        // toast, and the card is removed in every case.
        IChatRoomServiceImpl.getInstance().getWelfareReward(notify.userId, notify.roomId, object : ResultCallback<Long> {
            override fun onSuccess(t: Long) {
                if (t == 1L) {
                    MyUtils.showToast(context, "success")
                } else {
                    MyUtils.showToast(context, "failed")
                }
                removeWithAnimation(view)
            }

            override fun onError(e: Exception) {
                removeWithAnimation(view)
            }

        })
    }

    /**
     * 同意按钮点击回调
     * @param notify
     * @param it 被点击的View
     */
    private fun handleAgree(notify: NotificationItem, container: NotificationView, view: View, it: View) {
        // Reply handling is the same as in handleDisagree, but this sends inviteUser with the
        // card's user and room ids.
        IChatRoomServiceImpl.getInstance().inviteUser(notify.userId, notify.roomId, object : ResultCallback<Long> {
            override fun onSuccess(t: Long) {
                if (t == 1L) {
                    MyUtils.showToast(context, "success")
                } else {
                    MyUtils.showToast(context, "failed")
                }
                removeWithAnimation(view)
            }

            override fun onError(e: Exception) {
                removeWithAnimation(view)
            }

        })
    }

    /**
     * Holds one card's data: the room and user the request concerns, plus the name, avatar URL and
     * message to show.
     */
    class NotificationItem(val roomId: Long, val userId: Long, val nickName: String, val profileUrl: String, val content: String) {
    }
}
