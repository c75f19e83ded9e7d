/*
 * Draws a row of page-indicator dots in a horizontal LinearLayout, one dot per page, with one dot
 * drawn as selected. setDotCount rebuilds the row. It wraps each ImageView from createDotView in
 * its own LinearLayout and keeps the views in dotViews. createDotView styles dot 0 as selected and
 * the rest as normal. setDotSelectPos then restyles the dots so that only the one at pos modulo
 * the count looks selected. Styling comes from circleViewType, the two drawable fields and the dp
 * sizes, and dot creation reads them, so their setters should run before setDotCount.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.DensityUtils;

public class CircleDotView extends LinearLayout {
    private Context context;
    /**
     * Null until setDotCount runs; while it is null, setDotSelectPos only stores the position.
     */
    private ImageView[] dotViews = null;

    /**
     * Number of dots last passed to setDotCount, used as the modulus that maps any page position
     * onto a dot index.
     */
    private int dotCount = 0;
// 小圆点图标
    private int selectedDotRes = R.drawable.dot_yellow_select;
    //    选中点
    private int normalDotRes = R.drawable.dot_yellow_normal;
    //    未选中点

    private int dotSelectPos = 0;//设置一个默认选中的位置
    /**
     * Sizes in dp, converted with DensityUtils.dipToPx; zero means unset and leaves the built-in
     * sizes in place. In CUSTOM_DOT mode firstDotWidth is the width of the selected dot and
     * dotWidth that of the others.
     */
    private int firstDotWidth;// 自定义小圆点宽度
    private  int dotWidth;
    private  int dotHeight;
    /**
     * 代表默认状态，appb背景
     * 图标实现 指定颜色
     */
    public static final int DEFAULT_DOT=0;
    /**
     * 网关专用白色背景
     */
    public static final int GATEWAY_DOT=1;
    /**
     * GQ300专用
     */
    public static final int GQ300_DOT=4;
    /**
     * GQ750\900专用
     */
    public static final int GQ750_DOT=2;
    /**
     * 用来自定义小圆点状态
     */
    public static final int CUSTOM_DOT=-1;
    /**
     * One of the *_DOT constants, defaulting to 0 (DEFAULT_DOT). Any value that no branch matches
     * gets the white drawables.
     */
    private int circleViewType;

    /**
     * 设置为下划线
     */
    public static final int GQ1000_DOT=5;

    public CircleDotView(Context context) {
        this(context, null);
    }

    public CircleDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 动态设置位置
     * 9
     * 0 1 2 3 4 5 6 7 8
     *
     * 10
     * 10%9=1
     */
    public void setDotSelectPos(int pos) {
        // The position is stored even when no dots exist yet, so getDotSelectPos reports it before
        // setDotCount is called.
        this.dotSelectPos = pos;
        if (dotViews != null) {
            for (int i = 0; i < dotViews.length; i++) {
                // pos must not be negative: Java's % keeps the sign, so -1 % 5 gives -1 and the
                // array index fails. For pos 10 and 9 dots the selected index is 10 % 9 = 1. The
                // selected dot is restyled on every pass of the loop.
                if (dotViews[pos % dotCount] != null) {
                    // Under GATEWAY_DOT the selected dot takes dot_gray_normal and the other dots
                    // take dot_gray_select.
                    if(circleViewType==GATEWAY_DOT) {
                        dotViews[pos % dotCount].setBackgroundResource(R.drawable.dot_gray_normal);
                    }else if(circleViewType==GQ750_DOT) {
                        dotViews[pos % dotCount].setBackgroundResource(R.drawable.dot_yellow_select);
                    }else if(circleViewType==GQ300_DOT) {
                        dotViews[pos % dotCount].setBackgroundResource(R.drawable.dot_red_select);
                    }else if(circleViewType==CUSTOM_DOT) {
                        // Example: firstDotWidth 12, dotWidth 5 and dotHeight 5 make the selected
                        // dot 12 by 5 dp and every other dot 5 by 5 dp, each with 2 dp side
                        // margins, so the selected one is drawn wider.
                        if(firstDotWidth!=0||dotHeight!=0) {
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dotViews[pos % dotCount].getLayoutParams();
                            layoutParams.width = DensityUtils.dipToPx(context, firstDotWidth);
                            layoutParams.height = DensityUtils.dipToPx(context, dotHeight);
                            layoutParams.rightMargin = DensityUtils.dipToPx(context, 2);
                            layoutParams.leftMargin = DensityUtils.dipToPx(context, 2);
                            dotViews[pos % dotCount].setLayoutParams(layoutParams);
                        }
                        dotViews[pos % dotCount].setBackgroundResource(selectedDotRes);
                    }else if(circleViewType==GQ1000_DOT) {
                        dotViews[pos % dotCount].setBackgroundResource(selectedDotRes);
                    }else {
                        dotViews[pos % dotCount].setBackgroundResource(R.drawable.dot_white_select);
                    }
                }
                // Every dot other than the selected index is reset to the normal look, which
                // clears the previous selection without having to track it.
                if ((pos % dotCount) != i) {
                    if (dotViews[i] != null) {
                        if(circleViewType==GATEWAY_DOT) {
                            dotViews[i].setBackgroundResource(R.drawable.dot_gray_select);
                        }else if(circleViewType==GQ750_DOT){
                            dotViews[i].setBackgroundResource(R.drawable.dot_yellow_normal);
                        }else if(circleViewType==GQ300_DOT){
                            dotViews[i].setBackgroundResource(R.drawable.dot_red_normal);
                        }else if(circleViewType==CUSTOM_DOT){
                            if(firstDotWidth!=0||dotHeight!=0) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dotViews[i].getLayoutParams();
                                layoutParams.width = DensityUtils.dipToPx(context, dotWidth);
                                layoutParams.height = DensityUtils.dipToPx(context, dotHeight);
                                layoutParams.rightMargin = DensityUtils.dipToPx(context, 2);
                                layoutParams.leftMargin = DensityUtils.dipToPx(context, 2);
                                dotViews[i].setLayoutParams(layoutParams);
                            }
                                dotViews[i].setBackgroundResource(normalDotRes);
                        }else if(circleViewType==GQ1000_DOT){
                            if(firstDotWidth!=0||dotHeight!=0) {
                                // The parent is the per-dot LinearLayout wrapper built in
                                // setDotCount. Widening it to twice dotWidth leaves a gap beside
                                // each normal dot: dotWidth 10 gives a 20 dp wrapper holding a 10
                                // dp dot. Only normal dots get this; the selected dot keeps its
                                // size and changes only its drawable.
                                ViewGroup parentLayout = (ViewGroup) dotViews[i].getParent();
                                ViewGroup.LayoutParams parentParams = parentLayout.getLayoutParams();
                                parentParams.width = DensityUtils.dipToPx(context, dotWidth*2);
                                parentParams.height = DensityUtils.dipToPx(context, dotHeight);
                                parentLayout.setLayoutParams(parentParams);

                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dotViews[i].getLayoutParams();
                                layoutParams.width = DensityUtils.dipToPx(context, dotWidth);
                                layoutParams.height = DensityUtils.dipToPx(context, dotHeight);
                                dotViews[i].setLayoutParams(layoutParams);
                            }
                            dotViews[i].setBackgroundResource(normalDotRes);
                        }else {
                            dotViews[i].setBackgroundResource(R.drawable.dot_white_normal);
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置小圆点的个数
     * @param count
     */
    public void setDotCount(int count){
        // Rebuilds the row from scratch. The new array replaces any old one and removeAllViews
        // drops the old wrappers, so repeated calls do not append. A count of 0 leaves an empty
        // row, and a negative count throws NegativeArraySizeException. dotSelectPos is not
        // touched, so the row shows dot 0 as selected until setDotSelectPos is called again.
        this.dotCount = count;
        dotViews = new ImageView[count];
        removeAllViews();
        for (int i = 0; i < count; i++) {
            //单个dot布局
            int dotWidthPx=DensityUtils.dipToPx(context,5);
            int dotHeightPx=DensityUtils.dipToPx(context,5);
            if(firstDotWidth>0){
                if(i==0){
                    dotWidthPx=DensityUtils.dipToPx(context,firstDotWidth);
                }else {
                    dotWidthPx=DensityUtils.dipToPx(context,dotWidth);
                }
                dotHeightPx=DensityUtils.dipToPx(context,dotHeight);
            }
            LinearLayout dotLayout = new LinearLayout(context);
            dotLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams dotViewParams = new LayoutParams(dotWidthPx, dotHeightPx,1);
            if(dotHeight!=firstDotWidth){
                dotViewParams=new LayoutParams(dotWidthPx,dotHeightPx);
            }
            // Padding values are raw pixels, not dp, and only the gateway, GQ750 and GQ300 types
            // get any.
            if(circleViewType==GATEWAY_DOT) {
                dotLayout.setPadding(12, 0, 12, 2);
            }else if(circleViewType==GQ750_DOT){
                dotLayout.setPadding(12, 0, 12, 10);
            }else if(circleViewType==GQ300_DOT){
                dotLayout.setPadding(12, 0, 12, 10);
            }
            // createDotView fills dotViews[i] as a side effect, and setDotSelectPos relies on that
            // array later.
            dotLayout.addView(createDotView(i));
            addView(dotLayout);
        }

    }
    /**
     * 公开获取当前选中的position方法
     * @return
     */
    public int getDotSelectPos(){
        // Returns the last value passed to setDotSelectPos without reducing it modulo the dot
        // count, so it can exceed the number of dots.
        return this.dotSelectPos;
    }

    /**
     * 产生小圆点View
     * @return
     */
    public ImageView createDotView(int pos){
        ImageView dotView = new ImageView(context);
        // LayoutParams here resolves to LinearLayout.LayoutParams because the class extends
        // LinearLayout. The 8 by 8 size is in raw pixels and stays unless a type branch below
        // resizes it.
        LayoutParams dotViewParams = new LayoutParams(8, 8);
        dotView.setLayoutParams(dotViewParams);

        dotView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Needs dotViews allocated and dotCount above zero, otherwise the modulo divides by zero.
        // When called from setDotCount, pos is below the count, so the index equals pos.
        dotViews[pos % dotCount] = dotView;
        // Position 0 starts as the selected dot, matching the default dotSelectPos of 0.
        if (pos == 0) {
            if(circleViewType==GATEWAY_DOT) {
                dotViews[pos % dotCount].setBackgroundResource(R.drawable.dot_gray_normal);
            }else if(circleViewType==GQ750_DOT){
                dotViews[pos % dotCount].setBackgroundResource(R.drawable.dot_yellow_select);
            }else if(circleViewType==GQ300_DOT){
                dotViews[pos % dotCount].setBackgroundResource(R.drawable.dot_red_select);
            }else if(circleViewType==CUSTOM_DOT){
                // For the first custom dot the resize depends on dotWidth or dotHeight, while
                // later dots check firstDotWidth or dotHeight. Either way, the first dot takes
                // firstDotWidth.
                if(dotWidth!=0||dotHeight!=0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dotViews[pos % dotCount].getLayoutParams();
                    layoutParams.width = DensityUtils.dipToPx(context,firstDotWidth );
                    layoutParams.height = DensityUtils.dipToPx(context,dotHeight );
                    layoutParams.rightMargin = DensityUtils.dipToPx(context, 2);
                    layoutParams.leftMargin = DensityUtils.dipToPx(context, 2);
                    dotViews[pos % dotCount].setLayoutParams(layoutParams);
                }
                dotViews[pos % dotCount].setBackgroundResource(selectedDotRes);
            }else if(circleViewType==GQ1000_DOT) {
                // GQ1000 dots are sized to dotWidth by dotHeight here; their wrapper is widened
                // only later, by setDotSelectPos.
                if(dotWidth!=0||dotHeight!=0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dotViews[pos % dotCount].getLayoutParams();
                    layoutParams.width = DensityUtils.dipToPx(context, dotWidth);
                    layoutParams.height = DensityUtils.dipToPx(context, dotHeight);
                    dotViews[pos % dotCount].setLayoutParams(layoutParams);
                }
                dotViews[pos % dotCount].setBackgroundResource(selectedDotRes);
            }else {
                dotViews[pos % dotCount].setBackgroundResource(R.drawable.dot_white_select);
            }

        }else {
            if(circleViewType==GATEWAY_DOT) {
                dotViews[pos % dotCount].setBackgroundResource(R.drawable.dot_gray_select);
            }else if(circleViewType==GQ750_DOT){
                dotViews[pos % dotCount].setBackgroundResource(R.drawable.dot_yellow_normal);
            }else if(circleViewType==GQ300_DOT){
                dotViews[pos % dotCount].setBackgroundResource(R.drawable.dot_red_normal);
            }else if(circleViewType==CUSTOM_DOT){
                if(firstDotWidth!=0||dotHeight!=0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dotViews[pos % dotCount].getLayoutParams();
                    layoutParams.width = DensityUtils.dipToPx(context, dotWidth);
                    layoutParams.height = DensityUtils.dipToPx(context, dotHeight);
                    layoutParams.rightMargin = DensityUtils.dipToPx(context, 2);
                    layoutParams.leftMargin = DensityUtils.dipToPx(context, 2);
                    dotViews[pos % dotCount].setLayoutParams(layoutParams);
                }
                dotViews[pos % dotCount].setBackgroundResource(normalDotRes);
            }else if(circleViewType==GQ1000_DOT){
                if(dotWidth!=0||dotHeight!=0) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dotViews[pos % dotCount].getLayoutParams();
                    layoutParams.width = DensityUtils.dipToPx(context, dotWidth);
                    layoutParams.height = DensityUtils.dipToPx(context, dotHeight);
                    dotViews[pos % dotCount].setLayoutParams(layoutParams);
                }
                dotViews[pos % dotCount].setBackgroundResource(normalDotRes);
            }else {
                dotViews[pos % dotCount].setBackgroundResource(R.drawable.dot_white_normal);
            }
        }
        // Returns the same view that was stored in the array, and the caller adds it to a wrapper
        // layout.
        return dotViews[pos % dotCount];
    }

    /**
     * Takes one of the *_DOT constants. setCustomCircleView resets this to CUSTOM_DOT, so to use
     * GQ1000_DOT with your own drawables, call setCustomCircleView first and this afterwards.
     */
    public void setCircleViewType(int type){
        this.circleViewType=type;
    }

    /**
     * 自定义背景
     * @param selectedDotRes
     * @param normalDotRes
     */
    public void setCustomCircleView(int selectedDotRes,int normalDotRes){
        // Keeps any earlier dp sizes, so custom dots stay at the built-in 8 pixel size unless the
        // five-argument overload set them.
        this.selectedDotRes=selectedDotRes;
        this.normalDotRes=normalDotRes;
        this.circleViewType=CUSTOM_DOT;
    }

    /**
     *
     * @param selectedDotRes
     * @param normalDotRes
     * @param firstDotWidth 第一个小圆点的宽度
     * @param dotWidth 小圆点的宽度
     * @param dotHeight 小圆点的高度
     */
    public void setCustomCircleView(int selectedDotRes,int normalDotRes,int firstDotWidth,int dotWidth,int dotHeight){
        // Switches to CUSTOM_DOT. Like the other setters, it affects only dots built by a later
        // setDotCount or restyled by setDotSelectPos.
        this.selectedDotRes=selectedDotRes;
        this.normalDotRes=normalDotRes;
        this.firstDotWidth=firstDotWidth;
        this.dotWidth=dotWidth;
        this.dotHeight=dotHeight;
        this.circleViewType=CUSTOM_DOT;
    }

}
