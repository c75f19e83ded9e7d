/*
 * Shows a gift-wall tab with two data sources: a pager of top gift-wall entries backed by the
 * shared topGiftList, and a vertical RecyclerView of up to 50 gift records drawn by the inner
 * adapter. initViews wires the views, adapters and click handlers. loadTopGiftWall and
 * loadGiftWallList then fetch data asynchronously and push it into those adapters. The pager
 * adapter holds topGiftList itself, so the list is changed in place and the pager is rebound with
 * the new size after each change. Taps either join a room through RoomJoinHelper or open a
 * gift-wall screen.
 */
package com.evmedor.raha.activity.tabfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaGiftWallActivity;
import com.evmedor.raha.activity.RaNewGiftWallActivity;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyFragment;
import com.evmedor.raha.adapter.GiftWallPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.SSGiftWallModel;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.PagerTopWidget;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TabLoveFragment extends LazyFragment {

    /**
     * Adapter for the lower list; it is created in initViews and filled by loadGiftWallList.
     */
    private TabLoveFragment.GiftWallListAdapter giftWallAdapter;
    private TextView seeAllTV;

    private GiftWallPagerAdapter pagerAdapter;
    private RecyclerView giftRecycle;

    /**
     * Handed to pagerAdapter at construction and later only cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the current items.
     */
    private List<SSGiftWallModel> topGiftList = new ArrayList<>();
    private PagerTopWidget giftWallPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_love;
    }

    @Override
    protected void initView(View rootView) {
        initViews();
    }

    /**
     * Called from both initView and onActivityCreated; each call looks up the views again and
     * builds new adapters and listeners, replacing whatever an earlier call set.
     */
    private void initViews() {
        giftRecycle = rootView.findViewById(R.id.richRecycle);
        giftWallPager = rootView.findViewById(R.id.pb_gift_wall);
        pagerAdapter = new GiftWallPagerAdapter(topGiftList, getActivity());
        seeAllTV = rootView.findViewById(R.id.seeAll);
        seeAllTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(activity, RaNewGiftWallActivity.class));
            }
        });
        giftWallAdapter = new TabLoveFragment.GiftWallListAdapter(activity);

        giftRecycle.setLayoutManager(new LinearLayoutManager(activity));
        giftRecycle.setAdapter(giftWallAdapter);
        // Each row gets 15dp of space below it; only the row at adapter position 0 also gets 5dp
        // above it.
        giftRecycle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(rect, view, parent, state);
                rect.bottom = DensityUtils.dpToPx(activity, 15.0F);
                if (parent.getChildAdapterPosition(view) == 0) {
                    rect.top = DensityUtils.dpToPx(activity, 5.0F);
                }
            }
        });
        pagerAdapter.setOnClickListener(new GiftWallPagerAdapter.GiftWallListener() {
            @Override
            public void onRoomBgClick(int position) {
                // The position indexes topGiftList, the same list the pager adapter draws, so the
                // room joined belongs to the page tapped; the room id is passed on as a string.
                RoomJoinHelper.joinRoom(getActivity(),topGiftList.get(position).getRoomId().toString());
            }

            @Override
            public void onAvatarClick(boolean more, int position) {
                // The more flag and position are not used, so avatar taps and wall taps open the
                // same screen.
                startActivity(new Intent(getActivity(),RaGiftWallActivity.class));
            }

            @Override
            public void onWallClick() {
                startActivity(new Intent(getActivity(),RaGiftWallActivity.class));
            }
        });

        giftWallPager.setScrollTouch(true);
        // topGiftList may still be empty here, so the pager can start with zero pages until
        // loadTopGiftWall rebinds it.
        giftWallPager.setData(pagerAdapter, topGiftList.size());
    }

    /**
     * Requests the cached top gift-wall entries with arguments 0 and 1 and mirrors the result into
     * topGiftList.
     */
    private void loadTopGiftWall() {
        //得到的荣耀礼物墙数据
        com.evmedor.raha.service.impl.GiftServiceImpl.getInstance().listGiftWallCached(0, 1, new ResultCallback<List<SSGiftWallModel>>() {
            @Override
            public void onSuccess(List<SSGiftWallModel> model) {
                //礼物墙数据
                if (model != null && model.size() > 0) {
                    // A null or empty result leaves the previous entries showing; only a non-empty
                    // result replaces them.
                    topGiftList.clear();
                    topGiftList.addAll(model);
                    // The pager gets the new count first, then notifyDataSetChanged redraws its
                    // pages from the refilled list.
                    giftWallPager.setData(pagerAdapter,topGiftList.size());
                    pagerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {
                // Clears the data and rebinds, so the pager's page count matches topGiftList.
                topGiftList.clear();
                giftWallPager.setData(pagerAdapter,topGiftList.size());
                pagerAdapter.notifyDataSetChanged();
            }


        });
    }

    /**
     * Asks for up to 50 entries (type 2, offset 0) and passes whatever the callback delivers
     * straight to setList; an error leaves the list as it was.
     */
    private void loadGiftWallList() {
        //得到的荣耀礼物墙数据
        com.evmedor.raha.service.impl.GiftServiceImpl.getInstance().listGiftWallByType(2, 0, 50, new ResultCallback<List<SSGiftWallModel>>() {
            @Override
            public void onSuccess(List<SSGiftWallModel> model) {
                giftWallAdapter.setList(model);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Both requests start here, because loadData is empty. They run when the activity is
     * created, whether or not this tab is showing.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
        loadTopGiftWall();
        loadGiftWallList();
    }

    @Override
    protected void loadData() {

    }

    /**
     * Binds one gift record per row; when the list has no items, the base class shows the small
     * empty layout instead.
     */
    private class GiftWallListAdapter extends EmptyAwareListAdapter<SSGiftWallModel> {

        protected GiftWallListAdapter(Context context) {
            super(context);
        }

        @Override
        protected Object getEmptyLayout() {
            return R.layout.adapter_empty_view_small;
        }

        @Override
        protected Object getItemLayout() {
            // The view is inflated without a parent, so its width is set explicitly to the screen
            // width and its height wraps its content.
            ViewGroup group = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_gift_wall_new, null);
            group.setLayoutParams(new ViewGroup.LayoutParams(MyUtils.getScreenWidth(context), ViewGroup
                    .LayoutParams.WRAP_CONTENT));

            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(DensityUtils.dpToPx(context, 10.0F));
            // ARGB value with alpha 0x66 over white, so the panel behind the values is translucent
            // white with 10dp rounded corners.
            builder.setSolidColor(0x66ffffff);
            builder.applyTo(group.findViewById(R.id.valLL));

            return group;
        }

        @Override
        protected void bindItem(ViewHolder holder, final SSGiftWallModel model, int i) {

            CircleImageView senderAvatar = (CircleImageView) holder.findView(R.id.senderCIV);
            CircleImageView receiverAvatar = (CircleImageView) holder.findView(R.id.receiverCIV);
            TextView giftCount = (TextView) holder.findView(R.id.giftCountTV);
            ImageView giftIV = (ImageView) holder.findView(R.id.giftIV);
            TextView dateTimeTV = (TextView) holder.findView(R.id.dateTimeTV);
            TextView senderNickTV = (TextView) holder.findView(R.id.senderNickTV);
            TextView receiverNickTV = (TextView) holder.findView(R.id.receiverNickTV);
            TextView diaCount = (TextView) holder.findView(R.id.diaCountTV);
            TextView toRoomTV = (TextView) holder.findView(R.id.toRoomTV);

            // getTimetext() must be a decimal string. Long.valueOf parses it, and DateFormat
            // formats a Number as milliseconds since the epoch in the default time zone. A
            // non-numeric value throws NumberFormatException here.
            dateTimeTV.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Long.valueOf(model.getTimetext())));

            ImageLoader.getInstance().loadCosCircleImage(context, 64, senderAvatar, model.getSsIdProfilePath());
            ImageLoader.getInstance().loadCosCircleImage(context, 64, receiverAvatar, model.getToSsIdProfilePath());

            senderNickTV.setText(model.getSsIdNickname());
            receiverNickTV.setText(model.getToSsIdNickname());

            ImageLoader.getInstance().loadImage(context, 38, 38, model.getGiftUrl(), giftIV);
            // The multiplication sign follows reading direction: for a count of 8, right-to-left
            // layouts show "8x" and others show "x8".
            if (Sheng.getInstance().isRtl())
                giftCount.setText(model.getGiftNum() + "x");
            else
                giftCount.setText("x" + model.getGiftNum());//礼物次数：x8888

            diaCount.setText(String.format(model.getSsIdMoney()));
            // The room name is HTML-escaped before it is wrapped in the coloured font tag, so
            // characters such as < or & show as text rather than markup. The result is inserted
            // into the localized string and parsed by Html.fromHtml. A null name becomes the text
            // "null" through String.valueOf.
            toRoomTV.setText(Html.fromHtml(String.format(context.getString(R.string.Go_XXX_to_watch), "<font " +
                    "color='#F7FB51' weight='bold'>" + TextUtils.htmlEncode(String.valueOf(model.getRoomName()))
                    + "</font>")));

            // Listeners are set on every bind because rows are recycled; each one captures the
            // model bound now, so a tap acts on the record currently shown.
            senderAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtils.showUserInfo(context, model.getSsId());
                }
            });
            receiverAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyUtils.showUserInfo(context, model.getToSsId());
                }
            });
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomJoinHelper.joinRoom(context, String.valueOf(model.getRoomId()));
                }
            });
        }
    }


}
