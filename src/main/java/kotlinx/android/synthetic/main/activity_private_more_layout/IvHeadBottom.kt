// Stands in for the Kotlin Android Extensions accessor of iv_head_bottom (layout activity_private_more_layout).
package kotlinx.android.synthetic.main.activity_private_more_layout

import com.evmedor.raha.R

val android.app.Activity.iv_head_bottom: android.widget.ImageView get() = findViewById(R.id.iv_head_bottom)
