// Stands in for the view accessors of the Kotlin Android Extensions plugin for layout fragment_moment.
package kotlinx.android.synthetic.main.fragment_moment

import com.evmedor.raha.R

/**
 * The Activity and Dialog forms search their window's views. Before setContentView they find
 * nothing, and the non-null declared type then makes the read throw instead of returning null.
 */
val android.app.Activity.refreshMoment: com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout get() = findViewById(R.id.refreshMoment)
val android.app.Dialog.refreshMoment: com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout get() = findViewById(R.id.refreshMoment)
/**
 * The Fragment form looks only inside the fragment's own view, through requireView. So it throws
 * IllegalStateException when read before onCreateView returns or after onDestroyView.
 */
val androidx.fragment.app.Fragment.refreshMoment: com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout get() = requireView().findViewById(R.id.refreshMoment)
/**
 * No result is cached. Reading the list here in a loop repeats the tree search each time, so
 * keeping it in a local is cheaper.
 */
val android.app.Activity.rvMoment: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvMoment)
val android.app.Dialog.rvMoment: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvMoment)
val androidx.fragment.app.Fragment.rvMoment: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.rvMoment)
val android.app.Activity.iv_no_data: android.widget.ImageView get() = findViewById(R.id.iv_no_data)
val android.app.Dialog.iv_no_data: android.widget.ImageView get() = findViewById(R.id.iv_no_data)
val androidx.fragment.app.Fragment.iv_no_data: android.widget.ImageView get() = requireView().findViewById(R.id.iv_no_data)
val android.app.Activity.drawWorkUserPlay: android.widget.ImageView get() = findViewById(R.id.drawWorkUserPlay)
val android.app.Dialog.drawWorkUserPlay: android.widget.ImageView get() = findViewById(R.id.drawWorkUserPlay)
val androidx.fragment.app.Fragment.drawWorkUserPlay: android.widget.ImageView get() = requireView().findViewById(R.id.drawWorkUserPlay)
val android.app.Activity.ivMomentPlay: android.widget.ImageView get() = findViewById(R.id.ivMomentPlay)
val android.app.Dialog.ivMomentPlay: android.widget.ImageView get() = findViewById(R.id.ivMomentPlay)
val androidx.fragment.app.Fragment.ivMomentPlay: android.widget.ImageView get() = requireView().findViewById(R.id.ivMomentPlay)
val android.app.Activity.ivMomentPause: android.widget.ImageView get() = findViewById(R.id.ivMomentPause)
val android.app.Dialog.ivMomentPause: android.widget.ImageView get() = findViewById(R.id.ivMomentPause)
val androidx.fragment.app.Fragment.ivMomentPause: android.widget.ImageView get() = requireView().findViewById(R.id.ivMomentPause)
/**
 * Declared as LinearLayout, so the rootLL view in the layout must stay a LinearLayout. Changing
 * its tag still compiles, but the first read then throws ClassCastException.
 */
val android.app.Activity.rootLL: android.widget.LinearLayout get() = findViewById(R.id.rootLL)
val android.app.Dialog.rootLL: android.widget.LinearLayout get() = findViewById(R.id.rootLL)
val androidx.fragment.app.Fragment.rootLL: android.widget.LinearLayout get() = requireView().findViewById(R.id.rootLL)
/**
 * findViewById returns the first match in a depth-first walk. If an included layout reuses this
 * id, the view found earlier in the tree is the one returned.
 */
val android.app.Activity.tvMomentVideoTime: android.widget.TextView get() = findViewById(R.id.tvMomentVideoTime)
val android.app.Dialog.tvMomentVideoTime: android.widget.TextView get() = findViewById(R.id.tvMomentVideoTime)
val androidx.fragment.app.Fragment.tvMomentVideoTime: android.widget.TextView get() = requireView().findViewById(R.id.tvMomentVideoTime)

