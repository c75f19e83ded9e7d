/*
 * Lets the user type an invitation code and submit it to InvitationServiceImpl, with a gift image
 * above the input. applyConfig supplies the size and placement, createContent the layout resource,
 * and onInitView wires the views and the submit handler. The image is loaded each time show runs.
 * Server result codes are turned into toasts, and only the success code closes the dialog.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.impl.InvitationServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;

public class InvitationCodeDialog extends BaseDialog {

    private ImageView giftImage;
    private EditText inputEditText;
    private LinearLayout confirmLayout;
    private String imageUrl;

    public InvitationCodeDialog(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onInitView(View contentView) {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // Adds 13 dp to the window's x offset, which moves the dialog right of where its gravity
        // alone would put it.
        lp.x += DensityUtils.dpToPx(context, 13);
        window.setAttributes(lp);

        giftImage = contentView.findViewById(R.id.giftsIV);
        inputEditText = contentView.findViewById(R.id.inputET);
        confirmLayout = contentView.findViewById(R.id.confirmLL);

        // Gives the input a light grey fill with 20 dp rounded corners.
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setCornerRadius(DensityUtils.dpToPx(context, 20));
        builder.setSolidColor(0xFFF3F3F3);
        builder.applyTo(inputEditText);

        confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is called on every tap, including when the code field is empty.
                MyUtils.disableViewTemporarily(view);
                String invitationCode = inputEditText.getText().toString();
                // An empty code sends no request and shows no message.
                if (!TextUtils.isEmpty(invitationCode)) {
                    InvitationServiceImpl.getInstance().submitInviteCode(invitationCode,
                            new ResultCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer result) {
                                    // Code 1 shows the success toast and dismisses. Codes 2, 4 and
                                    // 6 show the raw code, such as "error:4". Code 3 means a wrong
                                    // code and 5 an already invited user. A null result or any
                                    // other code does nothing, and the dialog stays open in every
                                    // case except 1.
                                    if (result != null) {
                                        switch (result) {
                                            case 1://成功
                                                showToast(R.string.bind_successfully_the_reward_has_been_sent);
                                                dismiss();
                                                break;
                                            case 2:
                                            case 4:
                                            case 6:
                                                showToast("error:" + result);
                                                break;
                                            case 3:
                                                showToast(R.string.The_invitation_code_you_filled_in_is_wrong);
                                                break;
                                            case 5:
                                                showToast(R.string.Sorry_this_user_was_invited);
                                                break;
                                        }
                                    }
                                }

                                // Failures are ignored, so the dialog stays open with no message.
                                @Override
                                public void onError(Exception exception) {

                                }
                            });
                }
            }
        });
    }

    @Override
    protected void applyConfig(DialogConfig config) {
        // The dialog is centered, 276 by 406.5 dp, and cancelable.
        config.gravity = Gravity.CENTER;
        config.animationStyle = R.style.AnimCenter;
        config.width = DensityUtils.dpToPx(context, 276);
        config.height = DensityUtils.dpToPx(context, 406.5f);
        config.cancelable = true;
    }

    @Override
    protected Object createContent() {
        // Returned as an Object; here it is a layout resource id.
        return R.layout.dialog_invitation_code;
    }

    @Override
    public void show() {
        // The image is loaded after super.show, at 240 by 172, on every show.
        super.show();
        ImageLoader.getInstance().loadCosImageDefault(context, 240, 172, imageUrl, giftImage);
    }
}
