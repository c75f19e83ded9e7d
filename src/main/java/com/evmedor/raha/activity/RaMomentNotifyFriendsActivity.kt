/*
 * Lets the user pick up to 10 people from a list loaded by SocialServiceImpl and returns the picks
 * to the calling activity. Two lists held by the activity share the selection: the ids drive the
 * checkbox drawn by NotifyFriendsAdapter, and the nicknames travel alongside them for the result.
 * A row click reads the user id that the adapter stored as the row's tag, adds or removes it, and
 * asks the adapter to redraw that row. The confirm button puts both lists into the result intent
 * with RESULT_OK and closes the screen.
 */
package com.evmedor.raha.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.UserFollowDomain
import com.evmedor.raha.service.impl.SocialServiceImpl
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.widget.AgeGenderView

class RaMomentNotifyFriendsActivity : RaBaseActivity() {
    /**
     * Holds the ids of picked users. The adapter reads this list during binding to choose the
     * checkbox image.
     */
    private val selectedIds= ArrayList<Long>()
    /**
     * Holds the nicknames of picked users without duplicates, returned beside the ids.
     */
    private val selectedNicknames = ArrayList<String>()

    companion object

    private fun onConfirmClick(v: View){
        val intent = Intent()
        // The id list goes in as a serializable extra under this key and the nicknames as a string
        // array list, so the caller must read each with the matching getter.
        intent.putExtra("mainpageyyid",selectedIds)
        intent.putStringArrayListExtra("nickName",selectedNicknames)
        setResult(RESULT_OK,intent)
        finish()
    }
    private fun loadFollowers(){
        // Runs once from onCreate with arguments 0 and 100. No later request is made.
        SocialServiceImpl.getInstance().getOnlineUsers(0,100,object: ResultCallback<List<UserFollowDomain>> {
            override fun onSuccess(t: List<UserFollowDomain>?) {
                // A null or empty result only shows the empty view and installs no adapter.
                if(!t.isNullOrEmpty()){
                    val adapter = NotifyFriendsAdapter(this@RaMomentNotifyFriendsActivity, t!!,activity)
                    adapter.setOnItemClickListener { view, i ->
                        val userId = view.getTag()
                        if(userId is Long){
                            if(selectedIds.contains(userId)){
                                selectedIds.remove(userId)
                                if(selectedNicknames.contains(t!![i].nickname)){
                                    selectedNicknames.remove(t!![i].nickname)
                                }
                                // Rebinding the row makes bindItem redraw its checkbox from the
                                // updated id list.
                                adapter.notifyItemChanged(i)
                            }else{
                                // at most 10 friends can be selected
                                if(selectedIds.size == 10){
                                    // Reaching the cap only shows a message and records nothing.
                                    // For example, with 10 picked, an eleventh row stays
                                    // unchecked.
                                    showShortToast(getString(R.string.notify_over_size))
                                }else{
                                    selectedIds.add(userId)
                                    if(!selectedNicknames.contains(t!![i].nickname)){
                                        selectedNicknames.add(t!![i].nickname)
                                    }
                                    adapter.notifyItemChanged(i)
                                }
                            }
                        }
                    }
                    findViewById<RecyclerView>(R.id.rv_friends).adapter = adapter
                    findViewById<ImageView>(R.id.no_data_view).visibility = View.GONE
                }else{
                    findViewById<ImageView>(R.id.no_data_view).visibility=View.VISIBLE
                }
            }

            // Errors are ignored, so the list and the empty view stay as they were.
            override fun onError(e: Exception?) {
            }

        })
    }

    private fun onBackClick(view: View?){
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yys_moment_notify_friends)
        setFullScreenStyle(true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onBackClick(it) }
        findViewById<TextView>(R.id.tv_notify_friends).setOnClickListener { onConfirmClick(it) }

        loadFollowers()
    }
    /**
     * Keeps the host activity so it can read its selection. Each rebind therefore draws the
     * checkbox from the current selectedIds.
     */
    class NotifyFriendsAdapter(private val host: RaMomentNotifyFriendsActivity,
                               list: List<UserFollowDomain>, activity:Activity) : BaseListAdapter<UserFollowDomain>(activity,list){
        override fun getLayoutId(i: Int): Int {
           return R.layout.item_moment_notify_friends
        }
        override fun bindItem(holder: BaseViewHolder?, i: Int, item: UserFollowDomain) {
            if(holder != null){
                ImageLoader.getInstance().loadCosHeadCircle(context,55,item.sex,holder.getImageView(R.id.iv_avatar),item.profilePath)
                holder.setText2(R.id.tv_nickname,item.nickname)
                var ageGenderView = holder.getView(R.id.age_gender_view) as AgeGenderView
                ageGenderView.setAgeAndGender(item.age,item.sex)
                ImageLoader.getInstance().loadErrorImage(context,item.vipIcoUrl,R.drawable.trancolor,
                        holder.getImageView(R.id.iv_vip_icon))
                // Stores the id on the row view so the click listener in loadFollowers can read
                // it.
                holder.itemView.setTag(item.ssId)
                if(host.selectedIds.contains(item.ssId)){
                    holder.getImageView(R.id.iv_selected).setImageResource(R.drawable.checkbox2_selected)
                }else{
                    holder.getImageView(R.id.iv_selected).setImageResource(R.drawable.checkbox2_unselect)
                }
            }
        }

    }
}
