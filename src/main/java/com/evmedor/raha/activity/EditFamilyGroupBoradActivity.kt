/*
 * Edits a family's notice and posts it to FamilyServiceImpl. The family id and the current notice
 * arrive as intent extras, and the text field is prefilled with that notice. A counter shows the
 * typed length out of 100. The commit button sends the field's text, and the screen closes only
 * when the service answers 1.
 */
package com.evmedor.raha.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.service.impl.FamilyServiceImpl
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.StatusBarUtils
import com.evmedor.raha.utils.StringUtils2
import com.evmedor.raha.widget.ToastHelper

class EditFamilyGroupBoradActivity : RaBaseActivity() {
    private var notice = ""
    /**
     * Defaults to 0 when the family_id_tag extra is missing.
     */
    private var familyId = 0L
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_familyborad_activity)
        // On KitKat and later the status bar is made transparent with dark icons. The decor view
        // is padded by the status bar height so content sits below the bar on a white background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MyUtils.setTransparentStatusBar(this)
            StatusBarUtils.setStatusBarDarkMode(this)
            window.decorView.setBackgroundColor(Color.WHITE)
            window.decorView.setPadding(0, MyUtils.getStatusBarHeightRes(this), 0, 0)
        }
        familyId = intent.getLongExtra("family_id_tag", 0L)
        // Concatenating with an empty string yields a non-nullable String for the field.
        notice = "" + intent.getStringExtra("family_notice_tag")

        findViewById<TextView>(R.id.commit_edit).setOnClickListener(View.OnClickListener {
            submitNotice()
        })

        if (notice.isNotEmpty()) {
            findViewById<EditText>(R.id.tv_context).setText(notice)
        }
        findViewById<EditText>(R.id.tv_context).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The count is taken from the changed text on each edit, so 37 characters shows
                // "37/100".
                findViewById<TextView>(R.id.limit_char).text = "${s?.length}/100"
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        })
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    private fun submitNotice() {
        // The current field text is read here, not the notice extra held in the field of the same
        // name.
        val notice = findViewById<EditText>(R.id.tv_context).text.toString()
        // Empty text shows a hint toast and posts nothing.
        if (StringUtils2.isEmpty(notice)) {
            ToastHelper.showShort(mContext.getString(R.string.family_notice_edit))
            return
        }
        FamilyServiceImpl.getInstance().postNotice(
            familyId,
            notice,
            object : ResultCallback<Long> {
                override fun onSuccess(result: Long?) {
                    // Only a result of 1 counts as success; any other value leaves the screen open
                    // with no message.
                    if (result == 1L) {
                        ToastHelper.showShort(mContext.getString(R.string.edit_info_success))
                        finish()
                    }
                }

                override fun onError(e: Exception?) {
                }
            }
        )
    }

}
