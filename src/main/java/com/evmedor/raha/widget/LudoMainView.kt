/*
 * Runs a dice-and-piece board game inside a chat room: it inflates the board layout, runs a lobby
 * where a bet and a player count are picked, and then drives the turn loop while a game is
 * running. Requests go to LudoServiceImpl and come back through ResultCallback replies. Game
 * progress arrives as control messages whose remote extension carries a typeFlag, and
 * onReceiveMessage routes each one to roll, move, join, start, quit or game-over handling. Fields
 * such as mGameStatus, mJoinList, mChessInfo and mDiceList hold the local copy of the game, and
 * resetState puts all of them back to the not-created defaults. bindPresenter has to run first so
 * that roomInfo and the fee list exist; openGame or enterGame then show the view, and a
 * RoundCountDown per round watches for timeouts.
 */
package com.evmedor.raha.widget

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.dialog.DiceDialog
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.domain.LudoGameInfoBean
import com.evmedor.raha.domain.MsgTextDomian
import com.evmedor.raha.domain.UserDomain
import com.evmedor.raha.service.ILudoService
import com.evmedor.raha.service.impl.LudoServiceImpl
import com.evmedor.raha.utils.CountDownBase
import com.evmedor.raha.utils.DialogUtils
import com.evmedor.raha.utils.FileLog
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.ludo.ChessPosition
import com.evmedor.raha.widget.ludo.DicePopupWindow
import com.evmedor.raha.widget.ludo.LudoManager
import com.evmedor.raha.widget.ludo.LudoView
import java.util.ArrayList
import java.util.HashMap

class LudoMainView : LinearLayout {

    //game
    var airportIdArray: IntArray? = null //每个机场对应的airportID
    /**
     * Set by bindPresenter. getGameInfo returns early while this is null, and its crId picks the
     * room for the create and lookup calls.
     */
    var roomInfo: ChatRoomInfoDomain? = null

    var mGameId: Long = 0L//游戏id
    /**
     * callCreateRoom also treats 4 as a state in which a game can be created, and resetState sets
     * this back to 3.
     */
    var mGameStatus: Int = 3//游戏状态 1 房间已创建（可加入）2 已开始（不可加入） 3 未创建（可创建）
    /**
     * Players of the running game, in server order, filled by setGameInfo for status 2.
     * refreshUserViews builds one avatar and one dice row per entry in the same order, so an index
     * here also indexes mDiceListView.
     */
    val mJoinList = ArrayList<LudoGameInfoBean.JoinUser>()
    /**
     * Allowed bets from getGameConfig. joinBetPos indexes this list, and the minus and plus
     * buttons keep that index within 0..size-1.
     */
    var feeLists = ArrayList<Int>()
    /**
     * Index into feeLists for the bet shown on the create screen and sent by createGame;
     * resetState sets it back to the first fee.
     */
    var joinBetPos = 0
    /**
     * Dice points not yet spent in the current turn. A roll notice clears the list, roll results
     * and the dice dialog append to it, and removeDice takes values out after my own moves.
     */
    val mDiceList = ArrayList<Int>()
    var mAirportChess = ArrayList<LudoGameInfoBean.ChessInfo>()
    var mChessInfo: LudoGameInfoBean.JoinUser? = null
    /**
     * Chess id picked by the last board tap; 0 means none, and a successful chooseMove sets it
     * back to 0.
     */
    var mSelectChessId = 0

    /**
     * Posts the delayed dice dialog. Its queue is cleared by resetState, by onBackground, at game
     * end and when the view leaves the window.
     */
    var mHandler: Handler? = Handler()
    //可选择起飞的飞机
    var mICanMoveChess = ArrayList<LudoGameInfoBean.ChessInfo>()
    /**
     * Popup that asks which die value to spend. It is dismissed before a new one is shown and
     * whenever a move message arrives.
     */
    var mDicePop: DicePopupWindow? = null

    /**
     * When another player's 20-second countdown runs out, RoundCountDown reports this ssId to the
     * server.
     */
    var mCurrentRoundSsId: Long = 0L//当前回合的用户

    /**
     * Set when my dice roll or my round times out. The dice dialog is started with this flag, and
     * tapping my avatar clears it and resumes my countdown.
     */
    var mImOffline = false
    //当前是否是我的回合
    var mIsMyRound = false
    /**
     * RoundCountDown asks for an automatic move only when my round times out in phase 2.
     */
    var mRoundType = 1//1 掷骰子阶段, 2 移动飞机阶段
    /**
     * Becomes true once the board reports its layout. Only after that does setGameInfo push the
     * airport order straight to the board; before that it parks the order in airportIdArray.
     */
    var mLudoDrawFinish = false
    /**
     * Makes sure the airport order is applied to the board once per game, whichever of setGameInfo
     * or the layout listener runs first. resetState clears it.
     */
    var mLudoHasReset = false
    var presenter: GroupKRoomPresenter? = null
    /**
     * Avatar of the current user, captured in createUserView so that timeouts can mark it offline.
     */
    var mMyAvatar: LudoUserView? = null

    /**
     * Starts true. The sound button flips it, and openGame and enterGame turn the board voice back
     * on only while it is true.
     */
    var mSoundEnable = true

    /**
     * Dice dialog for my current roll. It is replaced on each of my roll notices and dismissed at
     * game over.
     */
    var mRollDialog: DiceDialog? = null
    var mImReady = false//是否已加入房间

    var mMyRoundSecondLeft = 15000L

    /**
     * Set by openGame or enterGame. Until then, onReceiveMessage ignores every control message
     * except game creation.
     */
    var mHasShowed = false
    var mGameOver = false

    /**
     * Avatars and dice rows of the players in mJoinList. refreshUserViews rebuilds both lists
     * together from an empty overlay.
     */
    var mUserViewList = ArrayList<LudoUserView>()
    var mDiceListView = ArrayList<LudoDiceListView>()
    /**
     * Only one round countdown is kept. startCountDown cancels the previous one before it starts
     * the next.
     */
    var mCountDown: RoundCountDown? = null
    var mLlMyDice: LinearLayout? = null

    /**
     * The shorter constructors chain into the three-argument one, so every way of creating the
     * view runs the same setup below.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_ludo_main, this, true)
        // The root is one screen width tall for the square board plus 75dp for the controls. The
        // board, the user overlay and the board container are each a square one screen width tall,
        // so avatars line up with the board. On a 1080px screen at 3x density the root is 1080 +
        // 225 = 1305px.
        findViewById<RelativeLayout>(R.id.rl_root).layoutParams.height = MyUtils.getScreenWidth(context) + MyUtils.dp2px(75F)
        findViewById<LudoView>(R.id.ludo).layoutParams.height = MyUtils.getScreenWidth(context)
        findViewById<RelativeLayout>(R.id.rl_user_info).layoutParams.height = MyUtils.getScreenWidth(context)
        findViewById<RelativeLayout>(R.id.rl_ludo).layoutParams.height = MyUtils.getScreenWidth(context)
        // Sound starts on, so the icon starts selected. The click keeps the flag, the icon state
        // and the board voice in step.
        findViewById<ImageView>(R.id.iv_sound).isSelected = true
        findViewById<ImageView>(R.id.iv_sound).setOnClickListener {
            mSoundEnable = !mSoundEnable
            findViewById<ImageView>(R.id.iv_sound).isSelected = mSoundEnable
            findViewById<LudoView>(R.id.ludo).setVoice(mSoundEnable)
        }
        // Minus stops at index 0. The bet label always shows the fee at joinBetPos.
        findViewById<ImageView>(R.id.iv_minus).setOnClickListener {
            if (feeLists.isNotEmpty() && joinBetPos > 0) {
                joinBetPos -= 1
                findViewById<TextView>(R.id.tv_set_bet).text = feeLists[joinBetPos].toString()
            }
        }
        findViewById<ImageView>(R.id.iv_plus).setOnClickListener {
            // The highest index reachable is feeLists.size - 1. With four fees, the plus button
            // stops at index 3.
            if (feeLists.isNotEmpty() && joinBetPos < feeLists.size - 1) {
                joinBetPos += 1
                findViewById<TextView>(R.id.tv_set_bet).text = feeLists[joinBetPos].toString()
            }
        }
        // A single button does create, start, join or play again, depending on the state checked
        // in callCreateRoom.
        findViewById<TextView>(R.id.tv_create).setOnClickListener {
            callCreateRoom()
        }
        // Quit asks for confirmation, resets the shared LudoManager, and then branches on
        // mGameStatus the same way quitGame does. With no game the view just hides and resets. A
        // lobby member who joined is released through connectAgain, and a player in a running game
        // is reported to the server first.
        findViewById<ImageView>(R.id.iv_quit).setOnClickListener {
            DialogUtils.showConfirmDialog(context, "quit the game") {
                LudoManager.instance.reset()
                when (mGameStatus) {
                    3 -> {
                        visibility = View.GONE
                        resetState()
                    }
                    2 -> {
                        if (mChessInfo == null) {
                            resetState()
                            visibility = View.GONE
                        } else {
                            // Reports my ssId with type 6. The view resets and hides only when the
                            // reply is 1, so any other reply or an error leaves the game on
                            // screen.
                            LudoServiceImpl.getInstance().noticeWhoQuit(Sheng.getInstance().currentUser.ssId, 6, mGameId, object : ResultCallback<Int?> {
                                override fun onSuccess(integer: Int?) {
                                    if (integer == 1) {
                                        resetState()
                                        visibility = View.GONE
                                    }
                                }

                                override fun onError(exception: Exception?) {
                                }
                            })
                        }
                    }
                    1 -> {
                        if (!mImReady) {
                            visibility = View.GONE
                            resetState()
                        } else {
                            // For a user who has joined the lobby, the view hides and resets on
                            // any reply. Replies 2 and 4 only add a toast.
                            LudoServiceImpl.getInstance().connectAgain(mGameId, object : ResultCallback<Int?> {
                                override fun onSuccess(integer: Int?) {
                                    visibility = View.GONE
                                    resetState()
                                    when (integer) {
                                        2 -> showToast("game have not ready")
                                        4 -> showToast("have not join")
                                    }
                                }

                                override fun onError(exception: Exception?) {
                                }
                            })
                        }
                    }
                }
            }
        }
        // Play again reloads the room's current game rather than creating one. The rank panel
        // stays until showGameStatus hides it.
        findViewById<TextView>(R.id.tv_play_again).setOnClickListener {
            getGameInfo()
        }
        // Minimising only hides and mutes. State, countdowns and message handling go on, and
        // openGame or enterGame make the view visible again.
        findViewById<ImageView>(R.id.iv_minisize).setOnClickListener {
            findViewById<LudoView>(R.id.ludo).setVoice(false)
            visibility = View.GONE
        }
        // Runs when the board has finished its layout. If setGameInfo stored an airport order
        // before the board was ready, that order is applied here, once.
        findViewById<LudoView>(R.id.ludo).setLudoLayoutListener {
            mLudoDrawFinish = true
            if (airportIdArray != null && airportIdArray!!.isNotEmpty() && !mLudoHasReset) {
                // Any airport id below 1 makes the whole array unusable. It is then replaced by a
                // default layout: two players get airports 1 and 4, three get 1, 2 and 3, four get
                // 1 to 4. For example [0, 3] becomes [1, 4]. Arrays of any other size are left as
                // they are.
                var isError = false
                airportIdArray?.forEach {
                    if (it < 1) {
                        isError = true
                    }
                }
                if (isError) {
                    if (airportIdArray?.size == 2) {
                        airportIdArray?.set(0, 1)
                        airportIdArray?.set(1, 4)
                    } else if (airportIdArray?.size == 3) {
                        airportIdArray?.set(0, 1)
                        airportIdArray?.set(1, 2)
                        airportIdArray?.set(2, 3)
                    } else if (airportIdArray?.size == 4) {
                        airportIdArray?.set(0, 1)
                        airportIdArray?.set(1, 2)
                        airportIdArray?.set(2, 3)
                        airportIdArray?.set(3, 4)
                    }
                }

                mLudoHasReset = true
                findViewById<LudoView>(R.id.ludo).setAirportIdArray(airportIdArray!!)
                // Pieces already out of their airport are placed only after the board has the
                // airport order.
                highlightAirportChess()
            }

        }
        // With no dice left, a tap during my round asks the server for an automatic move and
        // nothing else. Otherwise the board position of the tapped piece is turned into a chess
        // id.
        findViewById<LudoView>(R.id.ludo).setChessClickListener { chess, view ->
            if (mDiceList.isEmpty()) {
                if (mIsMyRound) {
                    autoMoveWhen(true)
                }
                return@setChessClickListener
            }
            //挑选起飞的飞机作为移动的飞机
            mSelectChessId = chessToIds(chess)[1]
            // With one die there is nothing to choose, so it is spent at once. The success
            // callback clears mLlMyDice.
            if (mDiceList.size == 1) {
                // Clearing the move callback removes the movable-piece highlights before the move
                // request goes out.
                findViewById<LudoView>(R.id.ludo).setMoveCallback(null)
                chooseMove(mSelectChessId.toLong(), mDiceList[0].toLong()) {
                    mLlMyDice?.removeAllViews()
                }
            } else {
                // With several dice, tapping a piece still in its airport (status 1) while a 6 is
                // among the dice launches it with the 6 without asking.
                var isFlyChess = false
                mChessInfo?.flightChessInfoList?.forEach {
                    if (it.chessStatus == 1 && it.id == mSelectChessId.toLong()) {
                        isFlyChess = true
                    }
                }
                if (isFlyChess) {//点到起飞的飞机，默认是想起飞
                    var hasSix = false
                    mDiceList.forEach {
                        if (it == 6) {
                            hasSix = true//使用六点骰子时，默认起飞
                        }
                    }
                    if (hasSix) {
                        findViewById<LudoView>(R.id.ludo).setMoveCallback(null)
                        chooseMove(mSelectChessId.toLong(), 6L)
                        return@setChessClickListener
                    }
                }

                // Finds the tapped piece in my own list; if several entries match, the last one
                // wins.
                var chessInfo: LudoGameInfoBean.ChessInfo? = null
                mChessInfo?.flightChessInfoList?.forEach {
                    if (it.id == mSelectChessId.toLong()) {
                        chessInfo = it
                    }
                }
                val availableSteps = arrayListOf<Int>()//可以走的步骤
                // A die is offered only if it does not pass the end. With awayTheEnd 4 and dice
                // [6, 3], only 3 is offered; with [6, 6], nothing is offered and an automatic move
                // is requested instead.
                chessInfo?.let { o ->
                    mDiceList.forEach {
                        if (o.awayTheEnd >= it) {
                            availableSteps.add(it)
                        }
                    }
                }
                mDicePop?.dismiss()
                if (availableSteps.isEmpty()) {//点击的飞机不能走任何移动
                    if (mIsMyRound) {
                        autoMoveWhen(true)
                    }
                    return@setChessClickListener
                }
                // The popup returns the chosen die value as pos, and that value is sent as the
                // step count.
                mDicePop = DicePopupWindow(context, availableSteps, object : DicePopupWindow.ChooseListener {
                    override fun onChoose(pos: Int) {
                        findViewById<LudoView>(R.id.ludo).setMoveCallback(null)
                        chooseMove(mSelectChessId.toLong(), pos.toLong())
                    }
                })
                mDicePop?.show(view)
            }
        }
    }

    /**
     * Chooses the button's meaning from state. If the rank panel is visible, it reloads game info
     * for play again. With status 3 or 4 it creates a game. With status 1 the room owner starts
     * the game and everyone else joins it.
     */
    private fun callCreateRoom() {
        if (findViewById<View>(R.id.ll_rank).visibility == View.VISIBLE) {
            getGameInfo()
            return
        }
        if (mGameStatus == 3 || mGameStatus == 4) {//创建房间
            // The player count comes from the two checkboxes: four wins over three, and 2 is used
            // when neither is checked.
            var players = 2L
            if (findViewById<CheckBox>(R.id.cb_three).isChecked) {
                players = 3L
            }
            // Three checked gives 3 and four checked gives 4. Neither gives 2, and both give 4.
            val playerCount = if (findViewById<CheckBox>(R.id.cb_four).isChecked) 4L else players
            val room = roomInfo
            // Nothing is sent until both room info and a fee list exist, so creating does nothing
            // before getGameConfig has answered.
            if (room != null && feeLists.isNotEmpty()) {
                LudoServiceImpl.getInstance().createGame(room.crId, feeLists[joinBetPos], playerCount, object : ResultCallback<Int?> {
                    override fun onSuccess(integer: Int?) {
                        // A positive reply is the new game id: the view switches to the lobby and
                        // reloads game info. A reply of -2 is dropped without a message, and other
                        // codes of 0 or below become toasts.
                        if (integer == null) {
                            return
                        }
                        if (integer > 0) {
                            mGameId = integer.toLong()
                            showGameStatus(1)
                            getGameInfo()
                            // Sets the room cache's ludoState to 2, the same value used after a
                            // join and when a started game is on screen.
                            Sheng.getRoomTempCache().ludoState = 2
                        } else if (integer != -2) {
                            when (integer) {
                                -3 -> showToast(context.getString(R.string.ludo_control_alert))
                                -4 -> ToastHelper.showShort("error bet")
                                -5 -> ToastHelper.showShort("have game is not over")
                                -7 -> showToast(context.getString(R.string.ludo_insufficient))
                                else -> showToast("error$integer")
                            }
                        }
                    }

                    override fun onError(exception: Exception?) {
                        showToast("error")
                    }
                })
            }
        } else if (mGameStatus == 1) {//房间已创建，房主开始，其他人加入
            val roomPresenter = presenter
            if (roomPresenter != null) {
                if (roomPresenter.isRoomOwner) {
                    // Reply 1 changes nothing here; the view only moves on through a later game
                    // info load, such as the one that a start message triggers.
                    LudoServiceImpl.getInstance().startGame(mGameId, object : ResultCallback<Int?> {
                        override fun onSuccess(integer: Int?) {
                            when (integer) {
                                1 -> {
                                }
                                3 -> showToastRes(R.string.room_permission_denied)
                                4 -> roomPresenter.showToast("error status")
                                5 -> roomPresenter.showToast("player not enough")
                                else -> roomPresenter.showToast("error$integer")
                            }
                        }

                        override fun onError(exception: Exception?) {
                            roomPresenter.showToast("error")
                        }
                    })
                } else {
                    joinRoom()
                }
            }
        }
    }

    private fun joinRoom() {
        if (mGameId > 0L && mGameStatus == 1 && !mImReady) {
            LudoServiceImpl.getInstance().joinGame(mGameId, object : ResultCallback<Int?> {
                override fun onSuccess(integer: Int?) {
                    when (integer) {
                        1 -> {
                            showToast(context.getString(R.string.ludo_join))
                            Sheng.getRoomTempCache().ludoState = 2
                        }
                        2 -> showToast("error status")
                        4 -> showToastRes(R.string.not_sufficient_funds)
                        5 -> showToastRes(R.string.ludo_full_people)
                        7 -> showToast("Join the game too often")
                        8 -> showToast("You have joined")
                        else -> showToast("fail")
                    }
                }

                override fun onError(exception: Exception?) {
                }
            })
        }
    }

    /**
     * Puts every piece of game state back to the not-created defaults and takes down the per-game
     * views. Dice rows are emptied, avatars and rows are removed from the overlay, and the
     * countdown and pending handler posts are dropped. feeLists is kept, so the bet label goes
     * back to its first fee.
     */
    internal fun resetState() {
        joinBetPos = 0
        mGameId = 0L
        mGameStatus = 3
        mDiceList.clear()
        mJoinList.clear()
        mChessInfo = null
        mSelectChessId = 0
        airportIdArray = null
        mLudoHasReset = false
        mGameOver = false
        mRollDialog = null
        mICanMoveChess.clear()
        mIsMyRound = false
        mImOffline = false
        mRoundType = 1
        mCurrentRoundSsId = 0
        mCountDown?.cancel()
        mHandler?.removeCallbacksAndMessages(null)
        mCountDown = null
        mMyAvatar = null
        mMyRoundSecondLeft = 15000L
        mDiceListView.forEach {
            it.removeAllViews()
        }
        findViewById<RelativeLayout>(R.id.rl_user_info).removeAllViews()
        mUserViewList.clear()
        mLlMyDice = null
        mImReady = false
        if (feeLists.isNotEmpty()) {
            findViewById<TextView>(R.id.tv_set_bet).text = feeLists[joinBetPos].toString()
        }
    }


    /**
     * 摆放已离开机场的飞机
     */
    private fun highlightAirportChess() {
        // Only pieces with status 2 or 3 are moved to their chessLocation on the board; status 1
        // pieces stay in their airport slot.
        mJoinList.forEach {
            it.flightChessInfoList.forEach { chevssInfo ->
                if (chevssInfo.chessStatus == 2 || chevssInfo.chessStatus == 3) {
                    findViewById<LudoView>(R.id.ludo).set(findChessPosition(it.airportId.toInt(), chevssInfo.id.toInt()), chevssInfo.chessLocation)
                }
            }
        }
    }

    /**
     * Turns a server chess id into the board's 1-based slot in its airport, using the order of
     * that player's flightChessInfoList. For ids [11, 12, 13, 14] and id 13 it returns
     * ChessPosition(airportId, 3). An unknown airport or id falls back to slot 1.
     */
    internal fun findChessPosition(airportId: Int, chessId: Int): ChessPosition {
        var chessPos = 1
        mJoinList.forEach {
            if (it.airportId.toInt() == airportId) {
                it.flightChessInfoList.forEachIndexed { index, chessInfo ->
                    if (chessId.toLong() == chessInfo.id) {
                        chessPos = index + 1
                    }
                }
                return ChessPosition(airportId, chessPos)
            }
        }
        return ChessPosition(airportId, 1)
    }

    /**
     * The reverse of findChessPosition: it returns [airportId, chessId] for a board slot. A slot
     * past that player's list is skipped, and when nothing matches the chess id comes back as 1.
     */
    private fun chessToIds(chess: ChessPosition): IntArray {
        mJoinList.forEach {
            if (it.airportId.toInt() == chess.airportId) {
                if (chess.index - 1 >= it.flightChessInfoList.size) {
                    return@forEach
                }
                val chessInfo = it.flightChessInfoList[chess.index - 1]
                return intArrayOf(chess.airportId, chessInfo.id.toInt())
            }
        }
        return intArrayOf(chess.airportId, 1)
    }


    private fun showToastRes(i: Int) {
        showToast(getContext().getString(i))
    }

    internal fun showToast(string: String) {
        ToastHelper.showShort(string)
    }

    /**
     * Loads the allowed bets. A non-null reply replaces feeLists and the label shows the fee at
     * the current joinBetPos; an error keeps the previous list.
     */
    private fun getGameConfig() {
        LudoServiceImpl.getInstance().getConfigList(object : ResultCallback<ILudoService.LudoConfigListBean?> {
            override fun onSuccess(ludoConfigListBean: ILudoService.LudoConfigListBean?) {
                if (ludoConfigListBean != null) {
                    feeLists = ludoConfigListBean.feeLists as ArrayList<Int>
                    if (feeLists.isNotEmpty()) {
                        findViewById<TextView>(R.id.tv_set_bet).text = feeLists[joinBetPos].toString()
                    }
                }
            }

            override fun onError(exception: java.lang.Exception?) {
            }
        })
    }

    /**
     * Loading takes two steps: this call asks which game id the room has, and loadGameInfo then
     * fetches that game. A null reply or an error sets the id to 0, which loadGameInfo shows as
     * the create screen.
     */
    private fun getGameInfo() {
        if (roomInfo == null) {
            return
        }
        LudoServiceImpl.getInstance().getRoomGameInfo(roomInfo!!.crId, object : ResultCallback<Int?> {
            override fun onSuccess(integer: Int?) {
                mGameId = 0L
                if (integer != null) {
                    mGameId = integer.toLong()
                }
                loadGameInfo()
            }

            override fun onError(exception: java.lang.Exception?) {
                mGameId = 0L
                loadGameInfo()
            }
        })
    }

    /**
     * 加入房间
     */
    fun enterGame(_gameId: Long, bean: LudoGameInfoBean?) {
        // Shows the view with a game bean already in hand. While mChessInfo is set and the status
        // is 1, the current screen is kept. A positive id with a bean is applied directly, and
        // anything else falls back to the create screen.
        visibility = View.VISIBLE
        if (mSoundEnable) {
            findViewById<LudoView>(R.id.ludo).setVoice(true)
        }
        if (mChessInfo != null && mGameStatus == 1) {
            return
        }
        if (_gameId > 0L && bean != null) {
            mGameId = _gameId
            setGameInfo(bean)
            mHasShowed = true
            return
        }
        mGameStatus = 3
        showGameStatus(3)
    }

    fun openGame() {
        // Works like enterGame, but fetches the game from the server instead of taking a bean, and
        // marks the view as shown even before the reply arrives.
        visibility = View.VISIBLE
        if (mSoundEnable) {
            findViewById<LudoView>(R.id.ludo).setVoice(true)
        }
        if (mChessInfo != null && mGameStatus == 1) {
            return
        }
        getGameInfo()
        mHasShowed = true
    }

    fun bindPresenter(presenter: GroupKRoomPresenter) {
        // Has to run before create, start or join can work, because it supplies roomInfo and
        // starts loading the fee list.
        this.presenter = presenter
        roomInfo = presenter.roomInfo
        getGameConfig()
    }

    fun quitGame() {
        // Same branching as the quit button, without confirmation. With status 3 or 4 only
        // LudoManager is reset. LudoManager is reset right after the requests are sent, not after
        // their replies.
        val status = mGameStatus
        if (status == 2) {
            if (mChessInfo == null) {
                resetState()
                visibility = View.GONE
            } else {
                LudoServiceImpl.getInstance().noticeWhoQuit(Sheng.getInstance().currentUser.ssId, 6, mGameId, object : ResultCallback<Int?> {
                    override fun onSuccess(integer: Int?) {
                        if (integer == 1) {
                            resetState()
                            visibility = View.GONE
                        }
                    }

                    override fun onError(exception: Exception?) {
                    }
                })
            }
        } else if (status == 1) {
            if (!mImReady) {
                visibility = View.GONE
                resetState()
            } else {
                LudoServiceImpl.getInstance().connectAgain(mGameId, object : ResultCallback<Int?> {
                    override fun onSuccess(integer: Int?) {
                        visibility = View.GONE
                        resetState()
                        when (integer) {
                            2 -> showToast("game have not ready")
                            4 -> showToast("have not join")
                        }
                    }

                    override fun onError(exception: Exception?) {
                    }
                })
            }
        }
        LudoManager.instance.reset()
    }

    /**
     * 选择骰子 移动飞机
     */
    internal fun chooseMove(chessId: Long, count: Long, moveCallback: (() -> Unit)? = null) {
        // Asks the server to move chessId by count steps. The board animation does not happen
        // here; it follows the move message handled in onReceiveMessage. Reply 1 clears the
        // selection and the movable list and runs moveCallback; other replies and errors are only
        // logged.
        LudoServiceImpl.getInstance().moveChess(mGameId, chessId, count, object : ResultCallback<Int?> {
            override fun onSuccess(integer: Int?) {
                FileLog.instance.writeDebug("chose move :$integer")
                if (integer == 1) {
                    mSelectChessId = 0
                    mICanMoveChess.clear()
                    moveCallback?.let {
                        it()
                    }
                }
            }

            override fun onError(exception: Exception?) {
                FileLog.instance.writeDebug("chose move :onError")
            }
        })
    }

    internal fun autoMoveWhen(isNew: Boolean) {
        if (mGameId > 0 && mGameStatus == 2 && mChessInfo != null) {
            if (isNew) {
                LudoServiceImpl.getInstance().autoMoveChess(mGameId, object : ResultCallback<Int?> {
                    override fun onSuccess(integer: Int?) {
                        FileLog.instance.writeDebug("auto move:$integer")
                    }

                    override fun onError(exception: Exception?) {
                        showToast("onError")
                        FileLog.instance.writeDebug("auto move: error")
                    }
                })
            }

        }
    }

    /**
     * 自动移动飞机
     */
    internal fun autoMove() {
        // Same guard as autoMoveWhen, without the flag. The result is only logged, and the board
        // is updated by the move message that follows.
        if (mGameId > 0 && mGameStatus == 2 && mChessInfo != null) {
            LudoServiceImpl.getInstance().autoMoveChess(mGameId, object : ResultCallback<Int?> {
                override fun onSuccess(integer: Int?) {
                    FileLog.instance.writeDebug("auto move:$integer")
                }

                override fun onError(exception: Exception?) {
                    showToast("onError")
                    FileLog.instance.writeDebug("auto move: error")
                }
            })
        }
    }

    /**
     * 本回合没有可移动的飞机时结束回合
     */
    internal fun endTheRound(canMove: ArrayList<HashMap<String, Any>>?, ssId: Long, type: Int) {
        // Runs after a move animation. When the mover has no movable pieces left, the round is
        // ended on the server. The request is sent by the mover's own client, or by every player
        // client when the message's automatic value is 3.
        if (canMove.isNullOrEmpty() && mChessInfo != null) {
            FileLog.instance.writeDebug("endTheRound")
            if (ssId == Sheng.getInstance().currentUser.ssId || type == 3) {
                LudoServiceImpl.getInstance().endTheRound(ssId, mGameId, object : ResultCallback<Int?> {
                    override fun onSuccess(integer: Int?) {
                    }

                    override fun onError(exception: Exception?) {
                    }
                })
            }
        }
    }

    /**
     * 标出我可以移动的飞机
     */
    internal fun showCanMoveChess(canMove: ArrayList<HashMap<String, Any>>?, ssId: Long, airportId: Int) {
        // Works only for my own moves. Each movable piece from the server is mapped to a board
        // slot at airportId so the board can highlight it; an entry whose id is not one of my
        // pieces stays null in the array.
        if (canMove.isNullOrEmpty() || ssId != Sheng.getInstance().currentUser.ssId || mChessInfo == null) {
            return
        }
        val positions = arrayOfNulls<ChessPosition>(canMove.size)
        for (i in canMove.indices) {
            val chessList = mChessInfo!!.flightChessInfoList
            for (j in chessList.indices) {
                if (mChessInfo!!.flightChessInfoList[j].id == parseChessInfo(canMove[i]).id) {
                    positions[i] = ChessPosition(airportId, j + 1)
                    break
                }
            }
        }
        findViewById<LudoView>(R.id.ludo).setMoveCallback(positions)
    }

    /**
     * 解析飞机数据
     */
    internal fun parseChessInfo(chessInfo: Map<String, Any?>): LudoGameInfoBean.ChessInfo {
        // Reads a loosely typed map from a control message. Only Int values are taken, so a
        // missing key or a value of another type keeps the ChessInfo default. Ids and airport ids
        // are widened to Long to match the bean.
        val chess = LudoGameInfoBean.ChessInfo()
        if (chessInfo["id"] is Int) {
            chess.id = (chessInfo["id"] as Int).toLong()
        }
        if (chessInfo["chessStatus"] is Int) {
            chess.chessStatus = chessInfo["chessStatus"] as Int
        }
        if (chessInfo["chessLocation"] is Int) {
            chess.chessLocation = chessInfo["chessLocation"] as Int
        }
        if (chessInfo["airportId"] is Int) {
            chess.airportId = (chessInfo["airportId"] as Int).toLong()
        }
        if (chessInfo["awayTheEnd"] is Int) {
            chess.awayTheEnd = (chessInfo["awayTheEnd"] as Int)
        }
        return chess
    }

    /**
     * 更新本地保存的飞机状态
     */
    private fun updateChessInfo(airportId: Int, chessId: Int, location: Int, status: Int, awayTheEnd: Int) {
        // Keeps mJoinList in step with moves, so later awayTheEnd checks and slot lookups see the
        // new state. When the moved piece is in my airport, mChessInfo is pointed at that join
        // entry again. The break leaves only the inner loop.
        for (i in mJoinList.indices) {
            val joinUser = mJoinList[i]
            for (j in joinUser.flightChessInfoList.indices) {
                val chessInfo = joinUser.flightChessInfoList[j]
                if (airportId == joinUser.airportId.toInt() && chessInfo.id == chessId.toLong()) {
                    chessInfo.chessLocation = location
                    chessInfo.chessStatus = status
                    chessInfo.awayTheEnd = awayTheEnd
                    val myUser = mChessInfo
                    if (myUser != null && airportId.toLong() == myUser.airportId) {
                        mChessInfo = joinUser
                    }
                    break
                }
            }
        }
    }

    /**
     * 按机场位置显示用户头像
     */
    private fun createUserView(joinUser: LudoGameInfoBean.JoinUser): LudoUserView {
        // Puts each avatar in its airport's corner: 1 top-left, 2 top-right, 3 bottom-left, 4
        // bottom-right. Margins are fractions of the screen width; on a 1080px screen the top
        // margin is 71px and the bottom margin is 115px. Start and end mean left and right because
        // refreshUserViews forces the overlay to LTR.
        val userInfoView = LudoUserView(context)
        val layoutParams = RelativeLayout.LayoutParams(MyUtils.dp2px(33F), MyUtils.dp2px(90F))
        when (joinUser.airportId.toInt()) {
            1 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                layoutParams.topMargin = (MyUtils.getScreenWidth(context) * 0.066f).toInt()
            }
            2 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.topMargin = (MyUtils.getScreenWidth(context) * 0.066f).toInt()
            }
            3 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.bottomMargin = (MyUtils.getScreenWidth(context) * 0.1066f).toInt()
            }
            4 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.bottomMargin = (MyUtils.getScreenWidth(context) * 0.1066f).toInt()
            }
        }
        userInfoView.layoutParams = layoutParams
        userInfoView.setUserInfo(joinUser)
        // Only my own avatar can start out marked offline.
        userInfoView.setOffline(mImOffline && joinUser.userInfoBase.ssId == Sheng.getInstance().currentUser.ssId)

        if (joinUser.userInfoBase.ssId == Sheng.getInstance().currentUser.ssId) {//自己
            mMyAvatar = userInfoView
            // After a timeout, tapping my avatar brings me back: the flag clears and the countdown
            // resumes from mMyRoundSecondLeft.
            userInfoView.setOnClickListener {
                if (mImOffline) {
                    mImOffline = false
                    userInfoView.setOffline(false)
                    startCountDown(mMyRoundSecondLeft)
                }
            }
        }
        return userInfoView
    }

    /**
     * Dice rows sit beside their airport, 30dp in from the side. Rows for airports 3 and 4 are 60%
     * of the screen width down, which is 648px on a 1080px screen. The row is forced to LTR so
     * that the left and right margins match the corners.
     */
    private fun createDiceListView(joinUser: LudoGameInfoBean.JoinUser): LudoDiceListView {
        val lldiceList = LudoDiceListView(context)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MyUtils.dp2px(25F))
        layoutParams.layoutDirection = View.LAYOUT_DIRECTION_LTR
        when (joinUser.airportId.toInt()) {
            1 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                layoutParams.leftMargin = MyUtils.dp2px(30F)
            }
            2 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.rightMargin = MyUtils.dp2px(30F)
            }
            3 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START)
                layoutParams.leftMargin = MyUtils.dp2px(30F)
                layoutParams.topMargin = (MyUtils.getScreenWidth(context) * 0.60).toInt()
            }
            4 -> {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
                layoutParams.rightMargin = MyUtils.dp2px(30F)
                layoutParams.topMargin = (MyUtils.getScreenWidth(context) * 0.60).toInt()
            }
        }
        lldiceList.layoutParams = layoutParams
        return lldiceList
    }

    /**
     * Works only in a running game. It rebuilds avatars and dice rows from mJoinList in order, so
     * mDiceListView[i] belongs to mJoinList[i]. The overlay is forced to LTR so the corner rules
     * match airport positions in right-to-left locales.
     */
    private fun refreshUserViews() {
        if (mGameStatus != 2) {
            return
        }
        mDiceListView.clear()
        findViewById<RelativeLayout>(R.id.rl_user_info).removeAllViews()
        mUserViewList.clear()
        findViewById<RelativeLayout>(R.id.rl_user_info).layoutDirection = View.LAYOUT_DIRECTION_LTR
        mJoinList.forEach {
            val userView = createUserView(it)
            findViewById<RelativeLayout>(R.id.rl_user_info).addView(userView)
            mUserViewList.add(userView)

            val diceListView = createDiceListView(it)
            mDiceListView.add(diceListView)
            findViewById<RelativeLayout>(R.id.rl_user_info).addView(diceListView)
        }
    }

    /**
     * Appends a 25dp die face to the row of the player with userId. A player whose index is past
     * mDiceListView gets nothing, and so does an unknown userId.
     */
    internal fun addDiceToPlayer(number: Int, userId: Long) {
        val diceView = LudoDiceView(context)
        val layoutParams = LinearLayout.LayoutParams(MyUtils.dp2px(25F), MyUtils.dp2px(25F))
        layoutParams.setMargins(0, 0, MyUtils.dp2px(10F), 0)
        diceView.layoutParams = layoutParams
        diceView.setDice(number)
        mJoinList.forEachIndexed { index, joinUser ->
            if (joinUser.userInfoBase.ssId == userId) {
                if (index < mDiceListView.size) {
                    mDiceListView[index].addView(diceView)
                }
                return
            }
        }
    }

    /**
     * 移除已使用的骰子点数
     */
    private fun removeDice(currentDice: Int) {
        // Removes the first die with this value, not the die at this index; a value that is not in
        // the list leaves it unchanged.
        mDiceList.remove(currentDice)
    }

    /**
     * Switches to the rank panel and fills up to three podium slots from getGameRank. resetState
     * runs when the reply arrives, before the slots are filled, so the game data is gone while the
     * panel stays visible. Only the room owner sees play again.
     */
    internal fun showRankResult() {
        findViewById<LinearLayout>(R.id.ll_prize_show).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_ludo).visibility = View.GONE
        findViewById<View>(R.id.ll_rank).visibility = View.VISIBLE
        if (presenter?.isRoomOwner == true) {
            findViewById<TextView>(R.id.tv_play_again).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_play_again).visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.rl_user_info).removeAllViews()
        mUserViewList.clear()
        LudoServiceImpl.getInstance().getGameRank(mGameId, object : ResultCallback<List<ILudoService.RankInfo>?> {
            override fun onSuccess(rankInfos: List<ILudoService.RankInfo>?) {
                resetState()
                if (rankInfos != null && rankInfos.isNotEmpty()) {
                    // A fourth entry returns from onSuccess and stops the filling.
                    rankInfos.forEachIndexed { index, rankInfo ->
                        val photo = rankInfo.profile
                        val coin = rankInfo.rewardCoin.toString()
                        val iv_avatar: CircleImageView
                        val tv_coin: TextView
                        when (index) {
                            0 -> {
                                iv_avatar = findViewById(R.id.iv_rank_first)
                                tv_coin = findViewById(R.id.tv_rank_first)
                            }
                            1 -> {
                                iv_avatar = findViewById(R.id.iv_rank_second)
                                tv_coin = findViewById(R.id.tv_rank_second)
                            }
                            2 -> {
                                iv_avatar = findViewById(R.id.iv_rank_third)
                                tv_coin = findViewById(R.id.tv_rank_third)
                            }
                            else -> return
                        }
                        ImageLoader.getInstance().loadCosCircleImage(context, 50, iv_avatar, photo)
                        val drawable = resources.getDrawable(R.drawable.img_diamond_yellow)
                        drawable.setBounds(0, 0, MyUtils.dp2px(22F), MyUtils.dp2px(20F))
                        tv_coin.text = if (index == 2) "0" else coin
                        tv_coin.setCompoundDrawables(drawable, null, null, null)
                    }

                }
            }

            override fun onError(e: Exception?) {
                resetState()
                showToast("error")
            }
        })
    }

    /**
     * Applies a game bean to the view. Any code other than 1 is treated as no game (status 3).
     * Status 1 builds the lobby list; status 2 loads the players, my own entry and the airport
     * order for the board.
     */
    private fun setGameInfo(bean: LudoGameInfoBean?) {
        if (bean == null) {
            return
        }
        if (bean.code != 1) {
            bean.status = 3L
        }
        roomInfo?.let {
            LudoManager.instance.setRoom(mGameId, it.neteaseChatId.toString())
        }
        mGameStatus = bean.status.toInt()
        showGameStatus(mGameStatus)
        if (mGameStatus == 1) {
            findViewById<TextView>(R.id.tv_set_bet).text = bean.coin.toString()
            findViewById<RecyclerView>(R.id.rv_join_list).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            val users = arrayListOf<UserDomain?>()
            mImReady = false
            // mImReady is worked out again from the joined users on every lobby load, and it turns
            // true only when my ssId is among them.
            bean.flightChessGameInfoDetails?.let {
                if (!it.isNullOrEmpty()) {
                    it.forEach { user ->
                        user.userInfoBase?.let {
                            users.add(user.userInfoBase)
                            if (user.userInfoBase.ssId == Sheng.getInstance().currentUser.ssId) {
                                mImReady = true//自己已在房间用户中
                                LudoManager.instance.setMyTurn(true)
                            }
                        }
                    }
                }
            }
            // Empty seats are filled with blank UserDomain entries, which bindItem shows with the
            // placeholder because their ssId is not positive. A 4-player game with 2 joined gets
            // two blanks.
            if (users.size != bean.players.toInt()) {
                for (i in 0 until bean.players - users.size) {
                    users.add(UserDomain())
                }
            }
            val readyUserAdapter = object : BaseListAdapter<UserDomain>(context, users) {
                override fun bindItem(holder: BaseViewHolder?, position: Int, item: UserDomain?) {
                    if (holder == null || item == null) {
                        return
                    }
                    if (item.ssId > 0) {
                        ImageLoader.getInstance().loadCosCircleImage(this@LudoMainView.context, 50, holder.getImageView(R.id.iv_ready), item.profilePath)
                    } else {
                        ImageLoader.getInstance().loadResourceId(this@LudoMainView.context, R.drawable.img_ludo_player_bg, holder.getImageView(R.id.iv_ready))
                    }
                }

                override fun getLayoutId(viewType: Int): Int {
                    return R.layout.item_ludo_join_user
                }
            }
            findViewById<RecyclerView>(R.id.rv_join_list).adapter = readyUserAdapter
        } else if (mGameStatus == 2) {
            if (visibility == View.VISIBLE) {
                Sheng.getRoomTempCache().ludoState = 2
            }

            mJoinList.clear()
            findViewById<TextView>(R.id.tv_prize).text = bean.frozenMoney.toString()
            mJoinList.addAll(bean.flightChessGameInfoDetails)
            // airportIds keeps the join order. An airport id of 0 or below stays 0 here, and the
            // layout listener later replaces the array with the default layout.
            val airportIds = IntArray(mJoinList.size)
            for (i in mJoinList.indices) {
                if (mJoinList[i].airportId.toInt() > 0) {
                    airportIds[i] = mJoinList[i].airportId.toInt()
                }

                if (mJoinList[i].userInfoBase.ssId == Sheng.getInstance().currentUser.ssId) {
                    mChessInfo = mJoinList[i]
                    LudoManager.instance.setMyTurn(true)
                }
            }
            // If the board has already laid out, the order is applied now; otherwise it waits in
            // airportIdArray for the layout listener.
            if (mLudoDrawFinish && !mLudoHasReset) {
                mLudoHasReset = true
                findViewById<LudoView>(R.id.ludo).setAirportIdArray(airportIds)
                highlightAirportChess()
            } else {
                airportIdArray = airportIds
            }
            refreshUserViews()
            if (mChessInfo != null) {
                LudoServiceImpl.getInstance().getRoomGameInfoVersion(mGameId, object : ResultCallback<String?> {
                    override fun onSuccess(config: String?) {
                    }

                    override fun onError(exception: Exception?) {
                    }
                })
            }
        }
    }

    /**
     * Switches panels for the lobby (1), a running game (2) and the create screen (3); other
     * values change nothing. The lobby and create screens both clear the avatars. The action
     * button reads start for the owner and join for others in the lobby, and create on the create
     * screen.
     */
    fun showGameStatus(currentStatus: Int) {

        when (currentStatus) {
            1 -> {//加入房间
                findViewById<FrameLayout>(R.id.fl_ready).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_plus).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_minus).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_player_set).visibility = View.GONE
                findViewById<RecyclerView>(R.id.rv_join_list).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.rl_ludo).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_prize_show).visibility = View.GONE
                findViewById<View>(R.id.ll_rank).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_user_info).removeAllViews()
                mUserViewList.clear()
                if (presenter?.isRoomOwner == true) {
                    findViewById<TextView>(R.id.tv_create).text = getContext().getString(R.string.start)
                } else {
                    findViewById<TextView>(R.id.tv_create).text = getContext().getString(R.string.join)
                }
            }
            2 -> {
                findViewById<FrameLayout>(R.id.fl_ready).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_ludo).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_prize_show).visibility = View.VISIBLE
            }
            3 -> {//房间初始化
                findViewById<FrameLayout>(R.id.fl_ready).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_plus).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_minus).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_player_set).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.rv_join_list).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_ludo).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_prize_show).visibility = View.GONE
                findViewById<View>(R.id.ll_rank).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_user_info).removeAllViews()
                mUserViewList.clear()
                findViewById<TextView>(R.id.tv_create).text = getContext().getString(R.string.create)
            }
        }
    }

    private fun loadGameInfo() {
        // Without a positive id, the create screen is shown. Otherwise setGameInfo applies the
        // fetched bean, and an error keeps the current screen.
        if (mGameId <= 0) {
            mGameStatus = 3
            showGameStatus(mGameStatus)
            return
        }
        LudoServiceImpl.getInstance().getGameInfo(mGameId, object : ResultCallback<LudoGameInfoBean?> {
            override fun onSuccess(bean: LudoGameInfoBean?) {
                setGameInfo(bean)
            }

            override fun onError(exception: Exception?) {
            }
        })
    }

    /**
     * 重新开始回合倒计时
     */
    private fun startCountDown(millis: Long) {
        // A spectator without mChessInfo never runs a countdown. The previous countdown is
        // cancelled first, so only one RoundCountDown is ever live.
        if (mChessInfo != null) {
            mCountDown?.cancel()
            val roundCountDown = RoundCountDown(millis)
            mCountDown = roundCountDown
            roundCountDown.start()
        }
    }

    /**
     * 处理云信发来的游戏控制消息
     */
    fun onReceiveMessage(message: IMMessage) {
        // Every control message carries a typeFlag and usually an ssId. A missing key or a wrong
        // cast throws an exception, which the catch at the end logs, and the message is then
        // dropped.
        try {
            // Messages that arrive while the host activity is finishing are ignored.
            if (context is Activity) {
                if ((context as Activity).isFinishing) {
                    return
                }
            }
            val remoteExtension: Map<String, Any> = message.remoteExtension
            // typeFlag has to be an Int; any other type throws into the catch.
            val typeFlag = remoteExtension["typeFlag"] as Int
            var ssId = 0L
            if (remoteExtension["ssId"] is Int) {
                ssId = (remoteExtension["ssId"] as Int).toLong()
            }
            //未显示时只响应创建游戏的消息
            if (!mHasShowed) {
                if (MsgTextDomian.ControlMsgType.LUDO_GAME_CREATE.value == typeFlag) {
                    openGame()
                }
                return
            }
            // A start message makes the view reload the game, and setGameInfo then moves it to the
            // running board.
            if (MsgTextDomian.ControlMsgType.LUDO_START.value == typeFlag) {
                FileLog.instance.writeDebug("start:$remoteExtension")
                if (visibility == View.VISIBLE) {
                    Sheng.getRoomTempCache().ludoState = 2
                }
                getGameInfo()
                return
            }
            // A roll notice starts a new turn. The current player is highlighted, the phase goes
            // back to 1 and the dice are cleared. My client gets 15 seconds and, one second later,
            // a dice dialog; other clients get 20 seconds to watch.
            if (MsgTextDomian.ControlMsgType.LUDO_ROLL_NOTICE.value == typeFlag) {
                if (mGameId <= 0L) {
                    return
                }
                for (view in mUserViewList) {
                    view.setRound(view.ssId == ssId)
                }
                FileLog.instance.writeDebug("roll:$remoteExtension")
                mRoundType = 1
                mCurrentRoundSsId = ssId
                mCountDown?.cancel()
                if (Sheng.getInstance().currentUser.ssId == ssId) {
                    mIsMyRound = true
                    startCountDown(15000L)
                    mRollDialog?.dismiss()
                    // The delayed dialog checks that the game is still running, since a game over
                    // or a reset can arrive within that second.
                    mHandler?.postDelayed({
                        if (mGameStatus != 2) {
                            return@postDelayed
                        }
                        // onResult appends my die to mDiceList and to my dice row; the roll result
                        // for me does not add it a second time.
                        mRollDialog = DiceDialog(context, mGameId, mSoundEnable, object : DiceDialog.DiceListener {
                            override fun onResult(point: Int) {
                                mDiceList.add(point)
                                addDiceToPlayer(point, ssId)
                            }

                            // A roll not thrown in time marks this player offline.
                            override fun onTimeout() {
                                mImOffline = true
                                mMyAvatar?.setOffline(true)
                            }
                        })
                        mRollDialog?.showAndStart(mImOffline)
                    }, 1000L)
                } else {
                    startCountDown(20000L)
                    mIsMyRound = false
                }
                // The dice are cleared before the delayed dialog can report a value, so the new
                // roll starts from an empty list.
                mDiceList.clear()
                if (mDiceListView.isNotEmpty()) {
                    for (view in mDiceListView) {
                        view.startRemove()
                    }
                }
                return
            }
            if (MsgTextDomian.ControlMsgType.LUDO_ROLL_RESULT.value == typeFlag) {
                if (mGameId <= 0L) {
                    return
                }
                for (view in mUserViewList) {
                    view.setRound(view.ssId == ssId)
                }
                FileLog.instance.writeDebug("roll result:$remoteExtension")
                // A roll result starts phase 2 and replaces the movable list, whoever rolled.
                mRoundType = 2
                mICanMoveChess.clear()
                mCountDown?.cancel()
                val result = remoteExtension["result"] as Int
                // For my own roll, the die is added by the DiceDialog callback set up on the
                // roll notice, so only the movable chess are highlighted here. Other players' dice
                // are appended below.
                if (mChessInfo != null && ssId == Sheng.getInstance().currentUser.ssId) {
                    // My client gets 15 seconds to choose a move. Each movable piece is mapped to
                    // its slot in my airport for highlighting; entries not found among my pieces
                    // stay null.
                    startCountDown(15000L)
                    val canMove = ArrayList<HashMap<String, Any>>()
                    if (remoteExtension["flightChessCanMove"] is ArrayList<*>) {
                        canMove.addAll(remoteExtension["flightChessCanMove"] as ArrayList<HashMap<String, Any>>)
                        if (canMove.isNotEmpty()) {
                            val positions = arrayOfNulls<ChessPosition>(canMove.size)
                            for (i in canMove.indices) {
                                val chessInfo = parseChessInfo(canMove[i])
                                mICanMoveChess.add(chessInfo)
                                for (j in mChessInfo!!.flightChessInfoList.indices) {
                                    if (mChessInfo!!.flightChessInfoList[j].id == chessInfo.id) {
                                        positions[i] = ChessPosition(mChessInfo!!.airportId.toInt(), j + 1)
                                    }
                                }
                            }
                            findViewById<LudoView>(R.id.ludo).setMoveCallback(positions)
                        }
                    }
                    return
                }
                // Another player's result is shown on their row and starts a 20-second watch, so
                // that player can be reported when it runs out.
                startCountDown(20000L)
                mDiceList.add(result)
                addDiceToPlayer(result, ssId)
                return
            }
            // Every type other than a move is handled in this block, and unknown types return
            // without effect.
            if (MsgTextDomian.ControlMsgType.LUDO_MOVE.value != typeFlag) {
                if (MsgTextDomian.ControlMsgType.LUDO_JOIN.value == typeFlag) {
                    FileLog.instance.writeDebug("join:$remoteExtension")
                    getGameInfo()
                    return
                }
                if (MsgTextDomian.ControlMsgType.LUDO_GAME_QUIT.value == typeFlag) {
                    FileLog.instance.writeDebug("quit:$remoteExtension")
                    getGameInfo()
                    return
                }
                if (MsgTextDomian.ControlMsgType.LUDO_GAME_CREATE.value == typeFlag) {
                    if (visibility == View.GONE) {
                        visibility = View.VISIBLE
                    }
                    getGameInfo()
                    return
                }
                // In a running game, game over shows the ranks. In the lobby, everyone except the
                // owner hides and resets, and the owner keeps the lobby.
                if (MsgTextDomian.ControlMsgType.LUDO_GAME_OVER.value == typeFlag) {
                    FileLog.instance.writeDebug("game over:$remoteExtension")
                    mRollDialog?.dismiss()
                    if (Sheng.getRoomTempCache().ludoState == 2) {
                        Sheng.getRoomTempCache().ludoState = 0
                    }
                    if (mGameStatus == 2) {
                        showRankResult()
                        return
                    }
                    if (mGameStatus == 1) {
                        if (!presenter?.isRoomOwner!!) {
                            visibility = View.GONE
                            resetState()
                        }
                        return
                    }
                }
                return
            }
            // A move message carries the path (tracks), the moved piece, and the mover's pieces
            // that can still move.
            if (mGameId <= 0L) {
                return
            }
            FileLog.instance.writeDebug("move:$remoteExtension")
            mCurrentRoundSsId = ssId
            var isMe = false
            if (mCurrentRoundSsId == Sheng.getInstance().currentUser.ssId) {
                isMe = true
            }
            mDicePop?.dismiss()
            mCountDown?.cancel()
            val tracks = ArrayList<Int>()
            if (remoteExtension["tracks"] is ArrayList<*>) {
                tracks.addAll(remoteExtension["tracks"] as ArrayList<Int>)
            }
            val chessIds = ArrayList<HashMap<String, Any>>()
            if (remoteExtension["chessIds"] is ArrayList<*>) {
                chessIds.addAll(remoteExtension["chessIds"] as ArrayList<HashMap<String, Any>>)
            }
            val canMove = ArrayList<HashMap<String, Any>>()
            if (remoteExtension["flightChessCanMove"] is ArrayList<*>) {
                canMove.addAll(remoteExtension["flightChessCanMove"] as ArrayList<HashMap<String, Any>>)
            }
            val sameLocation = ArrayList<HashMap<String, Any>>()
            if (remoteExtension["chessSameLocation"] is ArrayList<*>) {
                sameLocation.addAll(remoteExtension["chessSameLocation"] as ArrayList<HashMap<String, Any>>)
            }
            // Missing fields fall back to status 1, chess id 0, airport 0, awayTheEnd 57, isEnd
            // false and automatic 1.
            val chessStatus = if (remoteExtension["chessStatus"] is Int) remoteExtension["chessStatus"] as Int else 1
            val chessId = if (remoteExtension["chessId"] is Int) remoteExtension["chessId"] as Int else 0
            var airportId = 0
            if (remoteExtension["airportId"] is Int) {
                airportId = remoteExtension["airportId"] as Int
            }
            if (remoteExtension["theLastOne"] is Boolean) {
                remoteExtension["theLastOne"] as Boolean
            }
            val awayTheEnd = if (remoteExtension["awayTheEnd"] is Int) remoteExtension["awayTheEnd"] as Int else 57
            var isEnd = false
            if (remoteExtension["isEnd"] is Boolean) {
                isEnd = remoteExtension["isEnd"] as Boolean
            }
            var automatic = 1
            if (remoteExtension["automatic"] is Int) {
                automatic = remoteExtension["automatic"] as Int
            }
            mICanMoveChess.clear()
            if (canMove.isNotEmpty()) {
                for (i in canMove.indices) {
                    mICanMoveChess.add(parseChessInfo(canMove[i]))
                }
            }
            // Status 1 is a launch: my client spends a 6, the board flies the piece out, and
            // tracks[0] becomes its stored location.
            if (chessStatus == 1) {//起飞
                if (isMe) {
                    removeDice(6)
                }
                findViewById<LudoView>(R.id.ludo).flyOut(findChessPosition(airportId, chessId)) {
                    showCanMoveChess(canMove, ssId, airportId)
                    endTheRound(canMove, ssId, automatic)
                }
                updateChessInfo(airportId, chessId, tracks[0], 2, awayTheEnd)
            } else if (chessStatus == 2) {//在跑道上移动
                if (tracks.isNotEmpty()) {
                    if (isMe) {
                        removeDice(tracks.size - 1)
                    }
                    val trackArray = IntArray(tracks.size)
                    for (i in tracks.indices) {
                        trackArray[i] = tracks[i]
                    }
                    // The piece walks through every track cell, and the last cell becomes its
                    // stored location. After the animation, my movable pieces are highlighted, and
                    // if none are left the round is ended.
                    findViewById<LudoView>(R.id.ludo).moveChess(findChessPosition(airportId, chessId), trackArray) {
                        showCanMoveChess(canMove, ssId, airportId)
                        endTheRound(canMove, ssId, automatic)
                    }
                    updateChessInfo(airportId, chessId, tracks[tracks.size - 1], 2, awayTheEnd)
                }
            } else if (chessStatus == 3) {//到达终点
                val trackArray = IntArray(tracks.size)
                for (i in tracks.indices) {
                    trackArray[i] = tracks[i]
                }
                // Reaching the end stores status 3 for the piece.
                if (isMe) {
                    removeDice(tracks.size)
                }
                // When isEnd is set, this move finished the game, so no highlight or round end
                // follows the animation.
                findViewById<LudoView>(R.id.ludo).moveToEnd(findChessPosition(airportId, chessId), trackArray) {
                    if (!isEnd) {
                        showCanMoveChess(canMove, ssId, airportId)
                        endTheRound(canMove, ssId, automatic)
                    }
                }
                updateChessInfo(airportId, chessId, tracks[tracks.size - 1], 3, awayTheEnd)
            }
            // Unless the game ended, the next wait starts: 15 seconds for my follow-up move, 20
            // seconds while another player moves.
            if (!isEnd) {
                if (isMe) {
                    startCountDown(15000L)
                    return
                }
                startCountDown(20000L)
                return
            }
            // At game end, the dice dialog, the countdown and any delayed posts are all dropped.
            mRollDialog?.dismiss()
            mCountDown?.cancel()
            mHandler?.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            FileLog.instance.writeDebug("msg error:${e.localizedMessage}")
            e.printStackTrace()
        }
    }


    inner class RoundCountDown(private val roundMillis: Long) : CountDownBase(roundMillis, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            //每次server还剩多少秒
            if (mIsMyRound) {
                mMyRoundSecondLeft = millisUntilFinished
            }
        }

        override fun onFinish() {
            if (mIsMyRound) {
                mImOffline = true
                mMyAvatar?.setOffline(true)

                if (mRoundType == 2) {
                    autoMoveWhen(true)
                }
            } else {//不是我的回合且超时，通知服务器该用户离线
                if (mChessInfo != null) {
                    // Only a countdown started with exactly 20000 ms reports. One started at 15000
                    // ms or resumed from mMyRoundSecondLeft does not.
                    if (roundMillis == 20000L) {
                        if (mCurrentRoundSsId > 0 && mGameId > 0) {
                            if (mCurrentRoundSsId != Sheng.getInstance().currentUser.ssId) {
                                FileLog.instance.writeDebug("noticeWhoQuit $mCurrentRoundSsId , type 5")
                                LudoServiceImpl.getInstance().noticeWhoQuit(mCurrentRoundSsId, 5, mGameId, object : ResultCallback<Int?> {
                                    override fun onSuccess(integer: Int?) {
                                    }

                                    override fun onError(exception: Exception?) {
                                    }
                                })
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops the countdown and any pending dice dialog post. A later round message or a tap on my
     * avatar starts a countdown again.
     */
    fun onBackground() {
        FileLog.instance.writeDebug("toBackground")
        mCountDown?.cancel()
        mHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * Drops the timer and the delayed posts so that neither touches the view after it leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mCountDown?.cancel()
        mHandler?.removeCallbacksAndMessages(null)
    }

}
