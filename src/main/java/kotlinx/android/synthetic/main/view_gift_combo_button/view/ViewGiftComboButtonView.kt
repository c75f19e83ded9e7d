// Stands in for the view accessors of the Kotlin Android Extensions plugin for layout view_gift_combo_button.
package kotlinx.android.synthetic.main.view_gift_combo_button.view

import com.evmedor.raha.R

val android.view.View.tv_num: android.widget.TextView get() = findViewById(R.id.tv_num)
val android.view.View.tv_num2: android.widget.TextView get() = findViewById(R.id.tv_num2)
val android.view.View.tv_num3: android.widget.TextView get() = findViewById(R.id.tv_num3)
val android.view.View.tv_num4: android.widget.TextView get() = findViewById(R.id.tv_num4)
val android.view.View.iv_combo: android.widget.ImageView get() = findViewById(R.id.iv_combo)
val android.view.View.cp_countdown: com.evmedor.raha.widget.CircleProgressLayout get() = findViewById(R.id.cp_countdown)

