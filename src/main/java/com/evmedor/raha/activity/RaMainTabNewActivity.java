/*
 * Hosts six tab fragments in one container. Each fragment is created the first time its tab is
 * selected and is afterwards hidden or shown, never replaced, so it keeps its state. The fragments
 * array and currentTab are shared state: onCreate fills the array from restored tags, and
 * selectTab creates, tags and switches the fragments. Launch extras go through handleIntent, from
 * onCreate on a fresh start and from onNewIntent. Room-bubble events from the event bus re-enter
 * the room.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.UserProfileDialog;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.activity.tabfragment.MainTabBonusFragment;
import com.evmedor.raha.activity.tabfragment.MomentFragment;
import com.evmedor.raha.activity.tabfragment.main_tabs.home.TabRelatedFragment;
import com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new.MainTabAHNNewFragment;
import com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new.MainTabGamesFragment;
import com.evmedor.raha.activity.tabfragment.main_tabs.tab_message_related_friend.MainTabMRFFragment;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.utils.FlowWindow;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;

/**
 * The main screen after sign-in: a bottom bar over the tabs home, related rooms, moments, games,
 * bonus and messages, and the "me" drawer. Extras: "jumpType" the tab index to open (others open
 * home), "chatroomid" a room to enter, "userzonessid" a user whose zone to open.
 */
public class RaMainTabNewActivity extends RaBaseActivity implements View.OnClickListener {

    /**
     * TAB_IDS and TAB_TITLES are parallel arrays. The same index also picks the fragment in
     * createTab and its "main_tab_" tag, so the order must match in all of them.
     */
    private static final int[] TAB_IDS = {R.id.tv_main_tab_home, R.id.tv_main_tab_related, R.id.tv_main_tab_moment,
            R.id.tv_main_tab_games, R.id.tv_main_tab_bonus, R.id.tv_main_tab_message};
    private static final int[] TAB_TITLES = {R.string.main_tab_home, R.string.main_tab_related, R.string.main_tab_moment,
            R.string.main_tab_games, R.string.main_tab_bonus, R.string.message};

    /**
     * One slot per tab; a slot is null until that tab is created or restored.
     */
    private final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * Starts at -1, so the first selectTab call is never skipped, whatever the index.
     */
    private int currentTab = -1;

    public static void startByChatRoomId(Context context, long chatroomId) {
        Intent intent = new Intent(context, RaMainTabNewActivity.class);
        intent.putExtra("chatroomid", chatroomId);
        context.startActivity(intent);
    }

    public static void startByUserZoneSsid(Context context, long ssId) {
        Intent intent = new Intent(context, RaMainTabNewActivity.class);
        intent.putExtra("userzonessid", ssId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab_new);
        setFullScreenStyle(true);
        for (int i = 0; i < TAB_IDS.length; i++) {
            TextView tab = findViewOf(TAB_IDS[i]);
            tab.setText(TAB_TITLES[i]);
            tab.setOnClickListener(this);
        }
        TextView meTab = findViewOf(R.id.tv_main_tab_me);
        meTab.setText(R.string.me);
        meTab.setOnClickListener(this);
        // Fragments the system restored are found again by their tags rather than added twice.
        for (int i = 0; i < fragments.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag("main_tab_" + i);
        }
        // the room bubble, made once as the app's home opens, before any room: making it leaves the rooms an earlier run
        // of the app stayed in
        FlowWindow.getInstance();
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        } else {
            // The highest index whose restored fragment is not hidden wins; for example, restored
            // tabs 0 (hidden) and 3 (visible) give 3. Since currentTab is still -1, selectTab runs
            // and hides the others again.
            int shown = 0;
            for (int i = 0; i < fragments.length; i++) {
                if (fragments[i] != null && !fragments[i].isHidden()) {
                    shown = i;
                }
            }
            selectTab(shown);
        }
        // the upload token and domain (COSClient), as the sign-in screen fetches them: a kept sign-in skips that screen
        if (Sheng.getInstance().getImageToken().isEmpty()) {
            RaLoginInputPhoneActivity.fetchUploadToken();
        }
    }

    /** A tap on the room bubble (FlowWindow, event 8002 with the room's id): back into the room kept on. */
    @Override
    public void onSystemEvent(MessageEvent event) {
        super.onSystemEvent(event);
        if (event.getState() == 8002) {
            RoomJoinHelper.enterRoom(this, String.valueOf(event.getEventInt()));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see this launch's extras.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A missing jumpType gives 0; an out-of-range value such as 7 or -1 also falls back to 0.
        int tab = intent.getIntExtra("jumpType", 0);
        selectTab(tab >= 0 && tab < TAB_IDS.length ? tab : 0);
        // Reading the extra through get accepts any type stored under the key, and its string form
        // is tested, so a long 0 becomes "0" and is skipped.
        Object roomId = intent.getExtras() != null ? intent.getExtras().get("chatroomid") : null;
        if (roomId != null && !"".equals(String.valueOf(roomId)) && !"0".equals(String.valueOf(roomId))) {
            RoomJoinHelper.enterRoom(this, String.valueOf(roomId));
        }
        long ssId = intent.getLongExtra("userzonessid", 0);
        // A missing, zero or negative id opens no zone.
        if (ssId > 0) {
            MyUtils.openUserZone(this, ssId);
        }
    }

    /**
     * Index 0, and any value not listed here, builds the home fragment.
     */
    private Fragment createTab(int index) {
        switch (index) {
            case 1:
                return new TabRelatedFragment();
            case 2:
                return MomentFragment.newInstance(MomentFragment.MomentType.MOMENT);
            case 3:
                return new MainTabGamesFragment();
            case 4:
                return new MainTabBonusFragment();
            case 5:
                return new MainTabMRFFragment();
            default:
                return new MainTabAHNNewFragment();
        }
    }

    public void selectTab(int index) {
        // Selecting the tab already shown does nothing, so tapping the active tab starts no
        // transaction.
        if (index == currentTab) {
            return;
        }
        // Every existing fragment is hidden first; then the target is either added under its tag
        // or shown again.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            transaction.add(R.id.fl_main_content, fragments[index], "main_tab_" + index);
        } else {
            transaction.show(fragments[index]);
        }
        // Unlike commit, this does not throw when state has already been saved, for example when
        // called from onNewIntent; such a change may be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
        currentTab = index;
        // Marks only the chosen tab's view as selected and clears the other five.
        for (int i = 0; i < TAB_IDS.length; i++) {
            findViewOf(TAB_IDS[i]).setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        // The "me" tab opens a dialog instead of switching fragments, so currentTab stays as it
        // was.
        if (v.getId() == R.id.tv_main_tab_me) {
            UserProfileDialog.Companion.getInstance2(this).show();
            return;
        }
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == v.getId()) {
                selectTab(i);
            }
        }
    }
}
