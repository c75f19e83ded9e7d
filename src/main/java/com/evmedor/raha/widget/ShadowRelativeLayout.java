/*
 * A RelativeLayout whose background is a ShapeDrawable built from a RadiusShape with two attribute
 * dimensions, defaulting to 3dp for the shadow width and 5dp for the radius. Equal padding on
 * every side keeps children inside the shadow, and only the XML constructor is provided.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.widget.shape.RadiusShape;

public class ShadowRelativeLayout extends RelativeLayout {

    public ShadowRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        //阴影需要绘制到padding区域，所以关闭ClipChildren和ClipToPadding
        setClipChildren(false);
        setClipToPadding(false);

        //自定义属性：阴影效果、阴影部分的宽度
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ShadowRelativeLayout);
        // Index 1 in the styleable is the shadow width and index 0 the radius; both are truncated
        // to whole pixels.
        int shadowSide = (int) typedArray.getDimension(1,
                DensityUtils.convertDpToPx(context, 3f));
        int shadowRadius = (int) typedArray.getDimension(0,
                DensityUtils.convertDpToPx(context, 5f));
        typedArray.recycle();

        //使用软件绘制，否则阴影效果不会显示
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        //创建个RadiusShape形状的ShapeDrawable，然后设置为背景，这样就有了阴影效果
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RadiusShape(shadowRadius, shadowSide));
        // Set after the layer type so the background is drawn through the software layer.
        setBackground(shapeDrawable);

        //设置Padding，防止子控件遮住阴影
        setPadding(shadowSide, shadowSide, shadowSide, shadowSide);
    }
}
