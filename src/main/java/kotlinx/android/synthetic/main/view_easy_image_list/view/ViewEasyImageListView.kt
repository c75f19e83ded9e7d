// Stands in for the view accessors of the Kotlin Android Extensions plugin for layout view_easy_image_list.
package kotlinx.android.synthetic.main.view_easy_image_list.view

import com.evmedor.raha.R

val android.view.View.rv_list: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_list)

