/*
 * Toolbar that shows its title and icons through an inflated custom layout holding a title text
 * and left and right image buttons. The layout is inflated once, on first need, and added as a
 * full-width child. Both setTitle overloads write to its text view. Icons given as XML attributes
 * or through the setters make the matching button visible, and setTitleAlpha fades the title text.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.Toolbar;

import com.evmedor.raha.R;

public class MyToolBar extends Toolbar {
    private TextView titleView;
    private LayoutInflater inflater;
    private View rootView;
    private ImageButton leftButton;
    private ImageButton rightButton;
    public MyToolBar(Context context) {
        this(context,null);
    }

    public MyToolBar(Context context, AttributeSet attr, int defSyleAttr){
        super(context,attr,defSyleAttr);
        ensureCustomViewInflated();
        if (attr!=null) {
            // Indices 0 and 1 of the MyToolBar styleable array are read as the left and right
            // icons; a missing attribute returns null and leaves that button untouched.
            TintTypedArray a = TintTypedArray.obtainStyledAttributes(getContext(),
                    attr, R.styleable.MyToolBar, defSyleAttr, 0);
            Drawable leftIcon=a.getDrawable(0);
            if (leftIcon!=null) setLeftButtonIcon(leftIcon);
            Drawable rightIcon=a.getDrawable(1);
            if (rightIcon!=null) setRightButtonIcon(rightIcon);
            a.recycle();
        }
    }
    public MyToolBar(Context context, AttributeSet attr){
        // Passes 0 as the default style attribute, so no theme toolbar style is applied.
        this(context,attr,0);
    }

    /**
     * Called from both the constructor and setTitle because setTitle can run from the Toolbar
     * constructor, before this class's constructor body; the null check keeps the layout from
     * being added twice.
     */
    private void ensureCustomViewInflated() {
        if (rootView==null){
            inflater=LayoutInflater.from(getContext());
            rootView=inflater.inflate(R.layout.layout_my_toolbar,null);
            titleView=rootView.findViewById(R.id.toolbar_title);
            leftButton=rootView.findViewById(R.id.toolbar_leftbutton);
            rightButton=rootView.findViewById(R.id.toolbar_rightbutton);
            // Inflating with a null root drops the layout's own root parameters, so full width,
            // wrapped height and horizontally centered gravity are set here.
            LayoutParams layoutParams=new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL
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
    public void setRightButtonIcon(Drawable drawable){
        if (rightButton!=null){
            rightButton.setImageDrawable(drawable);
            rightButton.setVisibility(View.VISIBLE);
        }
    }
    public void setRightButtonOnClickLinster(View.OnClickListener listener){
        rightButton.setOnClickListener(listener);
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
        // Alpha is scaled to the 0 to 255 range and truncated, e.g. 0.5 gives 127, over a fixed
        // dark gray.
        titleView.setTextColor(Color.argb((int)(255*alpha),0x1f,0x1f,0x1f));
    }


}
