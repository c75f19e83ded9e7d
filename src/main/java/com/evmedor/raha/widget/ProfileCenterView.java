/*
 * Row view that inflates a layout with an avatar, a name and a description, finding the three
 * child views once when it is built. setViews loads the avatar from a URL, using a default chat
 * avatar on failure, and sets the two texts.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.ImageLoader;

/**
 * 头像、标题和描述组成的条目视图
 *
 */

public class ProfileCenterView extends RelativeLayout {

    /** 头像*/
    private ImageView avatarView;
    /** 标题*/
    private TextView nameView;
    /** 相关描述*/
    private TextView descView;

    public ProfileCenterView(Context context) {
        super(context);
        initView(context);
    }

    public ProfileCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ProfileCenterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context){
        /** item布局*/
        View root = View.inflate(context, R.layout.item_profile_layout_view, this);
        avatarView = root.findViewById(R.id.iv_avatar);
        nameView = root.findViewById(R.id.tv_nickname);
        descView = root.findViewById(R.id.tv_intro);
    }

    public void setViews(Context context, String avatarUrl, String titleName, String desc){
        // The avatar loads asynchronously into avatarView, with chat_avatar_default_ss shown when
        // the URL cannot be loaded.
        ImageLoader.getInstance().loadErrorImage(context, avatarUrl, R.drawable.chat_avatar_default_ss, avatarView);
        nameView.setText(titleName);
        descView.setText(desc);
    }
}
