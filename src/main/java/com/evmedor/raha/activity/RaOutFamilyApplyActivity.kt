package com.evmedor.raha.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.evmedor.raha.R
import com.evmedor.raha.utils.ChatMessageSender

/**
 * Asks to leave a family: the remark typed here goes to the family's owner (toAccid) as an
 * out-family application message, which the owner accepts or refuses in the private chat.
 */
class RaOutFamilyApplyActivity : RaBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_familyborad_activity)
        setFullScreenStyle(true)
        val familyId = intent.getLongExtra("familyId", 0L)
        val toAccid = intent.getStringExtra("toAccid")
        findViewOf<EditText>(R.id.tv_context).setHint(R.string.Exit_family)
        findViewOf<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewOf<View>(R.id.commit_edit).setOnClickListener {
            val remark = findViewOf<EditText>(R.id.tv_context).text.toString()
            ChatMessageSender.sendOutFamilyApplyMessage(familyId, toAccid, remark)
            showToastById(R.string.success)
            finish()
        }
    }

    companion object LAUNCHER {
        fun start(context: Context, familyId: Long, toAccid: String) {
            val intent = Intent(context, RaOutFamilyApplyActivity::class.java)
            intent.putExtra("familyId", familyId)
            intent.putExtra("toAccid", toAccid)
            context.startActivity(intent)
        }
    }
}
