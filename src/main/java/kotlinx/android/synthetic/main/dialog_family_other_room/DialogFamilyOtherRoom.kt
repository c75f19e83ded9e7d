// Stands in for the view accessors of the Kotlin Android Extensions plugin for layout dialog_family_other_room.
package kotlinx.android.synthetic.main.dialog_family_other_room

import com.evmedor.raha.R

/**
 * Each read runs a new findViewById on the activity's window and caches nothing. If no view has
 * this id, the non-null declared type makes Kotlin's check throw. A view of another class fails
 * the cast to TwinklingRefreshLayout.
 */
val android.app.Activity.refresh_layout: com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout get() = findViewById(R.id.refresh_layout)
val android.app.Dialog.refresh_layout: com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout get() = findViewById(R.id.refresh_layout)
/**
 * requireView throws IllegalStateException if read before the fragment's view exists or after it
 * is destroyed.
 */
val androidx.fragment.app.Fragment.refresh_layout: com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout get() = requireView().findViewById(R.id.refresh_layout)
val android.app.Activity.rv_list: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_list)
val android.app.Dialog.rv_list: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rv_list)
val androidx.fragment.app.Fragment.rv_list: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rv_list)

