/*
 * Builds an income screen that shows the user's charm total, links to a bill list, an exchange
 * screen, a help web page and live-data screens, and opens a two-step search dialog for picking a
 * user. onCreate inflates the layout, sizes the status-bar spacer, then calls initViews,
 * resetAndLoadFamilyState and bindClickListeners in that order, since the last two use the view
 * fields that initViews assigns. The two live-data entries start hidden and are shown only after
 * the family-member lookup answers with a matching role and state. The charm total is fetched
 * again on every onResume. The search flow goes from SearchMenuDialog to either a list screen or
 * SearchUserDialog, which looks up an ID and opens a recharge screen for the found user.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.FamilyMemberInfoBean;
import com.evmedor.raha.domain.MoneyDomain;
import com.evmedor.raha.service.IAccountService;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.FamilyServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.TextViewBuilder;

/**
 * The view fields are all null until initViews runs from onCreate, so any method that touches them
 * must be called after it.
 */
public class RaIncomeActivity extends RaBaseActivity {
    private LinearLayout addUserLayout, agencyLiveLayout, personalLiveLayout;
    private LinearLayout helpLayout;

    private ImageView backView;
    private TextView billView;
    private TextView exchangeView;
    private TextView charmValueView;

    /**
     * Wires every tap target found in initViews; each handler either finishes this activity,
     * starts another activity or opens SearchMenuDialog, and none of them change this screen's own
     * state.
     */
    private void bindClickListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        billView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RaWalletDetailActivity.class);
                startActivity(intent);
            }
        });

        exchangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The receiving screen reads the integer extra under the key "type"; the value 1
                // is passed as it stands.
                Intent intent = new Intent(activity, RaExChangeDiamondActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RaWebViewActivity takes the page address from the "weburltag" extra.
                Intent intent = new Intent(activity, RaWebViewActivity.class);
                intent.putExtra("weburltag", "http://www.appsite.example/help.html");
                startActivity(intent);
            }
        });

        // These two rows begin hidden and are revealed by refreshFamilyRole, so their listeners
        // only matter once the family lookup has made a row visible.
        personalLiveLayout.setOnClickListener(v -> openPersonalLiveData(v));
        agencyLiveLayout.setOnClickListener(v -> openAgencyLiveData(v));

        addUserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu dialog is opened first and MyUtils.disableViewTemporarily is then
                // applied to the tapped row.
                new SearchMenuDialog(activity).show();
                MyUtils.disableViewTemporarily(v);
            }
        });
    }

    /**
     * First dialog of the search flow: a title line over two gradient buttons, one sending the
     * user to a list screen and the other opening SearchUserDialog; either choice dismisses this
     * dialog.
     */
    private class SearchMenuDialog extends BaseDialog {
        public SearchMenuDialog(Context context) {
            super(context);
        }

        @Override
        protected Object createContent() {
            LinearLayout parentLayout = new LinearLayout(context);
            // The 300 dp content width matches the width set in applyConfig, so the rounded white
            // background fills the dialog window.
            int dp300 = DensityUtils.dpToPx(context, 300);
            parentLayout.setLayoutParams(new ViewGroup.LayoutParams(dp300, ViewGroup.LayoutParams.WRAP_CONTENT));
            parentLayout.setOrientation(LinearLayout.VERTICAL);
            parentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            GradientDrawableBuilder parentBuilder = new GradientDrawableBuilder();
            parentBuilder.setCornerRadius(DensityUtils.dpToPx(context, 15));
            parentBuilder.setSolidColor(Color.WHITE);
            parentBuilder.applyTo(parentLayout);

            LinearLayout.LayoutParams topMsgLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topMsgLayoutParams.topMargin = DensityUtils.dpToPx(context, 25);
            topMsgLayoutParams.leftMargin = DensityUtils.dpToPx(context, 35);
            topMsgLayoutParams.rightMargin = DensityUtils.dpToPx(context, 35);

            TextViewBuilder topMsgViewBuilder = new TextViewBuilder();
            topMsgViewBuilder.setContext(context);
            topMsgViewBuilder.setLayoutParams(topMsgLayoutParams);
            topMsgViewBuilder.setTextSize(15);
            topMsgViewBuilder.setTextColor(Color.parseColor("#333333"));
            TextView topMsgView = topMsgViewBuilder.build();
            topMsgView.setText(R.string.search_user_by_following_ways);
            parentLayout.addView(topMsgView);

            // Both buttons are a fixed 250 dp by 50 dp with a 25 dp corner radius, half the
            // height, which rounds the short ends fully.
            LinearLayout.LayoutParams searchInListLayoutParam = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 250), DensityUtils.dpToPx(context, 50));
            searchInListLayoutParam.topMargin = DensityUtils.dpToPx(context, 25);

            TextViewBuilder searchInListViewBuilder = new TextViewBuilder();
            searchInListViewBuilder.setContext(context);
            searchInListViewBuilder.setLayoutParams(searchInListLayoutParam);
            searchInListViewBuilder.setGravity(Gravity.CENTER);
            searchInListViewBuilder.setTextColor(Color.WHITE);
            searchInListViewBuilder.setTextSize(15);
            TextView searchInListView = searchInListViewBuilder.build();
            searchInListView.setText(R.string.search_in_message_list);
            GradientDrawableBuilder bgBuilder = new GradientDrawableBuilder();
            bgBuilder.setCornerRadius(DensityUtils.dpToPx(context, 25));
            bgBuilder.setGravity(GradientDrawableBuilder.Gravity.START_END);
            bgBuilder.setColors(new int[]{Color.parseColor("#FF6935"),
                    Color.parseColor("#EFA73D")});
            bgBuilder.applyTo(searchInListView);
            parentLayout.addView(searchInListView);


            LinearLayout.LayoutParams searchByLayoutParam = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 250), DensityUtils.dpToPx(context, 50));
            searchByLayoutParam.topMargin = DensityUtils.dpToPx(context, 25);
            // Only the last button carries a bottom margin, giving the white card 25 dp of space
            // below its final child.
            searchByLayoutParam.bottomMargin = DensityUtils.dpToPx(context, 25);

            TextViewBuilder searchByViewBuilder = new TextViewBuilder();
            searchByViewBuilder.setContext(context);
            searchByViewBuilder.setLayoutParams(searchByLayoutParam);
            searchByViewBuilder.setGravity(Gravity.CENTER);
            searchByViewBuilder.setTextColor(Color.WHITE);
            searchByViewBuilder.setTextSize(15);
            TextView searchByView = searchByViewBuilder.build();

            GradientDrawableBuilder searchByBgBuilder = new GradientDrawableBuilder();
            searchByBgBuilder.setCornerRadius(DensityUtils.dpToPx(context, 25));
            searchByBgBuilder.setGravity(GradientDrawableBuilder.Gravity.START_END);
            searchByBgBuilder.setColors(new int[]{Color.parseColor("#177CFF"),
                    Color.parseColor("#1FD9FF")});
            searchByBgBuilder.applyTo(searchByView);
            searchByView.setText(R.string.search_with_ID);
            parentLayout.addView(searchByView);

            return parentLayout;
        }

        @Override
        protected void onInitView(View rootView) {
            LinearLayout parentLayout = (LinearLayout) rootView;

            TextView searchInListView = (TextView) parentLayout.getChildAt(1);
            TextView searchByView = (TextView) parentLayout.getChildAt(2);

            searchInListView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this activity's class to RaRechargeObjectListActivity.startWithClass,
                    // then closes the menu.
                    RaRechargeObjectListActivity.startWithClass(activity, activity.getClass());
                    MyUtils.disableViewTemporarily(v);
                    dismiss();
                }
            });

            searchByView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the ID search dialog before dismissing this one, so the user goes
                    // straight from the menu to the ID entry.
                    new SearchUserDialog(context).show();
                    MyUtils.disableViewTemporarily(v);
                    dismiss();
                }
            });

        }

        @Override
        protected void applyConfig(DialogConfig config) {
            config.width = DensityUtils.dpToPx(context, 300);
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.animationStyle = R.style.AnimCenter;
            config.gravity = Gravity.CENTER;
        }
    }

    /**
     * Second dialog of the search flow: an ID input and a confirm button that looks the ID up
     * through the account service and opens a recharge screen for the user found.
     */
    private class SearchUserDialog extends BaseDialog {
        public SearchUserDialog(Context context) {
            super(context);
        }

        @Override
        protected Object createContent() {
            LinearLayout parentLayout = new LinearLayout(context);
            int dp300 = DensityUtils.dpToPx(context, 300);
            parentLayout.setLayoutParams(new ViewGroup.LayoutParams(dp300, ViewGroup.LayoutParams.WRAP_CONTENT));
            parentLayout.setOrientation(LinearLayout.VERTICAL);
            parentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            GradientDrawableBuilder parentBuilder = new GradientDrawableBuilder();
            parentBuilder.setCornerRadius(DensityUtils.dpToPx(context, 15));
            parentBuilder.setSolidColor(Color.WHITE);
            parentBuilder.applyTo(parentLayout);

            LinearLayout.LayoutParams topMsgLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            topMsgLayoutParams.topMargin = DensityUtils.dpToPx(context, 25);
            topMsgLayoutParams.leftMargin = DensityUtils.dpToPx(context, 35);
            topMsgLayoutParams.rightMargin = DensityUtils.dpToPx(context, 35);

            TextViewBuilder topMsgViewBuilder = new TextViewBuilder();
            topMsgViewBuilder.setContext(context);
            topMsgViewBuilder.setLayoutParams(topMsgLayoutParams);
            topMsgViewBuilder.setTextSize(15);
            topMsgViewBuilder.setTextColor(Color.parseColor("#333333"));
            TextView topMsgView = topMsgViewBuilder.build();
            topMsgView.setText(R.string.search_with_ID);
            parentLayout.addView(topMsgView);

            LinearLayout.LayoutParams searchInListLayoutParam = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 250), DensityUtils.dpToPx(context, 50));
            searchInListLayoutParam.topMargin = DensityUtils.dpToPx(context, 25);

            EditText editText = new EditText(context);
            editText.setLayoutParams(searchInListLayoutParam);
            editText.setMaxLines(1);
            // Numeric input type and a 10-character length filter keep the entry to a short run of
            // digits, for example up to 1234567890, before it reaches the lookup.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
            editText.setTextColor(Color.parseColor("#333333"));
            editText.setTextSize(15);
            editText.setGravity(Gravity.CENTER_VERTICAL);
            editText.setHint(R.string.input_ID_to_search);
            // The value is negated here and again in setPadding, so the net effect is a positive
            // 20 dp padding on the left and right edges and none on top or bottom.
            int padding = -DensityUtils.dpToPx(context, 20);
            editText.setPadding(-padding, 0, -padding, 0);

            GradientDrawableBuilder bgBuilder = new GradientDrawableBuilder();
            bgBuilder.setCornerRadius(DensityUtils.dpToPx(context, 25));
            bgBuilder.setGravity(GradientDrawableBuilder.Gravity.START_END);
            bgBuilder.setSolidColor(Color.parseColor("#F0F0F0"));
            bgBuilder.applyTo(editText);
            parentLayout.addView(editText);

            LinearLayout.LayoutParams searchByLayoutParam = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 250), DensityUtils.dpToPx(context, 50));
            searchByLayoutParam.topMargin = DensityUtils.dpToPx(context, 25);
            searchByLayoutParam.bottomMargin = DensityUtils.dpToPx(context, 25);

            TextViewBuilder searchByViewBuilder = new TextViewBuilder();
            searchByViewBuilder.setContext(context);
            searchByViewBuilder.setLayoutParams(searchByLayoutParam);
            searchByViewBuilder.setGravity(Gravity.CENTER);
            searchByViewBuilder.setTextColor(Color.WHITE);
            searchByViewBuilder.setTextSize(15);
            TextView searchByView = searchByViewBuilder.build();

            GradientDrawableBuilder searchByBgBuilder = new GradientDrawableBuilder();
            searchByBgBuilder.setCornerRadius(DensityUtils.dpToPx(context, 25));
            searchByBgBuilder.setGravity(GradientDrawableBuilder.Gravity.START_END);
            searchByBgBuilder.setColors(new int[]{Color.parseColor("#B83AF3"),
                    Color.parseColor("#8C46F7")});
            searchByBgBuilder.applyTo(searchByView);
            searchByView.setText(R.string.OK);
            parentLayout.addView(searchByView);

            return parentLayout;
        }

        @Override
        protected void onInitView(View rootView) {
            LinearLayout parentLayout = (LinearLayout) rootView;

            EditText editText = (EditText) parentLayout.getChildAt(1);
            TextView searchByView = (TextView) parentLayout.getChildAt(2);

            searchByView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty field does nothing on tap; the emptiness check runs on the raw text
                    // and trimming happens only after it passes.
                    if (!TextUtils.isEmpty(editText.getText())) {
                        String key = editText.getText().toString().trim();
                        // The lookup answers through a callback; the dialog stays open while it is
                        // pending and is dismissed only on a successful match.
                        AccountServiceImpl.getInstance().fetchUsernameInfo(key, new ResultCallback<IAccountService.UsernameInfoBean>() {
                            @Override
                            public void onSuccess(IAccountService.UsernameInfoBean data) {
                                // A result counts as a match only when it is non-null and its ssId
                                // is above zero; for example an ssId of 0 or a null result shows
                                // the wrong-ID toast and leaves the dialog open so the user can
                                // retry.
                                if (data != null && data.getSsId() > 0) {
                                    // The found user's ssId, username and profile path are handed
                                    // to the recharge screen, started from the dialog's context.
                                    RaRechargeCoinToDiaForOtherActivity.start(context, data.getSsId(), data.getUsername(), data.getProfilePath());
                                    dismiss();
                                } else {
                                    RaIncomeActivity.this.showToastById(R.string.Please_enter_right_ID);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
                    }
                }
            });
        }

        @Override
        protected void applyConfig(DialogConfig config) {
            config.width = DensityUtils.dpToPx(context, 300);
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.animationStyle = R.style.AnimCenter;
            config.gravity = Gravity.CENTER;
        }
    }

    /**
     * Looks up every view field and applies the gradient backgrounds; must run before any method
     * that reads these fields.
     */
    private void initViews() {
        backView = findViewById(R.id.backIV);
        billView = findViewById(R.id.billTV);
        charmValueView = findViewById(R.id.myCoinValTV);
        exchangeView = findViewById(R.id.exchangeTV);
        agencyLiveLayout = findViewById(R.id.agencyLiveDataLL);
        personalLiveLayout = findViewById(R.id.personalLiveDataLL);
        addUserLayout = findViewById(R.id.addUserLl);
        helpLayout = findViewById(R.id.helpLL);

        {
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            // When Sheng reports a right-to-left layout the gradient runs right to left, so in
            // both directions it starts on the reading-start side; the same choice is repeated for
            // the next three backgrounds.
            builder.setOrientation(Sheng.getInstance().isRtl() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
            builder.setColors(new int[]{Color.parseColor("#B83AF3"),
                    Color.parseColor("#8C46F7")});
            builder.applyTo(findViewById(R.id.topBgView));
        }

        {
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setOrientation(Sheng.getInstance().isRtl() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
            builder.setColors(new int[]{Color.parseColor("#B83AF3"),
                    Color.parseColor("#8C46F7")});
            // A 22.5 dp radius rounds the exchange button's corners; the two live-data rows below
            // use 15 dp.
            builder.setCornerRadius(DensityUtils.dpToPx(activity, 22.5f));
            builder.applyTo(exchangeView);
        }

        {
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setOrientation(Sheng.getInstance().isRtl() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
            builder.setColors(new int[]{Color.parseColor("#62E5FF"),
                    Color.parseColor("#45FFC7")});
            builder.setCornerRadius(DensityUtils.dpToPx(activity, 15f));
            builder.applyTo(agencyLiveLayout);
        }

        {
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setOrientation(Sheng.getInstance().isRtl() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
            builder.setColors(new int[]{Color.parseColor("#FFAF62"),
                    Color.parseColor("#FFD33A")});
            builder.setCornerRadius(DensityUtils.dpToPx(activity, 15f));
            builder.applyTo(personalLiveLayout);
        }

        {
            // This background sets no orientation, so the gradient direction is whatever
            // GradientDrawableBuilder uses by default and does not follow the right-to-left flag.
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(DensityUtils.dpToPx(activity, 15.0f));
            builder.setColors(new int[]{Color.parseColor("#177CFF"),
                    Color.parseColor("#1FD9FF")});
            builder.applyTo(addUserLayout);
        }
    }

    /**
     * The view argument from the click listener is not used; the method just starts the personal
     * live-data screen, as openAgencyLiveData does for the agency screen.
     */
    private void openPersonalLiveData(View view) {
        Intent intent = new Intent(activity, RaPersonalLiveDataActivity.class);
        startActivity(intent);
    }

    private void openAgencyLiveData(View view) {
        Intent intent = new Intent(activity, RaAgencyLiveDataActivity.class);
        startActivity(intent);
    }

    /**
     * Fetches money info asynchronously and writes its charm number into the total label; a null
     * result or an error leaves the label's current text unchanged.
     */
    private void refreshCharmNum() {
        AccountServiceImpl.getInstance().fetchMoneyInfo(new ResultCallback<MoneyDomain>() {
            @Override
            public void onSuccess(MoneyDomain data) {
                if (data != null) {
                    charmValueView.setText(String.valueOf(data.getCharmNum()));
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Sets the two live-data rows from the caller's family role and state: role 1 with state 1
     * shows both, role 2 or 3 with state 1 shows only the personal row, and every other pairing,
     * including a null result, hides both. An error leaves the rows as they were.
     */
    private void refreshFamilyRole() {
        FamilyServiceImpl.getInstance().getMyFamilyMemberInfo(new ResultCallback<FamilyMemberInfoBean>() {
            @Override
            public void onSuccess(FamilyMemberInfoBean data) {
                // 根据家族角色和状态显示直播数据入口
                if (data == null) {
                    agencyLiveLayout.setVisibility(View.GONE);
                    personalLiveLayout.setVisibility(View.GONE);
                    return;
                }

                // For example role 1 with state 2 falls here and hides both rows, while role 1
                // with state 1 moves on to the next branch and shows both.
                if (data.getRole() == 1 && data.getState() == 2) {
                    agencyLiveLayout.setVisibility(View.GONE);
                    personalLiveLayout.setVisibility(View.GONE);
                } else if (data.getRole() == 1 && data.getState() == 1) {
                    agencyLiveLayout.setVisibility(View.VISIBLE);
                    personalLiveLayout.setVisibility(View.VISIBLE);
                } else if ((data.getRole() == 2 || data.getRole() == 3) && data.getState() == 1) {
                    agencyLiveLayout.setVisibility(View.GONE);
                    personalLiveLayout.setVisibility(View.VISIBLE);

                } else {
                    // Both paths of this inner check hide both rows, so every pairing not matched
                    // above ends with the rows hidden.
                    if (data.getRole() == 2 && data.getState() == 2) {
                        agencyLiveLayout.setVisibility(View.GONE);
                        personalLiveLayout.setVisibility(View.GONE);
                    } else {
                        agencyLiveLayout.setVisibility(View.GONE);
                        personalLiveLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Hides both rows before the asynchronous lookup, so they stay hidden until an answer arrives
     * and remain hidden if the lookup fails.
     */
    private void resetAndLoadFamilyState() {
        agencyLiveLayout.setVisibility(View.GONE);
        personalLiveLayout.setVisibility(View.GONE);
        refreshFamilyRole();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, including the status spacer below
        // and every lookup in initViews.
        setContentView(R.layout.activity_exchange_balance_page_new);
        setStatusBarTransparent(false);
        View statusView = findViewById(R.id.statusView);
        // On KitKat and later the spacer is made visible at the status-bar height, keeping content
        // out from under the status bar; on older versions it is collapsed to zero height and
        // hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
            statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height = 0;
            statusView.setVisibility(View.GONE);
        }
        // Order matters: initViews assigns the fields that resetAndLoadFamilyState and
        // bindClickListeners use, and calling either first would hit null fields.
        initViews();
        resetAndLoadFamilyState();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCharmNum();
    }
}
