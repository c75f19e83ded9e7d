/*
 * Shows an award image in a dialog inflated from a layout, 295x323.5dp and closable by an outside
 * touch. showAward stores the listener, loads the image with a default fallback and shows the
 * dialog. The close button only dismisses. The open button dismisses and then notifies the
 * listener.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.BaseDialog;

public class GiftBoxAwardDialog2 extends BaseDialog implements View.OnClickListener{
    /**
     * These are bound once in bindViews, and setContentView must run first so findViewById can see
     * them.
     */
    private ImageView closeButton,awardIcon;
    private TextView openButton;
    private OnAwardListener listener;

    public GiftBoxAwardDialog2(Context context) {
        super(context, R.style.send_gift_dialog);
        setupDialog();
    }
    private void setupDialog(){
        getWindow().setWindowAnimations(R.style.AnimCenter);
        setContentView(LayoutInflater.from(context).inflate(R.layout.gift_box_show_award_dialog_layout,null,false));
        bindViews();
        setCanceledOnTouchOutside(true);
        setGravityByPosition(2);
        setWidthDp(295.0f);
        setHeightDp(323.5f);
        updateLayout();
    }
    private void bindViews(){
        closeButton = (ImageView)findViewById(R.id.iv_close);
        awardIcon = (ImageView)findViewById(R.id.iv_award_icon);
        openButton = (TextView) findViewById(R.id.tv_open);
        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
    }
    public void showAward(String data,int type,OnAwardListener listener){
        // Empty data returns before anything changes: the previous listener is kept and the dialog
        // is not shown.
        if(StringUtils2.isEmpty(data))return;
        this.listener = listener;
        // R.drawable.default_head_img is shown if the image cannot be loaded.
        ImageLoader.getInstance().loadErrorImage(context,data, R.drawable.default_head_img,awardIcon);
        show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_open:
                // Dismissing first means the listener runs after the dialog is already closing.
                dismiss();
                if(listener!= null){
                    listener.onAwardClaimed();
                }
                break;
        }
    }
    public interface OnAwardListener{
        void onAwardClaimed();
    }
}
