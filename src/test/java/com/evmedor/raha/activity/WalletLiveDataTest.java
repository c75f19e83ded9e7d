/*
 * Checks which live-data entries the income screen shows for a family leader, for a member and for
 * an account with no family. It also checks the numbers the two live-data screens show. liveUser
 * seeds each account with two hours live yesterday and one hour early today, so the figures reveal
 * which days a range covers. Each account is made with addUser and signed in with that password,
 * and the family is set up before the income screen opens, because the screen decides its entries
 * when it opens.
 */
package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Live data from income, by the user's family role: a family's leader sees both entries, a member only the personal
 * one, a user without a family neither; the personal data follow the date range picked, the agency's the family's
 * members.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WalletLiveDataTest {

    /**
     * Milliseconds in one hour.
     */
    private static final long HOUR = 3600000L;

    /** A new account, live yesterday from 18:00 to 20:00 and today from 1:00 to 2:00. */
    private static BackendState.User liveUser(String mobile) throws Exception {
        // Each nickname ends with the last four digits of the mobile number; for example,
        // "965526000901" gives "Live 0901".
        BackendState.User u = Backend.start().getState().addUser(mobile, "123456", "Live " + mobile.substring(8), 2, 0);
        long yesterday = MyUtils.getYesterdayMillis();
        Backend.start().getState().wentLive(u, yesterday + 18 * HOUR, yesterday + 20 * HOUR);
        // 25 and 26 hours past the start of yesterday are 1:00 and 2:00 today.
        Backend.start().getState().wentLive(u, yesterday + 25 * HOUR, yesterday + 26 * HOUR);
        return u;
    }

    /**
     * Reads the tv_value text of the row at this position in the personal data list.
     */
    private static String cell(ActivityController<RaPersonalLiveDataActivity> c, int position) {
        return WalletScreens.text(WalletScreens.row(c.get().findViewById(R.id.rv_data), position), R.id.tv_value);
    }

    @Test
    public void aLeaderSeesBothEntriesAndPersonalDataFollowTheDates() throws Exception {
        BackendState.User me = liveUser("965526000901");
        // The signed-in account leads this family, so the agency entry is visible as well as the
        // personal one.
        Backend.start().getState().addFamily(me, "Live family", "", "", 966);
        Backend.signIn(me.mobile, "123456");
        ActivityController<RaIncomeActivity> income = WalletScreens.fromDrawer(R.id.rl_income, RaIncomeActivity.class);
        assertEquals(View.VISIBLE, income.get().findViewById(R.id.agencyLiveDataLL).getVisibility());
        income.get().findViewById(R.id.personalLiveDataLL).performClick();
        ActivityController<RaPersonalLiveDataActivity> c =
                WalletScreens.open(WalletScreens.next(income.get()), RaPersonalLiveDataActivity.class);
        assertEquals("Live family", WalletScreens.text(c.get(), R.id.tv_family_title));
        // The first range leaves out today's session, so the second cell shows only yesterday's 2
        // hours.
        assertEquals("1", cell(c, 0));
        assertEquals("2", cell(c, 1));

        c.get().findViewById(R.id.tv_end_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // Setting the picker to today and pressing OK moves the end date and triggers a reload,
        // which the wait lets finish.
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DATE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> false, 2);
        assertEquals(MyUtils.formatDate(System.currentTimeMillis()), WalletScreens.text(c.get(), R.id.tv_end_date));
        // Today's one-hour session now counts, so the hours cell becomes 2 + 1 = 3 and the first
        // cell also rises by one.
        assertEquals("2", cell(c, 0));
        assertEquals("3", cell(c, 1));
        c.pause().stop().destroy();
        income.pause().stop().destroy();
    }

    @Test
    public void theAgencyDataSumAndListTheFamilysMembers() throws Exception {
        BackendState.User me = liveUser("965526000902");
        BackendState.User member = liveUser("965526000903");
        BackendState.Family f = Backend.start().getState().addFamily(me, "Agency family", "", "", 966);
        // The member is added before the leader signs in, so the agency screen's first load
        // includes it.
        Backend.start().getState().addFamilyMember(f, member, 2, 1);
        Backend.signIn(me.mobile, "123456");
        ActivityController<RaIncomeActivity> income = WalletScreens.fromDrawer(R.id.rl_income, RaIncomeActivity.class);
        income.get().findViewById(R.id.agencyLiveDataLL).performClick();
        ActivityController<RaAgencyLiveDataActivity> c =
                WalletScreens.open(WalletScreens.next(income.get()), RaAgencyLiveDataActivity.class);
        // The figure 4 is the two hours each of the two accounts spent live yesterday; today's
        // sessions fall outside the range, as on the personal screen.
        assertEquals("4", WalletScreens.text(c.get(), R.id.tv_family_hours));
        RecyclerView members = c.get().findViewById(R.id.rv_search);
        // The list holds both the leader and the member.
        assertEquals(2, members.getAdapter().getItemCount());
        ((android.widget.EditText) c.get().findViewById(R.id.edt_search)).setText(member.username);
        c.get().findViewById(R.id.iv_search).performClick();
        // The search runs on the backend, so the list is checked only after the wait. Matching the
        // member's username leaves one row.
        Backend.await(() -> false, 2);
        assertEquals(1, members.getAdapter().getItemCount());
        assertEquals(member.nickname, WalletScreens.text(WalletScreens.row(members, 0), R.id.tv_live_nickname));
        c.pause().stop().destroy();
        income.pause().stop().destroy();
    }

    @Test
    public void aMemberSeesOnlyThePersonalEntryAndNoFamilyNeither() throws Exception {
        BackendState.User leader = liveUser("965526000904");
        BackendState.User member = liveUser("965526000905");
        BackendState.Family f = Backend.start().getState().addFamily(leader, "Gate family", "", "", 966);
        Backend.start().getState().addFamilyMember(f, member, 2, 1);
        Backend.signIn(member.mobile, "123456");
        ActivityController<RaIncomeActivity> income = WalletScreens.fromDrawer(R.id.rl_income, RaIncomeActivity.class);
        assertEquals(View.VISIBLE, income.get().findViewById(R.id.personalLiveDataLL).getVisibility());
        // A member gets the personal entry but not the agency one.
        assertEquals(View.GONE, income.get().findViewById(R.id.agencyLiveDataLL).getVisibility());
        income.pause().stop().destroy();

        // An account with no family is signed in next, and a new income screen is opened for it.
        Backend.signIn(liveUser("965526000906").mobile, "123456");
        income = WalletScreens.fromDrawer(R.id.rl_income, RaIncomeActivity.class);
        assertEquals(View.GONE, income.get().findViewById(R.id.personalLiveDataLL).getVisibility());
        assertEquals(View.GONE, income.get().findViewById(R.id.agencyLiveDataLL).getVisibility());
        income.pause().stop().destroy();
    }
}
