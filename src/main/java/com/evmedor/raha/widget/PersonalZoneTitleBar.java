/*
 * Toolbar that puts its own inflated bar, holding a title TextView and left and right
 * ImageButtons, inside itself and sends setTitle calls to that TextView. Every constructor goes
 * through the three-argument one. That constructor builds the layout and then reads optional left
 * and right icons from the MyToolBar styleable. Setting an icon also makes its button visible.
 * Titles are shown when set, and their alpha can be faded over a fixed dark gray.
 */
package com.evmedor.raha.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.TintTypedArray;
import androidx.appcompat.widget.Toolbar;

import com.evmedor.raha.R;

public class PersonalZoneTitleBar extends Toolbar {
    private LayoutInflater inflater;
    private View contentView;
    private TextView titleView;
    private ImageView leftButton, rightButton;

    public PersonalZoneTitleBar(Context context) {
        this(context, null);
    }

    public PersonalZoneTitleBar(Context context, AttributeSet attrs) {
        // Passing the toolbarStyle attribute keeps the default Toolbar theme styling when the view
        // is inflated from XML.
        this(context, attrs, androidx.appcompat.R.attr.toolbarStyle);
    }

    @SuppressLint("RestrictedApi")
    public PersonalZoneTitleBar(Context context, AttributeSet attrs, int defaultStyleAttr) {
        super(context, attrs, defaultStyleAttr);
        initLayout(); // initLayout() 自己创建了标题布局

        if (attrs != null) {
            // MyToolBar可以传入自己自定义的属性
            TintTypedArray ta = TintTypedArray.obtainStyledAttributes(getContext(), attrs,
                    R.styleable.MyToolBar, defaultStyleAttr, 0);

            // 传入的 0 和 2 是 attribute 在 MyToolBar 中的 index
            Drawable leftIcon = ta.getDrawable(0);
            if (leftIcon != null) {
                // Left icon
                setLeftButtonIcon(leftIcon);
            }
            Drawable rightIcon = ta.getDrawable(2);
            if (rightIcon != null) {
                // Right icon
                setRightButtonIcon(rightIcon);
            }

            // Releases the styled-attribute array after the two icon lookups.
            ta.recycle();
        }
    }

    private void initLayout() {
        // The null check makes inflation happen only once, even though setTitle can also call this
        // method.
        if (contentView == null) {
            inflater = LayoutInflater.from(getContext());
            // Inflated with no parent and then added with explicit Toolbar params: full width,
            // content height, centered vertically.
            contentView = inflater.inflate(R.layout.layout_personal_zone_title_bar, null);
            titleView = (TextView) contentView.findViewById(R.id.toolbar_title);
            leftButton = (ImageView) contentView.findViewById(R.id.toolbar_leftbutton);
            rightButton = (ImageView) contentView.findViewById(R.id.toolbar_edit);
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT,
                    Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
            addView(contentView, layoutParams);
        }
    }

    private void setLeftButtonIcon(Drawable icon) {
        if (leftButton != null) {
            leftButton.setImageDrawable(icon);
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every constructor goes through the three-argument one, which builds the layout, so
     * leftButton is set.
     */
    public void setLeftButtonOnClickLinster(OnClickListener listener) {
        leftButton.setOnClickListener(listener);
    }

    public void setLeftRes(int resIcon) {
        if (leftButton != null) {
            leftButton.setImageResource(resIcon);
        }
    }

    public void setRightButtonIcon(Drawable icon) {
        if (rightButton != null) {
            rightButton.setImageDrawable(icon);
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    public void setRightButtonOnClickLinster(OnClickListener listener) {
        // rightButton is always set at this point, because every constructor builds the layout
        // through initLayout.
        rightButton.setOnClickListener(listener);
    }

    public void setRightRes(int resIcon) {
        if (rightButton != null) {
            rightButton.setImageResource(resIcon);
        }
    }
    public void showTitle() {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /* 将标题设置到自定义的标题控件上 */
    @Override
    public void setTitle(CharSequence title) {
        // Calling initLayout here makes sure the title view exists even if setTitle runs before
        // the constructor body, for example from the superclass constructor.
        initLayout();
        if (titleView != null) {
            titleView.setText(title);
            showTitle();
        }
    }

    public void setTitleAlpha(float alpha) {
        // alpha is expected in 0..1 and is scaled to a 0..255 alpha channel on RGB (31, 31, 31).
        // For example, 0.5 gives (int) 127.5 = 127.
        titleView.setTextColor(Color.argb((int) (alpha * 255), 31, 31, 31));
    }

    @Override
    public void setTitle(int resId) {
        setTitle(getContext().getText(resId));
    }
}
