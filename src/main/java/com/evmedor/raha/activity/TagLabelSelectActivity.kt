/*
 * Lets the user pick labels, grouped by category and capped at maxLabels, and submit them.
 * onCreate reads the entry type and guide flag from the intent. initView then styles the buttons,
 * fetches the label groups and builds each one through inflateLabel, whose item clicks toggle
 * through selectLabel and deselectLabel. Those two methods keep selectedLabels and selectedCount
 * in step, and that count drives the counter title. The next button sends the chosen ids, waits
 * for a second request, and on success follows the same onward navigation that back and skip use
 * when entryType is 1.
 */
package com.evmedor.raha.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.MessageEvent
import com.evmedor.raha.domain.RuUserLabelModel
import com.evmedor.raha.domain.UserDomain
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.utils.AppPreferences
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.StringUtils2
import com.evmedor.raha.widget.AutoMirroredImageView
import com.evmedor.raha.widget.MyFlowLayout
import org.greenrobot.eventbus.EventBus

class TagLabelSelectActivity : RaBaseActivity() {
    /**
     * Read from the "guide" extra. When entryType is 1, it sends the user to the register guide
     * instead of the main tab or invite code screen.
     */
    private var guideMode = false
    private var labelCount = 0
    /**
     * Read from the "type" extra. A value of 1 continues the onward flow on back, skip or success.
     * A value of 0 hides skip and relabels next. Any other value only finishes on skip or success.
     */
    private var entryType = 0
    private lateinit var selectBackground: GradientDrawable
    /**
     * Mirrors selectedLabels.size and is refreshed after every add or remove, so it is both the
     * number shown in the title and the value checked against maxLabels.
     */
    private var selectedCount = 0
    private var maxLabels = 12
    /**
     * Holds the chosen label models in click order. Their labelIds form the comma-separated list
     * sent by next.
     */
    private val selectedLabels: ArrayList<RuUserLabelModel> = ArrayList()
    /**
     * For entryType 1, the onward screen is started before this one finishes, so back moves
     * forward in the flow rather than returning. Every other type only closes.
     */
    override fun onBackPressed() {
        if (entryType == 1) {
            if (guideMode) {
                RaRegisterGuideActivity.launch(context)
            } else {
                if (AppPreferences.getBeforeReview()) {
                    val intent1 = Intent(this@TagLabelSelectActivity, RaMainTabNewActivity::class.java)
                    intent1.putExtra("jumpType", -2)
                    startActivity(intent1)
                } else {
                    RaInputInviteCodeActivity.openForJump(mContext, -2)
                }
            }
        }
        finish()
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag_label_select)
        setFullScreenStyle(true)
        entryType = intent.getIntExtra("type", 0)
        guideMode = intent.getBooleanExtra("guide", false)
        initView()
    }

    /**
     * The back key is consumed here so that it always goes through onBackPressed above, onward
     * navigation included.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun initView() {
        val activity = this
        findViewById<AutoMirroredImageView>(R.id.iv_back).setOnClickListener { v -> onBackPressed() }
        var builder = GradientDrawableBuilder()
        builder.setColor(-0xb96f01)
        builder.setCornerRadius(MyUtils.dpToPx(14f))
        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        // Built before fetchUserLabels is called, so the lateinit field is set before any
        // selectLabel call from the callback or a click can read it.
        selectBackground = builder.build()
        var textView = findViewById<TextView>(R.id.jump_over)

        // 创建渐变背景
        builder = GradientDrawableBuilder()
        builder.setColor(-0x1)
        builder.setCornerRadius(MyUtils.dpToPx(28f))
        builder.setStrokeColor(Color.parseColor("#FFD133"))
        builder.setStrokeWidth(MyUtils.dpToPx(2f))
        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        textView.background = builder.build()

        // 创建渐变背景
        textView = findViewById(R.id.next)
        builder = GradientDrawableBuilder()
        builder.setColor(Color.parseColor("#FFD133"))
        builder.setCornerRadius(MyUtils.dpToPx(28f))
        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        textView.background = builder.build()
        // Each returned model is one category block. inflateLabel preselects checked entries, so
        // the title is written after the loop with the resulting count, e.g. 2 of 12 when two
        // entries are checked. On error nothing is added and the title keeps its layout text.
        AccountServiceImpl.getInstance().fetchUserLabels(object : ResultCallback<List<RuUserLabelModel>> {
            override fun onSuccess(t: List<RuUserLabelModel>) {
                for ((index, labelModel) in t.withIndex()) {
                    val labelView = inflateLabel(labelModel, index)
                    findViewById<LinearLayout>(R.id.labels).addView(labelView)
                }
                findViewById<TextView>(R.id.label_title).text =
                    String.format(getString(R.string.label_p_title), selectedCount, maxLabels)
            }

            override fun onError(e: Exception?) {}
        })
        findViewById<TextView>(R.id.jump_over).setOnClickListener {
            if (entryType == 1) {
                if (guideMode) {
                    RaRegisterGuideActivity.launch(activity.context)
                } else {
                    if (AppPreferences.getBeforeReview()) {
                        val intent1 = Intent(activity, RaMainTabNewActivity::class.java)
                        intent1.putExtra("jumpType", -2)
                        startActivity(intent1)
                    } else {
                        RaInputInviteCodeActivity.openForJump(activity.mContext, -2)
                    }
                }
            } else {
                finish()
            }
        }
        findViewById<TextView>(R.id.next).setOnClickListener {
            // Submitting with nothing chosen only shows a toast; no request is sent.
            if (selectedLabels.size <= 0) {
                showShortToast(getString(R.string.select_at_least_one_label))
                return@setOnClickListener
            }
            // Label ids 3 and 7 selected in that order give "3,7".
            val ids = selectedLabels.joinToString(",") { it.labelId.toString() }
            // The button stays disabled until a callback runs, so repeated taps cannot send
            // duplicate requests. Every exit path below re-enables it and hides the loading
            // dialog.
            findViewById<TextView>(R.id.next).setEnabled(false)
            DialogHelper.showLoading(activity.context, getString(R.string.loading))
            AccountServiceImpl.getInstance().fetchTotalCount(ids, object : ResultCallback<Long> {
                override fun onSuccess(t: Long?) {
                    // A null result ends the flow with the button restored and no message.
                    if (t == null) {
                        findViewById<TextView>(R.id.next).setEnabled(true)
                        DialogHelper.hideProgressDialog()
                        return
                    }
                    val code = t
                    // This second request runs whatever the returned code is. The code only
                    // decides the outcome after this request succeeds, and the returned UserDomain
                    // is not read.
                    AccountServiceImpl.getInstance().fetchVisitorCount(
                        Sheng.getInstance().getCurrentUser().ssId,
                        object : ResultCallback<UserDomain?> {
                            override fun onSuccess(t: UserDomain?) {
                                findViewById<TextView>(R.id.next).setEnabled(true)
                                DialogHelper.hideProgressDialog()
                                EventBus.getDefault().post(MessageEvent(2036))
                                // Only a code of 1 counts as success. Any other value, e.g. 0, is
                                // appended to the failure message and the screen stays open.
                                if (code == 1L) {
                                    if (entryType == 1) {
                                        if (guideMode) {
                                            RaRegisterGuideActivity.launch(activity.context)
                                        } else {
                                            if (AppPreferences.getBeforeReview()) {
                                                val intent1 = Intent(activity, RaMainTabNewActivity::class.java)
                                                intent1.putExtra("jumpType", -2)
                                                startActivity(intent1)
                                            } else {
                                                RaInputInviteCodeActivity.openForJump(activity.mContext, -2)
                                            }
                                        }
                                    } else {
                                        activity.finish()
                                    }
                                } else {
                                    showShortToast(getString(R.string.failed_to_set_label) + code)
                                }
                            }

                            override fun onError(e: Exception?) {
                                findViewById<TextView>(R.id.next).setEnabled(true)
                                DialogHelper.hideProgressDialog()
                            }
                        })
                }

                override fun onError(e: Exception?) {
                    findViewById<TextView>(R.id.next).setEnabled(true)
                    DialogHelper.hideProgressDialog()
                }
            })
        }
        // Type 0 has no skip option, and the next button is relabelled as setup.
        if (entryType == 0) {
            findViewById<TextView>(R.id.jump_over).setVisibility(View.GONE)
            findViewById<TextView>(R.id.next).setText(R.string.setup)
        }
    }

    private fun selectLabel(view: View, labelModel: RuUserLabelModel, mtvName: TextView) {
        // With 12 already selected, a 13th tap shows the toast and leaves the view unselected and
        // unstyled. The same applies during preselection, where a checked label beyond the 12th
        // stays unselected.
        if (selectedCount >= maxLabels) {
            showShortToast(
                String.format(
                    getString(R.string.set_up_to_x_labels),
                    maxLabels
                )
            )
            return
        }
        view.isSelected = true
        view.background = selectBackground
        mtvName.setTextColor(Color.WHITE)
        selectedLabels.add(labelModel)
        selectedCount = selectedLabels.size
    }

    /**
     * remove drops the first element equal to labelModel and does nothing if none matches. This is
     * why calling it for unchecked labels during inflation leaves the count unchanged.
     */
    private fun deselectLabel(view: View, labelModel: RuUserLabelModel, mtvName: TextView) {
        view.isSelected = false
        view.setBackgroundResource(R.drawable.bg_f5f5f5_14)
        selectedLabels.remove(labelModel)
        mtvName.setTextColor(Color.BLACK)
        selectedCount = selectedLabels.size
    }

    /**
     * Builds one category block: a title plus one clickable item per entry in signTaskList.
     */
    private fun inflateLabel(labelModel: RuUserLabelModel, index: Int): View {
        val view = LayoutInflater.from(this).inflate(R.layout.item_label_layout, null) as ViewGroup
        val title = view.findViewById<TextView>(R.id.title)
        val labelsLayout = view.findViewById<MyFlowLayout>(R.id.labels)

        // Modes 1 and 3 use labelName1 and every other mode uses labelName2, for both the block
        // title and its items.
        val mode = Sheng.getInstance().getMode()
        val tvTitle = if ((mode == 1 || mode == 3)){
            labelModel.labelName1
        } else {
            labelModel.labelName2
        }

        title.setText(tvTitle)
        labelsLayout.removeAllViews()
        for (label in labelModel.signTaskList) {
            val labelView = LayoutInflater.from(this).inflate(R.layout.item_label, null) as ViewGroup
            val icon = labelView.findViewById<ImageView>(R.id.icon)
            val name = labelView.findViewById<TextView>(R.id.name)
            if (StringUtils2.isNotEmpty(label.labelPic)) {
                icon.visibility = View.VISIBLE
                // The image is loaded only when labelPic is non-empty. Otherwise the icon is
                // hidden and only the name shows.
                ImageLoader.getInstance().loadCosImage(mContext, 19, 19, 0, icon, label.labelPic)
            } else {
                icon.visibility = View.GONE
            }
            val templabelName = if (mode == 1 || mode == 3) {
                label.labelName1
            } else {
                label.labelName2
            }
            name.text = templabelName

            // The toggle reads the view's isSelected flag, which selectLabel and deselectLabel
            // set, then refreshes the counter title.
            labelView.setOnClickListener { v ->
                val selected = v.isSelected
                if (selected) {
                    deselectLabel(v, label, name)
                } else {
                    selectLabel(v, label, name)
                }
                findViewById<TextView>(R.id.label_title)
                    .setText(String.format(getString(R.string.label_p_title), selectedCount, maxLabels))
            }
            // The initial state goes through the same methods, so preselected entries land in
            // selectedLabels and count toward the cap.
            if (label.isChecked) {
                selectLabel(labelView, label, name)
            } else {
                deselectLabel(labelView, label, name)
            }
            labelCount += 1
            labelsLayout.addView(labelView)
        }
        return view
    }

    companion object {
        /**
         * Passes type and guideMode as the "type" and "guide" extras that onCreate reads.
         */
        fun startWithGuide(context: Context, type: Int, guideMode: Boolean) {
            val intent = Intent(context, TagLabelSelectActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("guide", guideMode)
            context.startActivity(intent)
        }

        /**
         * Opens the screen with guide mode off.
         */
        fun start(context: Context, type: Int) {
            startWithGuide(context, type, false)
        }
    }
}
