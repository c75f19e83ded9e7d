/*
 * Shows a dialog with a fixed grid of eight sound effects and reports the tapped one to the
 * listener passed in at construction. onCreate sets up the window and layout, then calls
 * populateSounds. That method fills soundList, binds it through SoundEffectAdapter and adds
 * spacing between rows. The adapter and the click handler share soundList, so an adapter position
 * is also an index into that list. populateSounds must run after setContentView, because
 * effectList comes from the inflated layout.
 */
package sound.effect

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.domain.SoundEffectDomain
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.widget.BaseDialog
import kotlinx.android.synthetic.main.agora_effect_layout.*
import java.util.ArrayList

class SoundEffectDialog(context: Context, clickSoundEffect: SoundEffectClickListener) :
        BaseDialog(context, R.style.send_gift_dialog) {

    private val clickListener:SoundEffectClickListener = clickSoundEffect;
    private lateinit var effectAdapter : BaseListAdapter<SoundEffectDomain>;
    /**
     * Entries are only appended and never cleared, so a second call to populateSounds would
     * duplicate all eight items and add a second decoration.
     */
    var  soundList = ArrayList<SoundEffectDomain>();

    fun populateSounds() {
        soundList.add(SoundEffectDomain(1001, "/assets/effect/whistle.mp3", R.drawable.whistle_icon, getString(R.string.whistle)))
        soundList.add(SoundEffectDomain(1002, "/assets/effect/hurrah.mp3", R.drawable.hurrah_icon, getString(R.string.hurrah)))
        soundList.add(SoundEffectDomain(1003, "/assets/effect/crow_fly.mp3", R.drawable.crow_icon, getString(R.string.crow_fly)))
        soundList.add(SoundEffectDomain(1004, "/assets/effect/laughter.mp3", R.drawable.laughter_icon, getString(R.string.laughter)))
        soundList.add(SoundEffectDomain(1005, "/assets/effect/embarrassed.mp3", R.drawable.embarrassed_icon, getString(R.string.embarrassed)))
        soundList.add(SoundEffectDomain(1006, "/assets/effect/surprised.mp3", R.drawable.surprised_icon, getString(R.string.surprised)))
        soundList.add(SoundEffectDomain(1007, "/assets/effect/applause.mp3", R.drawable.applause_icon, getString(R.string.applause)))
        soundList.add(SoundEffectDomain(1008, "/assets/effect/knock.mp3", R.drawable.knock_icon, getString(R.string.knock)))

        effectAdapter = SoundEffectAdapter(context, soundList)
        // The span count of 4 must match the divisor in the item decoration below, or rows would
        // be computed wrongly.
        effectList.layoutManager = GridLayoutManager(context, 4)
        effectList.adapter = effectAdapter;
        // The adapter position is used directly as an index into soundList, which is the same list
        // the adapter displays.
        effectAdapter.setOnItemClickListener { holder, position ->  clickListener.onSoundEffectClick(soundList[position]) };
        effectList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // 第一行以下的每一项顶部留 32dp 间距
                if (parent.getChildAdapterPosition(view) / 4 >= 1) {
                    outRect.top = DensityUtils.dp2px(context, 32f)
                } else {
                    outRect.top = DensityUtils.dp2px(context, 0f)
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window can be null, so the animation style is applied only when a window exists.
        if (window != null) {
            window!!.setWindowAnimations(R.style.AnimBottom)
        }
        setGravityByPosition(0)
        setHeightDp(WindowManager.LayoutParams.WRAP_CONTENT.toFloat())
        setWidthDp(WindowManager.LayoutParams.MATCH_PARENT.toFloat())
        setCanceledOnTouchOutside(true)
        setContentView(R.layout.agora_effect_layout)
        updateLayout()
        // This runs last so that effectList exists in the inflated layout when the adapter and
        // layout manager are attached.
        populateSounds()
    }

    internal class SoundEffectAdapter(context: Context?, list: ArrayList<SoundEffectDomain>?) : BaseListAdapter<SoundEffectDomain>(context, list) {
        /**
         * With a null holder, both view calls are skipped. With a real holder and a null data
         * item, data!! throws.
         */
        override fun bindItem(holder: BaseViewHolder?, viewType: Int, data: SoundEffectDomain?) {
            val icon = holder?.getImageView(R.id.soundIcon)
            val name = holder?.getTextView(R.id.name)

            icon?.setImageResource(data!!.soundDrawable)
            name?.text = data?.soundName
        }

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.sound_effect_item
        }
    }

    /**
     * The caller implements this, and it is invoked once per tap with the chosen sound's domain
     * object.
     */
    interface SoundEffectClickListener{
        fun onSoundEffectClick(domain: SoundEffectDomain)
    }
}
