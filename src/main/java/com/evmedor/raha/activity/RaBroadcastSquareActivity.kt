/*
 * Shows a broadcast feed: it asks a service for the plaza chat room, enters that NetEase chat
 * room, pulls its recent history, then listens for live messages. Only custom messages from that
 * room become BroadcastBean rows, built by parseMessage and shown newest first in a RecyclerView.
 * mMsgList is shared by the adapter, the history load (which replaces it) and the live observer
 * (which prepends to it). netease_ChatId stays empty until the plaza room resolves, and until then
 * every message is rejected. onCreate builds the adapter before registering the observer, history
 * is pulled only after the room is entered, and onDestroy unregisters and leaves the room.
 */
package com.evmedor.raha.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.evmedor.raha.R
import com.evmedor.raha.activity.dialog.SendBroadcastDialog
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.HeadlinesInfoBean
import com.evmedor.raha.domain.MsgTextDomian
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.utils.AppPreferences
import com.evmedor.raha.utils.BroadcastBean
import com.evmedor.raha.utils.ChatMessageSender
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.ReviewGate
import com.evmedor.raha.utils.RoomJoinHelper
import com.evmedor.raha.utils.StringUtils2
import com.evmedor.raha.widget.HeadlinesView
import com.evmedor.raha.widget.RoundImageView
import org.json.JSONObject

class RaBroadcastSquareActivity : RaBaseActivity() {
    /**
     * Price passed to SendBroadcastDialog; it stays 0 until loadPlazaRoom succeeds.
     */
    private var broadcastCoin: Long = 0
    /**
     * Room id passed in by start(); 0 when the extra is missing, which hides the send button and
     * counts as "no current room" in the row click check.
     */
    private val mCrId: Long by lazy { intent.getLongExtra("crId", 0) }
    /**
     * Plaza chat-room id as a string. While it is empty, isCurrentRoomMessage returns false, so no
     * history or live message can reach the list.
     */
    var netease_ChatId = ""
    /**
     * Backing list for mAdapter; index 0 is the top row, where live messages are inserted.
     */
    val mMsgList = ArrayList<BroadcastBean>()
    /**
     * Set in initAdapter; prependMessages and replaceMessages use it, so initAdapter must run
     * before any message can arrive.
     */
    lateinit var mAdapter: BaseListAdapter<BroadcastBean>
    
    /**
     * Live message listener: it keeps only custom messages from the plaza room whose parsed
     * content is non-empty, then inserts the whole batch at the top in one call.
     */
    private val messageObserver = Observer<List<ChatRoomMessage>> { messages ->
        if (messages != null && messages.isNotEmpty()) {
            val newMessages = ArrayList<BroadcastBean>(messages.size)
            var hasNewMessages = false
            for (message in messages) {
                // Drops messages from other chat rooms or sessions the SDK delivers to the same
                // observer.
                if (!isCurrentRoomMessage(message)) continue
                val msgType = message.msgType
                if (msgType == MsgTypeEnum.custom) {
                    val broadcastBean = parseMessage(message)
                    // parseMessage leaves content empty for unhandled types, a missing extension
                    // or a parse failure, so those messages never become rows.
                    if (broadcastBean.content.isNullOrEmpty()) continue
                    newMessages.add(broadcastBean)
                    hasNewMessages = true
                }
            }
            // Skips the adapter notification when the batch had nothing usable.
            if (hasNewMessages) {
                prependMessages(newMessages)
            }
        }
    }
    
    companion object {
        /**
         * Entry point: the crId extra becomes mCrId, the room the user came from.
         */
        fun start(context: Context, crId: Long) {
            val intent = Intent(context, RaBroadcastSquareActivity::class.java)
            intent.putExtra("crId", crId)
            context.startActivity(intent)
        }
    }
    
    private fun initAdapter() {
        mAdapter = object : BaseListAdapter<BroadcastBean>(mContext, mMsgList) {
            // Each row is either a text broadcast or a gift card. The content value "-1" marks a
            // gift card, set by the ALL_USER_GIFT and GIFT_ALL_NO branches of parseMessage.
            override fun bindItem(holder: BaseViewHolder, i: Int, bean: BroadcastBean?) {
                if (bean != null) {
                    val itemView = holder.itemView
                    val ll_gift_broad = itemView.findViewById<LinearLayout>(R.id.ll_gift_broad)
                    val rl_text_broad = itemView.findViewById<RelativeLayout>(R.id.rl_text_broad)
                    val tvEnterRoom = itemView.findViewById<TextView>(R.id.tv_look_look)
                    val iv_head_img = holder.getImageView(R.id.iv_head_img)
                    if ("-1" != bean.content) {
                        rl_text_broad.visibility = View.VISIBLE
                        ll_gift_broad.visibility = View.GONE
                        // Font-tagged content is run through Html.fromHtml and then toString, so
                        // the colours are dropped and only plain text is shown.
                        if (bean.content.contains("<font")) {
                            holder.setText2(R.id.tv_content_broad, Html.fromHtml(bean.content).toString())
                        } else {
                            holder.setText2(R.id.tv_content_broad, bean.content)
                        }
                        ImageLoader.getInstance().loadCosImage(context, 39, 39, R.drawable.trancolor, iv_head_img, bean.profilePath)
                        // The "look" link is shown only when the row carries a room id, matching
                        // the room id check in the item click handler.
                        if (bean.crId > 0) tvEnterRoom.setVisibility(View.VISIBLE)
                        else tvEnterRoom.setVisibility(View.GONE)
                    } else {
                        // Gift-card layout: sender and receiver avatars and nicknames, the gift
                        // image and its count.
                        val iv_head_send = itemView.findViewById<RoundImageView>(R.id.iv_head_send)
                        val iv_head_receive = itemView.findViewById<RoundImageView>(R.id.iv_head_receive)
                        val tv_send_nick_name = itemView.findViewById<TextView>(R.id.tv_send_nick_name)
                        val tv_receive_nick_name = itemView.findViewById<TextView>(R.id.tv_receive_nick_name)
                        val iv_gift_img = itemView.findViewById<ImageView>(R.id.iv_gift_img)
                        val tv_gift_count = itemView.findViewById<TextView>(R.id.tv_gift_count)
                        ll_gift_broad.visibility = View.VISIBLE
                        rl_text_broad.visibility = View.GONE
                        ImageLoader.getInstance().loadErrorImage(this@RaBroadcastSquareActivity.context, bean.fromAvatar, R.drawable.default_head_img, iv_head_send)
                        ImageLoader.getInstance().loadErrorImage(this@RaBroadcastSquareActivity.context, bean.toAvatar, R.drawable.default_head_img, iv_head_receive)
                        ImageLoader.getInstance().loadErrorImage(this@RaBroadcastSquareActivity.context, bean.giftUrl, R.drawable.default_head_img, iv_gift_img)
                        // Shows the count with an x prefix; a giftNum of "5" displays as "x5".
                        tv_gift_count.text = "x" + bean.giftNum
                        tv_send_nick_name.text = bean.fromNickname
                        tv_receive_nick_name.text = bean.toNickname
                    }
                    // A new listener is set on every bind because holders are recycled; a row
                    // without a positive ssId does nothing on tap.
                    iv_head_img.setOnClickListener {
                        if (bean.ssId > 0) {
                            MyUtils.openUserZoneIfValid(context, bean.ssId, false)
                        }
                    }
                }
            }
            
            override fun getLayoutId(i: Int): Int {
                return R.layout.item_broadcast_square
            }
        }
        
        // Tapping a row joins that row's room and closes this screen, unless the row has no room
        // or is the room this screen was opened from. Example: opened with crId 12, a row with
        // crId 12 does nothing, and a row with crId 34 joins room 34.
        mAdapter.setOnItemClickListener { view, i ->
            if (i < mMsgList.size) {
                val crId = mMsgList[i].crId
                if (crId > 0 && crId != getCrId2()) {
                    RoomJoinHelper.joinRoom(mContext, crId.toString())
                    finish()
                }
            }
        }
        findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
    }

    /**
     * Parse broadcast message
     */
    private fun parseMessage(message: ChatRoomMessage): BroadcastBean {
        // The remote extension map drives everything. Without it, an empty bean is returned and
        // callers drop it.
        val remoteExtension = message.remoteExtension
        val broadcastBean = BroadcastBean()

        if (remoteExtension == null) {
            return broadcastBean
        }

        // Any exception in parsing is caught at the end and logged. The bean is returned as filled
        // so far, which usually means empty content and no row.
        try {
            val json = JSONObject(remoteExtension)
            // optInt returns 0 when typeFlag is missing, so such a message only matches a branch
            // whose value is 0.
            val typeFlag = json.optInt("typeFlag")
            val profileUrl = json.optString("profilePath")
            broadcastBean.profilePath = profileUrl
            broadcastBean.crId = json.optLong("crId")
            broadcastBean.ssId = json.optLong("ssId")
            // Reads the nickname from the "nickName" key, falling back to "nickname"; every branch
            // below uses this value.
            var nickname = json.optString("nickName")
            if (StringUtils2.isEmpty(nickname)) {
                nickname = json.optString("nickname")
            }
            // Shortened with StringUtils2.truncate at 7 before any branch formats it.
            if (StringUtils2.isNotEmpty(nickname)) {
                nickname = StringUtils2.truncate(nickname, 7)
 
            }
            val capsule_toy_msg = MsgTextDomian.ControlMsgType.CAPSULE_TOY_MSG

            // Each matched branch returns directly. Types that match no branch fall through to the
            // prize-text block below.
            when (typeFlag) {

                // Box notifications return an empty bean, so they never appear in the list.
                MsgTextDomian.ControlMsgType.ROOM_BOX_NOTIFICATE.value -> {
                    val boxText = remoteExtension["boxText"] as String?
                    val boxUrl = remoteExtension["boxUrl"] as String?
                    return broadcastBean
                }


                // Smash-box notifications are also returned without content and are dropped.
                MsgTextDomian.ControlMsgType.ROOM_SMASH_BOX_NOTIFICATE.value -> {
                    val hitGoldEggText = remoteExtension["hitGoldEggText"] as String?
                    return broadcastBean
                }

                // The roulette text is the room_turntable_game_open string formatted with the
                // nickname.
                MsgTextDomian.ControlMsgType.OPEN_ROULETTE.value -> {
                    val gameChip = remoteExtension["gameChip"] as String?
                    val gameChipMsg = remoteExtension["gameChipMsg"] as String?
                    val ssId = remoteExtension["ssId"] as Int?
                    val crId = remoteExtension["crId"] as Int?
                    if (remoteExtension["profilePath"] != null) {
                        val profilePath = remoteExtension["profilePath"] as String?
                    }
                    val result = resources.getString(R.string.room_turntable_game_open)
                    val format = String.format(result, nickname)
                    broadcastBean.content = format
                    return broadcastBean
                }


                // Plain concatenation: the nickname followed by the ludo string.
                MsgTextDomian.ControlMsgType.LUDO_GAME_CREATE_WORLD.value -> {
                    broadcastBean.content = nickname + getString(R.string.text_join_ludo_world)
                    return broadcastBean
                }

                // If ssId, crId or rewardNum is missing or not an Int, the cast or the !! throws.
                // The outer catch swallows it and the row is dropped because content is still
                // empty.
                MsgTextDomian.ControlMsgType.LUCK_BAG_BIG_COIN.value -> {
                    val profileUrl = remoteExtension["profilePath"] as String?
                    val ssId = remoteExtension["ssId"] as Int?
                    val crId = remoteExtension["crId"] as Int?
                    val rewardNum = remoteExtension["rewardNum"] as Int?

                    val msgDomain = MsgTextDomian()
                    msgDomain.nickname = nickname
                    msgDomain.profileUrl = profileUrl
                    msgDomain.ssId = ssId!!.toLong()
                    msgDomain.crId = crId!!.toLong()
                    msgDomain.giftNum = rewardNum!!
                    msgDomain.typeFlag = typeFlag

                    // Only the nickname is wrapped in a font tag. The reward number is read again
                    // through json.optInt, so it becomes "0" if absent.
                    val format = "<font color='#ffffff'>" + nickname + "</font>"
                    val stringGift = getString(R.string.roulette_winner_msg)
                    val content = String.format(stringGift, format, json.optInt("rewardNum").toString())
                    broadcastBean.content = content
                    return broadcastBean
                }

                // The coin shown comes from json.optString, which gives an empty string when the
                // key is missing.
                MsgTextDomian.ControlMsgType.SLOT_GAME_WINNER_MSG.value -> {
                    val profileUrl = remoteExtension["profilePath"] as String?
                    val ssId = remoteExtension["ssId"] as Int?
                    val coin = remoteExtension["coin"] as Int?
                    val customMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(netease_ChatId, "" + coin)
                    val string = mContext.getString(R.string.slot_game_msg_winner)
                    val broad = String.format(string, nickname, json.optString("coin"))
                    broadcastBean.content = broad
                    return broadcastBean
                }

                // The text is the formatted lucky_wheel_msg, then the gift name, the price with
                // the diamond label in parentheses, then "x" and the count, each wrapped in the
                // same font colour.
                MsgTextDomian.ControlMsgType.LUCKY_WHEEL.value -> {
                    val ssId = remoteExtension["ssId"] as Int?
                    val profileUrl = remoteExtension["profilePath"] as String?
                    val nick = "<font color = '#FFD27B'>$nickname</font>"
                    val giftName = "<font color = '#FFD27B'>" + remoteExtension["giftName"] + "</font>"
                    val giftNum = "<font color = '#FFD27B'>x" + remoteExtension["giftNum"] + "</font>"
                    val giftPrice = "<font color = '#FFD27B'>" + remoteExtension["giftPrice"] + "</font>"
                    val crId = remoteExtension["crId"] as Int?
                    val string = getString(R.string.lucky_wheel_msg)
                    val format = String.format(string, nick).toString() + giftName + "(" + giftPrice + getString(R.string.diamond) + ")" + giftNum
                    val customMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(netease_ChatId, format)
                    broadcastBean.content = format
                    return broadcastBean
                }

                // coin is cast to String?, so a numeric coin value throws here and the message is
                // dropped by the outer catch.
                MsgTextDomian.ControlMsgType.SMASH_EGG_MSG.value -> {
                    val coin = remoteExtension["coin"] as String?
                    val stringBuilder = nickname.toString()
                    val stringFormat = String.format(" Open eggs  get %s diamond rewards", coin)
                    val broad = "Congratulation <font color='#F8E71C'>$stringBuilder</font>$stringFormat"
                    broadcastBean.content = broad
                    return broadcastBean
                }

                // Gift card: the fields are copied from the JSON, with empty strings for missing
                // keys, and content is set to the "-1" marker that bindItem checks.
                MsgTextDomian.ControlMsgType.ALL_USER_GIFT.value -> {
                    val toName = remoteExtension["toName"] as String?
                    val giftNum = remoteExtension["giftNum"] as Int?
                    val imgurl = remoteExtension["imgurl"] as String?
                    val customMessage = ChatRoomMessageBuilder.createChatRoomTextMessage(netease_ChatId, "X" + giftNum)
                    broadcastBean.fromNickname = json.optString("nickName")
                    broadcastBean.toNickname = json.optString("toName")
                    broadcastBean.fromAvatar = json.optString("userPrifileUrl")
                    broadcastBean.toAvatar = json.optString("toUserPrifileUrl")
                    broadcastBean.giftUrl = json.optString("imgurl")
                    broadcastBean.giftNum = json.optString("giftNum")
                    broadcastBean.giftName = json.optString("giftName")
                    broadcastBean.content = "-1"
                    return broadcastBean
                }

                // Same gift-card marker, but the avatars and gift fields come from different keys
                // than in ALL_USER_GIFT.
                MsgTextDomian.ControlMsgType.GIFT_ALL_NO.value -> {
                    broadcastBean.fromNickname = json.optString("nickName")
                    broadcastBean.toNickname = json.optString("toNickName")
                    broadcastBean.fromAvatar = json.optString("profilePath")
                    broadcastBean.toAvatar = json.optString("toProfilePath")
                    broadcastBean.giftUrl = json.optString("giftUrl")
                    broadcastBean.giftNum = json.optString("giftNum")
                    broadcastBean.content = "-1"
                    return broadcastBean
                }
                // Fixed English text, whatever the extension carries.
                MsgTextDomian.ControlMsgType.BROADCAST_SQUARE.value -> {
                    broadcastBean.content = "Come to my room, we are having a party"
                    return broadcastBean
                }

                // The map is turned into a fastjson object to read "content". A missing key yields
                // null, and the row is dropped.
                MsgTextDomian.ControlMsgType.BROADCAST_SQUARE_CUSTOM.value -> {
                    val contentS = JSON.parseObject(JSON.toJSONString(remoteExtension)).getString("content")
                    broadcastBean.content = contentS
                    return broadcastBean
                }
                // The win amount is read through fastjson from "winCoin" and placed between
                // coloured font tags.
                MsgTextDomian.ControlMsgType.LOTTERY_WINNER_SCREEN.value -> {
                    val jsonObject = JSON.parseObject(JSON.toJSONString(remoteExtension))
                    val congratulationsTo = getString(R.string.Congratulationsto)
                    val won = getString(R.string.won)
                    val richContent = "<font color='#FFFFFF'>$congratulationsTo</font><font color='#F9F547'> $nickname </font><font color='#FFFFFF'>$won </font><font color='#F9F547'> " + jsonObject.getString("winCoin") + " </font>" + "<font color='#FFFFFF'>diamonds in lottery</font>"
                    broadcastBean.content = richContent
                    return broadcastBean
                }

                // Headline messages refresh the headline view (under the same preference check as
                // onCreate) and return an empty bean, so they never add a row.
                MsgTextDomian.ControlMsgType.HEADLINES_BROADCAST.value ->{
                    if (!AppPreferences.getBeforeReview()){
                        loadHeadlines()
                    }
                    return broadcastBean
                }
            }

            // Only capsule, smash-egg and lucky-reward notifications get the prize text below
            if (capsule_toy_msg.value != typeFlag
                && MsgTextDomian.ControlMsgType.SMASH_EGG_ALL_NOTIFY.value != typeFlag
                && MsgTextDomian.ControlMsgType.SMASH_EGG_ALL_NOTIFY2.value != typeFlag
                && MsgTextDomian.ControlMsgType.LUCKY_REWARD.value != typeFlag
            ) {
                return broadcastBean
            }

            // ssId must be an Int. Otherwise the cast throws, or later the !! throws when it is
            // null, and the message is dropped.
            val avatar = remoteExtension["profilePath"] as String?
            val ssId = remoteExtension["ssId"] as Int?
            val messType = remoteExtension["messType"]
            if (messType is Int) {
                messType.toInt()
            }
            var gift_num = 0
            // level selects the trailing phrase below: 1 for capsule, 2 for either smash-egg
            // notify type, 3 for lucky reward.
            val level = when {
                capsule_toy_msg.value == typeFlag -> 1
                MsgTextDomian.ControlMsgType.SMASH_EGG_ALL_NOTIFY.value == typeFlag || MsgTextDomian.ControlMsgType.SMASH_EGG_ALL_NOTIFY2.value == typeFlag -> 2
                MsgTextDomian.ControlMsgType.LUCKY_REWARD.value == typeFlag //幸运礼物通烟消息
                -> 3
                else -> 0
            }
            // Applies a second limit of 10 characters; the nickname was already truncated at 7
            // above.
            if (StringUtils2.isNotEmpty(nickname)) {
                if (nickname!!.length > 10) {
                    nickname = StringUtils2.truncate(nickname, 10)
                }
            }
            // The prize amount is taken from "reward" for level 3, "awardPrice" for
            // SMASH_EGG_ALL_NOTIFY2, and "giftNum" otherwise. It may be an Int or a numeric
            // string: "25" gives 25, while "abc" or a missing key throws and falls back to 0.
            gift_num = try {
                if (level == 3) {
                    val reward = remoteExtension["reward"]
                    if (reward is Int) reward else Integer.valueOf((reward as String?)!!)
                } else if (MsgTextDomian.ControlMsgType.SMASH_EGG_ALL_NOTIFY2.value == typeFlag) {
                    val awardPrice = remoteExtension["awardPrice"]
                    if (awardPrice is Int) awardPrice else Integer.valueOf((awardPrice as String?)!!)
                } else {
                    val giftNum = remoteExtension["giftNum"]
                    if (giftNum is Int) giftNum else Integer.valueOf((giftNum as String?)!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                0
            }
            // The award name is read only for the two types checked below; otherwise it stays
            // empty.
            var wardName = ""
            try {
                if (MsgTextDomian.ControlMsgType.SMASH_EGG_ALL_NOTIFY2.value == typeFlag || MsgTextDomian.ControlMsgType.CAPSULE_TOY_MSG2.value == typeFlag) {
                    val awardName = remoteExtension["awardName"]
                    if (awardName is String) {
                        wardName = awardName
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // messFlag is used only when it is an Int, otherwise it is 0. SMASH_EGG_ALL_NOTIFY2
            // then forces 3, so its text shows the award name instead of a number.
            var messFlag = if (remoteExtension["messFlag"] is Int) {
                remoteExtension["messFlag"] as Int? ?: 0
            } else {
                0
            }
            if (MsgTextDomian.ControlMsgType.SMASH_EGG_ALL_NOTIFY2.value == typeFlag) {
                messFlag = 3
            } else if (MsgTextDomian.ControlMsgType.CAPSULE_TOY_MSG2.value == typeFlag) {
                messFlag = 3
            }

            // msgDomain gets the same fields as the bean; the !! on ssId is where a missing ssId
            // aborts parsing.
            val msgDomain = MsgTextDomian()
            msgDomain.ssId = ssId!!.toLong()
            msgDomain.typeFlag = typeFlag
            msgDomain.giftNum = gift_num
            msgDomain.profileUrl = avatar
            msgDomain.nickname = nickname
            val congratulationsTo = getString(R.string.Congratulationsto)
            // The message wording depends on messFlag. 1 uses the forgetting phrase plus the
            // amount. 2 uses won plus the amount, or for level 3 the whole
            // text_notify_lucky_reward format. 3 uses the award name. Any other value ends with
            // "diamonds.". Example: messFlag 2, level 3, nickname "abc", gift_num 25 gives
            // text_notify_lucky_reward formatted with "abc" and 25.
            val richText = when (messFlag) {
                1 -> {
                    val forgetting = getString(R.string.forgetting)
                    var text = "<font color='#FFFFFF'>$congratulationsTo</font><font color='#F9F547'> $nickname </font><font color='#FFFFFF'>$forgetting</font><font color='#F9F547'> $gift_num </font>"
                    if (level == 1) {
                        text += "<font color='#FFFFFF'>" + getString(R.string.thecapsulemachine) + "</font>"
                    } else if (level == 2) {
                        text += "<font color='#FFFFFF'>" + getString(R.string.smashegg_phone) + "</font>"
                    }
                    msgDomain.content = text
                    text
                }
                2 -> {
                    val won = getString(R.string.won)
                    var text = "<font color='#FFFFFF'>$congratulationsTo</font><font color='#F9F547'> $nickname </font><font color='#FFFFFF'>$won </font><font color='#F9F547'> $gift_num </font>"
                    if (level == 1) {
                        text += "<font color='#FFFFFF'>" + getString(R.string.capsulemachine) + "</font>"
                    } else if (level == 2) {
                        text += "<font color='#FFFFFF'>" + getString(R.string.smashegg_diamond) + "</font>"
                    } else if (level == 3) {
                        // For lucky rewards the built font text is discarded and replaced by the
                        // formatted resource string.
                        text = String.format(getString(R.string.text_notify_lucky_reward), nickname, gift_num)
                    }
                    msgDomain.content = text
                    text
                }
                3 -> {
                    val won = getString(R.string.won)
                    var text = "<font color='#FFFFFF'>$congratulationsTo</font><font color='#F9F547'> $nickname </font><font color='#FFFFFF'>$won </font><font color='#F9F547'> $wardName </font>"
                    if (level == 1) {
                        text += "<font color='#FFFFFF'>" + getString(R.string.capsulemachine) + "</font>"
                    } else if (level == 2) {
                        text += "<font color='#FFFFFF'>" + getString(R.string.smashegg_diamond) + "</font>"
                    }
                    msgDomain.content = text
                    text
                }
                else -> {
                    val won = getString(R.string.won)
                    "<font color='#FFFFFF'>$congratulationsTo</font><font color='#F9F547'> $nickname </font><font color='#FFFFFF'>$won </font><font color='#F9F547'> $gift_num </font><font color='#FFFFFF'>diamonds.</font>"
                }
            }
            // Only the four prize types allowed through by the check above reach this assignment.
            broadcastBean.content = richText
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return broadcastBean
    }

    /**
     * Resolves the plaza room. Only a positive chat id leads to entering the room; an error, or a
     * null or non-positive result, leaves netease_ChatId empty, so the list stays empty.
     */
    fun loadPlazaRoom() {
        IChatRoomServiceImpl.getInstance().getPlazaRoom(object : ResultCallback<IChatRoomServiceImpl.PlazaRoom> {
            override fun onSuccess(data: IChatRoomServiceImpl.PlazaRoom?) {
                if (data != null && data.neteaseChatId > 0) {
                    setBroadcastCoin(data.broadcastCoin)
                    netease_ChatId = data.neteaseChatId.toString()
                    // Entering the room is asynchronous; EnterRoomCallback starts the history pull
                    // once it succeeds.
                    ChatMessageSender.enterChatRoom4(netease_ChatId, EnterRoomCallback(this@RaBroadcastSquareActivity))
                }
            }

            override fun onError(e: Exception?) {
            }

        })
    }
    /**
     * Loads one page of up to 30 text, audio and custom messages older than now. Only custom
     * messages from this room with content are kept, in the order the SDK returns them.
     */
    private fun pullMessageHistory() {
        val typeArray = arrayOf(
            MsgTypeEnum.text,
            MsgTypeEnum.audio,
            MsgTypeEnum.custom
        )
        val TYPE_TEXT = MsgTypeEnum.text.value
        val TYPE_VOICE = MsgTypeEnum.audio.value
        val TYPE_CUSTOM = MsgTypeEnum.custom.value
        
        // The current time is the anchor, and QUERY_OLD makes the query go backward from it.
        val sort = System.currentTimeMillis()
        val pageSize = 30
        NIMClient.getService(ChatRoomService::class.java).pullMessageHistoryExType(
            netease_ChatId, sort, pageSize, QueryDirectionEnum.QUERY_OLD, typeArray
        ).setCallback(object : RequestCallbackWrapper<List<ChatRoomMessage>>() {
            override fun onResult(code: Int, messages: List<ChatRoomMessage>?, exception: Throwable?) {
                if(messages!=null) {
                    val newMessages = ArrayList<BroadcastBean>()
                    for (message in messages) {
                        val msgType = message.msgType
                        
                        if (isCurrentRoomMessage(message) && msgType == MsgTypeEnum.custom) {
                            val broadcastBean = parseMessage(message)
                            if (!broadcastBean.content.isNullOrEmpty()) {
                                newMessages.add(broadcastBean)
                            }
                        }
                    }
                    // Replaces the whole list, so any live rows prepended before this callback
                    // returns are cleared.
                    replaceMessages(newMessages)
                }
            }

        })
    }

    /**
     * Holds the activity so a successful entry can trigger its history pull; failures and
     * exceptions are ignored, leaving the list empty.
     */
    class EnterRoomCallback(private val activity: RaBroadcastSquareActivity) : RequestCallback<EnterChatRoomResultData> {
        override fun onSuccess(param: EnterChatRoomResultData?) {
            // 进入房间成功，拉取消息历史
            activity.pullMessageHistory()
        }
        
        override fun onFailed(code: Int) {

        }
        
        override fun onException(exception: Throwable?) {

        }
    }

    fun getBroadcastCoin(): Long {
        return broadcastCoin
    }

    /**
     * Fetches the current headline and shows it only when its id is positive. It is called from
     * onCreate and from HEADLINES_BROADCAST messages, both only when
     * AppPreferences.getBeforeReview() is false.
     */
    fun loadHeadlines() {
        IChatRoomServiceImpl.getInstance().getHeadlines(object : ResultCallback<HeadlinesInfoBean> {
            override fun onSuccess(data: HeadlinesInfoBean?) {
                if (data != null && data.id > 0){
                    val headlinesV = findViewById<HeadlinesView>(R.id.headlinesV)
                    headlinesV.setHeadlines(data)
                }
            }

            override fun onError(e: Exception) {
            }

        })
    }

    /**
     * True only when the plaza id is known and the message is a chat-room message whose session id
     * equals it. Example: with netease_ChatId "881", a chat-room message with sessionId "881"
     * passes, while one with "882", or any message before the id is set, fails.
     */
    fun isCurrentRoomMessage(message: ChatRoomMessage): Boolean {
        val roomId = netease_ChatId
        return roomId.isNotEmpty() && 
               message.sessionType == SessionTypeEnum.ChatRoom && 
               message.sessionId != null && 
               message.sessionId == roomId
    }


    fun setBroadcastCoin(broadcastCoin: Long) {
        this.broadcastCoin = broadcastCoin
    }

    fun getCrId2(): Long {
        return mCrId
    }



    /**
     * Inserts the batch at the top and notifies exactly that range, so existing rows shift down
     * without a full rebind.
     */
    fun prependMessages(messages: List<BroadcastBean>) {
        mMsgList.addAll(0, messages)
        if (mMsgList.isNotEmpty()) {
            mAdapter.notifyItemRangeInserted(0, messages.size)
        }
    }
    
    /**
     * Clears the list and notifies a full data change, used for the history page.
     */
    fun replaceMessages(messages: List<BroadcastBean>) {
        mMsgList.clear()
        mMsgList.addAll(0, messages)
        mAdapter.notifyDataSetChanged()
    }
    /**
     * Setup order matters: the layout and insets first, then the styled buttons, then the adapter,
     * then the observer registration, and only then the network loads that can fill the list.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yys_broadcast_square)
        setStatusBarTransparent(false)
        // Pads the root by the status bar height so content starts below the transparent status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            val fl_root = findViewById<FrameLayout>(R.id.fl_root)

            fl_root.setPadding(
                0,
                DensityUtils.getStatusBarHeight(context),
                0,
                0
            )

        }
        // The navigation bar spacer view is shown and sized to the navigation bar height so the
        // list is not drawn under it.
        enableTranslucentNavigation()
            findViewById<View>(R.id.navigationBarView).visibility = View.VISIBLE
            findViewById<View>(R.id.navigationBarView).layoutParams.height = getNavigationBarHeight(context)



        val fl_root = findViewById<FrameLayout>(R.id.fl_root)
        // Vertical two-colour gradient background for the whole screen.
        fl_root.background = GradientDrawableBuilder().apply {
            setOrientation(GradientDrawable.Orientation.TOP_BOTTOM)
            setColors(intArrayOf(0xFFB83AF3.toInt(), 0xFF8C46F7.toInt()))
        }.build()
        
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        // Rounded horizontal gradient for the send button, with the corner radius converted from
        // 20dp to pixels.
        findViewById<TextView>(R.id.tv_send_broadcast).background =  GradientDrawableBuilder().apply {
            setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
            setColors(intArrayOf(0xFF8C46F7.toInt(),0xFFB83AF3.toInt()))
            setCornerRadius(DensityUtils.dp2px(context, 20f))
        }.build()

        findViewById<TextView>(R.id.tv_send_broadcast).setOnClickListener {
            // The dialog receives the current room id and the broadcast price; the price is 0 if
            // the plaza room has not loaded yet.
            SendBroadcastDialog(context, getCrId2(), 1, getBroadcastCoin()).show()
        }
        initAdapter()
        // Registering with true starts live delivery; onDestroy must unregister this same instance
        // with false.
        NIMClient.getService(ChatRoomServiceObserver::class.java).observeReceiveMessage(messageObserver, true)

        // The plaza room load runs through ReviewGate.runIfBeforeReview, so the room connection
        // and the whole feed depend on that gate.
        ReviewGate.runIfBeforeReview {
            loadPlazaRoom()
        }

        // Without a room id there is nothing to broadcast from, so the send button is hidden.
        if (getCrId2() == 0L){
            findViewById<TextView>(R.id.tv_send_broadcast).visibility = View.GONE
        }


        if (!AppPreferences.getBeforeReview()){
            loadHeadlines()
        }

    }

    /**
     * Unregisters the observer before leaving, then exits the chat room if an id was ever set,
     * even if entering it had failed.
     */
    override fun onDestroy() {
        NIMClient.getService(ChatRoomServiceObserver::class.java).observeReceiveMessage(messageObserver, false)
        if (netease_ChatId.isNotEmpty()) {
            NIMClient.getService(ChatRoomService::class.java).exitChatRoom(netease_ChatId)
        }
        super.onDestroy()
    }
}
