/*
 * Coordinates a user's presence in a voice room through one lazily created singleton. The RTC side
 * goes through the WorkerThread taken from Sheng on each access. The chat-room backend is told
 * about leaving, seat changes and room status through IChatRoomServiceImpl, and MessageEvents are
 * posted on EventBus for other screens. Shared state lives outside the class: the room id and seat
 * number persisted in AppPreferences, and the per-room temp cache from Sheng. The seat value picks
 * the backend call on leaving: -1 removes the user, 0 updates the chat-room user, and any other
 * value is treated as a seat.
 */
package com.evmedor.raha.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import cn.sheng.agora.AudioVideoPreProcessing
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.constant.ChatRoomModeEnum
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.ipresenter.RoomVoiceManager
import com.evmedor.raha.activity.room.RaGroupKRoomActivity
import com.evmedor.raha.activity.service.FlowWindowNewService
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.cache.ChatRoomDataCache
import com.evmedor.raha.cache.NimUserCache
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.domain.MessageEvent
import com.evmedor.raha.domain.UserDomain
import com.evmedor.raha.im.domain.TicketInvalidAttachment
import com.evmedor.raha.rtc.DefaultMusicPlayer
import com.evmedor.raha.rtc.MusicPlayer
import com.evmedor.raha.rtc.RtcWorker
import com.evmedor.raha.rtc.VoiceEventListener
import com.evmedor.raha.worker.WorkerThread
import com.evmedor.raha.service.ChatRoomListener
import com.evmedor.raha.service.impl.ChatRoomNotifierImpl
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.widget.ludo.LudoManager
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.RequestExecutor
import io.agora.rtc.RtcEngine
import kotlin.LazyThreadSafetyMode
import org.greenrobot.eventbus.EventBus

/**
 * 房间管理器类
 * 负责房间的进入、离开、音视频控制、消息发送等核心功能
 */
class RoomManager private constructor() {

    // ==================== 成员变量 ====================

    /**
     * 音视频预处理对象
     */
    private val audioVideoPreProcessing: AudioVideoPreProcessing = AudioVideoPreProcessing()

    /**
     * 聊天室消息服务接口
     */
    private var agoraMsgService: ChatRoomListener? = ChatRoomNotifierImpl()

    /**
     * Holds the singleton plus static permission-callback helpers, which take the manager
     * explicitly because they cannot reach instance members.
     */
    companion object {
        /**
         * 单例实例（懒加载）
         */
        private val instanceLazy: Lazy<RoomManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { RoomManager() }

        /**
         * 获取单例实例
         */
        val instance: RoomManager
            get() = instanceLazy.value

        // The rationale step resumes the permission request at once, without showing the user
        // anything. The context and permission list are not read.
        private fun continueRequest(context: Context?, permissions: List<String>?, executor: RequestExecutor) {
            executor.execute()
        }

        // Only acts when some permission was denied. A permanently denied permission gets just a
        // toast. Otherwise the role still switches to broadcaster and event 2035 is posted.
        private fun onAudioPermissionResult(activity: Activity, manager: RoomManager, deniedPermissions: List<String>?) {
            if (!deniedPermissions.isNullOrEmpty()) {
                // 检查是否总是拒绝权限
                if (AndPermission.hasAlwaysDeniedPermission(activity, deniedPermissions)) {
                    MyUtils.showToast(
                        activity,
                        activity.getString(R.string.this_function_requires_system_recording_permission)
                    )
                } else {
                    // 未被永久拒绝时仍切换为主播并通知
                    manager.rtcEngine?.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER)
                    val event = MessageEvent(2035)
                    EventBus.getDefault().post(event)
                }
            }
        }

        // Called back by muteLocalAudio. The return code rc is not read, and the cached micMuted
        // flag is stored as the inverse of enabled.
        private fun updateMicState(isEnabled: Boolean, rc: Int) {
            Sheng.getRoomTempCache().micMuted = !isEnabled
        }

        // Sets the broadcaster role only when an engine exists. The granted-permission list is not
        // read.
        private fun setBroadcasterRole(manager: RoomManager, grantedPermissions: List<String>?) {
            manager.rtcEngine?.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER)
        }
    }

    // ==================== 回调类定义 ====================

    /**
     * 更新麦位回调
     */
    class ExitRoomCallback : ResultCallback<Long> {
        /**
         * Only a result of exactly 1 clears the persisted seat to -1. A null result, any other
         * value or an error leaves it as it was.
         */
        override fun onSuccess(result: Long?) {
            if (result == 1L) {
                // 清除麦位缓存
                AppPreferences.setSeatNum(-1)
            }
        }

        override fun onError(e: Exception) {}
    }

    /**
     * 移除房间用户回调
     */
    class RemoveUserCallback : ResultCallback<Any> {
        /**
         * Both outcomes of removing a room user are ignored.
         */
        override fun onSuccess(result: Any?) {}

        override fun onError(e: Exception) {}
    }

    /**
     * 设置麦位编号
     * @param num 麦位编号
     */
    fun setSeatIndex(num: Int) {
        // The persisted seat is later read back by leaveAllRooms, rejoinRoom and restoreRoom to
        // decide how to leave.
        AppPreferences.setSeatNum(num)
    }

    /**
     * 设置房间信息
     * @param roomId 房间ID
     * @param roomName 房间名称
     */
    fun setRoomInfo(roomId: Long, roomName: String?) {
        // Any exception is printed and swallowed, so a failure in the cache skips the persisting
        // and event steps that follow.
        try {
            Sheng.getRoomTempCache().setRoomId(roomId.toString())
            Sheng.getRoomTempCache().setRoomName(roomName)

            // 持久化房间ID
            val intValue = roomId.toInt()
            // Stored as an Int, and the same Int is sent in the event below.
            AppPreferences.setServiceRoomId(intValue)

            // 发送房间信息更新事件
            val event = MessageEvent(9001)
            // For roomId 123 and name "A", the 9001 event carries eventStr "A" and eventInt 123.
            event.setEventStr(roomName)
            event.setEventInt(intValue)
            EventBus.getDefault().post(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置音频是否启用
     * @param enabled 是否启用音频
     */
    fun setAudioEnabled(enabled: Boolean) {
        // 静音或取消静音本地音频
        workerThread.muteLocalAudio(!enabled) { rc ->
            // 更新麦克风状态
            updateMicState(enabled, rc)
        }
    }

    /**
     * Resolved from Sheng on every access rather than held, so each call uses whatever worker
     * thread Sheng has at that moment.
     */
    protected val workerThread: WorkerThread
        get() = Sheng.getInstance().workerThread

    /**
     * 发送房间自定义通知
     * @param key 键
     * @param value 值
     */
    fun sendRoomNotice(key: String?, value: String?) {
        // The key/value notice is sent through verifyCode. leaveRoom passes the room id and "0".
        // Success and errors are both ignored.
        IChatRoomServiceImpl.getInstance().verifyCode(key, value, object : ResultCallback<Any> {
            override fun onError(e: Exception) {}

            override fun onSuccess(result: Any?) {}
        })
    }

    /**
     * Null when the engine could not be created.
     */
    protected val rtcEngine: RtcEngine?
        /**
         * 获取RTC引擎
         */
        get() = workerThread.rtcEngine

    /**
     * 离开房间并清理所有资源
     * @param code 麦位事件编号
     * @param roomId 房间ID
     * @param flag 标志位
     */
    fun leaveRoom(code: Int?, roomId: Long?, flag: Boolean) {
        // 发送麦位事件通知
        if (flag) {
            // Posted only when flag is true: rejoinRoom passes true, while exitRoom and
            // leaveRoomById pass false.
            val event6 = MessageEvent(9006)
            EventBus.getDefault().post(event6)
        }

        // 移除房间成员并发送通知
        if (roomId != null) {
            // A null code skips all seat handling but still sends the exit notice. Example: roomId
            // 42 with code 3 calls setRoomSeat(42, 3). Code -1 with roomId -1 calls nothing here.
            if (code != null) {
                // 不在麦位上时移除房间用户
                if ((roomId != -1L) && (code == -1)) {
                    removeRoomUser(roomId.toInt())
                }
                // 在麦位上时更新麦位
                if (code != -1 && code != 0) {
                    setRoomSeat(roomId.toInt(), code)
                }

                // 编号为0时更新房间用户
                if (code == 0) {
                    setChatRoomUser(roomId.toInt(), Sheng.getInstance().currentUserLoginKey)
                }
            }

            // 发送房间退出通知
            sendRoomNotice("" + roomId, "0")
        }

        // 停止轮询
        PollingScheduler.getInstance().stop()

        // 清理计时器
        SessionTimer.getInstance().cancel()

        // 清理缓存
        ChatRoomDataCache.clearGuards()
        LudoManager.instance.reset()

        // 特殊房间处理（单聊房间）
        val chatRoomInfo: ChatRoomInfoDomain? = Sheng.getRoomTempCache().chatRoomInfoDomain
        // The single-chat branch works out the boss account before the general cleanup runs.
        if (chatRoomInfo != null && chatRoomInfo.isSingChatRoom) {
            val bossId = Sheng.getRoomTempCache().bossAccid
            val currentUser: UserDomain? = Sheng.getInstance().currentUser
            if ((currentUser == null) || (currentUser.accId == bossId)) {
                // When there is no current user, or the user is the boss, the cleanup runs and the
                // method returns. That skips finishing the activity and resetting the persisted
                // room id and seat.
                leaveRoomAndCleanUp()
                return
            }
            // Otherwise the room status is set to 2 and a TicketInvalidAttachment message goes to
            // the boss by P2P. It does not raise the unread count or a push. Event 1010 is then
            // posted, and execution falls through to the general cleanup.
            updateRoomStatus(2, chatRoomInfo.crId)
            val custom: IMMessage =
                MessageBuilder.createCustomMessage(bossId, SessionTypeEnum.P2P, TicketInvalidAttachment())
            val config = CustomMessageConfig()
            config.enableUnreadCount = false
            config.enablePush = false
            custom.setConfig(config)
            NIMClient.getService(MsgService::class.java).sendMessage(custom, false)
            val event10 = MessageEvent(1010)
            EventBus.getDefault().post(event10)
        }
        // Reached on every path except the early return above.
        leaveRoomAndCleanUp()

        // 关闭房间Activity
        val activity = Sheng.getInstance().roomActivity
        // An activity that is already finishing is left alone, so it is not finished twice.
        if (activity != null && !activity.isFinishing) {
            // RaGroupKRoomActivity closes through its own finishRoomPage rather than a plain finish.
            if (activity is RaGroupKRoomActivity) {
                activity.finishRoomPage()
            } else {
                activity.finish()
            }
        }

        // 清除缓存
        AppPreferences.setServiceRoomId(-1)
        // Cleared last, so a later leaveAllRooms, rejoinRoom or restoreRoom sees room -1 and seat
        // -1. ExitRoomCallback may also clear the seat again when the backend replies.
        AppPreferences.setSeatNum(-1)
    }

    /**
     * 设置房间麦位
     * @param roomId 房间ID
     * @param waitNum 等待编号
     */
    fun setRoomSeat(roomId: Int, waitNum: Int) {
        // 调用IChatRoomService设置麦位
        IChatRoomServiceImpl.getInstance().changePassword(roomId.toString(), waitNum,
                Sheng.getInstance().getCurrentUserLoginKey(), ExitRoomCallback())
    }

    /**
     * 加入频道
     * @param channelName 频道名称
     * @param voiceType 音频类型
     */
    fun joinChannel(channelName: String?, voiceType: Int) {
        // An empty name returns before the current channel is left, so the existing channel stays
        // joined.
        if (StringUtils2.isEmpty(channelName)){
            return
        }
        // The current channel is left first, and the new name is recorded in RoomVoiceManager and
        // the temp cache before the join is requested.
        workerThread.leaveChannel("")
        RoomVoiceManager.getInstance().setCurrentJoinChanel(channelName)
        Sheng.getRoomTempCache().setChannelName(channelName)

        // 加入频道
        workerThread.joinChannel(channelName, voiceType)
    }

    /**
     * 更新房间状态
     * @param status 房间状态
     * @param roomId 房间ID
     */
    fun updateRoomStatus(status: Int, roomId: Long) {
        // 调用IChatRoomService更新房间状态
        IChatRoomServiceImpl.getInstance().updateRoomStatus(roomId, status, object : ResultCallback<Any> {
            // The status update is fire-and-forget; neither result nor error is handled.
            override fun onError(e: Exception) {}

            override fun onSuccess(result: Any?) {}
        })
    }

    /**
     * 退出房间
     * @param seatNum 麦位编号
     * @param roomId 房间ID
     */
    fun exitRoom(seatNum: Int, roomId: Long) {
        // Same as leaveRoom, but without the 9006 event.
        leaveRoom(seatNum, roomId, false)
    }

    /**
     * 切换用户角色
     * @param role 角色类型（0:观众, 其他:主播）
     */
    fun switchClientRole(role: Int) {
        // Only 0 selects audience; any other value, such as 1 or -1, selects broadcaster. Unlike
        // changeClientRole, no recording permission is requested.
        if (role == 0){
            // 切换为观众
            rtcEngine?.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE)
        } else {
            // 切换为主播
            rtcEngine?.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER)
        }
    }

    /**
     * 根据麦位编号退出房间
     * @param seatNum 麦位编号
     */
    fun leaveRoomById(seatNum: Int) {
        // Passes room id 0, which is not -1, so seat -1 still calls removeRoomUser(0), and the
        // exit notice goes out with key "0".
        exitRoom(seatNum, 0L)
    }

    /**
     * 释放房间资源
     */
    fun releaseRoom() {
        // 注销音视频预处理
        audioVideoPreProcessing.doDeregisterPreProcessing()

        // 清理房间缓存
        clearRoomCache()

        // 清理房间缓存
        Sheng.getRoomTempCache().setSeatNum("-1")
        // The temp-cache seat is the string "-1", kept apart from the Int seat in AppPreferences.
        Sheng.getRoomTempCache().setChannelName("")
    }

    /**
     * 获取房间事件处理器
     */
    protected val eventHandler: RtcWorker
        get() = workerThread.eventHandler()

    /**
     * 创建音频事件回调
     */
    fun createEventCallback(): MusicPlayer {
        // Returns a new DefaultMusicPlayer on every call.
        return DefaultMusicPlayer()
    }

    /**
     * 重新加入频道（带重置）
     * @param channelName 频道名称
     * @param voiceType 音频类型
     */
    fun joinChannelWithReset(channelName: String?, voiceType: Int) {
        if (StringUtils2.isEmpty(channelName)) {
            return
        }
        // Differs from joinChannel only in calling resetChannel on RoomVoiceManager instead of
        // recording the join channel name there.
        workerThread.leaveChannel("")
        RoomVoiceManager.getInstance().resetChannel()
        Sheng.getRoomTempCache().setChannelName(channelName)
        workerThread.joinChannel(channelName, voiceType)
    }

    /**
     * 注册事件处理器
     * @param handler 事件处理器
     */
    fun registerEventHandler(handler: VoiceEventListener) {
        // The handler is added to the event handler of the current worker thread.
        eventHandler.addEventHandler(handler)
    }

    /**
     * 离开所有房间
     */
    fun leaveAllRooms() {
        // Applies the same seat rules as leaveRoom to the persisted values, without the cleanup or
        // clearing steps. Example: room 42 with seat -1 calls removeRoomUser(42).
        val roomId = AppPreferences.getServiceRoomId()
        val seatNum = AppPreferences.getSeatNum()

        if ((roomId != -1) && (seatNum == -1)) {
            // 移除房间用户
            removeRoomUser(roomId)
        }

        if ((seatNum != -1) && (seatNum != 0)) {
            // 设置房间麦位
            setRoomSeat(roomId, seatNum)
        }

        if (seatNum == 0) {
            // 设置房间用户
            setChatRoomUser(roomId, Sheng.getInstance().currentUserLoginKey)
        }
        val chatRoomService =
            NIMClient.getService(ChatRoomService::class.java)
        // Exits every NIM chat room whatever the seat branch above did.
        chatRoomService.exitChatRooms(ChatRoomModeEnum.ALL)
    }

    /**
     * 移除房间用户
     * @param roomId 房间ID
     */
    fun removeRoomUser(roomId: Int) {
        // 调用IChatRoomService移除房间用户
        IChatRoomServiceImpl.getInstance().exitRoom(roomId.toLong(), RemoveUserCallback())
    }

    /**
     * 获取聊天室消息服务
     */
    fun getAgoraMsgService(): ChatRoomListener? {
        // Starts as a ChatRoomNotifierImpl and can become null through setAgoraMsgService.
        return agoraMsgService
    }

    /**
     * 获取音视频预处理对象
     */
    val audioVideoPreProcessingInstance: AudioVideoPreProcessing
        /**
         * The JvmName gives Java callers getAudioVideoPreProcessing as the getter name.
         */
        @JvmName("getAudioVideoPreProcessing")
        get() = audioVideoPreProcessing

    /**
     * 按缓存的麦位和房间ID离开房间，并发送9006事件
     */
    fun rejoinRoom() {
        // Leaves using the persisted seat and room with flag true, so event 9006 is posted.
        // Example: seat -1 and room 42 give leaveRoom(-1, 42, true), which removes the user.
        val seatNum = AppPreferences.getSeatNum()
        val roomId = AppPreferences.getServiceRoomId()
        leaveRoom(seatNum, roomId.toLong(), true)
    }

    /**
     * 按缓存的麦位和房间ID退出房间
     */
    fun restoreRoom() {
        val seatNum = AppPreferences.getSeatNum()
        val roomId = AppPreferences.getServiceRoomId()
        // The same persisted-state leave as rejoinRoom, but without event 9006.
        exitRoom(seatNum, roomId.toLong())
    }

    /**
     * 设置音频配置文件
     * @param profile 配置类型
     * @param scenario 场景类型
     */
    fun setAudioProfile(profile: Int, scenario: Int) {
        // 设置音频配置文件
        if (scenario == 0) {
            // A scenario of 0 configures the engine with 2; any other value uses 1.
            workerThread.configEngine(2)
        } else {
            workerThread.configEngine(1)
        }
        // 设置高质量音频参数
        val rtcEngine: RtcEngine = this.rtcEngine ?: return
        // When there is no engine, the method returns here, before either audio frame parameter is
        // set.
        @Suppress("DEPRECATION")
        rtcEngine.setHighQualityAudioParameters(true, true, true)

        // 设置录音音频帧参数
        val engine: RtcEngine = this.rtcEngine!!
        // Recording and playback frames are set to identical parameters.
        engine.setRecordingAudioFrameParameters(
            44100,
            2,
            2,
            2048
        )

        // 设置播放音频帧参数
        val playbackEngine: RtcEngine = this.rtcEngine!!
        playbackEngine.setPlaybackAudioFrameParameters(
            44100,
            2,
            2,
            2048
        )
    }

    /**
     * 申请录音权限后切换角色
     * @param role 角色类型（0:观众, 其他:主播）
     * @param activity 当前Activity
     */
    fun changeClientRole(role: Int, activity: Activity) {
        // Role 0 switches to audience immediately. Any other role first requests RECORD_AUDIO: a
        // grant sets broadcaster, and a denial is handled by onAudioPermissionResult.
        if (role == 0) {
            rtcEngine?.setClientRole(io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE)
        } else {
            val manager = this
            AndPermission.with(activity).runtime()
                .permission("android.permission.RECORD_AUDIO")
                .rationale { context, permissions, executor -> continueRequest(context, permissions, executor) }
                .onGranted { permissions -> setBroadcasterRole(manager, permissions) }
                .onDenied { permissions -> onAudioPermissionResult(activity, manager, permissions) }
                .start()
        }
    }

    /**
     * 以字符串形式的房间ID设置房间信息
     * @param roomId 房间ID
     * @param roomName 房间名称
     */
    fun setRoomInfoFromString(roomId: String, roomName: String?) {
        // A non-numeric id such as "abc" makes toLong throw; the exception is printed and nothing
        // is set.
        try {
            setRoomInfo(roomId.toLong(), roomName)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 设置房间状态监听
     * @param registered 是否已注册
     */
    fun setAudioStateCallback(registered: Boolean, stateListener: WorkerThread.RoomStateListener?) {
        // 调用WorkerThread设置房间状态监听
        workerThread.setRoomStateListener(registered, stateListener)
    }

    /**
     * 设置聊天室用户
     * @param tokenRoomid 聊天室ID
     * @param userId 用户ID
     */
    fun setChatRoomUser(tokenRoomid: Int, userId: String?) {
        // 调用IChatRoomService设置聊天室用户
        IChatRoomServiceImpl.getInstance().submitFeedback(tokenRoomid.toString(), userId, object : ResultCallback<Long> {
            override fun onSuccess(result: Long?) {
                // As in ExitRoomCallback, only a result of 1 clears the persisted seat.
                if (result == 1L) {
                    AppPreferences.setSeatNum(-1)
                }
            }

            override fun onError(e: Exception) {}
        })
    }

    /**
     * 清理房间缓存
     */
    private fun clearRoomCache() {
        // 清空数据
        RoomVoiceManager.getInstance().setCurrentJoinChanel("")
        RoomVoiceManager.getInstance().setCurrentRoomChanel("")
        // The mic user list is cleared by passing null.
        RoomVoiceManager.getInstance().setMicUserList(null)
        // Leaves the current RTC channel as part of the cache cleanup.
        workerThread.leaveChannel("")
        Sheng.getRoomTempCache().setChannelName("")
    }

    /**
     * 离开房间并清理所有资源
     */
    fun leaveRoomAndCleanUp() {
        val startTime = System.currentTimeMillis()

        // 重置初始化标志
        Sheng.getInstance().initialized = false

        // 发送离开频道通知
        val agoraRoomid = Sheng.getRoomTempCache().yunxinId
        // yunxinId and receiverAccount are read here, before the temp cache is reset at the end of
        // this method.
        val bossAccid = Sheng.getRoomTempCache().receiverAccount
        if (StringUtils2.isNotEmpty(agoraRoomid) && StringUtils2.isNotEmpty(bossAccid)) {
            // Sends only when both ids are non-empty and a message service is set. It passes the
            // user's cached name and the muted flag.
            agoraMsgService?.onSendMessage(
                agoraRoomid, bossAccid, NimUserCache.getUserInfo().getName(),
                Sheng.getRoomTempCache().isMuted()
            )
        }

        // 退出聊天室
        val chatRoomService =
            NIMClient.getService(ChatRoomService::class.java)
        // Exits every NIM chat room, then releases the channel and caches.
        chatRoomService.exitChatRooms(ChatRoomModeEnum.ALL)

        // 释放房间资源
        releaseRoom()

        // 停止音乐混音
        audioVideoPreProcessing.stopMusicmixing()

        // 清空房间缓存
        Sheng.getRoomTempCache().reset()
        "time" + (System.currentTimeMillis() - startTime)
    }

    /**
     * 启动悬浮窗服务
     * @param mContext 上下文对象
     */
    fun startFlowWindow(mContext: Context) {
        // 检查悬浮窗是否已显示
        val hasFlowView = Sheng.getRoomTempCache().isFlowWindowShown
        // Starts the service only when the temp cache says no floating window is shown.
        if (!hasFlowView) {
            val intent = Intent(mContext, FlowWindowNewService::class.java)
            // From API 26 onward a background app must start the service as a foreground service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(intent)
            } else {
                mContext.startService(intent)
            }
        }
    }

    /**
     * 设置聊天室消息服务
     * @param agoraMsgService 聊天室消息服务接口
     */
    fun setAgoraMsgService(agoraMsgService: ChatRoomListener?) {
        // Replaces the default notifier. Null turns off the leave notification sent by
        // leaveRoomAndCleanUp.
        this.agoraMsgService = agoraMsgService
    }
}
