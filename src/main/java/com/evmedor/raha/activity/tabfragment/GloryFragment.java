/*
 * Builds a carousel of honor cards from ChatRoomRecommendServiceImpl.getHotHonorList, one card per
 * returned bean. initView sets up the ViewPager so neighbouring cards peek in at both edges and
 * shrink vertically as they move off centre. initViews fetches the list; when it arrives, the
 * callback wraps each bean in an ItemView and hands the views to a ViewPagerAdapter on the
 * viewPager field that initView set. ItemView fills an inflated card from its bean and styles it
 * by the bean's type.
 */
package com.evmedor.raha.activity.tabfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.adapter.ViewPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.IRecommendService;
import com.evmedor.raha.service.impl.ChatRoomRecommendServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class GloryFragment extends LazyNewFragment {

    private ViewPager viewPager;

    @Override
    protected void initViews() {
        ChatRoomRecommendServiceImpl.getInstance().getHotHonorList(new ResultCallback<List<IRecommendService.HotHonorBean>>() {
            @Override
            public void onSuccess(List<IRecommendService.HotHonorBean> list) {
                // Nothing is built when the list is null or the host activity is finishing or
                // destroyed, so no views are created for an activity that is going away.
                if (list!=null && hostActivity!=null && !hostActivity.isFinishing() && !hostActivity.isDestroyed()){
                    List<View> views = new ArrayList<>(list.size());
                    for (IRecommendService.HotHonorBean hhb : list) {
                        views.add(new ItemView(hostActivity, hhb));
                    }
                    viewPager.setAdapter(new ViewPagerAdapter(views));
                    // Opens on index 1. With three cards that is the middle one; with one card
                    // index 1 is past the end and ViewPager clamps it to 0; with no cards it is 0.
                    viewPager.setCurrentItem(Math.min(1, list.size()));
                }
            }
            // On failure the pager keeps no adapter and stays empty.
            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_glory;
    }

    @Override
    protected void initView(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Keeps two pages on each side alive, so the peeking neighbours are already laid out when
        // they come into view.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // pages away from the center shrink vertically down to 66%
                if (position>=1.f || position<=-1.f){
                    page.setScaleY(0.66f);
                }else {
                    // Scale falls linearly from 1 at the centre to 0.66 one page away: at position
                    // -0.5 it is 0.5 * 0.34 + 0.66 = 0.83.
                    if (position < 0f) {
                        page.setScaleY((1 + position) * 0.33999997f + 0.66f);
                    } else {
                        page.setScaleY((1 - position) * 0.33999997f + 0.66f);
                    }
                }
            }
        });
        // Padding of 37.5dp on both sides narrows each page, and with clipping off the adjacent
        // cards draw into that padding and show at the edges.
        int padding = DensityUtils.dp2px(hostActivity, 37.5f);
        viewPager.setPadding(padding, 0, padding, 0);
        viewPager.setClipToPadding(false);
    }

    @Override
    protected void parseArguments(Bundle bundle) {

    }

    class ItemView extends LinearLayout{


        public ItemView(Context context, final IRecommendService.HotHonorBean bean) {
            super(context);
            // Each card is fixed at 300 by 400dp, and its 7.5dp side padding forms the gap between
            // cards.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 300),
                    DensityUtils.dp2px(context, 400));
            int margin = DensityUtils.dp2px(context, 7.5f);
            setLayoutParams(layoutParams);
            setPadding(margin, 0, margin, 0);
            // Inflated with no parent, so the layout's root loses its XML layout params and
            // addView gives it LinearLayout defaults; the findViewById calls below search this
            // inflated child.
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_hot_honors, null);
            addView(view);
            LinearLayout llRoot = (LinearLayout) findViewById(R.id.llRoot);
            CircleImageView civ = (CircleImageView) findViewById(R.id.civ);
            TextView nickTV = (TextView) findViewById(R.id.nickTV);
            ImageView crownIV = (ImageView) findViewById(R.id.crownIV);
            TextView honorTypeTV = (TextView) findViewById(R.id.honorTypeTV);
            TextView descTV = (TextView) findViewById(R.id.descTV);
            GradientDrawableBuilder gdb = new GradientDrawableBuilder();
            gdb.setColor(0x55ffffff);
            gdb.setCornerRadius(DensityUtils.dp2px(context, 15));
            gdb.applyTo(descTV);
            // Background and crown are cleared first, so a type outside 1 to 3 shows neither,
            // because the switch has no default branch.
            llRoot.setBackground(null);
            crownIV.setImageDrawable(null);

            ImageLoader.getInstance().loadCosCircleImage(context, 100, civ, bean.getProfilePath());
            nickTV.setText(bean.getNickname());
            // getString here is the enclosing fragment's, reached through this inner class, so the
            // fragment must still be attached.
            switch (bean.getType()){
                case 1:
                    llRoot.setBackgroundResource(R.drawable.bg_glory_athletics);
                    civ.setBorderColor(0xFF3596FF);
                    honorTypeTV.setText(getString(R.string.support_star));
                    crownIV.setImageResource(R.drawable.icon_hot_honor_crown);
                    descTV.setText("Contributors who consume the most diamonds every day");
                    break;
                case 2:
                    llRoot.setBackgroundResource(R.drawable.bg_dialog_hot_honors);
                    civ.setBorderColor(0xFFFF52C8);
                    honorTypeTV.setText(getString(R.string.charm_star));
                    crownIV.setImageResource(R.drawable.icon_hot_charm_crown);
                    descTV.setText("Charm Star users who get the most gifts in the room every day");
                    break;
                case 3:
                    llRoot.setBackgroundResource(R.drawable.bg_glory_honor);
                    civ.setBorderColor(0xFFFFDA64);
                    honorTypeTV.setText(getString(R.string.compete_Star));
                    crownIV.setImageResource(R.drawable.icon_hot_athletics_crown);
                    descTV.setText("The super winner gets the most diamond users every day");
                    break;
            }
            // Tapping the avatar opens the user zone for this bean's ssId.
            civ.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyUtils.openUserZone(context, bean.getSsId());
                }
            });
        }

    }
}
