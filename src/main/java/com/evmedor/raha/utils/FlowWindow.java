/*
 * Keeps one app-wide floating overlay for the current room, built lazily by createWindow and
 * driven mainly by EventBus MessageEvent codes handled on the main thread: 9001 sets the name,
 * 9002 shows the overlay, 9003 and 9006 hide it, and 9007 reloads the icon. The first getInstance
 * call registers the instance with EventBus and makes RoomManager leave all rooms, and destroy
 * unregisters it and removes the view. Tapping the enter area posts an 8002 event carrying the
 * stored room id. The exit area clears the gift data, hides the overlay and calls rejoinRoom, and
 * asks for confirmation first while LudoManager reports a game as active. A touch listener drags
 * the window and sets isClick, which the enter click checks so that a drag does not count as a
 * tap.
 */
package com.evmedor.raha.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.widget.ludo.LudoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 房间悬浮窗管理器，负责显示/隐藏/销毁悬浮窗、更新房间名和图标以及拖动交互
public class FlowWindow {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FlowWindow instance;
    private WindowManager windowManager;
    private View flowView; // 悬浮窗根视图
    private LinearLayout enterLayout; // 进入房间容器（点击跳转房间）
    private TextView roomNameView; // 房间名称文本
    private RelativeLayout exitLayout; // 退出房间容器
    private ImageView iconView; // 旋转图标展示
    /**
     * These start as the window's first position in pixels (x 30, y 1080) and are read once by
     * createWindow. During a drag they then hold the last raw pointer position.
     */
    private float lastRawX = 30, lastRawY = 1080;
    /**
     * Pointer position at ACTION_DOWN, used to measure the total distance of a gesture.
     */
    private float downRawX = lastRawX, downRawY = lastRawY;
    /**
     * Written by the touch listener and read by the enter click listener; stays true unless the
     * last gesture moved more than 10 px on an axis.
     */
    public boolean isClick = true;

    private FlowWindow() {
        // 注册事件总线监听房间相关消息
        EventBus.getDefault().register(this);
        // Runs only once, when the first getInstance call creates the instance, so obtaining the
        // manager also leaves any joined rooms.
        RoomManager.Companion.getInstance().leaveAllRooms();
    }

    // 获取应用上下文（避免传入Activity）
    private Context getContext() {
        return Sheng.getInstance().getApplicationContext();
    }

    public static FlowWindow getInstance() {
        if (instance == null) {
            synchronized (FlowWindow.class) {
                if (instance == null) {
                    instance = new FlowWindow();
                }
            }
        }
        return instance;
    }

    // 销毁悬浮窗与事件监听
    public void destroy() {
        // Unregisters first so that no further events reach a view that is being torn down; the
        // instance and flowView fields stay set.
        EventBus.getDefault().unregister(this);
        try {
            if (flowView != null) {
                flowView.setVisibility(View.GONE);
            }
            // 移除窗口视图
            if (windowManager != null && flowView != null) {
                // WindowManager.removeView throws when the view is not attached; the empty catch
                // swallows that.
                windowManager.removeView(flowView);
            }
        } catch (Exception e) {
        }
    }

    // 确保悬浮窗已创建，若正在显示则将其隐藏
    public void show() {
        // A newly created window starts GONE, so calling this on a fresh instance leaves the
        // overlay hidden.
        if (flowView == null) {
            createWindow();
        }
        if (flowView.isShown()) {
            flowView.setVisibility(View.GONE);
        }
    }

    // 创建并添加悬浮窗，设置布局、触摸、初始状态与动画
    public void createWindow() {
        windowManager = (WindowManager) Sheng.getInstance().getSystemService(Context.WINDOW_SERVICE);
        flowView = LayoutInflater.from(getContext()).inflate(R.layout.view_flow_window, null);
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Chooses the overlay window type by API level: TYPE_APPLICATION_OVERLAY on O and later,
        // TYPE_PHONE on M to N_MR1, and below M TYPE_PHONE up to JELLY_BEAN_MR2 or on MIUI, with
        // TYPE_TOAST otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else { 
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                if (PermissionUtils.isMiuiRom()) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        }
        // With LEFT|TOP gravity, x and y are offsets from the screen's top-left corner, so the
        // drag code can add raw pointer deltas to them directly.
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE plus NOT_TOUCH_MODAL lets key input and touches outside the small window
        // reach whatever lies beneath it.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // The fixed size of 150.5 x 62 dp is converted to pixels with DensityUtils.
        int width = DensityUtils.dpToPx(getContext(), 150.5f);
        int height = DensityUtils.dpToPx(getContext(), 62.0f);

        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.x = (int) lastRawX;
        layoutParams.y = (int) lastRawY;

        // Hidden at creation; only a 9002 event makes it visible.
        flowView.setVisibility(View.GONE);
        try {
            // If adding fails, the error is printed and setup continues on the inflated view.
            windowManager.addView(flowView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        enterLayout = (LinearLayout) flowView.findViewById(R.id.ly_flow_room_enter);
        roomNameView = (TextView) flowView.findViewById(R.id.tv_flow_room_name);
        exitLayout = flowView.findViewById(R.id.tv_flow_room_exit);
        iconView = (ImageView) flowView.findViewById(R.id.icon);
        roomNameView.setText(Sheng.getRoomTempCache().getRoomName());

        // The icon is loaded only when room info is cached. The image path asks for a 30 x 30
        // size, and icon_default_room is shown if loading fails.
        if (Sheng.getRoomTempCache().getChatRoomInfoDomain() != null) {
            String iconUrl = COSClient.pullSizeImagePath(Sheng.getInstance(), Sheng.getRoomTempCache().getChatRoomInfoDomain().getRoomImage(), 30, 30);
            ImageLoader.getInstance().loadErrorImage(Sheng.getInstance(), iconUrl, R.drawable.icon_default_room, iconView);
        }


        // One full turn every 10 seconds, repeated without end for as long as the view exists.
        ObjectAnimator animator = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 360f);
        //设置动画的持续时间
        animator.setDuration(10000);
        //设置无限循环
        animator.setRepeatCount(ValueAnimator.INFINITE);
        //启动动画
        animator.start();

        // 点击进入房间
        enterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores the click that ends a drag, using the flag the touch listener set for
                // this gesture.
                if (isClick == false) {
                    return;
                }
                // Asks a subscriber of event 8002 to open the room whose id is stored in
                // AppPreferences.
                MessageEvent loadMessage = new MessageEvent(8002);
                loadMessage.setEventInt(AppPreferences.getServiceRoomId());
                EventBus.getDefault().post(loadMessage);
            }
        });

        // 退出房间（游戏进行中先弹窗确认）
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Activity activity = Sheng.getInstance().getTopActivity();
                // The dialog is shown only when the top Activity exists, is not finishing and a
                // Ludo game is active. Otherwise the exit runs straight away.
                if (activity != null && !activity.isFinishing() && LudoManager.Companion.getInstance().isActive()) {
                    DialogUtils.showConfirmCancelDialog(activity, getContext().getString(R.string.ludoing_join_other_roon), new DialogUtils.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // On confirm the Ludo room is exited first, then the same three steps
                            // as the direct path run; cancel leaves everything as it was.
                            LudoManager.Companion.getInstance().exitRoom();
                            Sheng.getRoomTempCache().setGiftDomain(null);
                            flowView.setVisibility(View.GONE);
                            RoomManager.Companion.getInstance().rejoinRoom();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                } else {
                    Sheng.getRoomTempCache().setGiftDomain(null);
                    flowView.setVisibility(View.GONE);
                    RoomManager.Companion.getInstance().rejoinRoom();
                }

            }
        });

        // 拖动悬浮窗并区分点击
        flowView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the raw coordinates cut to whole pixels, and copies them into
                        // downRaw so the gesture's total travel can be measured.
                        lastRawX = (int) motionEvent.getRawX();
                        lastRawY = (int) motionEvent.getRawY();

                        downRawX = lastRawX;
                        downRawY = lastRawY;

                        isClick = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Delta since the previous event. The compound += on the int fields
                        // truncates, so x 30 plus 4.7 gives 34.
                        float changeX = motionEvent.getRawX() - lastRawX;
                        float changeY = motionEvent.getRawY() - lastRawY;
                        layoutParams.x += changeX;
                        layoutParams.y += changeY;
                        lastRawX = motionEvent.getRawX();
                        lastRawY = motionEvent.getRawY();
                        // 更新窗口布局
                        windowManager.updateViewLayout(flowView, layoutParams);
                    // ACTION_MOVE has no break and continues into this case, so isClick is
                    // recomputed on every move as well as on release. For example, down at (100,
                    // 200) and up at (106, 195) moves 6 and 5 px, both within 10, so it counts as
                    // a click.
                    case MotionEvent.ACTION_UP:
                        float changeDownX = motionEvent.getRawX() - downRawX;
                        float changeDownY = motionEvent.getRawY() - downRawY;
                        if (Math.abs(changeDownX) <= 10 && Math.abs(changeDownY) <= 10) {
                            isClick = true;
                        } else {
                            isClick = false;
                        }
                        break;
                }
                // Returns false, so this listener does not mark the touch as consumed.
                return false;
            }
        });

    }

    // 监听房间相关消息并更新UI（显示/隐藏/更新名称和图标）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent message) {
        switch (message.getState()) {
            case 9001: // 房间名称更新
                try {
                    // roomNameView is null until createWindow has run; the try/catch absorbs the
                    // exception in that case.
                    roomNameView.setText(message.getEventStr());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 9002: // 显示悬浮窗

                if (flowView == null) {
                    // Builds the window on demand. Because it is created GONE, the check below
                    // then makes it visible.
                    createWindow();
                }
                if (flowView.isShown() == false) {
                    flowView.setVisibility(View.VISIBLE);
                }
                break;
            case 9003: // 隐藏悬浮窗
            // 9006 is handled exactly like 9003: the window is created if needed and hidden.
            case 9006: {
                if (flowView == null) {
                    createWindow();
                }
                if (flowView.isShown()) {
                    flowView.setVisibility(View.GONE);
                }
                break;
            }
            case 9007: { // 更新房间图标
                // Same icon load as in createWindow, run again when the cached room image changes.
                if (Sheng.getRoomTempCache().getChatRoomInfoDomain() != null) {
                    String iconUrl = COSClient.pullSizeImagePath(Sheng.getInstance(), Sheng.getRoomTempCache().getChatRoomInfoDomain().getRoomImage(), 30, 30);
                    ImageLoader.getInstance().loadErrorImage(Sheng.getInstance(), iconUrl, R.drawable.icon_default_room, iconView);
                }
                break;
            }

        }

    }


}
