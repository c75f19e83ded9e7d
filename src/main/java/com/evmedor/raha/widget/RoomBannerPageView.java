/*
 * Shows a strip of swipeable banner pages, each loading one item's image and passing taps to a
 * registered listener. It inflates its layout into itself, sets up the pager widget's indicator,
 * and then waits for setBanners. setBanners copies the items into bannerList and hands a fresh
 * adapter and the item count to the pager widget. The adapter and the click listeners read that
 * same list and reduce every page position modulo its size, so an endless run of pages wraps
 * around the items.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.BannerDomain;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  轮播View
 */
public class RoomBannerPageView extends FrameLayout implements OnClickListener{
    /**
     * Found in initView from the inflated layout; setBanners depends on it being set before it is
     * called.
     */
    private PagerTopWidget pagerTopWidget;
    private Context context;
    /**
     * The adapter stores this same list reference, so page content and click lookups always read
     * the current contents. getBannerList returns it directly, not a copy.
     */
    private List<BannerDomain> bannerList=new ArrayList<>();

    /**
     * Null until setOnIconClickListener is called; while null, taps on pages are ignored.
     */
    private OnBannerClickListener iconClickListener;
    public void setBanners( List<BannerDomain> banners)
    {
        // A null or empty list is ignored, so the banners already shown stay in place.
        if(banners==null||banners.size()<=0)
        {
            return;
        }
        bannerList.clear();
        bannerList.addAll(banners);
        // A new adapter is built on every call, so pages already created are replaced rather than
        // updated.
        BannerPagerAdapter adapter = new BannerPagerAdapter(bannerList);
        pagerTopWidget.setData(adapter,bannerList.size());
    }



    public RoomBannerPageView(@NonNull Context context) {
        this(context,null);
    }

    public RoomBannerPageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The other two constructors chain here with null attributes and style 0, so initView runs
     * once whichever constructor is used.
     */
    public RoomBannerPageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initView();
    }

    private void initView()
    {
        ViewConfiguration.get(context).getScaledTouchSlop();
        // Passing this as the root attaches the layout to this view, so the returned view is this
        // FrameLayout itself.
        View inflateView = LayoutInflater.from(context).inflate(R.layout.room_banner_page_view, this);
        pagerTopWidget=inflateView.findViewById(R.id.pagerTopWidget);

        CircleDotView circleDotView = inflateView.findViewById(R.id.cdv_dot);


        pagerTopWidget.setCustomCircleView(R.drawable.img_white_oval_select, R.drawable.img_white_oval_unselect ,
                5, 5, 5);

        // The 15dp value is converted to pixels before use, and the gravity places the progress
        // layout at the bottom, centered horizontally.
        pagerTopWidget.setProgressLayout(0, 0, MyUtils.dpToPx( 15.0F), 0, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }


    public interface OnBannerClickListener
    {
        void onBannerClick(  BannerDomain bannerDomain);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {

    }



    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public List<BannerDomain> getBannerList() {
        return bannerList;
    }
    /**
     * Keeps the raw pager position, which can be far larger than the item count, and maps it to an
     * item only when tapped.
     */
    private class BannerClickListener implements  OnClickListener{
        private int position;

        public BannerClickListener(int position)
        {
            this.position=position;
        }
        @Override
        public void onClick(View v) {
            if(iconClickListener==null)
            {
                return ;
            }
            // For example, with 3 banners, a tap on page 7 picks item 7 % 3 = 1. The size is read
            // at tap time, so the mapping follows any list replaced later.
            BannerDomain bannerDomain = bannerList.get(position % bannerList.size());
            String actionUrl = bannerDomain.getActionUrl();
            iconClickListener.onBannerClick(bannerDomain);

        }
    }

    //banner数据
    private class BannerPagerAdapter extends PagerAdapter{

        private List<BannerDomain> banners;

        public BannerPagerAdapter(List<BannerDomain> banners)
        {
            this.banners=banners;

        }
        @Override
        public int getCount() {
            // With one banner there is exactly one page, so there is nothing to wrap. Otherwise
            // the count is Integer.MAX_VALUE so paging can keep going, and positions wrap through
            // the modulo below.
            if(banners.size()==1)
            {
                return 1;
            }else{
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {


            // Inflated without a parent so that the view can be added to the container by hand
            // below.
            View view = View.inflate(context, R.layout.layout_room_banner, null);
            View viewById = view.findViewById(R.id.fl_layout);

            ImageView imageView = view.findViewById(R.id.iv_room);
            BannerDomain bannerDomain = banners.get(position % banners.size());
            ImageLoader.getInstance().loadErrorImage(context,bannerDomain.getImgUrl2(),R.drawable.trancolor,imageView);

            // The listener sits on the fl_layout child inside the page, not on the page root.
            viewById.setOnClickListener(new BannerClickListener( position));


            container.addView(view,0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the view that instantiateItem returned as this page's key.
            container.removeView( (View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity check is
            // enough.
            return view ==o;
        }
    }

    /**
     * Replaces any earlier listener; passing null makes taps do nothing.
     */
    public void setOnIconClickListener(OnBannerClickListener listener)
    {
        this.iconClickListener=listener;
    }
}
