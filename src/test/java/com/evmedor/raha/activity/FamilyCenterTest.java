/*
 * Tests the family centre. Families and users are built through FamilyFixture on the backend's
 * state, then the test signs in as the visitor, leader or member whose view it checks. For each
 * role it asserts which of the join, quit and notice-edit views show. Actions go through the
 * screen, and their effects are read from the BackendState family and user records and from the IM
 * session the fixture looks up. The leader's replies from the private chat are made by calling
 * FamilyServiceImpl directly, and answer() turns each callback into its result code. close() shuts
 * what the fixture opened after each test, and the refusal test also calls it between cases so
 * each case opens a new screen.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.FamilyFixture.family;
import static com.evmedor.raha.activity.FamilyFixture.imSession;
import static com.evmedor.raha.activity.FamilyFixture.next;
import static com.evmedor.raha.activity.FamilyFixture.open;
import static com.evmedor.raha.activity.FamilyFixture.signIn;
import static com.evmedor.raha.activity.FamilyFixture.state;
import static com.evmedor.raha.activity.FamilyFixture.user;
import static com.evmedor.raha.host.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.MoneyDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.im.domain.FamilyApplyAttachment;
import com.evmedor.raha.im.domain.OutFamilyApplyAttachment;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.FamilyServiceImpl;
import com.evmedor.raha.stub.backend.BackendState;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.Consumer;

/** The family centre: what a visitor, the leader and a member see, joining, the notice and asking to leave. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FamilyCenterTest {

    @After
    public void close() {
        FamilyFixture.closeAll();
    }

    /** The centre as the family list's row opens it (RaFamilyCenterActivity.start). */
    private static RaFamilyCenterActivity center(BackendState.Family f) throws Exception {
        // Opens the centre with only the family_id extra, which is all it needs to load the
        // family.
        return open(RaFamilyCenterActivity.class, new Intent().putExtra("family_id", f.familyId));
    }

    private static String text(RaFamilyCenterActivity c, int id) {
        return ((TextView) c.findViewById(id)).getText().toString();
    }

    @Test
    public void aVisitorOpensTheFamilyFromTheListAndAppliesToJoin() throws Exception {
        BackendState.User leader = user("965527000301", "Center Leader");
        BackendState.User visitor = user("965527000303", "Center Visitor");
        // The family has the leader and one member, which is where "2/50" and the two member rows
        // below come from.
        BackendState.Family f = family(leader, "Center Family", user("965527000302", "Center Member"));
        signIn(visitor);
        RaFamilyRankActivity rank = open(RaFamilyRankActivity.class, new Intent());
        RecyclerView families = rank.findViewById(R.id.recyclerView);
        // next runs the click and returns the centre screen that the click starts.
        RaFamilyCenterActivity c = next(rank, RaFamilyCenterActivity.class,
                () -> families.findViewHolderForAdapterPosition(0).itemView.performClick());

        assertEquals("Center Family", text(c, R.id.titleTV));
        assertEquals(String.valueOf(f.familyId), text(c, R.id.familyIdTV));
        assertEquals("Family member    2/50", text(c, R.id.familyMembersTV));
        assertEquals("Welcome to Center Family", text(c, R.id.noticeTV));
        assertEquals(2, ((ViewGroup) c.findViewById(R.id.familyMembersLL)).getChildCount());
        assertEquals("Center Leader", text(c, R.id.contributionVal1nickTV));
        assertEquals("Center Member", text(c, R.id.contributionVal2nickTV));
        // There are three contribution slots and only two people, so the third slot shows the
        // no_body text.
        assertEquals(c.getString(R.string.no_body), text(c, R.id.contributionVal3nickTV));
        // A visitor sees neither the quit button nor the notice edit, only the join button.
        assertEquals(View.GONE, c.findViewById(R.id.quitFamilyIV).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.noticeEditTV).getVisibility());
        TextView join = c.findViewById(R.id.joinFamilyStateTV);
        assertEquals(View.VISIBLE, join.getVisibility());
        assertEquals(c.getString(R.string.Join_the_family), join.getText().toString());

        join.performClick();
        // The join button's text changing to Pending is what the test waits for; the member
        // record's state is checked once it has changed.
        assertTrue(Backend.await(() -> c.getString(R.string.Pending).contentEquals(join.getText()), 5));
        assertEquals(2, f.members.get(visitor.ssId).state);
        // the leader is told through the IM service, in a private message that carries the application
        List<IMMessage> toLeader = imSession("rh" + leader.ssId, SessionTypeEnum.P2P);
        assertEquals(1, toLeader.size());
        assertEquals(f.familyId, ((FamilyApplyAttachment) toLeader.get(0).getAttachment()).getFamilyId());
        assertEquals(visitor.ssId, ((FamilyApplyAttachment) toLeader.get(0).getAttachment()).getSsId());

        // the leader's answer from the private chat (SUBMIT_NOTICE type 4): the visitor joins; a second answer is late
        signIn(leader);
        // The first approval returns 1, sets the visitor's state to 1 and points the visitor's
        // family at f; the same call made again returns 16.
        assertEquals(Integer.valueOf(1), answer(cb -> FamilyServiceImpl.getInstance().setMemberAdmin(f.familyId, visitor.ssId, true, cb)));
        assertEquals(1, f.members.get(visitor.ssId).state);
        assertTrue(visitor.family == f);
        assertEquals(Integer.valueOf(16), answer(cb -> FamilyServiceImpl.getInstance().setMemberAdmin(f.familyId, visitor.ssId, true, cb)));
    }

    /** The result code of a call the private chat makes for the leader. */
    private static Integer answer(Consumer<ResultCallback<Integer>> call) throws Exception {
        // A one-element array lets the anonymous callback store the code, since it can only
        // capture effectively final locals.
        Integer[] code = {null};
        call.accept(new ResultCallback<Integer>() {
            @Override public void onSuccess(Integer r) {
                code[0] = r;
            }

            @Override public void onError(Exception e) {
                // An error sets -1, so a failure shows up as a wrong code rather than as a
                // timed-out wait.
                code[0] = -1;
            }
        });
        // Waits up to 5 for either callback, then hands back the code it stored.
        assertTrue(Backend.await(() -> code[0] != null, 5));
        return code[0];
    }

    @Test
    public void joiningIsRefusedWithItsReason() throws Exception {
        BackendState st = state();
        BackendState.Family f = family(user("965527000311", "Refusing Leader"), "Refusing Family");
        BackendState.Family other = family(user("965527000312", "Other Leader"), "Other Family");
        BackendState.User waiting = user("965527000313", "Already Waiting");
        // Gives this user a membership record in another family, with the same state 2 that a
        // pending visitor gets above.
        st.addFamilyMember(other, waiting, 2, 2);
        BackendState.User head = user("965527000314", "Another Head");
        // This user leads a family of their own.
        family(head, "Headed Family");
        BackendState.User leftToday = user("965527000316", "Left Today");
        // Records that this user left a family one hour (3600 * 1000 milliseconds) before now.
        st.familyLeftAt.put(leftToday.ssId, System.currentTimeMillis() - 3600 * 1000);
        // Each case pairs a user with the string id of the toast their join attempt must show.
        Object[][] cases = {{waiting, R.string.already_pending}, {head, R.string.family_head_cant_join_family},
                {leftToday, R.string.cold_24_hours_to_join_family}};
        for (Object[] k : cases) {
            BackendState.User u = (BackendState.User) k[0];
            signIn(u);
            RaFamilyCenterActivity c = center(f);
            c.findViewById(R.id.joinFamilyStateTV).performClick();
            String reason = c.getString((Integer) k[1]);
            // The nickname is the assertion message, so a failure names the case.
            assertTrue(u.nickname, Backend.await(() -> reason.equals(toast()), 5));
            // A refusal creates no member record in f.
            assertNull(f.members.get(u.ssId));
            // Closed inside the loop so that the next case's signIn and centre start afresh.
            FamilyFixture.closeAll();
        }
        // a full family
        BackendState.User late = user("965527000317", "Too Late");
        // With only the leader in the family, a limit of 1 makes it full.
        f.upperLimit = 1;
        signIn(late);
        RaFamilyCenterActivity c = center(f);
        c.findViewById(R.id.joinFamilyStateTV).performClick();
        String full = c.getString(R.string.family_members_number_limit);
        assertTrue(Backend.await(() -> full.equals(toast()), 5));
        assertNull(f.members.get(late.ssId));
    }

    @Test
    public void theLeaderEditsTheNotice() throws Exception {
        BackendState.User leader = user("965527000321", "Notice Leader");
        BackendState.Family f = family(leader, "Notice Family");
        signIn(leader);
        RaFamilyCenterActivity c = center(f);
        // The leader sees only the notice edit; the join and quit buttons are both hidden.
        assertEquals(View.GONE, c.findViewById(R.id.joinFamilyStateTV).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.quitFamilyIV).getVisibility());
        View edit = c.findViewById(R.id.noticeEditTV);
        assertEquals(View.VISIBLE, edit.getVisibility());

        edit.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Confirming an empty input leaves the dialog open and the notice unchanged.
        d.findViewById(R.id.confirmTV).performClick();
        Backend.await(() -> false, 1);
        assertTrue("an empty notice closed the dialog", d.isShowing());
        // A new family's notice is "Welcome to " followed by its name.
        assertEquals("Welcome to Notice Family", f.notice);

        ((EditText) d.findViewById(R.id.inputET)).setText("Practice at nine");
        d.findViewById(R.id.confirmTV).performClick();
        // A non-empty notice closes the dialog once saved, then the toast, the record and the
        // centre's text are checked.
        assertTrue(Backend.await(() -> !d.isShowing(), 5));
        assertEquals("success", toast());
        assertEquals("Practice at nine", f.notice);
        assertTrue(Backend.await(() -> "Practice at nine".equals(text(c, R.id.noticeTV)), 5));
    }

    @Test
    public void aMemberAsksTheLeaderToLetThemLeave() throws Exception {
        BackendState.User leader = user("965527000331", "Leaving Leader");
        BackendState.User member = user("965527000332", "Leaving Member");
        BackendState.Family f = family(leader, "Leaving Family", member);
        signIn(member);
        RaFamilyCenterActivity c = center(f);
        View quit = c.findViewById(R.id.quitFamilyIV);
        // A member sees the quit button but no join button.
        assertEquals(View.VISIBLE, quit.getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.joinFamilyStateTV).getVisibility());

        quit.performClick();
        // The quit button opens a popup window, which is read from the shadow application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's first child is the exit entry, checked by its text before it is clicked.
        View exit = ((ViewGroup) popup.getContentView()).getChildAt(0);
        assertEquals(c.getString(R.string.Exit_family), ((TextView) exit).getText().toString());
        RaOutFamilyApplyActivity ask = next(c, RaOutFamilyApplyActivity.class, exit::performClick);
        ((EditText) ask.findViewById(R.id.tv_context)).setText("Moving away");
        ask.findViewById(R.id.commit_edit).performClick();
        // Committing finishes the request screen at once, with no wait.
        assertTrue(ask.isFinishing());
        assertEquals(c.getString(R.string.success), toast());
        // The request reaches the leader as a P2P message whose attachment carries the family and
        // the reason typed.
        List<IMMessage> toLeader = imSession("rh" + leader.ssId, SessionTypeEnum.P2P);
        assertEquals(1, toLeader.size());
        OutFamilyApplyAttachment asked = (OutFamilyApplyAttachment) toLeader.get(0).getAttachment();
        assertEquals(f.familyId, asked.getFamilyId());
        assertEquals("Moving away", asked.getDesc());

        // the leader's answer from the private chat (MEMBER_LEVEL: 1 lets the member go)
        signIn(leader);
        // Level 1 removes the member, clears their family and records when they left, the record
        // that the refusal test uses to refuse a recent leaver.
        assertEquals(Integer.valueOf(1), answer(cb -> FamilyServiceImpl.getInstance().setMemberLevel(member.ssId, f.familyId, 1, cb)));
        assertNull(f.members.get(member.ssId));
        assertNull(member.family);
        assertTrue(state().familyLeftAt.containsKey(member.ssId));
    }

    /** The balances the gift board reads (gift/getcoin): the family's funds are its leader's to give from. */
    @Test
    public void theLeaderHoldsTheFamilysFunds() throws Exception {
        BackendState.User leader = user("965527000341", "Funds Leader");
        BackendState.User member = user("965527000342", "Funds Member");
        // The family's coin is set straight on its record after it is built.
        family(leader, "Funds Family", member).coin = 4200;
        // The leader's balance shows the family's 4200, while a member's balance shows 0.
        assertEquals(4200, funds(leader));
        assertEquals(0, funds(member));
    }

    private static long funds(BackendState.User u) throws Exception {
        // Signs in as the given user first, so the balance fetched is that user's.
        signIn(u);
        MoneyDomain[] money = {null};
        AccountServiceImpl.getInstance().fetchMoneyInfo(new ResultCallback<MoneyDomain>() {
            @Override public void onSuccess(MoneyDomain m) {
                money[0] = m;
            }

            // Left empty, so a failed fetch shows up as the wait below failing after 5.
            @Override public void onError(Exception e) {
            }
        });
        assertTrue(Backend.await(() -> money[0] != null, 5));
        // Only the family coin of the fetched balances is returned.
        return money[0].getFamilyCoin();
    }
}
