/*
 * Toolbar that adds an inflated custom layout with a title text and three image views: a left
 * button, an edit button exposed through the right-button methods, and a more button. The layout
 * is inflated once on first need and added as a full-width, vertically centered child, and both
 * setTitle overloads write to its text view. Icons come from XML attributes or from drawable
 * setters that also make the view visible, while the resource setters only swap the image.
 * setTitleAlpha fades the title and, past a threshold, a white background together.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.Toolbar;

import com.evmedor.raha.R;

public class MyUserInfoToolBar extends Toolbar {
    private TextView titleView;
    private LayoutInflater inflater;
    private View rootView;
    private ImageView leftButton;
    private ImageView editButton;
    private ImageView moreButton;
    public MyUserInfoToolBar(Context context) {
        this(context,null);
    }

    public MyUserInfoToolBar(Context context, AttributeSet attr, int defSyleAttr){
        super(context,attr,defSyleAttr);
        ensureCustomViewInflated();
        if (attr!=null) {
            // Reads the MyToolBar styleable array: index 0 is the left icon, index 2 the edit icon
            // and index 1 the more icon; an absent attribute yields null and is skipped.
            TintTypedArray a = TintTypedArray.obtainStyledAttributes(getContext(),
                    attr, R.styleable.MyToolBar, defSyleAttr, 0);
            Drawable leftIcon=a.getDrawable(0);
            if (leftIcon!=null) setLeftButtonIcon(leftIcon);
            Drawable rightIcon=a.getDrawable(2);
            if (rightIcon!=null) setRightButtonIcon(rightIcon);
            Drawable moreIcon=a.getDrawable(1);
            if (moreIcon!=null) setmoreButtonIcon(moreIcon);
            a.recycle();
        }
    }
    public MyUserInfoToolBar(Context context, AttributeSet attr){
        // Uses the AppCompat toolbarStyle theme attribute as the default style.
        this(context,attr,androidx.appcompat.R.attr.toolbarStyle);
    }

    /**
     * setTitle also calls this because it can run from the Toolbar constructor before this class's
     * constructor body; the null check prevents a second inflation and addView.
     */
    private void ensureCustomViewInflated() {
        if (rootView==null){
            inflater=LayoutInflater.from(getContext());
            rootView=inflater.inflate(R.layout.layout_my_user_info_toolbar,null);
            titleView=rootView.findViewById(R.id.toolbar_title);
            leftButton=rootView.findViewById(R.id.toolbar_leftbutton);
            editButton=rootView.findViewById(R.id.toolbar_edit);
            moreButton=rootView.findViewById(R.id.ib_more);
            LayoutParams layoutParams=new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL
            );
            addView(rootView,layoutParams);
        }
    }
    private void setLeftButtonIcon(Drawable drawable){
        if (leftButton != null) {
            leftButton.setImageDrawable(drawable);
            leftButton.setVisibility(View.VISIBLE);
        }
    }
    public void showTitle(){
        if (titleView!=null){
            titleView.setVisibility(View.VISIBLE);
        }
    }
    public void setLeftButtonOnClickLinster(View.OnClickListener listener){
        leftButton.setOnClickListener(listener);
    }
    /**
     * Unlike setLeftButtonIcon, this changes only the image and leaves visibility as it is.
     */
    public void setLeftRes(int res){
        if (leftButton!=null) leftButton.setImageResource(res);
    }

    public void setMoreButtonOnClickLinster(View.OnClickListener listener){
        moreButton.setOnClickListener(listener);
    }
    public void setMoreRes(int res){
        if (moreButton!=null) moreButton.setImageResource(res);
    }
    public void setRightButtonIcon(Drawable drawable){
        if (editButton !=null){
            editButton.setImageDrawable(drawable);
            editButton.setVisibility(View.VISIBLE);
        }
    }
    public void setRightButtonOnClickLinster(View.OnClickListener listener){
        editButton.setOnClickListener(listener);
    }
    public void setRightRes(int res){
        if (editButton!=null) editButton.setImageResource(res);
    }
    @Override
    public void setTitle(@StringRes int resId) {
        setTitle(getContext().getText(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
        ensureCustomViewInflated();
        if (titleView!=null){
            titleView.setText(title);
            showTitle();
        }
    }

    public void setTitleAlpha(float alpha){
        // The title fades linearly over the whole range, e.g. 0.5 gives alpha 127.
        titleView.setTextColor(Color.argb((int)(255*alpha),31,31,31));
        // The white background fades in over the last 60% of the alpha range
        if (alpha>0.4f){
            // Example: alpha 0.7 gives (0.3 / 0.6) * 255 = 127.5, cast to 127; alpha 1 gives 255.
            alpha=(alpha-0.4f)/0.6f*255;
            setBackgroundColor(Color.argb((int)alpha,255,255,255));
        }else{
            // At or below 0.4 the background is cleared entirely.
            setBackgroundColor(Color.TRANSPARENT);
        }
    }
    public void setmoreButtonIcon(Drawable drawable){
        if (moreButton!=null){
            moreButton.setImageDrawable(drawable);
            moreButton.setVisibility(View.VISIBLE);
        }
    }


}
