/*
 * Shows two switch images whose selected state follows the current user's floatSwitch and
 * screenNotice values, where 0 means selected. A click on either image opens a loading dialog and
 * calls an AccountServiceImpl method with 1 or 0 taken from UserUtils. A result of 1 leads to
 * fetchSwitchStates, which reloads the user, copies it into the current user and redraws both
 * images. The dialog opened by a click has to be closed on every path, so for result 1
 * fetchSwitchStates closes it in both of its callbacks rather than the click handler.
 */
package com.evmedor.raha.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.UserDomain
import com.evmedor.raha.domain.merge.UserUtils
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.utils.DialogHelper

class RaMessageSwitchActivity : RaBaseActivity(){

    private fun  onFloatSwitchClick(view: View){
        DialogHelper.showLoading(activity,getString(R.string.loading))
        // Sends 1 when UserUtils reports the float switch disabled, otherwise 0. On result 1 the
        // dialog stays open until fetchSwitchStates closes it. Result 3 shows a fixed message, and
        // any other value, null included, is shown as raw text.
        AccountServiceImpl.getInstance().fetchCountByType(if (UserUtils.isFloatSwitchDisabled()) 1 else 0,object: ResultCallback<Long> {
            override fun onSuccess(t: Long?) {
                if(t == 1L){
                    fetchSwitchStates()
                }else if(t == 3L){
                    DialogHelper.hideProgressDialog()
                    showToastById(R.string.tape_message_cant_set)
                }else{
                    DialogHelper.hideProgressDialog()
                    showShortToast(t.toString())
                }
            }

            // An error only closes the dialog, and the image keeps its old selected state.
            override fun onError(e: Exception) {
                DialogHelper.hideProgressDialog()
            }

        })
    }

    private fun  onRoomNotifyClick(view: View){
        DialogHelper.showLoading(activity,getString(R.string.loading))
        // Follows the same flow as the float switch, but it keys on the screen notice flag and has
        // its own message for result 3. Here onSuccess takes a non-null Long.
        AccountServiceImpl.getInstance().fetchCoinCount(if (UserUtils.isScreenNoticeDisabled()) 1 else 0,object: ResultCallback<Long> {
            override fun onSuccess(t: Long) {
                if(t == 1L){
                    fetchSwitchStates()
                }else if(t == 3L){
                    DialogHelper.hideProgressDialog()
                    showToastById(R.string.wealth_level_is_lower3)
                }else{
                    DialogHelper.hideProgressDialog()
                    showShortToast(t.toString())
                }
            }

            override fun onError(e: Exception) {
                DialogHelper.hideProgressDialog()
            }

        })
    }
    private fun fetchSwitchStates(){
        // Reloads the current user by its ssId. Both callbacks close the loading dialog that the
        // click handlers opened.
        AccountServiceImpl.getInstance().fetchVisitorCount(Sheng.getInstance().currentUser.getSsId(),object: ResultCallback<UserDomain> {
            override fun onSuccess(t: UserDomain?) {
                DialogHelper.hideProgressDialog()
                if(t != null){
                    // Copies the fetched values into the shared current user, so later reads of
                    // it, such as in onCreate, see the new flags.
                    UserUtils.copyUserInfo(Sheng.getInstance().currentUser,t)
                    // A value of 0 marks the image selected and any other value clears it. For
                    // example, floatSwitch 1 gives isSelected false.
                    if(t.floatSwitch==0) {
                        findViewById<ImageView>(R.id.tb_float).isSelected = true
                    }else{
                        findViewById<ImageView>(R.id.tb_float).isSelected = false
                    }
                    if(t.screenNotice==0){
                        findViewById<ImageView>(R.id.iv_room_notify).isSelected = true
                    }else{
                        findViewById<ImageView>(R.id.iv_room_notify).isSelected = false
                    }
                }
            }

            override fun onError(e: Exception) {
                DialogHelper.hideProgressDialog()
            }

        })
    }
    private fun onBackClick(view: View){
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_switch)
        setFullScreenStyle(true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
        findViewById<ImageView>(R.id.tb_float).setOnClickListener {
            onFloatSwitchClick(it)
        }
        findViewById<ImageView>(R.id.iv_room_notify).setOnClickListener {
            onRoomNotifyClick(it)
        }
        // The first state comes from the cached current user under the same 0-means-selected rule,
        // so opening the screen makes no request.
        if(Sheng.getInstance().getCurrentUser().getFloatSwitch() == 0){
            findViewById<ImageView>(R.id.tb_float).setSelected(true);
        }else{
            findViewById<ImageView>(R.id.tb_float).setSelected(false);
        }
        if(Sheng.getInstance().getCurrentUser().getScreenNotice() == 0){
            findViewById<ImageView>(R.id.iv_room_notify).setSelected(true);
        }else{
            findViewById<ImageView>(R.id.iv_room_notify).setSelected(false);
        }
    }
}
