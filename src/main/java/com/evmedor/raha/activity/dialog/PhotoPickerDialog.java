/*
 * Shows a bottom sheet whose album and video buttons launch the Matisse media picker, for images
 * or for video, and then close the sheet. The camera button is always hidden. When
 * checkVideoSwitch is false the video button is shown at once. Otherwise it waits on an
 * asynchronous account switch lookup that starts while the view is built. Picker results go to the
 * hosting activity with maxImageCount or maxVideoCount as the request code, so that activity tells
 * the two kinds apart by those values.
 */
package com.evmedor.raha.activity.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.activity.room.RaRoomSettingActivity;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.SwitchBean;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.utils.GlideImageEngine;
import com.evmedor.raha.utils.MyUtils;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

public class PhotoPickerDialog extends BaseDialog {

    /**
     * Host activity that Matisse launches from and that receives the picker result; it is also
     * handed to BaseDialog as the dialog's context.
     */
    private Activity activity;
    private int maxImageCount;
    private int maxVideoCount;
    private boolean multiSelect = false;
    private boolean checkVideoSwitch = false;

    /**
     * The four-argument form turns the video switch check on; only the five-argument constructor
     * can skip it.
     */
    public PhotoPickerDialog(Activity activity, int maxImageCount, int maxVideoCount, boolean multiSelect) {
        this(activity, maxImageCount, maxVideoCount, multiSelect, true);
    }

    public PhotoPickerDialog(Activity activity, int maxImageCount, int maxVideoCount, boolean multiSelect, boolean checkVideoSwitch) {
        super(activity);
        this.activity = activity;
        this.maxImageCount = maxImageCount;
        this.maxVideoCount = maxVideoCount;
        this.multiSelect = multiSelect;
        this.checkVideoSwitch = checkVideoSwitch;
    }

    /**
     * These public button fields stay null until onInitView runs on the inflated content.
     */
    public Button albumButton;
    public Button cameraButton;
    public Button videoButton;
    private Button cancelButton;

    @Override
    protected void onInitView(View contentView) {
        albumButton = contentView.findViewById(R.id.btn_user_album);
        cameraButton = contentView.findViewById(R.id.btn_user_camera);
        // The camera button is hidden without condition and never gets a click listener. Both
        // pickers also set capture(false), so this sheet offers no camera capture.
        cameraButton.setVisibility(View.GONE);
        videoButton = contentView.findViewById(R.id.btn_user_video);
        cancelButton = contentView.findViewById(R.id.btn_user_cancel);
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is started from the activity. The multiSelect flag changes only the
                // argument to maxSelectable (3 or 1). The capture authority must match a FileProvider
                // declared for the app.
                com.zhihu.matisse.SelectionCreator creator = Matisse.from(activity)
                        .choose(MimeType.ofImage(), false);
                creator.capture(false);
                creator.showSingleMediaType(false);
                creator.maxSelectable(multiSelect ? 3 : 1);
                creator.gridExpectedSize(MyUtils.dpToPx(130.0f));
                creator.captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, "com.evmedor.raha.fileprovider"));
                creator.restrictOrientation(1);
                creator.thumbnailScale(0.85f);
                creator.imageEngine(new GlideImageEngine());
                creator.originalEnable(false);
                creator.maxOriginalSize(10);
                // forResult takes Matisse's request code, so maxImageCount becomes the requestCode
                // the activity sees rather than a selection limit; the limit is the maxSelectable
                // value set above.
                creator.forResult(maxImageCount);
                // Dismissing right after launch leaves the picker running, because its result is
                // delivered to the activity rather than to this dialog.
                dismiss();
            }
        });
        videoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same setup as the album picker but for video: maxSelectable always gets 1 and the
                // count passed is maxVideoCount.
                com.zhihu.matisse.SelectionCreator creator = Matisse.from(activity)
                        .choose(MimeType.ofVideo(), false);
                creator.capture(false);
                creator.showSingleMediaType(false);
                creator.maxSelectable(1);
                creator.gridExpectedSize(MyUtils.dpToPx(130.0f));
                creator.captureStrategy(new com.zhihu.matisse.internal.entity.CaptureStrategy(true, "com.evmedor.raha.fileprovider"));
                creator.restrictOrientation(1);
                creator.thumbnailScale(0.85f);
                creator.imageEngine(new GlideImageEngine());
                creator.originalEnable(false);
                creator.maxOriginalSize(10);
                // As with images, maxVideoCount is the request code here; if it equalled
                // maxImageCount, the activity could not tell video results from image results by
                // request code.
                creator.forResult(maxVideoCount);
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // With checkVideoSwitch false, video shows without the server gate. Otherwise it stays
        // hidden unless switch 44 returns a non-null result, its state is true, and the user's
        // vip is at least its vipLimit; on error it never shows.
        videoButton.setVisibility(checkVideoSwitch ? View.GONE : View.VISIBLE);
        if (checkVideoSwitch) {
            AccountServiceImpl.getInstance().fetchSwitchByType(44, new ResultCallback<SwitchBean>() {
                @Override
                public void onSuccess(SwitchBean data) {
                    if (data == null) {
                        return;
                    }
                    // A vip below the limit returns early and leaves the GONE state set before the
                    // request; for example, vip 2 against a vipLimit of 3 keeps the button hidden.
                    if (Sheng.getInstance().getCurrentUser().getVip() < data.getVipLimit()) {
                        return;
                    }
                    // Reached only once the vip check passes, so the switch's state alone decides
                    // visibility here.
                    videoButton.setVisibility(data.isState() ? View.VISIBLE : View.GONE);
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    @Override
    protected void applyConfig(DialogConfig config) {
        config.gravity = Gravity.BOTTOM;
        config.width = ViewGroup.LayoutParams.MATCH_PARENT;
        config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        config.animationStyle = R.style.AnimBottom;
    }

    @Override
    protected Object createContent() {
        // context comes from BaseDialog. A RaRoomSettingActivity host gets the black variant of
        // the layout and every other host gets the default one, so the ids looked up in onInitView
        // must exist in both.
        if (context instanceof RaRoomSettingActivity) {
            return R.layout.dialog_user_zone_third_add_photo_black;
        }
        return R.layout.dialog_user_zone_third_add_photo;
    }
}
