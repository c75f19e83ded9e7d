// Stands in for the view accessors of the Kotlin Android Extensions plugin for layout activity_private_more_layout.
package kotlinx.android.synthetic.main.activity_private_more_layout

import com.evmedor.raha.R

/**
 * The type argument of findViewById is inferred from the property type. Each read searches the
 * view tree again, and matching is by id alone, so any content layout with this id works.
 */
val android.app.Activity.ll_bottom_info: android.widget.LinearLayout get() = findViewById(R.id.ll_bottom_info)
/**
 * Searches the dialog's window, so the view is found only after the dialog's content is set. A
 * null result fails on the non-null return type.
 */
val android.app.Dialog.ll_bottom_info: android.widget.LinearLayout get() = findViewById(R.id.ll_bottom_info)
/**
 * requireView() throws IllegalStateException outside the span between onCreateView returning a
 * view and onDestroyView.
 */
val androidx.fragment.app.Fragment.ll_bottom_info: android.widget.LinearLayout get() = requireView().findViewById(R.id.ll_bottom_info)
/**
 * When the id appears more than once in the tree, the first view the search reaches is returned.
 */
val android.app.Activity.rl_profile_list: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rl_profile_list)
val android.app.Dialog.rl_profile_list: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rl_profile_list)
val androidx.fragment.app.Fragment.rl_profile_list: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rl_profile_list)
val android.app.Activity.rl_profile_bottom_list: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rl_profile_bottom_list)
val android.app.Dialog.rl_profile_bottom_list: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rl_profile_bottom_list)
val androidx.fragment.app.Fragment.rl_profile_bottom_list: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rl_profile_bottom_list)
/**
 * A view with this id but of another class makes the read throw ClassCastException.
 */
val android.app.Activity.iv_private_search: android.widget.ImageView get() = findViewById(R.id.iv_private_search)
val android.app.Dialog.iv_private_search: android.widget.ImageView get() = findViewById(R.id.iv_private_search)
val androidx.fragment.app.Fragment.iv_private_search: android.widget.ImageView get() = requireView().findViewById(R.id.iv_private_search)
val android.app.Activity.iv_private_back: android.widget.ImageView get() = findViewById(R.id.iv_private_back)
val android.app.Dialog.iv_private_back: android.widget.ImageView get() = findViewById(R.id.iv_private_back)
val androidx.fragment.app.Fragment.iv_private_back: android.widget.ImageView get() = requireView().findViewById(R.id.iv_private_back)
val android.app.Activity.fl_parent: android.widget.FrameLayout get() = findViewById(R.id.fl_parent)
val android.app.Dialog.fl_parent: android.widget.FrameLayout get() = findViewById(R.id.fl_parent)
val androidx.fragment.app.Fragment.fl_parent: android.widget.FrameLayout get() = requireView().findViewById(R.id.fl_parent)
/**
 * The declared type is an app class, so the view with this id must be a TwinklingRefreshLayout or
 * a subclass of it.
 */
val android.app.Activity.refresh: com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout get() = findViewById(R.id.refresh)
val android.app.Dialog.refresh: com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout get() = findViewById(R.id.refresh)
val androidx.fragment.app.Fragment.refresh: com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout get() = requireView().findViewById(R.id.refresh)
val android.app.Activity.tv_private_bottom_item_nick: android.widget.TextView get() = findViewById(R.id.tv_private_bottom_item_nick)
val android.app.Dialog.tv_private_bottom_item_nick: android.widget.TextView get() = findViewById(R.id.tv_private_bottom_item_nick)
/**
 * Searches only the fragment's own view hierarchy, so views elsewhere in the activity are not
 * found.
 */
val androidx.fragment.app.Fragment.tv_private_bottom_item_nick: android.widget.TextView get() = requireView().findViewById(R.id.tv_private_bottom_item_nick)
/**
 * These are extension properties of their package, so they are visible only where that package's
 * names are imported.
 */
val android.app.Activity.tv_bottom_item_word: android.widget.TextView get() = findViewById(R.id.tv_bottom_item_word)
val android.app.Dialog.tv_bottom_item_word: android.widget.TextView get() = findViewById(R.id.tv_bottom_item_word)
val androidx.fragment.app.Fragment.tv_bottom_item_word: android.widget.TextView get() = requireView().findViewById(R.id.tv_bottom_item_word)

