/*
 * A container view that the user can drag around inside its parent's area. It inflates a layout
 * holding a pager widget, and it takes over a touch sequence only after the finger has moved past
 * the system touch slop. Before that, taps still reach its children. onInterceptTouchEvent records
 * the down point and, on the first down that has a parent, caches the parent's size. onTouchEvent
 * then uses both the down point and the cached size to move and clamp the view. The two methods
 * share downX, downY and the parent* fields, so the down event has to pass through interception
 * first.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmedor.raha.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  游戏入口View
 */
public class RoomGamePagerView extends FrameLayout implements OnClickListener{

    private Context context;

    private List<Object> bannerList=new ArrayList<>();

    /**
     * The system distance, in pixels, that a pointer must move before the gesture counts as a
     * drag. It is read once in initView.
     */
    private int touchSlop;

    public RoomGamePagerView(@NonNull Context context) {
        this(context,null);
    }

    public RoomGamePagerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public RoomGamePagerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    private void initView()
    {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Passing this as the root attaches the layout directly to this view.
        View inflateView = LayoutInflater.from(context).inflate(R.layout.layout_drag_top_pager_view, this);
        PagerTopWidget pagerTopWidget = inflateView.findViewById(R.id.pagerTopWidget);

        CircleDotView circleDotView = inflateView.findViewById(R.id.cdv_dot);
    }

    /**
     * The parent's size is cached on the first down event that has a parent and is never
     * refreshed. If the parent later changes size, the drag bounds keep the old numbers.
     */
    private int parentTop = 0;
    private int parentWidth = 0;
    private int parentHeight = 0;
    private boolean parentMeasured;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE: {

                float moveX = ev.getX();
                float moveY = ev.getY();
                float lx=moveX-downX;
                float ly=moveY-downY;
                // For example, with a slop of 8px, a 10px sideways move returns true. The rest of
                // the gesture then goes to onTouchEvent, and the child that had it gets a cancel
                // event.
                if((Math.abs(lx) > touchSlop) || (Math.abs(ly) > touchSlop))
                {
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
            {
                // These coordinates are relative to this view. They serve as the drag anchor in
                // onTouchEvent as well as the slop check above.
                downX = ev.getX();
                downY = ev.getY();

                if(!parentMeasured){
                    // The cast assumes the parent is a ViewGroup. With no parent attached, nothing
                    // is cached and the next down event tries again.
                    ViewGroup windowManager = (ViewGroup) getParent();
                    if(windowManager != null){
                        parentHeight = windowManager.getMeasuredHeight();
                        parentWidth = windowManager.getMeasuredWidth();
                        windowManager.getTop();
                        parentTop = windowManager.getTop();
                        parentMeasured = true;
                    }
                }

                break;
            }
            case MotionEvent.ACTION_UP: {
                break;
            }
        }

        // Returning false while within the slop lets children keep handling taps.
        return false;
    }

    private float  downY;
    private float  downX;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    // Drags the view, keeping it inside the parent's bounds
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction())
        {
            case MotionEvent.ACTION_MOVE:
            {
                // Dragging only happens when the recorded down point lies within the stored parent
                // width and height.
                if((downX>=0)&&(downY>=0)&&(downX<=parentWidth)&&(downY<=parentHeight)){
                    float moveX = event.getX();
                    float moveY = event.getY();
                    float lx=moveX-downX;
                    float ly=moveY-downY;
                    
                    // getX and getY give the current position within the parent, translation
                    // included. Adding the finger's offset from the anchor moves the view along
                    // with the finger.
                    float centerX = getX();
                    float centerY = getY();
                    float l = centerX + lx;
                    float t = centerY + ly;
                    // For example, with a parent 1080px wide and a view 300px wide, l is clamped
                    // to the range 0 to 780, so a computed 800 becomes 780.
                    int maxWidth = parentWidth - getWidth();
                    float maxHeight = parentHeight - getHeight();
                    if(l < 0){
                        l = 0;
                    }else if( l > maxWidth){
                        l = maxWidth;
                    }
                    if(t < 0){
                        t = 0;
                    }else if(t > maxHeight){
                        t = maxHeight;
                    }
                    setX(l);
                    setY(t);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            {
                break;
            }
        }

        // The superclass still gets the event for its default handling, but the method always
        // returns true so this view keeps receiving the rest of the gesture.
        super.onTouchEvent(event);
        return true;
    }


    @Override
    public void onClick(View v) {

    }


    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public List<Object> getBannerList() {
        return bannerList;
    }

    public void setOnIconClickListener(OnGameIconClickListener listener)
    {
        
    }
    
    public interface OnGameIconClickListener
    {
        
    }

}
