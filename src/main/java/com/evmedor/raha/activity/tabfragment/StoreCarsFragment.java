/*
 * Shows one kind of store commodity in a paged two-column grid, filled from ShoppingServiceImpl,
 * with pull-to-refresh and load-more. The offset field drives paging: a zero offset replaces the
 * adapter's list, any other offset appends to it, and each successful page adds its size to
 * offset. Tapping a card stores its id in selectedCommodityId, rebinds the grid so only that card
 * shows its check mark, and opens BuyDialog. Tapping the card's label asks a hosting
 * RaStoreActivity to show the commodity. BuyDialog turns the commodity's one or two day/price
 * pairs into selectable options, asks for confirmation and then sends the purchase request.
 */
package com.evmedor.raha.activity.tabfragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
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

/**
 * initViews and initData both use the views that initView looks up, so initView must run before
 * either of them.
 */
public class StoreCarsFragment extends LazyNewFragment {
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CarsAdapter carsAdapter;
    /**
     * Number of commodities loaded so far, sent as the paging start. After two full pages of 20 it
     * is 40, and a refresh sets it back to 0.
     */
    private int offset = 0;
    /**
     * Package-private so the adapter's listeners can write it and bindItem can compare against it.
     * It starts at 0, so no card is marked until one is tapped, unless a commodity's id is 0.
     */
    long selectedCommodityId;

    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twink_recyler;
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The light grey background lets the white rounded cards set by getItemLayout stand apart.
        recyclerView.setBackgroundColor(0xfff7f7f7);
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 2));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // (position + 1) % 2 is 1 for even positions (first column) and 0 for odd
                // positions (second column). Position 3 gives 4 % 2 = 0, the second column.
                int position = parent.getChildAdapterPosition(view);
                // Outer edges get 15dp and the inner edge 7.5dp, so the gap between the two cards
                // (7.5 + 7.5) equals the space at the screen edges.
                int margin1 = DensityUtils.dpToPx(hostActivity, 15);
                int margin2 = DensityUtils.dpToPx(hostActivity, 7.5f);
                if (!Sheng.getInstance().isRtl()) {
                    switch ((position + 1) % 2) {
                        case 0: // right
                            outRect.left = margin2;
                            outRect.right = margin1;
                            break;
                        case 1: // left
                            outRect.left = margin1;
                            outRect.right = margin2;
                            break;
                    }
                }else{
                    switch ((position + 1) % 2) {
                        case 0: // left
                            outRect.left = margin1;
                            outRect.right = margin2;
                            break;
                        case 1: // right
                            outRect.left = margin2;
                            outRect.right = margin1;
                            break;
                    }
                }
                // Only the first row gets a top margin. Later rows are separated by the bottom
                // margin alone, so each gap stays 15dp and is not doubled.
                if (position < 2) {
                    outRect.top = margin1;
                }
                outRect.bottom = margin1;
            }
        });
        // The adapter must exist before the first load, because the load callback writes into
        // carsAdapter.
        carsAdapter = new CarsAdapter(this, hostActivity);
        recyclerView.setAdapter(carsAdapter);
        // The first request runs with offset 0, so its result replaces the empty list.
        loadCommodities();
    }

    @Override
    protected void initData() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting offset makes the callback replace the list instead of appending, and
                // the request starts again from the first item.
                offset = 0;//重新刷新
                loadCommodities();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // offset is left as it is, so this request returns the 20 items after those
                // already shown.
                loadCommodities();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    private void loadCommodities() {
        // Requests a page of at most 20 commodities starting at offset.
        ShoppingServiceImpl.getInstance().getCommodities(2, 1, offset, 20, new ResultCallback<List<ShoppingCommodityDomain>>() {
            @Override
            public void onSuccess(List<ShoppingCommodityDomain> result) {
                // This check must come before offset is increased below, because it tells a fresh
                // page from an appended one.
                if (offset == 0) {
                    carsAdapter.setList(result);
                } else {
                    carsAdapter.addList(result);
                }
                // A null result leaves offset unchanged, so the next load-more asks for the same
                // page again.
                if (result != null) {
                    offset += result.size();
                }
                // Both the refresh and load-more indicators are closed on success and on error, so
                // neither keeps spinning after a response.
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the list and offset stay untouched, so pulling again retries the same
                // page.
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Grid adapter for commodity cards. It keeps its own reference to the fragment so its
     * listeners can update selectedCommodityId and create BuyDialog, which is an inner class of
     * the fragment.
     */
    class CarsAdapter extends EmptyAwareListAdapter<ShoppingCommodityDomain> {
        final StoreCarsFragment fragment;

        CarsAdapter(StoreCarsFragment fragment, Context context) {
            super(context);
            this.fragment = fragment;
        }

        @Override
        protected Object getEmptyLayout() {
            return null;
        }

        @Override
        protected Object getItemLayout() {
            // The view is inflated without a parent, so its layout params are set explicitly: full
            // cell width and a fixed height of 185dp.
            ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_store_cars, null, false);
            itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 185)));
            GradientDrawableBuilder ddb = new GradientDrawableBuilder();
            ddb.setSolidColor(Color.WHITE);
            ddb.setCornerRadius(DensityUtils.dpToPx(context, 11));
            ddb.applyTo(itemLayout);
            // Forcing left-to-right keeps the card's inner arrangement the same in every language.
            // Only the grid decoration mirrors for right-to-left.
            itemLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            return itemLayout;
        }

        @Override
        protected void bindItem(ViewHolder holder, ShoppingCommodityDomain item, int position) {
            ImageView carIV = (ImageView) holder.findViewById(R.id.carIV);
            TextView labelTV = (TextView) holder.findViewById(R.id.labelTV);
            ImageView selectedIV = (ImageView) holder.findViewById(R.id.selectedIV);
            TextView nameTV = (TextView) holder.findViewById(R.id.nameTV);
            TextView valTV = (TextView) holder.findViewById(R.id.valTV);
            ImageLoader.getInstance().loadCosImageDefault(context, 100, 100, item.getPreviewUrl(), carIV);
            nameTV.setText(item.getCommodityName());
            valTV.setText(String.valueOf(item.getShellPrice()));
            // INVISIBLE keeps the check icon's space, so the card layout does not shift when the
            // selection moves.
            selectedIV.setVisibility(fragment.selectedCommodityId == item.getCommodityId() ? View.VISIBLE : View.INVISIBLE);
            // New listeners are created on each bind, because a recycled card can show a different
            // item than when it was first bound.
            holder.getItemView().setOnClickListener(new SelectClickListener(item));
            labelTV.setOnClickListener(new DetailClickListener(item));
        }

        /**
         * Selects the tapped commodity and opens its purchase dialog.
         */
        class SelectClickListener implements View.OnClickListener {
            final ShoppingCommodityDomain domain;
            SelectClickListener(ShoppingCommodityDomain domain) {
                this.domain = domain;
            }

            @Override
            public void onClick(View v) {
                MyUtils.disableViewTemporarily(v);
                fragment.selectedCommodityId = domain.getCommodityId();
                // A full rebind is needed so the previously selected card hides its check mark as
                // well as the new one showing it.
                notifyDataSetChanged();
                // The fragment.new syntax is required because BuyDialog is an inner class of
                // StoreCarsFragment and not of the adapter.
                BuyDialog dialog = fragment.new BuyDialog(context, domain);
                dialog.show();
            }
        }

        class DetailClickListener implements View.OnClickListener {
            final ShoppingCommodityDomain domain;
            DetailClickListener(ShoppingCommodityDomain domain) {
                this.domain = domain;
            }

            @Override
            public void onClick(View v) {
                MyUtils.disableViewTemporarily(v);
                FragmentActivity fragmentActivity = fragment.getActivity();
                // Only a host of type RaStoreActivity can show the commodity. Under any other host
                // the tap only disables the view.
                if (fragmentActivity instanceof RaStoreActivity) {
                    ((RaStoreActivity) fragmentActivity).showMounts(domain);
                }
            }
        }
    }

    /**
     * Bottom purchase sheet for one commodity. It shows the current user's avatar and headwear,
     * the commodity's name and description, one option per duration, and the price of the chosen
     * option.
     */
    class BuyDialog extends BaseDialog {
        private ShoppingCommodityDomain commodity;

        private List<ItemBean> items;
        private EmptyAwareListAdapter<ItemBean> itemAdapter;
        private CircleImageView avatarView;
        private UserHeadWearView headWearView;
        private TextView nameView, descView, priceView, buyView;
        private RecyclerView priceRecycler;
        private ItemBean selectedItem;

        public BuyDialog(Context context, ShoppingCommodityDomain commodity) {
            super(context);
            this.commodity = commodity;
            this.items = new ArrayList<>();
            // A zero day count means that pair is absent. Ids are handed out in order, so with
            // days 0 and days2 30 the list holds a single option with id 1, 30 days and the second
            // price.
            int index = 1;
            if (commodity.getDays() != 0) {
                items.add(new ItemBean(index++, commodity.getDays(), commodity.getShellPrice()));
            }
            if (commodity.getDays2() != 0) {
                items.add(new ItemBean(index++, commodity.getDays2(), commodity.getShellPrice2()));
            }
            // The first option is preselected. If both day counts are 0 the list is empty and
            // selectedItem stays null.
            if (items!= null&&!items.isEmpty()) {
                selectedItem = items.get(0);
            }
        }

        @Override
        protected Object createContent() {
            return R.layout.dialog_store_cars_buy;
        }

        @Override
        protected void applyConfig(DialogConfig config) {
            // The sheet fills the screen width, is 340dp tall, sits at the bottom edge and uses
            // the bottom animation style.
            config.gravity = Gravity.BOTTOM;
            config.animationStyle = R.style.AnimBottom;
            config.width = ViewGroup.LayoutParams.MATCH_PARENT;
            config.height = DensityUtils.dpToPx(context, 340);
        }

        @Override
        protected void onInitView(View contentView) {
            avatarView = contentView.findViewById(R.id.headCIV);
            headWearView = contentView.findViewById(R.id.headUHWV);
            nameView = contentView.findViewById(R.id.nameTV);
            descView = contentView.findViewById(R.id.descTV);
            priceView = contentView.findViewById(R.id.valTV);
            buyView = contentView.findViewById(R.id.buyTV);
            priceRecycler = contentView.findViewById(R.id.recyclerView);

            int radius = DensityUtils.dpToPx(context, 15);
            GradientDrawableBuilder topRLDDB = new GradientDrawableBuilder();
            topRLDDB.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            // The eight values are x/y pairs, with the first two pairs rounding the top corners
            // and the zeros leaving the bottom corners square, so only the sheet's header is
            // rounded on top.
            topRLDDB.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            topRLDDB.setColors(new int[]{Color.parseColor("#B83AF3"), Color.parseColor("#8C46F7")});
            topRLDDB.applyTo(contentView.findViewById(R.id.topRL));

            GradientDrawableBuilder buyDDB = new GradientDrawableBuilder();
            buyDDB.setCornerRadius(DensityUtils.dpToPx(context, 25));
            buyDDB.setGravity(GradientDrawableBuilder.Gravity.START_END);
            buyDDB.setColors(new int[]{Color.parseColor("#B83AF3"), Color.parseColor("#8C46F7")});
            buyDDB.applyTo(buyView);

            priceRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            priceRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int margin = DensityUtils.dpToPx(context, 14);
                    // The options list scrolls horizontally, and each chip gets 14dp on its
                    // trailing side: the right in left-to-right layout, the left in right-to-left
                    // layout.
                    if (Sheng.getInstance().isRtl()) {
                        outRect.left = margin;
                    } else {
                        outRect.right = margin;
                    }
                }
            });

            itemAdapter = new EmptyAwareListAdapter<ItemBean>(context) {
                @Override
                protected Object getEmptyLayout() {
                    return null;
                }

                @Override
                protected Object getItemLayout() {
                    TextViewBuilder textViewBuilder = new TextViewBuilder();
                    textViewBuilder.setContext(context);
                    textViewBuilder.setHeight(DensityUtils.dpToPx(context, 76));
                    textViewBuilder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    textViewBuilder.setMinHeight(DensityUtils.dpToPx(context, 36));
                    textViewBuilder.setGravity(Gravity.CENTER);
                    textViewBuilder.setTextSize(12);
                    TextView itemView = textViewBuilder.build();
                    int margin = DensityUtils.dpToPx(context, 10);
                    itemView.setPadding(margin, 0, margin, 0);
                    return itemView;
                }

                @Override
                protected void bindItem(ViewHolder holder, ItemBean item, int position) {
                    TextView itemView = (TextView) holder.getItemView();
                    // An option counts as selected when its day count matches, not by identity, so
                    // two options with equal days would both be highlighted.
                    final boolean isSelected = selectedItem.getDays() == item.getDays();
                    itemView.setText(item.getDays() + "Days");
                    if (isSelected) {
                        itemView.setTextColor(Color.parseColor("#333333"));
                        itemView.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
                        GradientDrawableBuilder itemDDB = new GradientDrawableBuilder();
                        itemDDB.setCornerRadius(DensityUtils.dpToPx(context, 18));
                        itemDDB.setSolidColor(Color.parseColor("#F0E0FF"));
                        itemDDB.setStrokeColor(Color.parseColor("#A343F6"));
                        itemDDB.setStrokeWidth(DensityUtils.dpToPx(context, 1.5f));
                        itemDDB.applyTo(itemView);
                        // The price label is updated while the selected chip is bound, so changing
                        // the selection updates the shown price through the rebind.
                        priceView.setText(String.valueOf(item.getPrice()));
                    } else {
                        itemView.setTextColor(Color.parseColor("#999999"));
                        itemView.getPaint().setTypeface(Typeface.DEFAULT);
                        GradientDrawableBuilder itemDDB = new GradientDrawableBuilder();
                        itemDDB.setCornerRadius(DensityUtils.dpToPx(context, 18));
                        itemDDB.setSolidColor(Color.WHITE);
                        itemDDB.setStrokeColor(Color.parseColor("#DDDDDD"));
                        itemDDB.setStrokeWidth(DensityUtils.dpToPx(context, 0.5f));
                        itemDDB.applyTo(itemView);
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isSelected was captured at bind time. Tapping the chip that is
                            // already chosen does nothing, and tapping another moves the selection
                            // and rebinds every chip.
                            if (!isSelected) {
                                selectedItem = item;
                                notifyDataSetChanged();
                            }
                        }
                    });
                }
            };
            priceRecycler.setAdapter(itemAdapter);
            itemAdapter.setList(items);
            //载入头像
            UserDomain user = Sheng.getInstance().getCurrentUser();
            // The avatar and headwear come from the current user, not from the commodity.
            ImageLoader.getInstance().loadCosCircleImage(context, 92, avatarView, user.getProfilePath());
            headWearView.loadHeadWear(user.getHeaddressUrl(), 120, 120);
            nameView.setText(commodity.getCommodityName());
            descView.setText(commodity.getDes());
            priceView.setText(String.valueOf(selectedItem.getPrice()));
            buyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedItem != null) {
                        int userPayType;
                        // The first option in the list is paid with type 1 and any later option
                        // with type 3. With both durations present, the first duration uses 1 and
                        // the second uses 3.
                        if (selectedItem.getId() == 1) {
                            userPayType = 1;
                        }else{
                            userPayType = 3;
                        }
                        // No request is sent until the user confirms in this second dialog.
                        // Cancelling does nothing.
                        DialogHelper.showShopStoreMsgDialog(context, StoreCarsFragment.this.getResources().getString(R.string.shop_buy_tips_title), StoreCarsFragment.this.getResources().getString(R.string.shop_buy_cars_tips), StoreCarsFragment.this.getResources().getString(R.string.shop_buy_cancel), StoreCarsFragment.this.getResources().getString(R.string.shop_buy), new DialogHelper.ConfirmCancelListener() {
                            @Override
                            public void onConfirm() {
                                // The reply is a status code. 1 refreshes a hosting
                                // RaStoreActivity's mine page, closes the sheet and shows success.
                                // 3 offers a recharge dialog. 4 shows a purchase-failure message.
                                // Any other code is shown raw.
                                ShoppingServiceImpl.getInstance().getCommodityPrice(commodity.getCommodityId(), 1, userPayType, new ResultCallback<Long>() {
                                    @Override
                                    public void onSuccess(Long result) {
                                        if (result != null) {
                                            if (1 == result) { // 扣款成功
                                                // The mine page is refreshed only when the dialog's
                                                // context is a RaStoreActivity. The sheet is
                                                // dismissed either way.
                                                if (context instanceof RaStoreActivity) {
                                                    ((RaStoreActivity)context).refreshMineFragment();
                                                }
                                                BuyDialog.this.dismiss();
                                                showToast("success");
                                            } else if (3 == result) { // 余额不足
                                                // Insufficient funds shows a toast and then a second
                                                // dialog whose confirm button calls
                                                // MyUtils.openMainScreen. The purchase sheet stays
                                                // open underneath.
                                                showToast(StoreCarsFragment.this.getString(R.string.tips_recharge));
                                                DialogHelper.showShopStoreMsgDialog(context, StoreCarsFragment.this.getString(R.string.tips), StoreCarsFragment.this.getString(R.string.not_sufficient_funds),
                                                        StoreCarsFragment.this.getString(R.string.btn_cancel), StoreCarsFragment.this.getString(R.string.recharge_title), new DialogHelper.ConfirmCancelListener() {
                                                            @Override
                                                            public void onConfirm() {
                                                                MyUtils.openMainScreen(context);
                                                            }

                                                            @Override
                                                            public void onCancel2() {

                                                            }
                                                        });
                                            } else if (4 == result) { // 购买失败
                                                showToast(StoreCarsFragment.this.getString(R.string.purchase_failure));
                                            } else {
                                                // Unrecognised codes are shown with an error prefix,
                                                // for example "error:2". A null result shows
                                                // nothing.
                                                showToast("error:" + result);
                                            }
                                        }
                                    }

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
         * One purchasable duration. id is its 1-based position among the options, which the buy
         * button maps to a pay type, days is the length shown on its chip, and price is the value
         * shown when it is selected.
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
