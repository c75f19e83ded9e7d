// Stands in for the view accessors of the Kotlin Android Extensions plugin for layout layout_view_room_bottom_topic.
package kotlinx.android.synthetic.main.layout_view_room_bottom_topic.view

import com.evmedor.raha.R

/**
 * Each getter repeats the search from the receiver down. Reading ibt_mute several times in one
 * update costs several tree walks.
 */
val android.view.View.ibt_mute: android.widget.ImageButton get() = findViewById(R.id.ibt_mute)
/**
 * Declared as TextView, so the view with this id must be a TextView or this read throws
 * ClassCastException.
 */
val android.view.View.iv_chat_room_new_msg: android.widget.TextView get() = findViewById(R.id.iv_chat_room_new_msg)
/**
 * Declared as plain View, so callers get only View members, such as visibility and click
 * listeners, unless they add their own cast.
 */
val android.view.View.private_msg_layout: android.view.View get() = findViewById(R.id.private_msg_layout)
val android.view.View.ibt_expression: android.widget.ImageButton get() = findViewById(R.id.ibt_expression)
val android.view.View.ibt_more: android.widget.ImageButton get() = findViewById(R.id.ibt_more)
val android.view.View.ibt_liaotian: android.widget.ImageButton get() = findViewById(R.id.ibt_liaotian)
val android.view.View.tv_liaotian: android.widget.TextView get() = findViewById(R.id.tv_liaotian)
val android.view.View.ibt_gift_admin: android.widget.ImageButton get() = findViewById(R.id.ibt_gift_admin)
val android.view.View.ibt_mic: android.widget.ImageButton get() = findViewById(R.id.ibt_mic)
val android.view.View.ib_room_chat: android.widget.ImageButton get() = findViewById(R.id.ib_room_chat)

