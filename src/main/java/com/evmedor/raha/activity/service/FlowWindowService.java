/*
 * Shows a draggable floating overlay with the current room's name and a spinning cover image,
 * driven by event bus messages. onCreate goes foreground, registers on the bus, flags the service
 * as running and leaves all rooms. The overlay is created lazily on the first show or hide event
 * and stays in the window manager until onDestroy removes it. Tapping the enter area posts an
 * event with the stored room id. Tapping exit clears the cached gift and rejoins the room, asking
 * first when a ludo game is active; a touch listener moves the window and suppresses taps that
 * were drags.
 */
package com.evmedor.raha.activity.service;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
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
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.PermissionUtils;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.widget.ludo.LudoManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlowWindowService extends GroupRoomService {
    private WindowManager windowManager;
    private View floatView;
    private LinearLayout enterLayout;
    private RelativeLayout exitLayout;
    private ImageView iconView;
    private TextView roomNameText;
    /**
     * Raw screen coordinates of the latest touch; the starting values also place a new window at x
     * 30, y 1080 pixels.
     */
    private float lastTouchX = 30, lastTouchY = 1080;
    /**
     * Where the current gesture began, used to measure the total drag distance.
     */
    private float downTouchX = 30, downTouchY = 1080;
    /**
     * Cleared by the touch listener once the finger has moved more than 10 pixels from the down
     * point; the enter click reads it.
     */
    public boolean clickEnabled = true;///是否可以点击，经过偏移量计算

    // 添加悬浮框
    public void createFloatWindow() {
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        floatView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_flow_window, null);

        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Window type by API level: application overlay from 8.0, phone type for 6.0 to 7.1 and up
        // to 4.3, and toast type in between except on MIUI, which also gets phone type.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0 新特性
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0-7.1
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {//4.3
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            if (PermissionUtils.isMiuiRom()) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.format = PixelFormat.RGBA_8888;
        //FLAG_NOT_TOUCH_MODAL 不阻塞事件传递到后面的窗口
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // A 150.5 by 62 dp window, converted to pixels for the device density.
        int width = DensityUtils.dpToPx(getApplicationContext(), 150.5f);
        int height = DensityUtils.dpToPx(getApplicationContext(), 62f);
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.x = (int)this.lastTouchX;
        layoutParams.y = (int)this.lastTouchY;
        // Added hidden; a 9002 event later makes it visible.
        floatView.setVisibility(View.GONE);
        // Exceptions from addView are logged and not rethrown.
        try {
            windowManager.addView(floatView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

        enterLayout = floatView.findViewById(R.id.ly_flow_room_enter);
        roomNameText = floatView.findViewById(R.id.tv_flow_room_name);
        exitLayout = floatView.findViewById(R.id.tv_flow_room_exit);
        iconView = floatView.findViewById(R.id.icon);
        roomNameText.setText(Sheng.getRoomTempCache().getRoomName());
        // Requests a 30 by 30 cover through COSClient with the default room icon on error; with no
        // cached room info the layout's own image stays.
        if (Sheng.getRoomTempCache().getChatRoomInfoDomain() != null) {
            String sizeImagePath = COSClient.pullSizeImagePath(Sheng.getInstance(), Sheng.getRoomTempCache().getChatRoomInfoDomain().getRoomImage(), 30, 30);
            ImageLoader.getInstance().loadErrorImage(Sheng.getInstance(), sizeImagePath, R.drawable.icon_default_room, iconView);
        }

        // 加载旋转动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(iconView, "rotation", 0f, 360f);
        animator.setDuration(10000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.start();


        // 设置点击事件
        enterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores the click that ends a drag.
                if (!clickEnabled) {
                    return;
                }
                // Event 8002 carries the room id saved in preferences to bus subscribers.
                MessageEvent messageEvent = new MessageEvent(8002);
                messageEvent.setEventInt(AppPreferences.getServiceRoomId());
                EventBus.getDefault().post(messageEvent);
            }
        });
        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation is asked only when a live top activity can host the dialog and a
                // ludo game is active; otherwise the exit steps below run at once.
                Activity topActivity = Sheng.getInstance().getTopActivity();
                if (topActivity != null && !topActivity.isFinishing()) {
                    if (LudoManager.Companion.getInstance().isActive()){
                        DialogUtils.showConfirmCancelDialog(topActivity, getString(R.string.ludoing_join_other_roon), new DialogUtils.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                // On confirm the ludo game is left first, then the same cleanup
                                // and rejoin as the direct path.
                                LudoManager.Companion.getInstance().exitRoom();
                                Sheng.getRoomTempCache().setGiftDomain(null);
                                floatView.setVisibility(View.GONE);
                                RoomManager.Companion.getInstance().rejoinRoom();
                            }
                            @Override
                            public void onCancel() {
                            }
                        });
                        return;
                    }
                }
                Sheng.getRoomTempCache().setGiftDomain(null);
                floatView.setVisibility(View.GONE);
                RoomManager.Companion.getInstance().rejoinRoom();
            }
        });

        floatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Down records whole-pixel last and start positions and re-enables clicks.
                        FlowWindowService.this.lastTouchX = (int) motionEvent.getRawX();
                        FlowWindowService.this.lastTouchY = (int) motionEvent.getRawY();
                        FlowWindowService.this.downTouchX = FlowWindowService.this.lastTouchX;
                        FlowWindowService.this.downTouchY = FlowWindowService.this.lastTouchY;
                        FlowWindowService.this.clickEnabled = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Move shifts the window by the change since the previous event, e.g. last
                        // x 100 and raw x 112 adds 12 to layoutParams.x, then makes the current
                        // point the new reference.
                        float dx = motionEvent.getRawX() - FlowWindowService.this.lastTouchX;
                        float dy = motionEvent.getRawY() - FlowWindowService.this.lastTouchY;
                        layoutParams.x = (int) (layoutParams.x + dx);
                        layoutParams.y = (int) (layoutParams.y + dy);
                        FlowWindowService.this.lastTouchX = motionEvent.getRawX();
                        FlowWindowService.this.lastTouchY = motionEvent.getRawY();
                        FlowWindowService.this.windowManager.updateViewLayout(FlowWindowService.this.floatView, layoutParams);
                        // 拖动时同样计算是否可以点击
                    case MotionEvent.ACTION_UP:
                        // Reached on up and, by falling through, on every move: a total offset
                        // over 10 pixels on either axis from the down point, e.g. 8 right and 11
                        // down, disables the click, while 10 or less keeps it enabled.
                        float dxFromDown = motionEvent.getRawX() - FlowWindowService.this.downTouchX;
                        float dyFromDown = motionEvent.getRawY() - FlowWindowService.this.downTouchY;
                        if (Math.abs(dxFromDown) > 10.0f || Math.abs(dyFromDown) > 10.0f) {
                            FlowWindowService.this.clickEnabled = false;
                            break;
                        } else {
                            FlowWindowService.this.clickEnabled = true;
                            break;
                        }
                }
                // Returning false leaves the event unconsumed, so the view's normal touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Unlike FlowWindowNewService, foreground starts at creation; all rooms are then left as
        // soon as the service exists.
        startForegroundNotification();
        EventBus.getDefault().register(this);
        Sheng.getRoomTempCache().setServiceRunning(true);
        RoomManager.Companion.getInstance().leaveAllRooms();
    }

    @Override
    public void onDestroy() {
        Sheng.getRoomTempCache().setServiceRunning(false);
        EventBus.getDefault().unregister(this);
        try {
            // The view is hidden, then removed from the window manager; errors are swallowed so
            // super.onDestroy still runs.
            if (null != floatView) {
                floatView.setVisibility(View.GONE);
            }
            if (null != windowManager && null != floatView) {
                windowManager.removeView(floatView);
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent event) {
        // States: 9001 renames, 9002 shows, 9003 and 9006 hide, 9004 stops the service, 9007
        // reloads the cover image.
        switch (event.getState()) {
            case 9001:
                try {
                    // Guarded because the name view stays null until the window has been created.
                    roomNameText.setText(event.getEventStr());
                } catch (Exception ignore) {

                }
                break;
            case 9002:
                // Show and hide events both create the window if needed, so a hide before any show
                // still builds it and leaves it hidden.
                if (null == floatView) {
                    createFloatWindow();
                }
                if (!floatView.isShown()) {
                    floatView.setVisibility(View.VISIBLE);
                }
                break;
            case 9003:
                if (null == floatView) {
                    createFloatWindow();
                }
                if (floatView.isShown()) {
                    floatView.setVisibility(View.GONE);
                }
                break;
            case 9004:
                // Stopping leads to onDestroy, which removes the overlay.
                stopSelf();
                break;
            case 9006:
                if (null == floatView) {
                    createFloatWindow();
                }
                if (floatView.isShown()) {
                    floatView.setVisibility(View.GONE);
                }
                break;
            case 9007:
                // Reloads the cover with the same 30 by 30 request used at creation.
                if (Sheng.getRoomTempCache().getChatRoomInfoDomain() != null) {
                    String sizeImagePath = COSClient.pullSizeImagePath(Sheng.getInstance(), Sheng.getRoomTempCache().getChatRoomInfoDomain().getRoomImage(), 30, 30);
                    ImageLoader.getInstance().loadErrorImage(Sheng.getInstance(), sizeImagePath, R.drawable.icon_default_room, iconView);
                }
                event.getEventInt();
                break;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
