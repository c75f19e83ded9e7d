// Stands in for the view accessors of the Kotlin Android Extensions plugin for layout view_age_gender.
package kotlinx.android.synthetic.main.view_age_gender.view

import com.evmedor.raha.R

val android.view.View.iv_age_gender_view_gender: android.widget.ImageView get() = findViewById(R.id.iv_age_gender_view_gender)
val android.view.View.tv_age_gender_view_age: android.widget.TextView get() = findViewById(R.id.tv_age_gender_view_age)

