/*
 * Shows a share sheet with three buttons, built through BaseDialog's createContent, onInitView and
 * applyConfig hooks. onInitView gives the top panel a white background with rounded top corners
 * and sets one shared click listener on every button. A click on the ins button when the share
 * info has a local image path starts a COS upload behind a loading dialog. Every other click
 * dismisses the sheet. The ins button is hidden for share types 3, 4 and 5. When shareInfo is
 * null, no listeners are set.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.domain.SharedInfoDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.widget.ToastHelper;

public class ShareDialog2 extends BaseDialog {
    private LinearLayout insButton;
    private LinearLayout facebookButton;
    private LinearLayout whatsappButton;
    private SharedInfoDomain shareInfo;
    /**
     * Read only when deciding whether the ins button is visible.
     */
    private final int shareType;

    public ShareDialog2(Context context, SharedInfoDomain shareInfo, int shareType) {
        this(context, shareInfo,shareType, 1);
    }

    public ShareDialog2(Context context, SharedInfoDomain shareInfo, int shareType, int i) {
        super(context);
        this.shareInfo = shareInfo;
        this.shareType = shareType;
    }

    private void onCancelClicked(View view){
        dismiss();
    }

    /**
     * Uses the dialog's context, so both the 15 dp corner radius and the 164 dp height scale with
     * screen density.
     */
    private int dpToPx(float f) {
        return DensityUtils.convertDpToPx(context, f);
    }

    @Override
    protected Object createContent() {
        return R.layout.dialog_activities_share;
    }

    @Override
    protected void onInitView(View view) {
        int dpToPx = dpToPx(15f);
        GradientDrawableBuilder gradientDrawableBuilder = new GradientDrawableBuilder();
        gradientDrawableBuilder.setColor(Color.WHITE);
        // Eight values form x/y radius pairs in GradientDrawable's corner order (top-left,
        // top-right, bottom-right, bottom-left), so only the two top corners are rounded.
        gradientDrawableBuilder.setCornerRadii(new float[]{(float) dpToPx, (float) dpToPx, (float) dpToPx, (float) dpToPx, 0.0f, 0.0f, 0.0f, 0.0f});
        gradientDrawableBuilder.applyTo(view.findViewById(R.id.liTopApplet));
        facebookButton = view.findViewById(R.id.facebookLL);
        whatsappButton = view.findViewById(R.id.whatsappLL);
        insButton = view.findViewById(R.id.insLL);
        // With no share info the buttons stay bound but have no listeners, and the ins button
        // keeps its layout visibility.
        if(shareInfo == null){
            return;
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: ins with a path starts an upload; ins without a path, Facebook and
                // WhatsApp all just dismiss the sheet.
                if (view == insButton && shareInfo.getLocalImgPath() != null) {
                    // Each upload callback except onProgress hides this loading dialog again.
                    DialogHelper.showLoading(context,"uploading...");
                    COSClient.getInstance().uploadImage(shareInfo.getLocalImgPath(), new COSUploadListener() {
                        @Override
                        public void upLoadSuccess(final String shareImgPath) {
                            DialogHelper.hideProgressDialog();
                        }

                        @Override
                        public void upLoadFailed(String str) {
                            DialogHelper.hideProgressDialog();
                            ToastHelper.showShort("upload local picture failed!");
                        }

                        @Override
                        public void onProgress(long j, long j2) {

                        }

                        @Override
                        public void fileCannotRead() {
                            ToastHelper.showShort("local picture cannot read!");
                            DialogHelper.hideProgressDialog();
                        }
                    });
                } else {
                    onCancelClicked(view);
                }
            }
        };
        facebookButton.setOnClickListener(onClickListener);
        whatsappButton.setOnClickListener(onClickListener);
        insButton.setOnClickListener(onClickListener);
        // Example: share type 4 hides the ins button, while type 2 leaves it visible.
        insButton.setVisibility(shareType == 3
                || shareType == 4
                || shareType == 5 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void applyConfig(DialogConfig dialogConfig) {
        // A full-width sheet 164dp high at the bottom.
        dialogConfig.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogConfig.height = dpToPx(164.0f);
        dialogConfig.animationStyle = R.style.AnimBottom;
        dialogConfig.gravity = Gravity.BOTTOM;
    }
}
