/*
 * Shows the store's good IDs in a two-column pull-to-refresh grid, paged from
 * ShoppingServiceImpl.getGoodIds by a running offset. Pull-down resets offset to zero and loads 20
 * records, replacing the list; load-more fetches 20 after offset and appends them. A tap marks the
 * card through selectedGoodId and opens BuyDialog, which confirms, asks the service to buy and
 * reacts to the returned status code. The load callbacks write to adapter and refreshLayout, so
 * both must be assigned before any load completes.
 */
package com.evmedor.raha.activity.tabfragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.IShoppingService;
import com.evmedor.raha.service.impl.ShoppingServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.List;

public class StoreGoodIdsFragment extends LazyNewFragment {

    private RecyclerView recyclerView;

    private TwinklingRefreshLayout refreshLayout;

    /**
     * Declared with the raw base type but set to a GoodIdAdapter in initViews; it is null until
     * then.
     */
    private EmptyAwareListAdapter adapter;

    /**
     * Id of the last tapped card, written by ItemClickListener and compared in
     * GoodIdAdapter.bindItem; the default 0 marks no card unless some record has id 0.
     */
    long selectedGoodId;

    /**
     * Count of records fetched since the last reset, sent as the start index of the next request;
     * when it is zero, the next result replaces the list instead of being appended.
     */
    private int offset = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twink_recyler;
    }

    @Override
    protected void parseArguments(Bundle bundle) {

    }

    /**
     * Used both for the first load and for load-more; the caller decides whether offset is reset
     * first.
     */
    private void refreshGoods() {
        loadGoodIds(20);
    }

    /**
     * Fetches up to limit records starting at offset. For example, after two pages offset is 40,
     * so load-more asks for records 40 to 59, appends them, and leaves offset at 60 if 20 arrive.
     */
    private void loadGoodIds(int limit) {
        ShoppingServiceImpl.getInstance().getGoodIds(offset, limit, new ResultCallback<List<IShoppingService.GoodIdBean>>() {
            @Override
            public void onSuccess(List<IShoppingService.GoodIdBean> models) {
                if (offset == 0) {
                    adapter.setList(models);
                } else {
                    adapter.addList(models);
                }
                // A null result leaves offset unchanged, so the next load-more asks for the same
                // page again.
                if (models != null) {
                    offset += models.size();
                }

                // Both indicators are stopped on success and on error, so the layout does not stay
                // busy. finishLoadmore is called only while a load-more is active.
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Exception e) {
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    protected void initView(View rootView) {

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);

        recyclerView.setBackgroundColor(0xfff7f7f7);

    }

    @Override
    protected void initData() {

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting offset first sends onSuccess into the setList branch, so the first 20
                // records replace the list.
                offset = 0;
                refreshGoods();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // offset is kept, so the next 20 records after those shown are appended.
                refreshGoods();
            }
        });
    }

    @Override
    protected void initViews() {
        // Two columns: the item decoration below depends on this count for its parity test.
        recyclerView.setLayoutManager(new GridLayoutManager(hostActivity, 2));

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);


                // 15 dp is the outer edge, top-row and bottom spacing. The 7.5 dp on each side of
                // the shared edge adds up to the same 15 dp gutter between columns.
                int pLeft = DensityUtils.dp2px(StoreGoodIdsFragment.this.hostActivity, 15);
                int pHalf = DensityUtils.dp2px(StoreGoodIdsFragment.this.hostActivity, 7.5f);

                // (position + 1) % 2 is 1 for even positions and 0 for odd ones. In LTR, position
                // 0 gets 15 dp left and 7.5 dp right, and position 1 gets 7.5 dp left and 15 dp
                // right.
                if (!Sheng.getInstance().isRtl()) {
                    switch ((position + 1) % 2) {
                        case 0:
                            outRect.left = pHalf;
                            outRect.right = pLeft;
                            break;
                        case 1:
                            outRect.left = pLeft;
                            outRect.right = pHalf;
                            break;
                    }
                } else {
                    // When the app is right to left, the same parity gets left and right swapped,
                    // so the wide margin stays on the outer screen edge once the columns are
                    // mirrored.
                    switch ((position + 1) % 2) {
                        case 0:
                            outRect.left = pLeft;
                            outRect.right = pHalf;
                            break;
                        case 1:
                            outRect.left = pHalf;
                            outRect.right = pLeft;
                            break;
                    }
                }
                // Positions 0 and 1 make up the first row, so only they get top spacing. Every
                // item gets 15 dp of bottom spacing, which also separates the rows.
                if (position < 2) {
                    outRect.top = pLeft;
                }
                outRect.bottom = pLeft;
            }
        });
        // The adapter is attached before the first load, because onSuccess writes into it.
        adapter = new GoodIdAdapter(this, hostActivity);
        recyclerView.setAdapter(adapter);
        refreshGoods();
    }

    /**
     * Left empty; the first load is started from initViews instead.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Bottom panel for one good ID. It is an inner class because it reads and resets the
     * fragment's offset, calls loadGoodIds and uses the fragment's resources.
     */
    class BuyDialog extends BaseDialog {

        private IShoppingService.GoodIdBean goodId;

        private TextView goodIdView;
        private TextView valueView;
        private TextView buyView;

        public BuyDialog(Context context, IShoppingService.GoodIdBean goodId) {
            super(context);
            this.goodId = goodId;
        }

        @Override
        protected Object createContent() {
            return R.layout.dialog_store_good_ids_buy;
        }

        @Override
        protected void applyConfig(DialogConfig config) {
            config.gravity = Gravity.BOTTOM;
            config.animationStyle = R.style.AnimBottom;
            config.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Full-width panel, 340 dp tall, anchored to the bottom of the screen.
            config.height = DensityUtils.dp2px(context, 340);
        }

        @Override
        protected void onInitView(View view) {
            goodIdView = view.findViewById(R.id.goodIdTV);
            valueView = view.findViewById(R.id.valTV);
            buyView = view.findViewById(R.id.buyTV);

            int corner = DensityUtils.dp2px(context, 15);
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            // In GradientDrawable's corner order, the first four values round the top corners and
            // the last four leave the bottom corners square.
            builder.setCornerRadii(new float[]{corner, corner, corner, corner, 0, 0, 0, 0});
            builder.setColors(new int[]{
                    Color.parseColor("#B83AF3"),
                    Color.parseColor("#8C46F7")
            });
            builder.applyTo(view.findViewById(R.id.topRL));

            GradientDrawableBuilder buyBuilder = new GradientDrawableBuilder();
            buyBuilder.setCornerRadius(DensityUtils.dp2px(context, 25));
            buyBuilder.setGravity(GradientDrawableBuilder.Gravity.START_END);
            buyBuilder.setColors(new int[]{
                    Color.parseColor("#B83AF3"),
                    Color.parseColor("#8C46F7")
            });
            buyBuilder.applyTo(buyView);

            goodIdView.setText(goodId.getGoodNumber());
            valueView.setText(String.valueOf(goodId.getPrice()));

            buyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // goodId is set only by the constructor; this check keeps a null record away
                    // from the confirmation and the service call.
                    if (goodId == null) {
                        return;
                    }
                    DialogHelper.showShopStoreMsgDialog(context, StoreGoodIdsFragment.this.getResources().getString(R.string.shop_buy_tips_title),
                            context.getString(R.string.Are_you_sure_you_want_to_buy_this_Unique_ID),
                            StoreGoodIdsFragment.this.getResources().getString(R.string.shop_buy_cancel),
                            StoreGoodIdsFragment.this.getResources().getString(R.string.shop_buy),
                            new DialogHelper.ConfirmCancelListener() {
                                @Override
                                public void onConfirm() {
                                    // The Integer delivered here is used as a status code and
                                    // switched on below, not as a count.
                                    ShoppingServiceImpl.getInstance().getCommodityCount(goodId.getId(), new ResultCallback<Integer>() {
                                        @Override
                                        public void onSuccess(Integer integer) {
                                            int code = integer;
                                            // 1: bought, 2: not enough funds, 3: being traded, 7: already sold
                                            switch (code) {
                                                case 1:
                                                    showToast("success");
                                                    // Reloads from the start with a limit equal to the
                                                    // number of records already loaded. For example,
                                                    // with 40 loaded, offset becomes 0 and
                                                    // loadGoodIds(40) fetches records 0 to 39; setList
                                                    // then replaces the list at its current length.
                                                    int offset = StoreGoodIdsFragment.this.offset;
                                                    StoreGoodIdsFragment.this.offset = 0;
                                                    loadGoodIds(offset);
                                                    // The panel closes only after a successful purchase;
                                                    // every other code leaves it open.
                                                    BuyDialog.this.dismiss();
                                                    break;
                                                case 2:
                                                    showToast(StoreGoodIdsFragment.this.getString(R.string.tips_recharge));
                                                    // A second dialog offers a recharge: confirming
                                                    // calls MyUtils.openMainScreen, and cancelling does
                                                    // nothing.
                                                    DialogHelper.showShopStoreMsgDialog(context, StoreGoodIdsFragment.this.getString(R.string.tips),
                                                            StoreGoodIdsFragment.this.getString(R.string.not_sufficient_funds),
                                                            StoreGoodIdsFragment.this.getString(R.string.btn_cancel),
                                                            StoreGoodIdsFragment.this.getString(R.string.recharge_title), new DialogHelper.ConfirmCancelListener() {
                                                                @Override
                                                                public void onConfirm() {
                                                                    MyUtils.openMainScreen(context);
                                                                }

                                                                @Override
                                                                public void onCancel() {

                                                                }
                                                            });
                                                    break;
                                                case 3:
                                                    // No reload here, so the item stays listed and the
                                                    // panel stays open.
                                                    showToast(R.string.Sorry_the_unique_ID_is_being_traded);
                                                    break;
                                                case 7:
                                                    showToast(R.string.Sorry_the_Unique_ID_has_been_sold);
                                                    // Same reload as for a purchase, so the list is
                                                    // fetched again, but the panel is left open.
                                                    int offset2 = StoreGoodIdsFragment.this.offset;
                                                    StoreGoodIdsFragment.this.offset = 0;
                                                    loadGoodIds(offset2);
                                                    break;
                                                default:
                                                    // Any other code is shown raw in the toast.
                                                    showToast("error:" + integer);
                                                    break;
                                            }
                                        }

                                        // On error there is no toast and no reload, and the panel
                                        // stays open.
                                        @Override
                                        public void onError(Exception e) {

                                        }
                                    });
                                }

                                // Cancelling the confirmation leaves the buy panel open.
                                @Override
                                public void onCancel() {

                                }
                            });
                }
            });
        }
    }
}
