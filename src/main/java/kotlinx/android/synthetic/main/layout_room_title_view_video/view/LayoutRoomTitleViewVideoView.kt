// Stands in for the view accessors of the Kotlin Android Extensions plugin for layout layout_room_title_view_video.
package kotlinx.android.synthetic.main.layout_room_title_view_video.view

import com.evmedor.raha.R

/**
 * These View-receiver forms search the receiver and its descendants only. Call them on the
 * inflated title view or an ancestor of it. Called on a sibling or a child, they miss the view,
 * and the null check throws.
 */
val android.view.View.iv_room: android.widget.ImageView get() = findViewById(R.id.iv_room)
val android.view.View.rl_info: android.widget.RelativeLayout get() = findViewById(R.id.rl_info)
val android.view.View.iv_room_follow: android.widget.ImageView get() = findViewById(R.id.iv_room_follow)
/**
 * Typed ImageButton, so the view with this id must be one or the read throws.
 */
val android.view.View.ibt_gengduo: android.widget.ImageButton get() = findViewById(R.id.ibt_gengduo)
val android.view.View.iv_exit_room: android.widget.ImageView get() = findViewById(R.id.iv_exit_room)
val android.view.View.tv_roomName: android.widget.TextView get() = findViewById(R.id.tv_roomName)
val android.view.View.tv_room_id_new: android.widget.TextView get() = findViewById(R.id.tv_room_id_new)
val android.view.View.tv_room_tag: android.widget.TextView get() = findViewById(R.id.tv_room_tag)

