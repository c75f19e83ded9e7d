/*
 * Presents a centered dialog with an auto-playing, non-looping carousel of two intro images and an
 * edit button that hands control back to GroupKRoomPresenter. Construction inflates the layout and
 * builds the Banner into bannerFL, then applies the BaseDialog sizing. The activity and presenter
 * are held for the dialog's lifetime and are read through the getters from inside the listeners.
 * The companion show builds and displays one in a single call.
 */
package com.evmedor.raha.activity.dialog

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cxd.banner.Banner
import com.cxd.banner.BannerListener
import com.cxd.banner.IndicatorConfig
import com.evmedor.raha.R
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.widget.BaseDialog
import com.evmedor.raha.widget.RoundImageView

class MeetingIntroDialog(context: Activity, kRoomPresenter: GroupKRoomPresenter) :
    BaseDialog(context, R.style.dialog_tran) {

    private val activity = context
    private val presenter = kRoomPresenter

    init {
        setupWindow()
    }

    private fun setupWindow() {
        val window = this.window
        // window!! throws if the dialog has no window. The animation is set before the content is
        // attached.
        window!!.setWindowAnimations(R.style.AnimCenter)
        val customView = LayoutInflater.from(context).inflate(R.layout.edit_meeting_bg_dialog, null, false)
        this.setContentView(customView)

        // Runs after setContentView because it looks up edit and bannerFL inside the inflated
        // layout.
        setupBanner()
        setCanceledOnTouchOutside(true)
        setGravityByPosition(2)
        setWidthRatio(0.0)
        setHeightDp(275F)
        updateLayout()

    }

    private fun setupBanner() {
        // Dismisses this dialog first, then asks the presenter for showNextBoxReward.
        findViewById<TextView>(R.id.edit).setOnClickListener {
            dismiss();
            getKRoomPresenter().showNextBoxReward()
        }

        val images: MutableList<Int> = arrayListOf()
        images.add(R.drawable.img_meeting_bg_introduce1)
        images.add(R.drawable.img_meeting_bg_introduce2)

        // The indicator count follows the image list size, so adding a drawable to images also
        // adds a dot. With a single image the banner below hides the indicator entirely; with the
        // two here it draws circles.
        val config: IndicatorConfig = IndicatorConfig.Builder()
            .setCount(images.size) //指示器个数
            .setRadius(DensityUtils.dpToPx(activity, 5f)) // 大小
            .setSelectedColor(-0x1) // 被选中的颜色
            .setSpace(DensityUtils.dpToPx(activity, 4f)) // 间隔
            .setPadding(DensityUtils.dpToPx(activity, 4f)) // 内边距
            .setNormalColor(Color.GRAY) //未被选中的颜色
            .build() //创建
        //banner的创建
        val banner: Banner<*, *> = Banner.Builder()
            .setContext(activity) //context
            .setDatas(images) //数据源
            .setDelayTime(3000) //翻页时间
            .setScrollTime(1000) //滚动动画的时间
            .setIndicatorStyle(if (images.size == 1) Banner.INDICATOR_NONE else Banner.INDICATOR_CIRCLE) //指示器的样式
            .setBannerStyle(Banner.STYLE_DEFAULT) //banner的样式
            .setAutoPlay(true) //自动播放
            .setIndicatorConfig(config) //指示器配置
            .setLoop(false) //是否循环
            .setBannerListener(object : BannerListener<Int> {
                // The cast assumes the banner hands each page over as a RelativeLayout; any other
                // view type throws ClassCastException.
                override fun onBind(view: View?, data: Int, position: Int) {
                    bindItem(view as RelativeLayout, data, position)
                }

                // Each bind adds a new RoundImageView to the page: 285dp wide, full height,
                // centered, with a 32.5dp radius. The drawable is applied as the view's
                // background, not as its image source.
                fun bindItem(rl: RelativeLayout, resId: Int, position: Int) {
                    val width = DensityUtils.dpToPx(getMContext(), 285f)
                    val roundImageView = RoundImageView(getMContext(), 2)
                    val layoutParams = RelativeLayout.LayoutParams(
                        width,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                    roundImageView.layoutParams = layoutParams
                    roundImageView.setRadius(DensityUtils.dpToPx(getMContext(), 32.5f))
                    roundImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    rl.addView(roundImageView)
                    roundImageView.setBackgroundResource(resId)
                }

                override fun onPageSelected(position: Int) {
                }
            })
            .build()
        findViewById<FrameLayout>(R.id.bannerFL).addView(banner)
    }

    fun getKRoomPresenter(): GroupKRoomPresenter {
        return this.presenter
    }

    fun getMContext(): Activity {
        return this.activity
    }

    companion object {
        /**
         * The caller keeps no reference to the dialog it creates here.
         */
        fun show(context: Activity, kRoomPresenter: GroupKRoomPresenter) {
            MeetingIntroDialog(context, kRoomPresenter).show()
        }
    }
}
