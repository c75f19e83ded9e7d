/*
 * Shows a screen where the user picks one of up to three room-lock options for the chat room whose
 * id arrives in the intent, then submits the choice. onCreate builds the styled views. setupList
 * then reads the room id, installs a fixed three-card list and loads the options, and
 * loadRoomLockData fills the valid-days text and the adapter. Tapping a card stores its id in
 * selectedId, which bindItem reads to highlight that card and confirmPurchase reads to send it.
 * After a confirmation dialog, getVipLevel returns an Integer code: 20 or more clears the
 * selection and reloads, and some smaller codes show a toast or an insufficient-funds dialog.
 */
package com.evmedor.raha.activity.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.RoomLockBean;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;
import com.evmedor.raha.widget.shape.RadiusShape;

import java.util.List;

/**
 * 购买包间锁
 */
public class RaRoomLockPurchaseActivity extends RaBaseActivity {

    private ImageView backImage;
    private TextView confirmButton;
    private LinearLayout contentLayout;
    private RecyclerView recyclerView;
    private TextView validDaysText;

    /**
     * Created in setupList and refilled by every loadRoomLockData; card clicks call its
     * notifyDataSetChanged so every visible card re-reads selectedId.
     */
    private EmptyAwareListAdapter<RoomLockBean.Bean> adapter;
    /**
     * Id of the tapped option, or null when nothing is chosen; set by card clicks, cleared after a
     * successful request, and checked by confirmPurchase before any request is sent.
     */
    private Long selectedId = null;
    /**
     * Read from the crId extra in setupList and sent with both service calls; it is 0 when the
     * extra is missing.
     */
    private long roomId;

    private void initViews() {
        backImage = findViewById(R.id.backIV);
        confirmButton = findViewById(R.id.confirmTV);
        // Disabled until the first card tap enables it; a successful request does not disable it
        // again, so confirmPurchase must still check selectedId.
        confirmButton.setEnabled(false);
        contentLayout = findViewById(R.id.contentLL);
        recyclerView = findViewById(R.id.list);
        validDaysText = findViewById(R.id.validDaysTV);

        // 上半部分
        GradientDrawableBuilder builder1 = new GradientDrawableBuilder();
        // Under right-to-left layout the gradient direction flips, so the first color starts on
        // the reading-start side.
        builder1.setOrientation(Sheng.getInstance().isRtl() ?
                GradientDrawable.Orientation.RIGHT_LEFT :
                GradientDrawable.Orientation.LEFT_RIGHT);
        builder1.setColors(new int[]{
                Color.parseColor("#B83AF3"),
                Color.parseColor("#8C46F7")});
        builder1.applyTo(findViewById(R.id.topBgView));

        // 内容部分
        int radius = DensityUtils.dp2px(activity, 15);
        GradientDrawableBuilder builder3 = new GradientDrawableBuilder();
        builder3.setSolidColor(Color.WHITE);
        // Four radius values then four zeros: in GradientDrawable's x/y-pair corner order, only
        // the top-left and top-right corners are rounded and the bottom stays square.
        builder3.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        builder3.applyTo(contentLayout);

        // 确定按钮
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setOrientation(Sheng.getInstance().isRtl() ?
                GradientDrawable.Orientation.RIGHT_LEFT :
                GradientDrawable.Orientation.LEFT_RIGHT);
        builder.setColors(new int[]{
                Color.parseColor("#B628FF"),
                Color.parseColor("#1FD9FF")});
        builder.setCornerRadius(DensityUtils.dp2px(activity, 25));
        builder.applyTo(confirmButton);

        // The list is drawn on a software layer, so the ShapeDrawable background below is rendered
        // without hardware acceleration.
        recyclerView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        recyclerView.setBackground(new ShapeDrawable(new RadiusShape(DensityUtils.dp2px(activity, 15),
                DensityUtils.dp2px(activity, 3))));
    }

    private void setListeners() {

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaRoomLockPurchaseActivity.this.finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPurchase();
            }
        });

    }

    private void confirmPurchase() {

        // Returns without a dialog when no option is chosen, for example after a successful
        // request cleared selectedId while the button stayed enabled.
        if (selectedId == null) return;

        DialogHelper.showMsgDialogWithCancel(activity, activity.getString(R.string.room_lock_dialog_tips), new DialogHelper.ConfirmCancelListener() {
            @Override
            public void onConfirm() {
                // Sends the room id and the chosen option id; the Integer in onSuccess is handled
                // as a result code, and a null value is ignored.
                IChatRoomServiceImpl.getInstance().getVipLevel(roomId, selectedId, new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer data) {
                        if (data != null) {
                            // Any code of 20 or more, e.g. 20 or 25, counts as success: the
                            // selection is cleared and the data reloaded so the valid-days text
                            // and the cards are refreshed.
                            if (data >= 20) {
                                // 操作成功
                                selectedId = null;
                                loadRoomLockData();
                            } else {
                                // Only codes 2 to 5 give feedback; any other value below 20, such
                                // as 0, 1 or 7, ends here without a message.
                                switch (data) {
                                    case 2:
                                        showToastById(R.string.room_permission_denied);
                                        break;
                                    case 3:
                                        // Insufficient funds: confirming this second dialog calls
                                        // MyUtils.openMainScreen, and cancelling does nothing.
                                        DialogHelper.showMsgDialogWithCancel(activity, activity.getString(R.string.not_sufficient_funds),
                                                new DialogHelper.ConfirmCancelListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        MyUtils.openMainScreen(activity);
                                                    }

                                                    @Override
                                                    public void onCancel2() {

                                                    }
                                                });
                                        break;
                                    case 4:
                                    case 5:
                                        showShortToast("error:" + data);
                                        break;
                                }
                            }
                        }
                    }

                    // A failed request shows nothing and keeps the current selection, so the user
                    // can press confirm again.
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

    private void setupList() {

        // The key must match the one written by start().
        roomId = getIntent().getLongExtra("crId", 0);

        // Scrolling is switched off because the list is capped at three cards sized to share the
        // screen width.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // In RTL the adapter position is mirrored so the outer margin lands on the correct
                // side: position 0 becomes 2, 1 stays 1, and 2 becomes 0.
                int position = parent.getChildAdapterPosition(view);
                if (Sheng.getInstance().isRtl()) {
                    // 从右到左布局时，左右颠倒
                    position = Math.abs(position - 2);
                }
                int top = DensityUtils.dp2px(activity, 12.5f);
                int margin = DensityUtils.dp2px(activity, 17);
                int space = DensityUtils.dp2px(activity, 5);
                // Each outer card gets the 17dp edge margin on its outer side and 5dp toward its
                // neighbour, and the middle card gets 5dp on both sides, so adjacent cards sit
                // 10dp apart. Any other position keeps zero side offsets.
                switch (position) {
                    case 0:
                        outRect.left = margin;
                        outRect.right = space;
                        break;
                    case 1:
                        outRect.left = space;
                        outRect.right = space;
                        break;
                    case 2:
                        outRect.left = space;
                        outRect.right = margin;
                        break;
                }
                outRect.top = top;
            }
        });

        adapter = new EmptyAwareListAdapter<RoomLockBean.Bean>(activity) {

            @Override
            protected Object getItemLayout() {
                return new ItemView(activity);
            }

            @Override
            protected Object getEmptyLayout() {
                return null;
            }

            @Override
            protected void bindItem(ViewHolder holder, final RoomLockBean.Bean bean, int position) {
                ItemView view = (ItemView) holder.getItemView();
                // The selectedId check just below overrides this, so the highlight depends only on
                // the stored id; while selectedId is null no card is highlighted.
                view.setSelected(position == 0);
                view.daysText.setText(String.valueOf(bean.getDays()));
                view.coinText.setText(String.valueOf(bean.getCoin()));
                if (selectedId == null || selectedId.longValue() != bean.getId()) {
                    view.setSelected(false);
                } else {
                    view.setSelected(true);
                }
                // Stores the tapped option's id, rebinds every card so only the matching one is
                // highlighted, and enables the confirm button.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectedId = bean.getId();
                        notifyDataSetChanged();
                        confirmButton.setEnabled(true);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);

        loadRoomLockData();
    }

    private void loadRoomLockData() {
        IChatRoomServiceImpl.getInstance().getRoomLock(roomId, new ResultCallback<RoomLockBean>() {
            @Override
            public void onSuccess(RoomLockBean data) {
                if (data != null) {
                    // The effective-days number is wrapped in a font tag and passed as the single
                    // format argument, and Html.fromHtml renders it in the highlight color inside
                    // the localized sentence.
                    validDaysText.setText(Html.fromHtml(String.format(activity.getString(R.string
                                    .valid_for_x_days),
                            "<font color='#FFC02C' weight='bold'>" + data.getEffectiveDays() +
                                    "</font>")));
                    List<RoomLockBean.Bean> list = data.getRtList();
                    // Keeps at most three options, because the item decoration handles only
                    // positions 0 to 2 and each card is one third of the available width; subList
                    // is a view of the returned list.
                    if (list != null && list.size() > 3) {
                        list = list.subList(0, 3);
                    }
                    // A null rtList is passed to the adapter as it is; a null response leaves both
                    // the text and the list unchanged.
                    adapter.setList(list);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }

    /**
     * Entry point for other screens; the room id travels under crId, which setupList reads back.
     */
    public static void start(Context context, long roomId) {
        Intent intent = new Intent(context, RaRoomLockPurchaseActivity.class);
        intent.putExtra("crId", roomId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysroom_lock_purchase);
        setStatusBarTransparent(false);

        View statusView = findViewById(R.id.statusView);
        // On KITKAT and later the spacer is sized to the status bar height so the content starts
        // below the bar; on older versions it collapses to zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
            statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height = 0;
            statusView.setVisibility(View.GONE);
        }

        // The order matters: initViews assigns the view fields, setupList's card click handler
        // uses confirmButton, and setListeners attaches to backImage and confirmButton, so both
        // later steps need initViews to have run first.
        initViews();

        setupList();

        setListeners();
    }

    /**
     * 列表项
     */
    class ItemView extends RelativeLayout {

        private RelativeLayout.LayoutParams layoutParams;
        private ImageView choiceIcon;
        private TextView daysText;
        private TextView coinText;

        public ItemView(Context context) {
            super(context);

            // Cards share the screen width minus 79dp; the decoration's side offsets account for
            // 54dp of that. Example: on a 1080-pixel screen where 79dp comes to 237 pixels, each
            // card is (1080 - 237) / 3 = 281 pixels wide and 115dp tall.
            int width = MyUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 79);
            int height = DensityUtils.dp2px(context, 115);
            // The layoutParams field is reused as scratch by buildViews, so after construction it
            // holds the last child's params, not this card's.
            setLayoutParams(layoutParams = new RelativeLayout.LayoutParams(width / 3, height));
            buildViews();
        }

        private void buildViews() {

            // The check icon is pinned to the card's top-right corner; setSelected shows or hides
            // it.
            choiceIcon = new ImageView(activity);
            layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(activity, 27),
                    DensityUtils.dp2px(activity, 27));
            layoutParams.addRule(ALIGN_PARENT_RIGHT);
            choiceIcon.setLayoutParams(layoutParams);
            choiceIcon.setImageResource(R.drawable.icon_room_lock_choice);
            addView(choiceIcon);

            TextView textView1 = new TextView(activity);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_HORIZONTAL);
            // Top margins of 25dp for the label and 45dp for daysText stack the two texts
            // vertically, both centered horizontally.
            layoutParams.topMargin = DensityUtils.dp2px(activity, 25);
            textView1.setLayoutParams(layoutParams);
            textView1.setTextColor(Color.parseColor("#FDD43A"));
            textView1.setTextSize(15);
            TextPaint paint = textView1.getPaint();
            paint.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            textView1.setText(activity.getString(R.string.Day));
            addView(textView1);

            daysText = new TextView(activity);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(CENTER_HORIZONTAL);
            layoutParams.topMargin = DensityUtils.dp2px(activity, 45);
            daysText.setLayoutParams(layoutParams);
            daysText.setTextColor(Color.parseColor("#FDD43A"));
            daysText.setTextSize(12);
            paint = daysText.getPaint();
            paint.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            addView(daysText);

            LinearLayout layout = new LinearLayout(activity);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                    , ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(CENTER_HORIZONTAL);
            // The bottom row holding the coin amount and the diamond icon sits 20dp above the
            // card's bottom edge, centered.
            layoutParams.bottomMargin = DensityUtils.dp2px(activity, 20);
            layout.setLayoutParams(layoutParams);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            addView(layout);

            coinText = new TextView(activity);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            coinText.setLayoutParams(layoutParams);
            coinText.setTextColor(Color.parseColor("#646464"));
            coinText.setTextSize(12);
            paint = coinText.getPaint();
            paint.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            layout.addView(coinText);

            ImageView diamondIcon = new ImageView(activity);
            layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dp2px(activity, 15),
                    DensityUtils.dp2px(activity, 15));
            // A start margin keeps a 5dp gap between the coin text and the diamond, on the correct
            // side in both layout directions.
            layoutParams.setMarginStart(DensityUtils.dp2px(activity, 5));
            diamondIcon.setLayoutParams(layoutParams);
            diamondIcon.setImageResource(R.drawable.img_diamond_yellow);
            layout.addView(diamondIcon);

        }

        @Override
        public void setSelected(boolean selected) {
            // The whole background is rebuilt on each call: a translucent tint of the stroke's
            // yellow when selected, white otherwise, always with a 15dp corner radius and a thin
            // yellow border.
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setSolidColor(selected ? Color.parseColor("#1AFDD43A") : Color.WHITE);
            builder.setCornerRadius(DensityUtils.dp2px(activity, 15));
            builder.setStrokeWidth(DensityUtils.dp2px(activity, 0.5f));
            builder.setStrokeColor(Color.parseColor("#FDD43A"));
            builder.applyTo(this);
            // choiceIcon must already exist, since buildViews creates it in the constructor before
            // any bind calls setSelected.
            choiceIcon.setVisibility(selected ? VISIBLE : GONE);
        }
    }

}
