/*
 * Static helpers that build and show the app's modal dialogs, plus thin wrappers that open and
 * close the loading indicators owned by DialogManager. Most dialog methods check that the Context
 * is a live Activity, show an AlertDialog or BaseDialog, then replace its window content with a
 * layout, set gravity and a transparent background, look up views and attach click handlers. Most
 * handlers dismiss the dialog before calling the caller's listener. Results go back through
 * ConfirmListener, ConfirmCancelListener, ThreeButtonListener, PasswordInputListener or
 * ActionCallback. The static selectedLanguage field is shared by the language picker's adapter,
 * its item click handler and its Done button.
 */
package com.evmedor.raha.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.HalfSizeWebViewFragment;
import com.evmedor.raha.activity.dialog2.DialogManager;
import com.evmedor.raha.activity.image.ImageSaver;
import com.evmedor.raha.activity.service.FlowWindowNewService;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.callback.ActionCallback;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BuyChatMemberPrice;
import com.evmedor.raha.domain.FirstRechargeBean;
import com.evmedor.raha.domain.LanguageDomain;
import com.evmedor.raha.domain.PkResultBean;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.widget.AgeGenderView;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.CheckCodeEditText;
import com.evmedor.raha.widget.RoundWebView;
import com.evmedor.raha.widget.ToastHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DialogHelper {

    /**
     * Single-outcome callback for one-button dialogs. Those dialogs call it after dismissing, and
     * most of them skip it when it is null.
     */
    public interface ConfirmListener {
        void onConfirm();
    }

    /**
     * Two-outcome callback. The dialogs below call onConfirm and onCancel, never onCancel2
     * directly, so an implementor that overrides onCancel replaces the default route to onCancel2.
     */
    public interface ConfirmCancelListener {
        void onConfirm();

        /** Most listeners handle the cancel as onCancel2, to which this passes it by default. */
        default void onCancel() {
            onCancel2();
        }

        /**
         * Empty by default, so a listener that overrides neither cancel method ignores
         * cancellation silently.
         */
        default void onCancel2() {
        }
    }

    /**
     * Callbacks for the bottom top/delete sheet. onCancel fires for the cancel button and also for
     * system cancellation such as back press or an outside touch.
     */
    public interface ThreeButtonListener {
        void onDelete();

        void onTop();

        void onCancel();
    }

    /**
     * onInputComplete receives the trimmed six-character code. onCancel comes from the close
     * icon only.
     */
    public interface PasswordInputListener {
        void onInputComplete(String password);

        void onCancel();
    }

    /**
     * Language code chosen in the picker but not yet applied. It is static, so it is reset from
     * Sheng's current mode whenever the picker or the room follow dialog opens, and two open
     * pickers would share one value.
     */
    public static int selectedLanguage;


    /**
     * 显示加载中弹窗
     */
    public static void showLoading(Context context, String message) {
        // The cast requires the Context to be an Activity; any other Context type throws
        // ClassCastException here, and the same holds for every method below that casts.
        if (context != null && !((Activity) context).isFinishing()) {
            // A message containing Chinese text is swapped for the fixed English "waiting..."; the
            // last argument makes this message dialog cancelable.
            DialogManager.showMessageDialog(context, MyUtils.containsChinese(message) ? "waiting..." : message, true);
        }
    }

    /**
     * 隐藏加载中弹窗
     */
    public static void hideLoading() {
        // Closes the enter-room dialog that showWaitingDialog opens through
        // DialogManager.showEnterRoomDialog.
        DialogManager.dismissEnterRoomDialog();
    }

    /**
     * 隐藏加载弹窗
     */
    public static void hideLoadingAll() {
        // Closes the loading dialog that showWaitingDialogNonCancelable opens through
        // DialogManager.showLoadingDialog.
        DialogManager.dismissLoadingDialog();
    }


    /**
     * 显示首充弹窗
     */
    public static void showFirstRechargeDialog(Context context) {
        // The dialog is built inside the asynchronous callback, so the Activity check can only run
        // after the response arrives. Each outcome also sets Sheng's mode: 0 for a completed
        // recharge, a null bean or an error, and 1 while the offer is still open.
        AccountServiceImpl.getInstance().fetchFirstRecharge(new ResultCallback<FirstRechargeBean>() {
            @Override
            public void onSuccess(FirstRechargeBean firstRechargeBean) {
                if (firstRechargeBean!=null){
                    if (firstRechargeBean.isFirstRechargeComplete()){
                        Sheng.getInstance().onModeChanged(0);
                    }else {
                        Sheng.getInstance().onModeChanged(1);
                        // This check comes after the mode change, so mode 1 is set even when the
                        // Activity has finished and no dialog is shown.
                        if (context == null || ((Activity) context).isFinishing()) {
                            return;
                        }

                        // The alert time is saved only on the path that goes on to show the
                        // dialog, not on any of the early returns.
                        AppPreferences.saveFirstRechargeAlertTime();
                        final BaseDialog dialog = new BaseDialog(context, R.style.send_gift_dialog);
                        dialog.getWindow().setWindowAnimations(R.style.AnimCenter);
                        dialog.setContentView(R.layout.dialog_first_recharge_new);
                        dialog.setGravityByPosition(2);
                        // BaseDialog takes sizes in dp and applies them when updateLayout runs, so
                        // updateLayout must follow the size and gravity setters.
                        dialog.setWidthDp(310f);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setHeightDp(ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.updateLayout();
                        dialog.show();
                        View mFlDismiss = dialog.findViewById(R.id.fl_dismiss);
                        ImageView mIvBackground = dialog.findViewById(R.id.iv_background);
                        ImageView mIvIcon1 = dialog.findViewById(R.id.iv_icon1);
                        TextView mTvTitle1 = dialog.findViewById(R.id.tv_title1);
                        ImageView mIvIcon2 = dialog.findViewById(R.id.iv_icon2);
                        TextView mTvTitle2 = dialog.findViewById(R.id.tv_title2);
                        Bitmap bitmap;
                        // On this path the mode was set to 1 just above, so the _en background is
                        // normally chosen; the _ar image is used only if the mode changed in
                        // between.
                        if (Sheng.getInstance().getMode() == 1){
                            // The bitmap is decoded here, so this method owns it and frees it in
                            // the dismiss listener below.
                            bitmap = ImageSaver.loadBitmap(context, R.drawable.img_first_recharge_bg_en);
                        }else {
                            bitmap = ImageSaver.loadBitmap(context, R.drawable.img_first_recharge_bg_ar);
                        }
                        mIvBackground.setImageBitmap(bitmap);
                        // The day count is joined to the literal "days" with no space, so a count
                        // of 7 shows as "7days".
                        mTvTitle1.setText(firstRechargeBean.getHeaddressDays()+"days");
                        mTvTitle2.setText(firstRechargeBean.getCarDays()+"days");
                        // Remote images are requested at 65 by 65 with the transparent placeholder
                        // while they load.
                        ImageLoader.getInstance().loadCosImage(context,65,65, R.drawable.trancolor,mIvIcon1,firstRechargeBean.getHeaddressUrl());
                        ImageLoader.getInstance().loadCosImage(context,65,65, R.drawable.trancolor,mIvIcon2,firstRechargeBean.getCarUrl());
                        mFlDismiss.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping this area opens the main screen and then closes the
                                // dialog.
                                MyUtils.openMainScreen(context);
                                dialog.dismiss();
                            }
                        });
                        ImageView mIvCancle = dialog.findViewById(R.id.iv_cancel);
                        mIvCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        // Runs for every way the dialog closes (button, icon or outside touch), so
                        // the decoded bitmap's memory is released once the image view is gone; the
                        // isRecycled check avoids recycling it twice.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (bitmap != null && !bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                            }
                        });

                    }
                }else {
                    // A null bean is treated like a completed recharge.
                    Sheng.getInstance().onModeChanged(0);
                }
            }

            @Override
            public void onError(Exception e) {
                Sheng.getInstance().onModeChanged(0);
            }
        });
    }

    /**
     * 分享歌曲弹窗
     */
    public static BaseDialog showShareSongMoreDialog(Context context, ConfirmCancelListener callback) {
        // Returns null when nothing is shown, so callers must null-check the result.
        if (context == null || ((Activity) context).isFinishing()) {
            return null;
        }

        final BaseDialog dialog = new BaseDialog(context, R.style.send_gift_dialog);
        dialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        dialog.setContentView(R.layout.dialog_sharesong_more);
        dialog.setGravityByPosition(2);
        dialog.setWidthDp(270f);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setHeightDp(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.updateLayout();
        dialog.show();

        // Only the left button gets a handler; it dismisses first and then calls onConfirm, so
        // callback must not be null.
        TextView view = dialog.findViewById(R.id.btn_left);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onConfirm();
            }
        });

        // Returned so the caller can dismiss the dialog itself.
        return dialog;
    }


    /**
     * 提示文案
     */
    public static void showNoInquiryPermissionDialog(Activity mActivity, String content) {
        // Takes an Activity directly, so no cast is needed for the finishing check.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        final BaseDialog dialog = new BaseDialog(mActivity, R.style.send_gift_dialog);
        dialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_no_inquiry_permission_layout);
        dialog.setGravityByPosition(2);
        dialog.setWidthDp(280f);
        dialog.setHeightDp(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.updateLayout();
        dialog.show();
        TextView tips = dialog.findViewById(R.id.tips1);
        // The text is shown as passed; unlike the AlertDialog helpers it is not checked for
        // Chinese text.
        tips.setText(content);
        dialog.findViewById(R.id.tv_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is closed before leaving for the system settings screen.
                PermissionUtils.openSettings(mActivity);
            }
        });
    }

    /**
     * 房间关注弹窗
     *
     * @param context   上下文
     * @param user      用户
     * @param cancelAction 按钮点击回调
     */
    public static void showRoomFollowDialog(Context context, UserDomain user, final ConfirmCancelListener cancelAction) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        // Refreshes the shared language selection from the current mode; nothing in this dialog
        // reads it afterwards.
        selectedLanguage = Sheng.getInstance().getMode();
        final BaseDialog dialog = new BaseDialog(context, R.style.send_gift_dialog);
        dialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        dialog.setContentView(R.layout.dialog_room_follow);
        dialog.setGravityByPosition(2);
        dialog.setWidthDp(329f);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setHeightDp(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.updateLayout();
        dialog.show();
        ImageView hearImageView = dialog.findViewById(R.id.iv_follow_head);
        TextView userName = dialog.findViewById(R.id.tv_user_name);
        ImageView cancelBut = dialog.findViewById(R.id.iv_close_dialog);
        // With a null user the avatar and name keep whatever the layout defines.
        if (user != null) {
            ImageLoader.getInstance().loadErrorImage(context, user.getProfilePath(), R.drawable.default_head_img, hearImageView);
            userName.setText(user.getNickname());
        }
        // The close icon only dismisses; no listener method is called, just as for an outside
        // touch.
        cancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView confirmBut = dialog.findViewById(R.id.tv_done);
        confirmBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // cancelAction is optional here; both buttons dismiss even when it is null.
                if (cancelAction != null) {
                    cancelAction.onConfirm();
                }
            }
        });
        TextView cancelBut2 = dialog.findViewById(R.id.tv_cancel);
        cancelBut2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (cancelAction != null) {
                    // Goes through the default onCancel, which forwards to onCancel2 unless the
                    // listener overrides it.
                    cancelAction.onCancel();
                }
            }
        });

    }

    /**
     * 显示单一按钮提示弹窗
     */
    public static void showOneButtonDialog(Context context, String msg, ConfirmListener listener) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        // Any message containing Chinese text becomes "..."; other text is shown unchanged.
        String message = MyUtils.containsChinese(msg) ? "..." : msg;
        // Builder.show() creates and shows the dialog first, because AlertDialog installs its own
        // layout while it is created; calling setContentView on the window before that would be
        // overwritten.
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alter_one_dialog);
        // The transparent background removes the default dialog frame so only the layout's own
        // shape is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touching outside dismisses without calling the listener.
        dialog.setCanceledOnTouchOutside(true);
        TextView content = window.findViewById(R.id.content);
        content.setText(message);

        Button dialogBtn = window.findViewById(R.id.dialog_button);
        dialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }

            }
        });
    }

    /**
     * 显示自定义内容对话框
     *
     * @param context
     * @param title        标题
     * @param content      消息内容
     * @param cancelAction 取消按钮标题
     * @param okAction     确定按钮标题
     * @param listener     按钮点击回调接口
     */
    public static AlertDialog showTwoButtonDialog(Context context, String title, String content, String cancelAction,
                                                  String okAction, final ConfirmCancelListener listener) {

        if (context == null || ((Activity) context).isFinishing()) {
            return null;
        }

        // Title and content are filtered for Chinese text; the two button labels are shown as
        // given.
        String str = MyUtils.containsChinese(title) ? "..." : title;
        String msg = MyUtils.containsChinese(content) ? "..." : content;
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alite_msg_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tipTxt = window.findViewById(R.id.tipTxt);
        tipTxt.setText(str);
        TextView content2 = window.findViewById(R.id.content);
        content2.setText(msg);
        Button btnCancle = window.findViewById(R.id.btnCancle);
        btnCancle.setText(cancelAction);
        Button btnOk = window.findViewById(R.id.btnOk);
        btnOk.setText(okAction);
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // The listener is called without a null check, so callers must pass one.
                listener.onCancel();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
                listener.onConfirm();

            }
        });
        // Returned so callers can dismiss or inspect the dialog.
        return dialog;
    }

    /**
     * 显示有取消按钮的提示弹窗
     */
    public static void showMsgDialogWithCancel(Context context, CharSequence msg, final ConfirmCancelListener listener) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        // msg must not be null because toString is called on it; when it has no Chinese text the
        // original CharSequence is kept, spans included.
        CharSequence message = MyUtils.containsChinese(msg.toString()) ? "..." : msg;
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alite_msg_dialog);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView content = window.findViewById(R.id.content);
        content.setText(message);
        Button btnCancle = window.findViewById(R.id.btnCancle);
        Button btnOk = window.findViewById(R.id.btnOk);

        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();

                // The button uses dismiss, which does not trigger the cancel listener below, so
                // onCancel runs once per close.
                listener.onCancel();

            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                listener.onConfirm();

            }
        });

        // Back press or an outside touch cancels the dialog, and that path also reports onCancel,
        // so the listener sees the same callback for the button and for system cancellation.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface paramDialogInterface) {
                listener.onCancel();

            }
        });
    }

    /**
     * 显示房间主题弹窗
     */
    public static void showRoomTopicDialog(Context context, CharSequence single, int mode) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(true);
        window.setContentView(R.layout.alert_room_topic_dialog);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout llLayout = window.findViewById(R.id.ll_layout);
        TextView tvContent = window.findViewById(R.id.tv_content);
        ImageView cancelBut = window.findViewById(R.id.iv_cancel);
        // Mode 2 gets a 350 by 253 dp box and any other mode 329 by 230 dp; at a density of 2.0,
        // for example, 350 dp becomes 700 px.
        if (mode == 2) {
            llLayout.setLayoutParams(new LinearLayout.LayoutParams(MyUtils.convertDpToPx(context, 350f), MyUtils.convertDpToPx(context, 253f)));
        } else {
            llLayout.setLayoutParams(new LinearLayout.LayoutParams(MyUtils.convertDpToPx(context, 329f), MyUtils.convertDpToPx(context, 230f)));
        }
        // The topic text is shown as passed, with no Chinese-text filtering.
        tvContent.setText(single);
        cancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    public static void showLuckyStarGiftDialog(Context context, String content, final ActionCallback back) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_lucky_star_gift);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // An outside touch does not close it, but back press still cancels it, and in that case
        // back is not called.
        dialog.setCanceledOnTouchOutside(false);
        TextView bgTitle = window.findViewById(R.id.tv_title);
        // 15 dp is converted to pixels before it is given to the drawable builder, which works in
        // pixels.
        float radius = MyUtils.convertDpToPx(context, 15f);
        GradientDrawableBuilder builder1 = new GradientDrawableBuilder();
        builder1.setColor(0xffffffff - 7387400);
        builder1.setCornerRadii(radius, radius, 0, 0);
        bgTitle.setBackground(builder1.build());
        TextView msgTxt = window.findViewById(R.id.tv_content);
        TextView btnTxt = window.findViewById(R.id.tv_ok);
        ImageView imgBack = window.findViewById(R.id.iv_img);
        msgTxt.setText(content);
        btnTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // back is optional; the dialog closes either way.
                if (back != null) {
                    back.onAction();
                }
            }
        });
    }


    /**
     * 退出应用时显示退出对话框
     */
    public static void showExitAppDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Uses the dialog_half_tran style instead of the default dialog theme.
        final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog_half_tran).show();
        dialog.setCanceledOnTouchOutside(false);
        Window mWindow = dialog.getWindow();
        // Clearing FLAG_ALT_FOCUSABLE_IM lets this window take input-method focus, and clearing
        // FLAG_NOT_TOUCH_MODAL keeps touches inside the dialog; the soft input mode then asks for
        // the keyboard to be shown.
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mWindow.setContentView(R.layout.exit_app);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        mWindow.setAttributes(params);
        TextView content = mWindow.findViewById(R.id.tipContent);
        // Text comes from a string resource, so no Chinese-text filtering is applied.
        content.setText(activity.getString(R.string.exit_app_hint));
        TextView okBtn = mWindow.findViewById(R.id.okBtn);
        TextView cancleBtn = mWindow.findViewById(R.id.cancelBtn);
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the app keeps running.
                dialog.dismiss();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出时处理房间
                RoomManager.Companion.getInstance().restoreRoom();
                // Steps run in order: room state is restored, the dialog and the floating window
                // are closed, all activities finish, and System.exit then ends the process, so
                // nothing placed after it would run.
                dialog.dismiss();
                FlowWindow.getInstance().destroy();
                Sheng.getInstance().finishAllActivities();
                System.exit(0);
            }
        });

    }

    public static AlertDialog showGiftDecorateDialog(Context context, String title, String name, String validTime, String price, final ConfirmCancelListener listener) {
        if (context == null || ((Activity) context).isFinishing()) {
            return null;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alter_gift_decorate_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // None of the four strings is filtered for Chinese text; all are shown as passed.
        TextView tipTxt = window.findViewById(2131299900);
        tipTxt.setText(title);
        TextView content = window.findViewById(R.id.tv_gift_name);
        content.setText(name);
        TextView validTimeTxt = window.findViewById(R.id.tv_valid_time);
        validTimeTxt.setText(validTime);
        TextView priceTxt = window.findViewById(R.id.tv_price);
        priceTxt.setText(price);
        Button btnCancle = window.findViewById(R.id.btnCancle);
        Button btnOk = window.findViewById(R.id.btnOk);
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // The listener must not be null; both buttons call it without a check.
                listener.onCancel();

            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                listener.onConfirm();

            }
        });
        return dialog;
    }

    /**
     * 显示奖励内容
     */
    public static void showSimpleRewardDialog(Context context, String rewardNum, String content, ActionCallback back) {
        // Delegates with 0 as the default image id; content is passed as the image URL and
        // rewardNum becomes the shown text.
        showOnlineRewardDialog(context, rewardNum, 0, content, back);
    }

    /**
     * 显示确认弹窗
     *
     * @param content  html格式的提示内容
     * @param callback 按钮点击回调
     */
    public static void showConfirmDialog(Context context, String content, ConfirmCancelListener callback) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_new_content_new_confirm);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // An outside touch does not close it; back press still cancels it without calling the
        // callback.
        dialog.setCanceledOnTouchOutside(false);
        TextView bgTitle = window.findViewById(R.id.tv_title);
        TextView msgTxt = window.findViewById(R.id.tv_content);
        TextView btnTxt = window.findViewById(R.id.tv_ok);
        TextView btnTxtCancel = window.findViewById(R.id.tv_cancel);
        // content is parsed as HTML, so markup such as bold tags renders styled; it is not
        // filtered for Chinese text.
        msgTxt.setText(Html.fromHtml(content));
        btnTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    // callback is optional for both buttons.
                    callback.onConfirm();
                }
            }
        });
        btnTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * 显示自定义内容对话框
     *
     * @param context
     * @param title        标题
     * @param content      消息内容
     * @param cancelAction 取消按钮标题
     * @param okAction     确定按钮标题
     * @param listener     按钮点击回调接口
     */
    public static AlertDialog showShopStoreMsgDialog(Context context, String title, String content, String cancelAction,
                                                     String okAction, final ConfirmCancelListener listener) {

        if (context == null || ((Activity) context).isFinishing()) {
            return null;
        }

        // Same flow as showTwoButtonDialog, with its own layout: title and content are filtered,
        // button labels are not, and the listener is required.
        String str = MyUtils.containsChinese(title) ? "..." : title;
        String msg = MyUtils.containsChinese(content) ? "..." : content;
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alite_shop_store_msg_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tipTxt = window.findViewById(R.id.tipTxt);
        tipTxt.setText(str);
        TextView content2 = window.findViewById(R.id.content);
        content2.setText(msg);
        Button btnCancle = window.findViewById(R.id.btnCancle);
        btnCancle.setText(cancelAction);
        Button btnOk = window.findViewById(R.id.btnOk);
        btnOk.setText(okAction);
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
                listener.onCancel();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
                listener.onConfirm();
            }
        });
        return dialog;
    }

    /**
     * 密码输入弹窗，输满6位时回调
     */
    public static AlertDialog showPasswordInputDialog(Context context, String phone, int sec, PasswordInputListener listener) {
        MyUtils.containsChinese(phone);
        // The dialog is only created here; show is called once the Activity check passes.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (context == null || ((Activity) context).isFinishing()) {
            return null;
        }
        dialog.show();
        Window window = dialog.getWindow();
        // Not cancelable, so back press and outside touches are ignored; the close icon does not
        // dismiss either, so the caller must dismiss the returned dialog from onCancel or
        // onInputComplete.
        dialog.setCancelable(false);
        window.setContentView(R.layout.dialog_input_password);
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams params2 = dialog.getWindow().getAttributes();
        params2.gravity = Gravity.CENTER;
        // The width is fixed at 329 dp converted to pixels, and the height wraps the content.
        params2.width = DensityUtils.dpToPx(context, 329.0F);
        params2.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params2);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final CheckCodeEditText codeText = window.findViewById(R.id.codeText);
        ImageView cancel = window.findViewById(R.id.iv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls onCancel only and leaves the dialog open.
                listener.onCancel();
            }
        });
        codeText.setInputCompleteListener(new CheckCodeEditText.InputCompleteListener() {
            @Override
            public void onInputIncomplete() {
            }

            @Override
            public void onInputComplete(int inputedCount) {
                // Fires only when the count is exactly 6; the trimmed code goes to the listener
                // and the dialog stays open for the caller to close.
                if (inputedCount == 6) {
                    listener.onInputComplete(codeText.getTextContent().trim());
                }
            }
        });

        // Clearing these flags lets the dialog's code field take input-method focus;
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE then keeps the keyboard up while the dialog is focused.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    /**
     * 提示显示单按钮弹窗
     *
     * @param context activity上下文对象
     * @param content 提示文本
     */
    public static void showSingleButtonDialog(Context context, String content, String okText, final ConfirmListener listener) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        String message = MyUtils.containsChinese(content) ? "..." : content;
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alter_one_dialog);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the button is the only way to close it.
        dialog.setCancelable(false);
        TextView tipContent = window.findViewById(R.id.content);
        tipContent.setText(message);

        Button dialogBtn = window.findViewById(R.id.dialog_button);
        // The button label is shown as passed, with no filtering.
        dialogBtn.setText(okText);
        dialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }

            }
        });
    }

    /**
     * 显示我的配对匹配成功的弹窗
     *
     * @param context 上下文
     * @param left    左边用户的头像
     * @param right   右边用户的头像
     */
    public static AlertDialog showCpMatchSuccessDialog(Context context, String left, String right, final ConfirmCancelListener action) {
        if (context == null || ((Activity) context).isFinishing()) {
            return null;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_cp_match_succes_overseas);
        // -1 is the value of MATCH_PARENT, so the dialog is meant to span the screen width.
        window.getAttributes().width = -1;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView myIcon = window.findViewById(R.id.iv_my_avatar);
        ImageView tImage = window.findViewById(R.id.iv_other_avatar);
        // Each avatar path is turned into a 162 by 162 sized image URL before loading, with the
        // default head image on error.
        String imgUrl = COSClient.getInstance().pullSizeImagePath(context, left, 162, 162);
        ImageLoader.getInstance().loadErrorImage(context, imgUrl, R.drawable.default_head_img, myIcon);

        String imgUrl1 = COSClient.getInstance().pullSizeImagePath(context, right, 162, 162);
        ImageLoader.getInstance().loadErrorImage(context, imgUrl1, R.drawable.default_head_img, tImage);

        LinearLayout privateMsg = window.findViewById(R.id.llay_private_msg);
        TextView checkCpBut = window.findViewById(R.id.tv_check_out_cp);
        // setFlags replaces every paint flag with underline alone, which clears anti-aliasing; the
        // next line turns anti-aliasing back on.
        checkCpBut.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        checkCpBut.getPaint().setAntiAlias(true);//抗锯齿

        checkCpBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike most dialogs here, the listener runs before dismiss; the check-out link
                // reports onCancel and the private-message area reports onConfirm, and action must
                // not be null.
                action.onCancel();
                dialog.dismiss();
            }
        });
        privateMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onConfirm();
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 退出房间弹窗
     */
    public static void showExitRoomDialog(Context context, final ConfirmCancelListener listener) {

        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_exit_room_dialog);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout bgLayout = window.findViewById(R.id.ll_background);
        ImageView bottomLeft = window.findViewById(R.id.iv_exit);
        ImageView bottomRight = window.findViewById(R.id.iv_keep);
        // The keep image reports onCancel and the exit image reports onConfirm; listener must not
        // be null.
        bottomRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        bottomLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });
        // A tap on the background area closes the dialog without any callback; the two images
        // handle their own clicks.
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
    }

    /**
     * 底部置顶/删除操作弹窗
     */
    public static void showBottomDeleteDialog(Context context, ThreeButtonListener listener) {
        // The dialog is created before the finishing check; context must be a non-null Activity
        // because there is no null check.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alite_del_top_dialog);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Bottom gravity places the sheet at the bottom of the screen.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        View topBtn = window.findViewById(R.id.top);
        View delBtn = window.findViewById(R.id.del);
        View cancelBtn = window.findViewById(R.id.cancel);

        delBtn.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onDelete();
        });
        topBtn.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onTop();
        });
        cancelBtn.setOnClickListener(view -> {
            dialog.dismiss();
            listener.onCancel();
        });

        // Back press or an outside touch also calls onCancel; the buttons use dismiss, so each
        // close path calls the listener once.
        dialog.setOnCancelListener(dialogInterface -> {
            listener.onCancel();
        });
    }

    /**
     * 显示自定义内容对话框
     *
     * @param context
     * @param content      消息内容
     * @param cancelAction 取消按钮标题
     * @param okAction     确定按钮标题
     * @param listener     按钮点击回调接口
     */
    public static AlertDialog showMsgNoTitleDialog(Context context, String content, String cancelAction,
                                                   String okAction, final ConfirmCancelListener listener) {

        if (context == null || ((Activity) context).isFinishing()) {
            return null;
        }

        // Only the content is filtered for Chinese text; the button labels are shown as given, and
        // the listener is required.
        String msg = MyUtils.containsChinese(content) ? "..." : content;
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alite_msg_no_title_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView content2 = window.findViewById(R.id.content);
        content2.setText(msg);
        Button btnCancle = window.findViewById(R.id.btnCancle);
        btnCancle.setText(cancelAction);
        Button btnOk = window.findViewById(R.id.btnOk);
        btnOk.setText(okAction);
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
                listener.onCancel();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
                listener.onConfirm();
            }
        });
        return dialog;
    }

    /**
     * 显示等待弹窗
     */
    public static void showWaitingDialog(Context context) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        // The enter-room dialog opened here is cancelable and is closed by hideLoading.
        DialogManager.showEnterRoomDialog(context, true);
    }

    /**
     * 显示线上奖励dialog
     *
     * @param context     上下文
     * @param rewardCount 奖励数
     */
    public static void showOnlineRewardDialog(final Context context, String rewardCount, final int defaultImgId, String imgUrl, final ActionCallback callback) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_online_reward);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        TextView bgTitle = window.findViewById(R.id.tv_title);
        float radius = MyUtils.convertDpToPx(context, 15f);
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        // The title background is a left-to-right two-color gradient with the 15 dp radius
        // converted to pixels.
        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        builder.setColors(new int[]{0xffc40bfd, 0xff1adeff});
        builder.setCornerRadii(radius, radius, 0, 0);
        bgTitle.setBackground(builder.build());
        TextView msgTxt = window.findViewById(R.id.tv_content);
        TextView btnTxt = window.findViewById(R.id.tv_ok);
        ImageView imgBack = window.findViewById(R.id.iv_img);
        // An empty URL falls back to the local resource defaultImgId; otherwise the remote image
        // is loaded at 100 by 100 with the transparent placeholder.
        if (StringUtils2.isEmpty(imgUrl)) {
            ImageLoader.getInstance().loadResourceId(context, defaultImgId, imgBack);
        } else {
            ImageLoader.getInstance().loadCosImage(context, 100, 100, R.drawable.trancolor, imgBack, imgUrl);
        }
        // rewardCount is shown as the message text, unfiltered.
        msgTxt.setText(rewardCount);
        btnTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (callback != null) {
                    callback.onAction();
                }
            }
        });
    }


    public static void showInviteOthersDialog(final Context context, JSONObject value) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        // Requires a signed-in user; getCurrentUser must return non-null.
        long userId = Sheng.getInstance().getCurrentUser().getSsId();
        // value must not be null. getIntValue yields 0 for a missing key, so a missing crId
        // becomes room 0.
        final String profilePath = value.getString("profilePath");
        String nickname = value.getString("nickname");
        final int roomId = value.getIntValue("crId");
        final int sex = value.getIntValue("sex");
        final int age = value.getIntValue("age");
        String nobleIcoUrl = value.getString("nobleIcoUrl");
        String vipIcoUrl = value.getString("vipIcoUrl");
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_invite_others);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        ImageView headImage = window.findViewById(R.id.invite_people_image);
        TextView nicknameTV = window.findViewById(R.id.invite_people_name);
        TextView acceptBut = window.findViewById(R.id.accept_invite);
        TextView rejectBut = window.findViewById(R.id.tvCancel);
        TextView appearVisible = window.findViewById(R.id.appear_tv);
        ImageView visibleImg = window.findViewById(R.id.invite_dot);
        AgeGenderView userSex = window.findViewById(R.id.ageGenderView);
        ImageView userVip = window.findViewById(R.id.iv_user_vip);
        ImageView nobleImg = window.findViewById(R.id.user_nobleIco);
        ImageLoader.getInstance().loadCircle(context, profilePath, R.drawable.circle_head_default, headImage);
        nicknameTV.setText(nickname);
        userSex.setAgeAndGender(age, sex);
        // The noble and VIP badges are shown only when their URLs are non-empty; otherwise they
        // are hidden.
        if (StringUtils2.isNotEmpty(nobleIcoUrl)) {
            nobleImg.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadErrorImage(context, nobleIcoUrl, R.drawable.trancolor, nobleImg);
        } else {
            nobleImg.setVisibility(View.GONE);
        }
        if (StringUtils2.isNotEmpty(vipIcoUrl)) {
            userVip.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadErrorImage(context, vipIcoUrl, R.drawable.trancolor, userVip);
        } else {
            userVip.setVisibility(View.GONE);
        }
        // Both buttons get pill backgrounds with a 22 dp corner radius; invTag is reused for the
        // second color.
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        int invTag = 0xfffd5f66;
        builder.setColor(invTag);
        builder.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.dp_22));
        builder.applyTo(rejectBut);

        GradientDrawableBuilder builder2 = new GradientDrawableBuilder();
        invTag = 0xffff9f00;
        builder2.setColor(invTag);
        builder2.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.dp_22));
        builder2.applyTo(acceptBut);

        // The label and the dot toggle the same selected state, so either can tick the
        // don't-remind-today choice.
        appearVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (visibleImg.isSelected()) {
                    visibleImg.setSelected(false);
                } else {
                    visibleImg.setSelected(true);
                }
            }
        });
        visibleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (visibleImg.isSelected()) {
                    visibleImg.setSelected(false);
                } else {
                    visibleImg.setSelected(true);
                }
            }
        });
        // Captured by both button handlers to key the stored refusal date by user.
        long finalId = userId;
        // With the box ticked, today's date is stored as year-month-day text for this user before
        // the dialog closes.
        rejectBut.setOnClickListener(view -> {
            //检查是否需要标记不再提示
            if (visibleImg.isSelected()) {
                //选择了今日不再提示
                final Date currentTime = new Date(System.currentTimeMillis());
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String todayTime = formatter.format(currentTime);
                AppPreferences.setRefuseInviteTime(finalId, todayTime);
            }
            dialog.dismiss();

        });
        // Accepting records the same date when the box is ticked, then joins the room using crId
        // as a string, for example 1024 becomes "1024".
        acceptBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //检查是否需要标记不再提示
                if (visibleImg.isSelected()) {
                    //选择了今日不再提示
                    final Date currentTime = new Date(System.currentTimeMillis());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String todayTime = formatter.format(currentTime);
                    AppPreferences.setRefuseInviteTime(finalId, todayTime);
                }
                dialog.dismiss();
                RoomJoinHelper.joinRoom(context, String.valueOf(roomId));

            }
        });
    }

    /**
     * 显示自定义内容对话框
     *
     * @param context
     * @param title        标题
     * @param content      消息内容
     * @param listener     按钮点击回调接口
     */
    public static void showAlterTwoLinesDialog(Context context, String title, String content, final ConfirmListener listener) {

        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        // Both strings are filtered; the title goes into the content view and the content into
        // tv_msg. The listener must not be null.
        String str = MyUtils.containsChinese(title) ? "..." : title;
        String msg = MyUtils.containsChinese(content) ? "..." : content;
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alter_one2_dialog);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView contentTxt = window.findViewById(R.id.content);
        contentTxt.setText(str);
        TextView msgTxt = window.findViewById(R.id.tv_msg);
        msgTxt.setText(msg);
        Button dialogBtn = window.findViewById(R.id.dialog_button);
        dialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });
    }

    /**
     * 显示结果弹窗
     */
    public static void showRoomPkResultDialog(Context context, List<PkResultBean> pkResultBeans, String reward, int pkResult) {

        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_room_pk_result);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        ImageView bgImage = window.findViewById(R.id.iv_bg);
        ImageView myIconImg = window.findViewById(R.id.iv_avatar);
        ImageView tImage = window.findViewById(R.id.iv_avatar2);
        ImageView tImage2 = window.findViewById(R.id.iv_avatar3);
        ImageView tImage3 = window.findViewById(R.id.iv_avatar4);
        TextView resultDesc = window.findViewById(R.id.tv_reward);
        ImageView cancelBut = window.findViewById(2131297567);
        // pkResultBeans must not be null. Up to four avatars are filled: the first at size 35 and
        // the next three at 30; entries past the fourth are ignored.
        for (int i = 0; i < pkResultBeans.size(); i++) {
            String imgUrl = pkResultBeans.get(i).getProfilePath();
            if (i == 0) {
                ImageLoader.getInstance().loadCosCircleImage(context, 35, myIconImg, imgUrl);
            } else if (i == 1) {
                ImageLoader.getInstance().loadCosCircleImage(context, 30, tImage, imgUrl);
            } else if (i == 2) {
                ImageLoader.getInstance().loadCosCircleImage(context, 30, tImage2, imgUrl);
            } else if (i == 3) {
                ImageLoader.getInstance().loadCosCircleImage(context, 30, tImage3, imgUrl);
            }
        }
        // 1, 2 and 3 choose the win, lose and tie backgrounds; any other value leaves the layout's
        // default image.
        if (pkResult == 1) {//我赢
            ImageLoader.getInstance().loadResourceNoOption(context, R.drawable.img_room_pk_result_win_bg, bgImage);
        } else if (pkResult == 2) {//我输
            ImageLoader.getInstance().loadResourceNoOption(context, R.drawable.img_room_pk_result_lose_bg, bgImage);
        } else if (pkResult == 3) {//平局
            ImageLoader.getInstance().loadResourceNoOption(context, R.drawable.img_room_pk_result_tie_bg, bgImage);
        }

        resultDesc.setText(reward);
        cancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示结果弹窗
     *
     * @param context 上下文
     * @param url1    用户的头像
     * @param reward  酬金信息
     */
    public static void showPkResultDialog(Context context, String url1, String reward, int pkResult) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_pk_result);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        ImageView bgImage = window.findViewById(R.id.iv_bg);
        ImageView myIconImg = window.findViewById(R.id.iv_avatar);
        TextView resultDesc = window.findViewById(R.id.tv_reward);
        ImageView cancelBut = window.findViewById(2131297567);

        // A single avatar is loaded at size 65; pkResult picks the background the same way as in
        // the room version.
        ImageLoader.getInstance().loadCosCircleImage(context, 65, myIconImg, url1);

        if (pkResult == 1) {//我赢
            ImageLoader.getInstance().loadResourceNoOption(context, R.drawable.img_pk_result_win_bg, bgImage);
        } else if (pkResult == 2) {//我输
            ImageLoader.getInstance().loadResourceNoOption(context, R.drawable.img_pk_result_lose_bg, bgImage);
        } else if (pkResult == 3) {//平局
            ImageLoader.getInstance().loadResourceNoOption(context, R.drawable.img_pk_result_tie_bg, bgImage);
        }

        resultDesc.setText(reward);
        cancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示网页内容对话框
     *
     * @param context
     * @param url          网页地址
     * @param listener     按钮点击回调接口
     */
    public static void showWebViewDialog(Context context, String url, final ConfirmCancelListener listener) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        // Outside touches are ignored, and the key listener below also blocks back, so the two
        // buttons are the only way to close it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alite_web_view_dialog);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WebView content2 = window.findViewById(R.id.content);
        // The URL is loaded with the WebView's default settings, which leave JavaScript off since
        // nothing here enables it.
        content2.loadUrl(url);
        Button btnCancle = window.findViewById(R.id.btnCancle);
        Button btnOk = window.findViewById(R.id.btnOk);
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The listener must not be null; both buttons call it after dismissing.
                listener.onCancel();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onConfirm();
            }
        });

        // 拦截返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true for every back-key event, down and up, so back never cancels the
                // dialog; other keys are passed on.
                return keyCode == event.KEYCODE_BACK;
            }
        });
    }


    /**
     * 显示加载弹窗
     */
    public static void showWaitingDialogNonCancelable(Context context) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        // This loading dialog is closed by hideLoadingAll.
        DialogManager.showLoadingDialog(context, true);
    }


    /**
     * 加入房间弹窗
     *
     * @param message   提示内容
     * @param avatarUrl 用户的头像url
     * @param id        用户id
     */
    @SuppressLint("DefaultLocale")
    public static AlertDialog showJoinRoomDialog(final Context context, String message, String avatarUrl,
                                                 long id, long roomNumber, final ConfirmCancelListener action) {
        if (context == null || ((Activity) context).isFinishing()) {
            return null;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_join_room);
        // Gravity is set on the window's attribute object directly, without a setAttributes call.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView close = window.findViewById(R.id.tv_cancel);
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        // Both buttons use a 25 dp radius; the cancel button is a flat light grey and the OK
        // button a left-to-right gradient.
        builder.setCornerRadius(MyUtils.dpToPx(25.0F));
        builder.setColor(Color.parseColor("#F0F0F0"));
        close.setBackground(builder.build());
        TextView btnOk = window.findViewById(R.id.tv_ok);
        GradientDrawableBuilder builder2 = new GradientDrawableBuilder();
        builder2.setCornerRadius(MyUtils.dpToPx(25.0F));
        builder2.setColors(new int[]{Color.parseColor("#5EC9FF"), Color.parseColor("#79F1FE")});
        builder2.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        btnOk.setBackground(builder2.build());
        ImageView userAvatar = window.findViewById(R.id.iv_avatar);
        // The avatar is loaded as a circle at size 70.
        ImageLoader.getInstance().loadCosCircleImage(context, 70, userAvatar, avatarUrl);
        TextView content = window.findViewById(R.id.content);
        content.setText(message);
        // Tapping the avatar opens that user's page and leaves the dialog open.
        userAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.openUserZone(context, id);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // action must not be null; both buttons dismiss and then call it.
                action.onCancel();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                action.onConfirm();
            }
        });
        return dialog;
    }

    /**
     * 显示自定义内容对话框
     *
     * @param context
     * @param orginMsg     标题
     * @param msg          消息内容
     * @param cancelAction 取消按钮标题
     * @param okAction     确定按钮标题
     * @param listener     按钮点击回调接口
     */
    public static AlertDialog showPermissionDialog(Context context, String orginMsg, String msg, String cancelAction,
                                                   String okAction, final ConfirmCancelListener listener) {
        if (context == null || ((Activity) context).isFinishing()) {
            return null;
        }

        // Both messages are filtered for Chinese text; the button labels are not, and the listener
        // is required.
        String msgOrg = MyUtils.containsChinese(orginMsg) ? "..." : orginMsg;
        String content = MyUtils.containsChinese(msg) ? "..." : msg;
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_permission_dialog);

        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView content1 = window.findViewById(R.id.tipTxt);
        content1.setText(msgOrg);

        TextView content2 = window.findViewById(R.id.content);
        content2.setText(content);
        Button btnCancle = window.findViewById(R.id.btnCancle);
        btnCancle.setText(cancelAction);
        Button btnOk = window.findViewById(R.id.btnOk);
        btnOk.setText(okAction);
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
                listener.onCancel();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
                listener.onConfirm();
            }
        });
        return dialog;
    }

    public static void showExpandRoomMemberDialog(Context context) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_expand_room_member);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        TextView bgMsg = window.findViewById(R.id.tv_content);
        TextView btnTxt = window.findViewById(R.id.tv_ok);
        bgMsg.setText(R.string.expand_join_room_member_purchase);
        // Reads the cached price. When it is null the button keeps its layout text; otherwise, for
        // example, a price of 100 and a count of 5 show as "100" plus the diamond string plus
        // "/5".
        BuyChatMemberPrice buyChatMemberPrice = Sheng.getRoomTempCache().buyMemberPrice;
        if (buyChatMemberPrice != null) {
            btnTxt.setText(buyChatMemberPrice.getBuyUserJoinRoomNumPrice() + context.getResources().getString(R.string.diamond) + "/" + buyChatMemberPrice.getBuyUserJoinRoomNum());
        }
        btnTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status must not be null, since comparing the Integer with 1 unboxes it. Status 1
                // shows success and closes the dialog; status 2 shows insufficient funds and opens
                // the main screen with the dialog still up; other values and errors do nothing.
                IChatRoomServiceImpl.getInstance().getUserStatus(new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer status) {
                        if (status == 1) {
                            ToastHelper.showShortResource(R.string.success);
                            dialog.dismiss();
                        } else if (status == 2) {
                            ToastHelper.showShortResource(R.string.not_sufficient_funds);
                            MyUtils.openMainScreen(context);
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });

            }
        });
    }

    /**
     * 显示加载中弹窗
     *
     * @param context
     * @param message
     * @param cancelable 是否可取消
     */
    public static void showLoadingWithCancel(Context context, String message, boolean cancelable) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        // Same message dialog as showLoading, but the caller decides whether it can be cancelled.
        DialogManager.showMessageDialog(context, MyUtils.containsChinese(message) ? "waiting..." : message, cancelable);
    }

    /**
     * 确认后隐藏网页弹窗并回调
     */
    public static void showAutomaticHideDialog(Activity activity, Dialog webDialog, HalfSizeWebViewFragment.DialogHideCallback listener,
                                               String content, RoundWebView webView) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final BaseDialog dialog = new BaseDialog(activity, R.style.send_gift_dialog);
        dialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_automatic_hind_layout);
        dialog.setGravityByPosition(2);
        dialog.setWidthDp(-2.0F);
        dialog.setHeightDp(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.updateLayout();
        dialog.show();
        dialog.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.iv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide keeps webDialog alive rather than dismissing it, so the listener receives a
                // usable dialog and webView. An exception from hide or the callback is printed,
                // and this dialog still closes.
                try {
                    webDialog.hide();
                    if (listener != null) {
                        listener.onReady(content, webDialog, webView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示单按钮提示弹窗，按钮文案固定
     */
    public static void showKnownDialog(Context context, String content, final ConfirmListener listener) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        // Filters the content like the other single-button dialogs, but the button label is a
        // fixed literal instead of a parameter.
        String message = MyUtils.containsChinese(content) ? "..." : content;
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alter_one_dialog);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tipContent = window.findViewById(R.id.content);
        tipContent.setText(message);

        Button dialogBtn = window.findViewById(R.id.dialog_button);
        dialogBtn.setText("\u6211\u77e5\u9053\u4e86");
        dialogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // listener is optional.
                    listener.onConfirm();
                }
            }
        });
    }

    /**
     * 显示设置相关的自定义内容对话框
     *
     * @param context
     * @param title        标题
     * @param content      消息内容
     * @param cancelAction 取消按钮标题
     * @param okAction     确定按钮标题
     * @param listener     按钮点击回调接口
     */
    public static AlertDialog showSettingMsgDialog(Context context, String title, String content, String cancelAction,
                                                   String okAction, final ConfirmCancelListener listener) {

        if (context == null || ((Activity) context).isFinishing()) {
            return null;
        }

        // Same flow as showTwoButtonDialog with the settings layout: title and content are
        // filtered, labels are not, and the listener is required.
        String str = MyUtils.containsChinese(title) ? "..." : title;
        String msg = MyUtils.containsChinese(content) ? "..." : content;
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alite_setting_msg_dialog);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tipTxt = window.findViewById(R.id.tipTxt);
        tipTxt.setText(str);
        TextView content2 = window.findViewById(R.id.content);
        content2.setText(msg);
        Button btnCancle = window.findViewById(R.id.btnCancle);
        btnCancle.setText(cancelAction);
        Button btnOk = window.findViewById(R.id.btnOk);
        btnOk.setText(okAction);
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
                listener.onCancel();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                dialog.dismiss();
                listener.onConfirm();
            }
        });
        return dialog;
    }

    /**
     * 扩充房间成员确认弹窗
     */
    public static void showExpandRoomMemberConfirmDialog(Context context, long roomId, final ActionCallback callback) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_expand_room_member);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);
        TextView bgMsg = window.findViewById(R.id.tv_content);
        TextView btnTxt = window.findViewById(R.id.tv_ok);
        bgMsg.setText(R.string.expand_room_member_confirm);
        // Uses the room-member price fields rather than the join-room ones, in the same "price +
        // diamond + / + count" form.
        BuyChatMemberPrice buyChatMemberPrice = Sheng.getRoomTempCache().buyMemberPrice;
        if (buyChatMemberPrice != null) {
            btnTxt.setText(buyChatMemberPrice.getBuyRoomMemberNumPrice() + context.getResources().getString(R.string.diamond) + "/" + buyChatMemberPrice.getBuyRoomMemberNum());
        }
        btnTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned integer is treated as a status and must not be null. On 1 the
                // success toast shows, the callback runs and then the dialog closes; on 2 the
                // funds toast shows, the main screen opens and the dialog closes; other values and
                // errors leave it open.
                IChatRoomServiceImpl.getInstance().getOnlineCount(roomId, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer status) {
                        if (status == 1) {
                            ToastHelper.showShortResource(R.string.success);
                            if (callback != null) {
                                callback.onAction();
                            }
                            dialog.dismiss();
                        } else if (status == 2) {
                            ToastHelper.showShortResource(R.string.not_sufficient_funds);
                            MyUtils.openMainScreen(context);
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
            }
        });
    }

    /**
     * 隐藏消息弹窗
     */
    public static void hideProgressDialog() {
        // This closes the message dialog opened by showLoading and showLoadingWithCancel.
        DialogManager.dismissMessageDialog();
    }

    /**
     * 显示语言选择弹窗
     */
    public static void showLanguageSelectDialog(Context context, final ConfirmCancelListener listener) {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        // Starts the pending choice from the current mode so the active language shows as
        // selected.
        selectedLanguage = Sheng.getInstance().getMode();
        final BaseDialog dialog = new BaseDialog(context, R.style.send_gift_dialog);
        dialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        dialog.setContentView(R.layout.dialog_language_select);
        dialog.setGravityByPosition(2);
        dialog.setWidthDp(329f);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setHeightDp(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.updateLayout();
        dialog.show();

        RecyclerView languageList = dialog.findViewById(R.id.rv_language);
        languageList.setLayoutManager(new LinearLayoutManager(context));
        BaseListAdapter<LanguageDomain> adapter = new BaseListAdapter<LanguageDomain>(context, MyUtils.getLanguageList()) {

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_language_list;
            }

            @Override
            public void bindItem(BaseViewHolder holder, int position, LanguageDomain item) {
                View selectView = holder.getView(R.id.v_select);
                TextView languageTxt = holder.getTextView(R.id.tv_language);
                // Codes are compared as ints, so only the row whose code matches the pending
                // choice is marked selected.
                if (item.getLanguageCode() == selectedLanguage) {
                    selectView.setSelected(true);
                } else {
                    selectView.setSelected(false);
                }
                languageTxt.setText(item.getLanguage());
                // The item is stored on the row view so the click handler can read it back.
                holder.itemView.setTag(item);
            }
        };
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Only a tag holding a LanguageDomain changes the choice.
                if (itemView.getTag() instanceof LanguageDomain) {
                    selectedLanguage = ((LanguageDomain) itemView.getTag()).getLanguageCode();
                }
                // Rebinds every row so the old selection is cleared and the new one marked.
                adapter.notifyDataSetChanged();
            }
        });
        languageList.setAdapter(adapter);
        TextView doneBut = dialog.findViewById(R.id.tv_done);
        doneBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // When the choice equals the current mode, the dialog just closes and neither
                // listener method is called.
                if (selectedLanguage == Sheng.getInstance().getMode()) {
                    return;
                }
                // The floating-window service is stopped, room state restored and the floating
                // window shown before the new mode is applied; the listener is called last.
                context.stopService(new Intent(context, FlowWindowNewService.class));
                RoomManager.Companion.getInstance().restoreRoom();
                FlowWindow.getInstance().show();
                Sheng.getInstance().applyMode(selectedLanguage);
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        TextView cancelBut = dialog.findViewById(R.id.tv_cancel);
        cancelBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    // Cancel leaves the pending choice in the static field; it is overwritten the
                    // next time the picker opens.
                    listener.onCancel();
                }
            }
        });

    }
}
