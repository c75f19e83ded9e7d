/*
 * A player badge for the Ludo board, inflated from view_ludo_user, that shows the avatar, the
 * nickname, an offline cover and a turn pointer. setUserInfo fills the avatar and nickname and
 * caches the user and its ssId; setOffline and setRound only toggle visibility and can be called
 * in any order.
 */
package com.evmedor.raha.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.domain.LudoGameInfoBean
import com.evmedor.raha.domain.UserDomain
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils

class LudoUserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    var userInfo: UserDomain? = null
    /**
     * Stays 0 until setUserInfo sees a non-null userInfoBase, and keeps its old value if a later
     * call has none.
     */
    var ssId: Long = 0L

    init {
        LayoutInflater.from(context).inflate(R.layout.view_ludo_user, this)
    }

    fun setOffline(isOffline: Boolean) {
        val cover = findViewById<ImageView>(R.id.iv_cover)
        cover.visibility = if (isOffline) VISIBLE else GONE
    }

    fun setRound(isLocalTurn: Boolean) {
        val pointer = findViewById<ImageView>(R.id.iv_round)
        // INVISIBLE, not GONE, keeps the pointer's space, so the layout does not shift when turns
        // change.
        pointer.visibility = if (isLocalTurn) VISIBLE else INVISIBLE
    }

    fun setUserInfo(info: LudoGameInfoBean.JoinUser?) {
        if (info == null) {
            return
        }
        ImageLoader.getInstance().loadCosImageDefault(
            context,
            30,
            30,
            info.userInfoBase.profilePath,
            findViewById<RoundImageView>(R.id.iv_avatar)
        )
        ImageLoader.getInstance().loadResourceId(
            context,
            R.drawable.img_ludo_offline,
            findViewById<ImageView>(R.id.iv_cover)
        )
        findViewById<TextView>(R.id.tv_nick).text = info.userInfoBase.nickname
        val nickView = findViewById<TextView>(R.id.tv_nick)
        val builder = GradientDrawableBuilder()
        // ARGB 0x4D000000 is black at alpha 77/255, about 30% opaque.
        builder.setSolidColor(0x4D000000)
        builder.setCornerRadius(MyUtils.dpToPx(22f))
        nickView.background = builder.build()
        userInfo = info.userInfoBase
        if (userInfo != null) {
            ssId = userInfo!!.ssId
        }
    }
}
