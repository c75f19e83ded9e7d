/*
 * Shows one moment, fetched by its work id, together with its comments. It also lets the user
 * follow or unfollow the author and post comments or replies. onCreate wires two RecyclerViews to
 * the moment and comment lists, then starts the moment request and loadComments independently, so
 * either can finish first. A reply starts when a comment's reply action stores the comment in
 * replyTarget and prefills the input; the send button reads and clears that target, posts the text
 * and reloads the comments on success. The follow button gets its listener only after the moment
 * loads, and FollowCallback or UnfollowCallback update both the button and the moment's
 * followFlag, which decides what the next tap sends.
 */
package com.evmedor.raha.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.dialog.ImagePreviewDialog
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.adapter.CommentAdapter
import com.evmedor.raha.adapter.UserDynamicAdapter
import com.evmedor.raha.callback.CommentItemListener
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.DynamicListDomain
import com.evmedor.raha.domain.SSGraphicCommentModel
import com.evmedor.raha.service.impl.DynamicServiceImpl
import com.evmedor.raha.service.impl.SocialServiceImpl
import com.evmedor.raha.utils.MyUtils

class RahaDynamicDetailActivity : RaBaseActivity() {

    companion object {
        /**
         * Casts context to Activity, so a non-Activity context throws ClassCastException;
         * getImageUrl likewise expects String items.
         */
        class PickerListAdapter(extraNo : Int, context: Context, image: List<String>) : ImagePreviewDialog<Any>(context as Activity, image, extraNo) {



            override fun getImageUrl(o: Any): String {
                return formatText(o as String)
            }

            /**
             * Returns the text unchanged, so each image string is used as its URL exactly as
             * given.
             */
            fun formatText(text: String) : String {
                return text
            }
        }

        /** Ends the reply in progress: the keyboard it was typed with is closed. */
        fun clearReplyState(activity: RahaDynamicDetailActivity) {
            MyUtils.hideSoftKeyboard(activity, activity.window.decorView)
        }
    }

    /**
     * Handles the follow request: results 1 and -1 both count as followed, set followFlag to 1 and
     * show the unfollow label, while any other value, null included, only shows a toast. The
     * button is re-enabled on every path, but the keyboard is hidden only in onSuccess.
     */
    private class FollowCallback(view : TextView, var activity: RahaDynamicDetailActivity , var domain : DynamicListDomain) : ResultCallback<Long> {

        var view: TextView? = null

        init {
            this.view = view
        }

        override fun onSuccess(result: Long?) {
            if (result != null && result == 1L) {
                view!!.text = activity.getString(R.string.unFlollow)
                domain.followFlag = 1
            }else if (result != null && result == -1L) {
                view!!.text = activity.getString(R.string.unFlollow)
                domain.followFlag = 1
            }else {
                MyUtils.showToast(activity.context, "follow failed")
            }
            clearReplyState(activity)
            view!!.isEnabled = true
        }

        override fun onError(e: Exception) {
            MyUtils.showToast(activity.context, "follow failed")
            view!!.isEnabled = true
        }

    }

    /**
     * Handles the request sent when followFlag is not 0: results 1 and -1 both reset followFlag to
     * 0 and show the follow label, 2 keeps the state and shows the intimacy message, and anything
     * else shows a failure toast. As in FollowCallback, the button is always re-enabled and the
     * keyboard is hidden only in onSuccess.
     */
    private class UnfollowCallback(view : TextView, var activity: RahaDynamicDetailActivity , var domain : DynamicListDomain) : ResultCallback<Long> {

        var view: TextView? = null

        init {
            this.view = view
        }

        override fun onSuccess(result: Long?) {
            if (result != null && result == 1L) {
                view!!.text = activity.getString(R.string.follow)
                domain.followFlag = 0
            }else if (result != null && result == -1L) {
                view!!.text = activity.getString(R.string.follow)
                domain.followFlag = 0
            }else if (result != null && result == 2L) {
                MyUtils.showToast(activity.activity, activity.getString(R.string.intimacy_cannot_be_closed))
            } else {
                MyUtils.showToast(activity.context, "unfollow failed")
            }
            clearReplyState(activity)
            view!!.isEnabled = true
        }

        override fun onError(e: Exception) {
            MyUtils.showToast(activity.context, "unfollow failed")
            view!!.isEnabled = true
        }

    }

    /**
     * Holds at most one item, because each loaded moment replaces whatever was there, so the
     * moment adapter shows a single row.
     */
    private val moment = ArrayList<DynamicListDomain>()
    /**
     * Replaced as a whole by each successful loadComments; the comment adapter reads this list
     * directly.
     */
    private val comments = ArrayList<SSGraphicCommentModel>()
    /**
     * The comment being answered: a reply tap sets it, and the send button reads and clears it.
     * Null means the next post is not a reply.
     */
    private var replyTarget: SSGraphicCommentModel? = null

    /**
     * A moment (its "work_id" extra) with its row, the author's follow button and its comments; a tap on a
     * comment answers it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_detail)
        // Defaults to 0 when the extra is absent; the same value keys the moment request, comment
        // loading and every post.
        val workId = intent.getLongExtra("work_id", 0)
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val input = findViewById<EditText>(R.id.edt_input)
        val momentList = findViewById<RecyclerView>(R.id.rv_moment)
        val adapter = UserDynamicAdapter(this, moment)
        adapter.setOnDynamicItemClickListener(object : UserDynamicAdapter.OnDynamicItemClickListener {
            override fun onItemClick(workId: Long, position: Int) {
                // Only focuses the input; replyTarget is left as it was, so a reply chosen earlier
                // still applies to the next send.
                input.requestFocus()
            }

            override fun onPlayClick(info: DynamicListDomain, holder: BaseViewHolder) {
            }
        })
        momentList.layoutManager = LinearLayoutManager(this)
        momentList.adapter = adapter
        val commentList = findViewById<RecyclerView>(R.id.rv_comment_list)
        val commentAdapter = CommentAdapter(this, comments)
        commentAdapter.setOnItemClick(object : CommentItemListener {
            override fun onAvatarClick(comment: SSGraphicCommentModel) {
                MyUtils.openUserZone(this@RahaDynamicDetailActivity, comment.ssId)
            }

            override fun onReplyClick(comment: SSGraphicCommentModel, position: Int) {
                replyTarget = comment
                // The prefix becomes part of the text that is sent, since the send button posts
                // the input exactly as typed.
                input.setText("@" + comment.nickNameCut + ":")
                input.setSelection(input.length())
            }

            override fun onReportClick(comment: SSGraphicCommentModel) {
                startActivity(Intent(this@RahaDynamicDetailActivity, RaFeedbackNewActivity::class.java).putExtra("userzonessid", comment.ssId))
            }
        })
        commentList.layoutManager = LinearLayoutManager(this)
        commentList.addItemDecoration(SpacingDecoration())
        commentList.adapter = commentAdapter
        val follow = findViewById<TextView>(R.id.tv_follow)
        // The follow button gets no click listener before this request succeeds, and it never gets
        // one if the request fails.
        DynamicServiceImpl.getInstance().getDynamic(workId, object : ResultCallback<DynamicListDomain> {
            override fun onSuccess(domain: DynamicListDomain) {
                moment.clear()
                moment.add(domain)
                adapter.notifyDataSetChanged()
                // The button is hidden when the author is the current user.
                follow.visibility = if (domain.ssId == Sheng.getInstance().currentUser.ssId) View.GONE else View.VISIBLE
                follow.text = getString(if (domain.followFlag == 1) R.string.unFlollow else R.string.follow)
                follow.setOnClickListener {
                    // The button stays disabled until a callback re-enables it, so a second tap
                    // cannot start another request while one is pending.
                    follow.isEnabled = false
                    // Both callbacks receive this same domain object, so their followFlag change
                    // decides which request the next tap sends.
                    if (domain.followFlag == 0) {
                        SocialServiceImpl.getInstance().followUser(domain.ssId, FollowCallback(follow, this@RahaDynamicDetailActivity, domain))
                    } else {
                        SocialServiceImpl.getInstance().getUserStatus(domain.ssId, UnfollowCallback(follow, this@RahaDynamicDetailActivity, domain))
                    }
                }
            }

            override fun onError(e: Exception) {
                showShortToast(getString(R.string.fail))
            }
        })
        // Runs alongside the moment request, not after it.
        loadComments(workId, commentAdapter)
        findViewById<View>(R.id.iv_send).setOnClickListener {
            val text = input.text.toString()
            if (text.isBlank()) {
                return@setOnClickListener
            }
            // Without a target the id is 0 and is sent as "0"; replying to comment 57 sends "57".
            val replyTo = replyTarget?.commentId ?: 0
            // The target, text and keyboard are cleared before the request, so a failed post loses
            // the typed text.
            replyTarget = null
            input.setText("")
            clearReplyState(this)
            DynamicServiceImpl.getInstance().replyComment(workId, replyTo.toString(), text, object : ResultCallback<Long> {
                override fun onSuccess(id: Long?) {
                    if (id != null && id > 0) {
                        // A positive id counts as stored; the whole comment list is then fetched
                        // again rather than the new comment being inserted.
                        loadComments(workId, commentAdapter)
                    } else {
                        showShortToast("comment error")
                    }
                }

                override fun onError(e: Exception) {
                    showShortToast("comment error")
                }
            })
        }
    }

    private fun loadComments(workId: Long, commentAdapter: CommentAdapter) {
        // Always calls with the fixed arguments 0 and 100 and replaces the list, so repeated calls
        // never append; a null result leaves the list empty.
        DynamicServiceImpl.getInstance().loadGraphicComments(workId, 0, 100, object : ResultCallback<List<SSGraphicCommentModel>> {
            override fun onSuccess(result: List<SSGraphicCommentModel>?) {
                comments.clear()
                result?.let { comments.addAll(it) }
                commentAdapter.notifyDataSetChanged()
            }

            // On failure the current list stays as shown.
            override fun onError(e: Exception) {
            }
        })
    }

    private class SpacingDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            val childPosition = parent.getChildPosition(view)
            // The first row gets 20 dp above it, and every later row gets 30 dp.
            if (childPosition == 0) {
                outRect.top = MyUtils.dpToPx(20.0f)
            } else {
                outRect.top = MyUtils.dpToPx(30.0f)
            }
        }
    }
}
