/*
 * Shows one badge passed in through the fragment arguments, then loads that badge's stages for the
 * current user and fills three stage slots. onCreate must read the argument before onViewCreated
 * fills the title, large icon, description, award date and condition text from it. After that,
 * loadStages asks BadgeServiceImpl for the stage list. Its callback sets each slot's small icon,
 * highlight and progress. Tapping a slot highlights it and switches the detail fields to that
 * stage's data. In stageLL, the stage layouts sit at even child indices and connectors sit at odd
 * ones.
 */
package com.evmedor.raha.activity.tabfragment

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.BadgeBean
import com.evmedor.raha.service.impl.BadgeServiceImpl
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader

import java.text.SimpleDateFormat

class BadgeDetailFragment : BaseFragment() {

    /**
     * Stays null when no argument was supplied; in that case onViewCreated fills no badge fields
     * and loadStages sends no query.
     */
    private var badgeBean: BadgeBean? = null

    companion object {
        @JvmStatic
        fun newInstance(badgeBean: BadgeBean): BadgeDetailFragment {
            val fragment = BadgeDetailFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one read back in onCreate.
                    putSerializable("badgeInfo", badgeBean)
                }
            }
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            badgeBean = it.getSerializable("badgeInfo") as BadgeBean?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_badge_detail, container, false)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shared by the connector children at indices 1 and 3, which sit between the three stage
        // slots; the gradient runs from transparent at the start to amber at the end.
        val onBackground = GradientDrawableBuilder().apply {
            setOrientation(GradientDrawableBuilder.Gravity.START_END)
            setColors(intArrayOf(Color.TRANSPARENT, Color.parseColor("#F9BF6A")))
        }.build()
        requireView().findViewById<LinearLayout>(R.id.stageLL).getChildAt(1).background =
            onBackground
        requireView().findViewById<LinearLayout>(R.id.stageLL).getChildAt(3).background =
            onBackground

        badgeBean?.let {
            requireView().findViewById<TextView>(R.id.titleTV).text = it.name
            ImageLoader.getInstance().loadCosImageDefault(
                context,
                182,
                182,
                it.iconUrl,
                requireView().findViewById<ImageView>(R.id.badgeIV)
            )
            requireView().findViewById<TextView>(R.id.desTV).text = it.desc
            // The award date is shown only when existHave is 1. It is formatted with
            // SimpleDateFormat's default pattern and locale and put into the Awarded_on_XXX
            // string; otherwise the date text is cleared.
            if (it.existHave == 1) {
                requireView().findViewById<TextView>(R.id.dateTV).text =
                    String.format(
                        context!!.getString(R.string.Awarded_on_XXX),
                        SimpleDateFormat().format(it.addDate)
                    )
            } else {
                requireView().findViewById<TextView>(R.id.dateTV).text = null
            }
            requireView().findViewById<TextView>(R.id.conditionTV).text = it.taskDesc
            it.minIconUrlList?.size
        }

        loadStages()
    }

    private fun loadStages() {
        badgeBean?.let {
            // The query runs with a callback, so the result can arrive after the view has gone;
            // onSuccess checks for that before it touches any views.
            BadgeServiceImpl.getInstance().queryBadgeById(
                Sheng.getInstance().currentUser.ssId,
                it.id,
                object : ResultCallback<List<BadgeBean>> {
                    override fun onSuccess(plateBeanList: List<BadgeBean>?) {
                        // Returns with no change when the fragment is detached or the list is null
                        // or empty, so the fields set in onViewCreated stay as they are.
                        if (context == null || (!isAdded || plateBeanList.isNullOrEmpty())) {
                            return
                        }
                        // Filled in index order as each slot is set up. The click handlers use it
                        // to find the tapped slot and reset the other slots.
                        val stageViews = arrayOfNulls<View>(3)
                        val normalBackground =
                            GradientDrawableBuilder().apply {
                                setCornerRadius(DensityUtils.dpToPx(context, 21.5f))
                                setStrokeWidth(DensityUtils.dpToPx(context, 0.5f))
                                setColor(Color.WHITE)
                            }.build()
                        val highlightBackground =
                            GradientDrawableBuilder().apply {
                                setCornerRadius(DensityUtils.dpToPx(context, 17.5f))
                                setStrokeWidth(DensityUtils.dpToPx(context, 1f))
                                setColor(Color.WHITE)
                            }.build()
                        val inset = DensityUtils.dpToPx(context, 4f)
                        // Outer ring with a 21.5dp radius and 0.5dp stroke, and an inner ring
                        // inset by 4dp on every side. The inner radius is 17.5dp (21.5 − 4), so
                        // both rings keep the same corner centre. One instance is shared, and the
                        // click handler keeps it on only one slot at a time.
                        val selectLayerDrawable =
                            LayerDrawable(arrayOf<Drawable>(normalBackground, highlightBackground)).apply {
                                setLayerInset(1, inset, inset, inset, inset)
                            }

                        // Three stages; each stage view sits at an even index of stageLL
                        for (j in 0..2) {
                            // Entry j is taken as the stage of level j + 1 when it is matched
                            // against the shown badge's level below.
                            val badgeBean = plateBeanList[j]
                            val imageUrl = badgeBean.iconUrl
                            val stageLayout =
                                (requireView().findViewById<LinearLayout>(R.id.stageLL)
                                    .getChildAt(j * 2) as RelativeLayout)
                            stageLayout
                                .getChildAt(0)
                                .let {
                                    ImageLoader.getInstance()
                                        .loadCosImageDefault(
                                            context,
                                            27,
                                            27,
                                            imageUrl,
                                            it as ImageView
                                        )
                                }
                            // Stage one's progress is the default. It is replaced below if the
                            // slot matching the shown badge's level is owned.
                            if (j == 0) {
                                requireView().findViewById<TextView>(R.id.progressTV).text =
                                    String.format(
                                        "(%d/%d)",
                                        badgeBean.conditionGot,
                                        badgeBean.conditionLimit
                                    )
                            }
                            if (badgeBean.existHave == 1) {
                                val currentBadge = this@BadgeDetailFragment.badgeBean
                                // For example, if the shown badge has level 2 and list entry 1 has
                                // existHave 1, slot 1 gets the ring and the progress text comes
                                // from that entry. Every other slot gets no background.
                                if (currentBadge != null && currentBadge.level == (j + 1)) {
                                    requireView().findViewById<TextView>(R.id.progressTV).text =
                                        String.format(
                                            "(%d/%d)",
                                            badgeBean.conditionGot,
                                            badgeBean.conditionLimit
                                        )
                                    stageLayout.background =
                                        selectLayerDrawable
                                } else {
                                    stageLayout.background = null
                                }
                            } else {
                                stageLayout.background = null
                            }
                            stageViews[j] = stageLayout
                            // The listener captures this iteration's stage bean, so a tap shows
                            // that stage's condition, date, progress and large icon.
                            stageLayout.setOnClickListener {
                                for (k in stageViews.indices) {
                                    // Stops at the first slot not yet filled. Once the setup loop
                                    // has finished, all three slots are present.
                                    val badgeView = stageViews[k] ?: break
                                    // Compares by reference with the tapped view. Only the tapped
                                    // slot gets the ring; the others are cleared.
                                    if (badgeView == it) {
                                        badgeView.background = selectLayerDrawable
                                        requireView().findViewById<TextView>(R.id.conditionTV).text =
                                            badgeBean.taskDesc
                                        if (badgeBean.existHave == 1) {
                                            requireView().findViewById<TextView>(R.id.dateTV).text =
                                                String.format(
                                                    context!!.getString(R.string.Awarded_on_XXX),
                                                    SimpleDateFormat().format(badgeBean.addDate)
                                                )
                                        } else {
                                            requireView().findViewById<TextView>(R.id.dateTV).text =
                                                null
                                        }
                                        requireView().findViewById<TextView>(R.id.progressTV).text =
                                            String.format(
                                                "(%d/%d)",
                                                badgeBean.conditionGot,
                                                badgeBean.conditionLimit
                                            )
                                        // The large badge icon is swapped to the tapped stage's
                                        // icon at the same 182 by 182 size used in onViewCreated.
                                        ImageLoader.getInstance()
                                            .loadCosImageDefault(
                                                context, 182, 182, badgeBean.iconUrl,
                                                requireView().findViewById<ImageView>(R.id.badgeIV)
                                            )
                                    } else {
                                        badgeView.background = null
                                    }
                                }
                            }
                        }
                    }

                    // Errors are ignored. The stage slots keep their layout defaults, and the
                    // detail fields keep the values set in onViewCreated.
                    override fun onError(throwable: Exception?) {}
                })
        }
    }
}
