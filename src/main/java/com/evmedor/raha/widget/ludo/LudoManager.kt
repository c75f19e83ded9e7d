/*
 * Tracks one Ludo game for the current chat room session in a single lazily created instance
 * holding the room id, session id, active flag and game state. On construction it registers an
 * observer for incoming chat room messages. That observer keeps only custom messages from the
 * current session and reads typeFlag and ssId from their remote extension to switch the game
 * between running (2) and idle (3). setRoom supplies the session id the observer filters on.
 * noticeWhoQuit and exitRoom send type codes 5 and 6 to DiceRollService with callbacks that do
 * nothing with the result.
 */
package com.evmedor.raha.widget.ludo

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.domain.MsgTextDomian
import com.evmedor.raha.service.impl.DiceRollService
import com.evmedor.raha.utils.FileLog

class LudoManager private constructor() {
    private var roomId: Long = 0L
    // 2 while a game is running, 3 otherwise
    private var gameState: Int = 3
    private var active: Boolean = false
    var mSessionId: String = ""
    var presenter: GroupKRoomPresenter? = null
    var roomInfo: ChatRoomInfoDomain? = null

    /**
     * Until setRoom gives a session id, mSessionId stays empty and only messages whose session id
     * is empty would pass the filter.
     */
    private val messageObserver = Observer<List<ChatRoomMessage>> { list ->
        if (!list.isNullOrEmpty()) {
            for (msg in list) {
                if (msg.sessionId == mSessionId &&
                    msg.msgType == MsgTypeEnum.custom
                ) {
                    // Custom messages without a remote extension are skipped and the loop moves to
                    // the next message.
                    val extension: Map<String, Any> = msg.remoteExtension ?: continue
                    // The try sits inside the loop, so a bad extension drops only that message and
                    // the rest of the list is still handled.
                    try {
                        // A hard cast: a missing or non-Int typeFlag throws, is caught below and
                        // only prints a stack trace.
                        val typeFlag = extension["typeFlag"] as Int
                        // A missing or non-Int ssId becomes 0, which is then compared with the
                        // current user's ssId in each turn check.
                        val uid = (extension["ssId"] as? Int)?.toLong() ?: 0L
                        when (typeFlag) {
                            MsgTextDomian.ControlMsgType.LUDO_START.value -> setGameState(2)
                            MsgTextDomian.ControlMsgType.LUDO_ROLL_NOTICE.value -> {
                                setMyTurn(uid == Sheng.getInstance().currentUser.ssId)
                                onGameStep(1)
                            }

                            MsgTextDomian.ControlMsgType.LUDO_ROLL_RESULT.value -> {
                                setMyTurn(uid == Sheng.getInstance().currentUser.ssId)
                                onGameStep(2)
                            }

                            MsgTextDomian.ControlMsgType.LUDO_MOVE.value -> {
                                setMyTurn(uid == Sheng.getInstance().currentUser.ssId)
                                onGameStep(3)
                                // Only a move message carries isEnd; when it is true the game goes
                                // idle, with active cleared and the turn reset.
                                val isEnd = (extension["isEnd"] as? Boolean) ?: false
                                if (isEnd) {
                                    setActive(false)
                                    setGameState(3)
                                    setMyTurn(false)
                                }
                            }

                            // A quit message changes local state only when the quitting ssId is
                            // the current user's, and gameState is left unchanged.
                            MsgTextDomian.ControlMsgType.LUDO_GAME_QUIT.value -> {
                                if (uid == Sheng.getInstance().currentUser.ssId) {
                                    setActive(false)
                                    setMyTurn(false)
                                }
                            }

                            MsgTextDomian.ControlMsgType.LUDO_GAME_OVER.value -> {
                                setActive(false)
                                setGameState(3)
                                setMyTurn(false)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    init {
        registerMessageObserver()
    }

    private fun registerMessageObserver() {
        NIMClient.getService(ChatRoomServiceObserver::class.java)
            .observeReceiveMessage(messageObserver, true)
    }

    fun noticeWhoQuit() {
        // Sends the quit report only while a room is set, this client is active and the game is
        // running (2).
        if (roomId > 0L && active && gameState == 2) {
            FileLog.instance.writeDebug("noticeWhoQuit  me , type 5")
            DiceRollService.getInstance().startGame(
                Sheng.getInstance().currentUser.ssId,
                5,
                roomId,
                QuitCallback()
            )
        }
    }

    fun setGameState(state: Int) {
        gameState = state
    }

    fun isActive(): Boolean = active

    fun reset() {
        active = false
        roomId = 0L
        mSessionId = ""
        gameState = 3
    }

    fun exitRoom() {
        if (roomId > 0L && active) {
            // roomId is copied first because reset() sets it to 0, and both service calls below
            // must use the room being left.
            val currentRoomId = roomId
            reset()
            DiceRollService.getInstance().connectAgain(currentRoomId, ResetCallback())
            DiceRollService.getInstance().startGame(
                Sheng.getInstance().currentUser.ssId,
                6,
                currentRoomId,
                CompleteCallback()
            )
        }
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    fun setRoom(roomId: Long, sessionId: String) {
        // Moving to a different room clears all game state. Calling again with the same id keeps
        // active and gameState and only replaces the session id.
        if (this.roomId != roomId) {
            active = false
            this.roomId = 0L
            mSessionId = ""
            gameState = 3
        }
        this.roomId = roomId
        mSessionId = sessionId
    }

    fun setMyTurn(isMyTurn: Boolean) {
    }

    fun onGameStep(step: Int) {
    }

    companion object {
        /**
         * The synchronized lazy delegate runs the constructor once, so the message observer is
         * registered only once per process.
         */
        val instance: LudoManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LudoManager() }
    }

    class QuitCallback : ResultCallback<Int> {
        override fun onSuccess(data: Int?) {}

        override fun onError(exception: Exception) {}
    }

    class ResetCallback : ResultCallback<Int> {
        override fun onSuccess(data: Int?) {}

        override fun onError(exception: Exception) {}
    }

    class CompleteCallback : ResultCallback<Int> {
        override fun onSuccess(data: Int?) {
            data?.toInt()
        }

        override fun onError(exception: Exception) {}
    }
}
