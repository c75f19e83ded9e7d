/*
 * Centered dialog that shows one gift image, closes itself five seconds after showGift is called
 * and then tells an ExpireListener. The constructor inflates the layout, looks up the views and
 * sizes the window to 295 by 323.5 dp; the close button or a touch outside can dismiss it earlier.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.evmedor.raha.R;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.BaseDialog;

public class GiftBoxKingDialog extends BaseDialog implements View.OnClickListener{

    private ImageView closeButton;
    private ImageView giftImage;
    public GiftBoxKingDialog(Context context) {
        super(context, R.style.send_gift_dialog);

        initDialog();
    }


    private void initDialog() {

        getWindow().setWindowAnimations(R.style.AnimCenter);
        // Content must be set before initViews, since findViewById searches the content view.
        View view = LayoutInflater.from(context).inflate(R.layout.gift_box_king_dialog_layout,null,false);
        setContentView(view);
        initViews();
        setCanceledOnTouchOutside(true);
        setGravityByPosition(2);
        setWidthDp(295f);
        setHeightDp(323.5f);
        updateLayout();

    }

    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.btn_close);
        giftImage = (ImageView) findViewById(R.id.iv_gift_img);
        closeButton.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_close:
                dismiss();
                break;
            default:
                break;
        }
    }


    public void showGift(String imageUrl,final ExpireListener listener){
        // An empty URL returns without showing the dialog or starting the timer.
        if (StringUtils2.isEmpty(imageUrl))
            return;
        imageUrl = COSClient.pullSizeImagePath(context, imageUrl, 228, 228);
        ImageLoader.getInstance().loadCircle(context,imageUrl,R.drawable.default_head_img,giftImage);
        // 5秒后自动关闭并通知监听者
        giftImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GiftBoxKingDialog.this.isShowing()) {
                    GiftBoxKingDialog.this.dismiss();

                }
                if (listener != null){
                    listener.onExpired();
                }
            }
        },5000);
        show();
    }


    public interface ExpireListener{
        void onExpired();
    }

}
