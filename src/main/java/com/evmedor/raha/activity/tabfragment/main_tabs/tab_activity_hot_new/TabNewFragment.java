/*
 * Shows the home tab's category strip above a pager of room lists. Tags fetched from TopicService
 * become pill-shaped buttons in a horizontal strip and also one NewTopicRoomsFragment page each,
 * so a button's index equals its page's index. Tapping a button restyles it as selected and
 * switches the non-swipeable pager, so only the tags change pages. initView binds and styles the
 * views before it starts loading and wires the listeners. The online count is reloaded on every
 * resume, and three buttons open fast match, invitations and topic-mode setup.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaMyFollowedAndFriendsTopicRoomsActivity;
import com.evmedor.raha.activity.room.RaTopicRoomModeSettingActivity;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyFragment;
import com.evmedor.raha.adapter.FragmentPageAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.SSChatRoomTagModelDomain;
import com.evmedor.raha.service.impl.TopicService;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.adapter.NoSwipeViewPager;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：新
 */
public class TabNewFragment extends LazyFragment {

    //Fragment tab分类
    private LinearLayout classifyLayout;

    /**
     * The tag button that is currently highlighted. It is null until the first selection, and it
     * still points at the old view after renderTags rebuilds the strip.
     */
    private TextView selectedTagView;
    private NoSwipeViewPager viewPager;
    private LinearLayout fastMatchLayout;
    private LinearLayout invitationLayout;
    private TextView onlineNumView;
    private LinearLayout topicModeLayout;

    /**
     * Rebuilds the strip from scratch with one 75dp-wide, full-height button per tag, in list
     * order, so each captured index matches the page loadTags creates for the same tag. Every
     * button gets a 10dp left margin and only the last one also gets a right margin, which gives
     * the strip equal spacing at both ends.
     */
    private void renderTags(List<SSChatRoomTagModelDomain> tags) {
        classifyLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            final int index = i;
            SSChatRoomTagModelDomain tag = tags.get(i);
            TextView textView = new TextView(activity);
            LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(DensityUtils.dp2px(activity, 75), LinearLayout.LayoutParams.MATCH_PARENT);
            clp.leftMargin = DensityUtils.dp2px(activity, 10);
            if (i == tags.size() - 1) {
                clp.rightMargin = DensityUtils.dp2px(activity, 10);
            }
            textView.setLayoutParams(clp);
            textView.setText(tag.getRoomTag());
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#999999"));
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.parseColor("#33FFFFFF"));
            drawable.setCornerRadius(DensityUtils.dp2px(activity, 17));
            textView.setBackground(drawable);
            textView.setTextColor(Color.WHITE);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The handler receives the tapped view itself, and selectTag compares it by
                    // identity with the previous selection.
                    selectTag((TextView) v, index);
                }
            });
            classifyLayout.addView(textView);
        }
    }

    /**
     * The first call only highlights the button. Later calls first restore the previous button's
     * translucent style. Tapping the button that is already selected changes no styling but still
     * sets the page.
     */
    private void selectTag(TextView textView, int index) {
        if (selectedTagView == null) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.WHITE);
            drawable.setCornerRadius(DensityUtils.dp2px(activity, 17));
            textView.setBackground(drawable);
            textView.setTextColor(Color.parseColor("#FF4A7E"));
            selectedTagView = textView;
        } else {
            if (selectedTagView != textView) {
                GradientDrawable drawable1 = new GradientDrawable();
                drawable1.setColor(Color.parseColor("#33FFFFFF"));
                drawable1.setCornerRadius(DensityUtils.dp2px(activity, 17));
                selectedTagView.setBackground(drawable1);
                selectedTagView.setTextColor(Color.WHITE);

                GradientDrawable drawable = new GradientDrawable();
                drawable.setColor(Color.WHITE);
                drawable.setCornerRadius(DensityUtils.dp2px(activity, 17));
                textView.setBackground(drawable);
                textView.setTextColor(Color.parseColor("#FF4A7E"));
                selectedTagView = textView;
            }
        }

        // Any exception from switching the page is swallowed, so the highlight change stays even
        // if the page switch fails.
        try {
            viewPager.setCurrentItem(index);
        } catch (Exception ignored) {
        }
    }

    /**
     * Turns off swiping so that pages change only through the tag buttons, then starts the
     * asynchronous tag fetch that fills the pager.
     */
    private void setupViewPager() {
        viewPager.setCanSwipe(false);
        loadTags();
    }

    private void setupClickListeners() {
        invitationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaMyFollowedAndFriendsTopicRoomsActivity.launchWithCreateButton(activity, true);
            }
        });

        topicModeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaTopicRoomModeSettingActivity.launchNewRoom(activity);
            }
        });

        fastMatchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks close the loading dialog. A null result closes it without joining
                // a room; otherwise the room id is passed on as a string.
                DialogHelper.showLoading(activity, "Loading...");
                TopicService.getInstance().fastMatch(new ResultCallback<ChatRoomInfoDomain>() {
                    @Override
                    public void onSuccess(ChatRoomInfoDomain result) {
                        DialogHelper.hideProgressDialog();
                        if (result != null) {
                            RoomJoinHelper.joinRoom(activity, String.valueOf(result.getCrId()));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        DialogHelper.hideProgressDialog();
                    }
                });
            }
        });
    }

    /**
     * Fetches the count asynchronously and shows the map's topicNum entry as text. A result that
     * is not an AbstractMap, or an error, leaves the label unchanged.
     */
    public void loadOnlineNum() {
        TopicService.getInstance().getTopicNum(new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                if (result != null && result instanceof AbstractMap) {
                    String topicNum = ((AbstractMap<String, String>) result).get("topicNum");
                    onlineNumView.setText(topicNum);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    @Override
    protected void initView(View rootView) {
        HorizontalScrollView classifyHSV = (HorizontalScrollView) rootView.findViewById(R.id.classifyHSV);
        classifyLayout = (LinearLayout) rootView.findViewById(R.id.classifyLL);
        viewPager = (NoSwipeViewPager) rootView.findViewById(R.id.idStickynavlayoutInnerscrollview);
        fastMatchLayout = (LinearLayout) rootView.findViewById(R.id.fastMatchAndInviteLL);
        invitationLayout = (LinearLayout) rootView.findViewById(R.id.invitationLL);
        onlineNumView = (TextView) rootView.findViewById(R.id.immediateOnlineNumTV);
        topicModeLayout = (LinearLayout) rootView.findViewById(R.id.toTopicModeSettingLL);
        int cornerRadius = DensityUtils.dp2px(activity, 15);
        GradientDrawableBuilder gs = new GradientDrawableBuilder();
        gs.setColor(Color.WHITE);
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, in GradientDrawable order, so only the pager's top corners are
        // rounded.
        gs.setCornerRadii(new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0});
        gs.applyTo(viewPager);

        //快速匹配模块高度（按屏宽比例）
        int outWidth = (DensityUtils.dp2px(activity, 45));
        // The height is half of the screen width minus 45dp, scaled by 65/165. For example, on a
        // 1080px-wide screen where 45dp is 135px, this gives about 472 × 65 / 165 ≈ 185px after
        // truncation.
        int outHeight = (int) ((MyUtils.getScreenWidth(activity) - outWidth) / 2 * 65.0f / 165);
        final LinearLayout.LayoutParams outLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, outHeight);
        outLP.topMargin = DensityUtils.dp2px(activity, 10);
        outLP.bottomMargin = DensityUtils.dp2px(activity, 30);
        fastMatchLayout.setLayoutParams(outLP);
        GradientDrawableBuilder greedDotBg = new GradientDrawableBuilder();
        greedDotBg.setColor(0xFF56F7FF);
        greedDotBg.setCornerRadius(DensityUtils.dp2px(activity, 2.5f));
        greedDotBg.applyTo(rootView.findViewById(R.id.bluePointView));
        GradientDrawableBuilder gdbLinearTopic = new GradientDrawableBuilder();
        gdbLinearTopic.setCornerRadius(DensityUtils.dp2px(activity, 20));
        gdbLinearTopic.setColors(new int[]{Color.parseColor("#B628FF"), Color.parseColor("#1FD9FF")});
        gdbLinearTopic.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        gdbLinearTopic.applyTo(topicModeLayout);
        // These two calls come last because both use the view fields bound above.
        setupViewPager();
        setupClickListeners();

    }

    /**
     * Requests the tag list. On success with a non-empty list, it builds the strip and one page
     * per tag, and passes each tag as a serializable argument under "bean". The pages go through
     * the child fragment manager because they are nested in this fragment. Errors are ignored,
     * which leaves the strip and the pager empty.
     */
    public void loadTags() {
        TopicService.getInstance().getChatRoomTags(new ResultCallback<List<SSChatRoomTagModelDomain>>() {

            @Override
            public void onSuccess(List<SSChatRoomTagModelDomain> result) {
                // The callback can arrive after the fragment has detached, and without a context
                // no views can be built.
                if (getContext() == null) {
                    return;
                }
                if (result != null && result.size() > 0) {
                    renderTags(result);

                    List<Fragment> fs = new ArrayList<>();
                    for (SSChatRoomTagModelDomain tag : result) {
                        Fragment f = new NewTopicRoomsFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("bean", tag);
                        f.setArguments(bundle);
                        fs.add(f);
                    }
                    viewPager.setAdapter(new FragmentPageAdapter(getChildFragmentManager(), fs));
                }
                // 布局完成后默认选中第一个分类
                classifyLayout.getViewTreeObserver().addOnGlobalLayoutListener( new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // The first tag is selected only after the strip has been laid out, by
                            // simulating a tap so that styling and page stay in step. The listener
                            // is also added for an empty result; then getChildAt(0) returns null
                            // and the resulting exception is swallowed.
                            classifyLayout.getChildAt(0).callOnClick();
                        }catch (Exception e){

                        }
                        // Removing the listener makes the default selection happen once rather
                        // than on every later layout pass.
                        classifyLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the online count each time the fragment comes back to the
        // foreground.
        loadOnlineNum();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_tab_homepage_new;
    }

    @Override
    protected void loadData() {

    }

}
