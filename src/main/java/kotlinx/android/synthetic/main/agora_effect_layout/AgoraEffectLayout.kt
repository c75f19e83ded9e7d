// Stands in for the view accessors of the Kotlin Android Extensions plugin for layout agora_effect_layout.
package kotlinx.android.synthetic.main.agora_effect_layout

import com.evmedor.raha.R

val android.app.Activity.effectList: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.effectList)
val android.app.Dialog.effectList: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.effectList)
val androidx.fragment.app.Fragment.effectList: androidx.recyclerview.widget.RecyclerView get() = requireView().findViewById(R.id.effectList)

