/*
 * Hosts one of three fragments under a title bar, chosen by an integer "type" extra. start and
 * startWithBundle put the type and an optional bundle into the launching intent. onCreate sizes a
 * status-bar spacer, picks the fragment and title, and adds the fragment to fragmentFL only on
 * first creation.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.tabfragment.FragmentMeJoinedRooms;
import com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new.TabNewFragment;
import com.evmedor.raha.activity.tabfragment.main_tabs.tab_message_related_friend.TabMessageFragment;
import com.evmedor.raha.utils.MyUtils;

public class RaFragmentBoxActivity extends RaBaseActivity {
    public static void start(Context context, int type) {
        startWithBundle(context, type, null);
    }

    public static void startWithBundle(Context context, int type, Bundle bundle) {
        Intent starter = new Intent(context, RaFragmentBoxActivity.class);
        starter.putExtra("type", type);
        starter.putExtra("bundle", bundle);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_box);
        setStatusBarTransparent(false);

        View statusView = findViewById(R.id.statusView);
        // The spacer takes the status bar height on KitKat and later and is collapsed to 0 on
        // older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height = 0;
        }

        // The default is 1; 1, 3 or any value other than 2, 4 and 5 leaves fragment null.
        int type = getIntent().getIntExtra("type", 1);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        TextView titleTV = findViewById(R.id.titleTV);
        ImageView rightIV = findViewById(R.id.rightIV);
        rightIV.setVisibility(View.GONE);
        Fragment fragment = null;
        switch (type) {
            case 5:
                findViewById(R.id.fragmentFL).setBackgroundResource(R.drawable.main_tab_home_new_bg_shape);
                fragment = new TabNewFragment();
                titleTV.setText("Group");
                break;
            case 2:
                fragment = new TabMessageFragment();
                fragment.onHiddenChanged(false);
                titleTV.setText(getString(R.string.message));
                break;
            case 4:
                fragment = new FragmentMeJoinedRooms();
                // Only type 4 hands the caller's bundle on as fragment arguments.
                fragment.setArguments(bundle);
                titleTV.setText(R.string.home_page_room);
                break;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            transaction.add(R.id.fragmentFL, fragment);
            transaction.commit();
        }

        findViewById(R.id.backIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this host together with the fragment it holds.
                activity.finish();
            }
        });
    }
}
