/*
 * Base class for room title bars. Every constructor funnels into init, which inflates the layout
 * the subclass names. It then pads the top by the status bar height so the content sits below the
 * status bar, and lets the subclass look up its views. Subclasses supply the layout and view
 * setup, plus handlers for selection, room info, badge count and tab changes. roomBaseView is left
 * for callers to assign.
 */
package com.evmedor.raha.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.evmedor.raha.R
import com.evmedor.raha.activity.ipresenter.RoomBaseView
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.utils.MyUtils

abstract class RoomTitleView : FrameLayout {
    var roomBaseView: RoomBaseView? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)

    }

    /**
     * getInflateLayoutId and initViews run from the base constructor, before a subclass's own
     * property initializers have run, so neither may depend on subclass fields.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        //状态栏上移
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoomTitleView)
        typedArray.getInt(0, 0)
        View.inflate(context, getInflateLayoutId(), this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setPadding(0, MyUtils.getStatusBarHeightRes(context), 0, 0)
        }
        typedArray.recycle()
        initViews()
    }

    abstract fun getInflateLayoutId(): Int
    abstract fun setTitleSelected(selected: Boolean)
    abstract fun initViews()
    abstract fun bindRoomInfo(bean: ChatRoomInfoDomain?, type: Int)

    abstract fun setBadgeCount(count: Int)

    abstract fun onTabSelected(index: Int)
}
