/*
 * Lists the commodities returned by getCommodityByCategory(1, ...) in a two-column grid, with
 * pull-to-refresh and load-more paging, and sells them through a bottom dialog. loadCommodities
 * asks for pages of 20 starting at pageOffset. At offset 0 it replaces the list, otherwise it
 * appends, and the offset then grows by the number of items returned. selectedCommodityId is
 * shared with StoreFrameAdapter and StoreFrameClickListener: a tap sets it, redraws the mark and
 * opens BuyDialog. BuyDialog builds up to two duration options, asks for confirmation, then calls
 * getCommodityPrice and acts on the code it returns.
 */
package com.evmedor.raha.activity.tabfragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaStoreActivity;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.impl.ShoppingServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.TextViewBuilder;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.UserHeadWearView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StoreFramesFragment extends LazyNewFragment {
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private EmptyAwareListAdapter<ShoppingCommodityDomain> adapter;
    /**
     * Package-private so the adapter and the click listener can read and write it. It starts at 0,
     * so before any tap only a commodity whose id is 0 would show the mark.
     */
    long selectedCommodityId;
    /**
     * Counts the items loaded so far and is sent as the offset of the next page.
     */
    private int pageOffset = 0;

    @Override
    protected void parseArguments(Bundle arguments) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twink_recyler;
    }

    @Override
    protected void initView(View masterView) {
        refreshLayout = masterView.findViewById(R.id.refreshLayout);
        recyclerView = masterView.findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(0xFFF7F7F7);
    }

    @Override
    protected void initData() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting to 0 before loading makes onSuccess replace the list instead of
                // appending to it.
                pageOffset = 0;
                loadCommodities();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more keeps the current offset, so the next page is added after the items
                // already shown.
                loadCommodities();
            }
        });
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // While a view is being removed this can be -1; then (-1+1)%2 is 0, so it takes
                // the case 0 margins.
                int position = parent.getChildAdapterPosition(view);
                int altSpaceSize = DensityUtils.dpToPx(hostActivity, 15.0f);
                int regSpaceSize = DensityUtils.dpToPx(hostActivity, 7.5f);
                if (!Sheng.getInstance().isRtl()) {
                    // Example in left-to-right mode: position 0 gives (0+1)%2=1, so left is 15dp
                    // and right 7.5dp; position 1 gives 0, so left is 7.5dp and right 15dp. The
                    // outer edges get 15dp, and the gap between the columns is 7.5+7.5=15dp.
                    switch (((position + 1) % 2)) {
                        case 0:
                            outRect.left = regSpaceSize;
                            outRect.right = altSpaceSize;
                            break;
                        case 1:
                            outRect.left = altSpaceSize;
                            outRect.right = regSpaceSize;
                            break;
                    }
                } else {
                    // Mirrors the left-to-right assignment, so the wider margin stays on the outer
                    // edge when the columns run right to left.
                    switch (((position + 1) % 2)) {
                        case 0:
                            outRect.left = altSpaceSize;
                            outRect.right = regSpaceSize;
                            break;
                        case 1:
                            outRect.left = regSpaceSize;
                            outRect.right = altSpaceSize;
                            break;
                    }
                }
                // Positions 0 and 1 form the first row, so only they get a top margin. With a 15dp
                // bottom on every item, rows end up 15dp apart.
                if (position < 2) {
                    outRect.top = altSpaceSize;
                }
                outRect.bottom = altSpaceSize;
            }
        });
        // The adapter is created here, after initView has found the views. loadCommodities uses
        // it, so the first load has to come after this line.
        adapter = new StoreFrameAdapter(this, hostActivity);
        recyclerView.setAdapter(adapter);
        loadCommodities();
    }

    private void loadCommodities() {
        ShoppingServiceImpl.getInstance().getCommodityByCategory(1, pageOffset, 20, new ResultCallback<List<ShoppingCommodityDomain>>() {
            @Override
            public void onSuccess(List<ShoppingCommodityDomain> response) {
                // The check runs before the offset grows. Example: the first load at offset 0
                // replaces the list and moves the offset to 20; a load-more at 20 that returns 20
                // items appends them and moves it to 40.
                if (pageOffset == 0) {
                    adapter.setList(response);
                } else {
                    adapter.addList(response);
                }

                // A null response leaves the offset unchanged, so the next load-more asks for the
                // same offset again.
                if (response != null) {
                    pageOffset += response.size();
                }

                // Both finish calls run on success and on error, so the indicator stops whichever
                // gesture started the load.
                refreshLayout.finishRefreshing();

                if (refreshLayout.isEnableLoadmore()) {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the list and pageOffset stay as they were.
                refreshLayout.finishRefreshing();

                if (refreshLayout.isEnableLoadmore()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });

    }

    @Override
    protected void loadData() {

    }

    /**
     * A non-static inner class, so its callbacks can reach the fragment's resources through
     * StoreFramesFragment.this.
     */
    class BuyDialog extends BaseDialog {

        private CircleImageView headImage;
        private UserHeadWearView headWearView;
        private TextView descText;
        private TextView nameText;
        private TextView priceText;
        private TextView buyButton;
        private RecyclerView itemsRecycler;
        private EmptyAwareListAdapter<ItemBean> itemAdapter;
        private List<ItemBean> items;
        private ItemBean selectedItem;
        private ShoppingCommodityDomain commodity;

        public BuyDialog(Context context, ShoppingCommodityDomain commodity) {
            super(context);
            this.commodity = commodity;
            this.items = new ArrayList<>();
            // Ids follow the order of addition. When the first duration is 0, the second option
            // takes id 1.
            int id = 1;
            // A duration of 0 means that option isn't offered.
            if (commodity.getDays() != 0) {
                items.add(new ItemBean(id++, commodity.getDays(), commodity.getShellPrice()));
            }
            if (commodity.getDays2() != 0) {
                items.add(new ItemBean(id, commodity.getDays2(), commodity.getShellPrice2()));
            }
            // When both durations are 0, the list stays empty and selectedItem stays null.
            if (items != null && !items.isEmpty()) {
                selectedItem = items.get(0);
            }
        }

        @Override
        protected void applyConfig(BaseDialog.DialogConfig config) {
            // Shown as a full-width sheet, 340dp tall, fixed to the bottom of the screen.
            config.gravity = Gravity.BOTTOM;
            config.animationStyle = R.style.AnimBottom;
            config.width = ViewGroup.LayoutParams.MATCH_PARENT;
            config.height = DensityUtils.dpToPx(context, 340.0f);
        }

        @Override
        protected Object createContent() {
            return R.layout.dialog_store_cars_buy;
        }

        @Override
        protected void onInitView(View masterView) {
            headImage = masterView.findViewById(R.id.headCIV);
            headWearView = masterView.findViewById(R.id.headUHWV);
            nameText = masterView.findViewById(R.id.nameTV);
            descText = masterView.findViewById(R.id.descTV);
            priceText = masterView.findViewById(R.id.valTV);
            buyButton = masterView.findViewById(R.id.buyTV);
            itemsRecycler = masterView.findViewById(R.id.recyclerView);

            int radius = DensityUtils.dpToPx(context, 15f);
            GradientDrawableBuilder gd = new GradientDrawableBuilder();
            gd.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            // Eight values give each corner an x/y pair, starting top-left as in GradientDrawable.
            // Only the top two corners are rounded.
            gd.setCornerRadii(new float[] {radius, radius, radius, radius, 0, 0, 0, 0});
            gd.setColors(new int[] {0xFFB83AF3, 0xFF8C46F7});
            gd.setBackgroundOf(masterView.findViewById(R.id.topRL));

            gd = new GradientDrawableBuilder();
            gd.setCornerRadius(DensityUtils.dpToPx(context, 25.0f));
            gd.setGravity(GradientDrawableBuilder.Gravity.START_END);
            gd.setColors(new int[] {0xFFB83AF3, 0xFF8C46F7});
            gd.setBackgroundOf(buyButton);


            itemsRecycler.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
            itemsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // Each chip gets 14dp on its trailing side: right in left-to-right mode, left
                    // in right-to-left mode.
                    int space = DensityUtils.dpToPx(context, 14.0f);
                    if (Sheng.getInstance().isRtl()) {
                        outRect.left = space;
                    } else {
                        outRect.right = space;
                    }
                }
            });
            // The anonymous adapter reads and writes the dialog's selectedItem and updates its
            // priceText, so both take part in selection.
            itemAdapter = new EmptyAwareListAdapter<ItemBean>(context) {
                @Nullable
                @Override
                protected Object getEmptyLayout() {
                    return null;
                }

                @Override
                protected Object getItemLayout() {
                    TextViewBuilder builder = new TextViewBuilder();
                    builder.setContext(context);
                    builder.setWidth(DensityUtils.dpToPx(context, 76.0f));
                    builder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    builder.setMinHeight(DensityUtils.dpToPx(context, 36.0f));
                    builder.setGravity(Gravity.CENTER);
                    builder.setTextSize(12);
                    TextView itemView = builder.build();
                    int paddingH = DensityUtils.dpToPx(context, 10.0f);
                    itemView.setPadding(paddingH, 0, paddingH, 0);
                    return itemView;
                }

                @Override
                protected void bindItem(ViewHolder holder, ItemBean bean, int position) {
                    TextView itemView = (TextView) holder.getItemView();
                    // Options are matched by days, not by identity, so two options with equal days
                    // would both show as selected.
                    final boolean isSelected = selectedItem.getDays() == bean.getDays();
                    // The number and the word are joined without a space; for example, 30 days
                    // shows as "30Days".
                    itemView.setText(bean.getDays() + "Days");
                    if (isSelected) {
                        itemView.setTextColor(0xff333333);
                        itemView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
                        GradientDrawableBuilder gd = new GradientDrawableBuilder();
                        gd.setCornerRadius(DensityUtils.dpToPx(context, 18.0f));
                        gd.setSolidColor(0xFFF0E0FF);
                        gd.setStrokeColor(0xFFA343F6);
                        gd.setStrokeWidth(DensityUtils.dpToPx(context, 1.5f));
                        gd.setBackgroundOf(itemView);

                        // The price label is set while the selected chip is bound. After a tap and
                        // notifyDataSetChanged, the price therefore follows the new selection.
                        priceText.setText(String.valueOf(bean.getPrice()));
                    } else {
                        itemView.setTextColor(0xff999999);
                        itemView.getPaint().setTypeface(Typeface.DEFAULT);
                        GradientDrawableBuilder gd = new GradientDrawableBuilder();
                        gd.setCornerRadius(DensityUtils.dpToPx(context, 18.0f));
                        gd.setSolidColor(0xFFFFFFFF);
                        gd.setStrokeColor(0xFFDDDDDD);
                        gd.setStrokeWidth(DensityUtils.dpToPx(context, 0.5f));
                        gd.setBackgroundOf(itemView);
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Tapping the chip that is already selected does nothing. Any other
                            // chip becomes the selection, and all chips are bound again.
                            if (!isSelected) {
                                selectedItem = bean;
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            };
            itemsRecycler.setAdapter(itemAdapter);
            // Setting the list here makes the first bind mark items.get(0) as selected.
            itemAdapter.setList(items);

            UserDomain user = Sheng.getInstance().getCurrentUser();
            // The current user's profile picture is shown at 92, with the commodity's preview
            // drawn over it at 120x120 to show how the frame looks.
            ImageLoader.getInstance().loadCosCircleImage(context, 92, headImage, user.getProfilePath());
            headWearView.loadHeadWear(commodity.getPreviewUrl(), 120, 120);
            nameText.setText(commodity.getCommodityName());
            descText.setText(commodity.getDes());
            // The initial price comes from selectedItem, the first option added in the
            // constructor.
            priceText.setText(String.valueOf(selectedItem.getPrice()));

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedItem != null) {
                        // the first duration option is paid with type 1, the second with type 3
                        int payType = (selectedItem.getId() == 1) ? 1 : 3;
                        // A confirmation dialog comes before any request, and cancelling it sends
                        // nothing.
                        DialogHelper.showShopStoreMsgDialog(context, StoreFramesFragment.this.getResources().getString(R.string.shop_buy_tips_title), StoreFramesFragment.this.getResources().getString(R.string.shop_buy_frames_tips), StoreFramesFragment.this.getResources().getString(R.string.shop_buy_cancel), StoreFramesFragment.this.getResources().getString(R.string.shop_buy), new DialogHelper.ConfirmCancelListener() {
                            @Override
                            public void onConfirm() {

                                // The payType chosen just above is sent with the commodity id and
                                // a fixed 1.
                                ShoppingServiceImpl.getInstance().getCommodityPrice(commodity.getCommodityId(), 1, payType, new ResultCallback<Long>() {
                                    @Override
                                    public void onSuccess(Long response) {
                                        if (response != null) {
                                            // Code 1 closes the dialog after a success toast and
                                            // refreshes the host if it is a RaStoreActivity. Code
                                            // 3 offers to open the main screen, code 4 shows a
                                            // failure toast, and any other code is shown raw. A
                                            // null response does nothing.
                                            if (1L == response.longValue()) {
                                                // context is the one handed to the dialog, so the
                                                // refresh happens only when that context is the
                                                // store activity itself.
                                                if (context instanceof RaStoreActivity) {
                                                    ((RaStoreActivity) context).refreshMineFragment();
                                                }
                                                dismiss();
                                                showToast("success");
                                            } else if (3L == response.longValue()) {
                                                // Strings are read through the outer fragment's
                                                // resources because the dialog is its inner class.
                                                showToast(getOuterFragment().getString(R.string.tips_recharge));
                                                DialogHelper.showShopStoreMsgDialog(context, StoreFramesFragment.this.getString(R.string.tips), StoreFramesFragment.this.getString(R.string.not_sufficient_funds), StoreFramesFragment.this.getString(R.string.btn_cancel), StoreFramesFragment.this.getString(R.string.recharge_title), new DialogHelper.ConfirmCancelListener() {

                                                    @Override
                                                    public void onConfirm() {
                                                        MyUtils.openMainScreen(context);
                                                    }

                                                    @Override
                                                    public void onCancel2() {

                                                    }
                                                });
                                            } else if (4L == response.longValue()) {
                                                showToast(getOuterFragment().getString(R.string.purchase_failure));
                                            } else {
                                                showToast("error:" + response);
                                            }
                                        }
                                    }

                                    // Errors are ignored: the dialog stays open and shows no
                                    // message.
                                    @Override
                                    public void onError(Exception e) {

                                    }
                                });
                            }

                            @Override
                            public void onCancel2() {

                            }
                        });
                    }
                }
            });

        }

        /**
         * Gives the nested anonymous callbacks a named way to reach the enclosing fragment.
         */
        final StoreFramesFragment getOuterFragment() {
            return StoreFramesFragment.this;
        }

        /**
         * One duration option. The constructor sets id 1 or 2 and copies days and price from the
         * commodity's first or second duration and price.
         */
        class ItemBean implements Serializable {
            private int id;
            private long days;
            private long price;

            public ItemBean(int id, long days, long price) {
                this.id = id;
                this.days = days;
                this.price = price;
            }

            public long getDays() {
                return days;
            }

            public int getId() {
                return id;
            }

            public long getPrice() {
                return price;
            }
        }
    }
}
