/*
 * Checks the my tab and the screens it opens: the profile shown after login, the activity each row
 * starts, logout, a refused token, the phone code, the bid records and the credit ring. myPage
 * switches MainActivity to the my tab and returns the fragment tagged "my", and startedBy clicks a
 * row and names the class started next. creditLabel opens CreditManagementActivity with a score,
 * waits for its ring to settle by reading its private progress field through reflection, and
 * destroys the activity whether or not the wait succeeds.
 */
package com.lordario.aide;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lordario.aide.bean.MessageEventBus;
import com.lordario.aide.home.OverActivity;
import com.lordario.aide.my.BidRedodActivity;
import com.lordario.aide.my.BidWinningActivity;
import com.lordario.aide.my.BindingPhoneOneActivity;
import com.lordario.aide.my.CreditManagementActivity;
import com.lordario.aide.my.PersonalDataActivity;
import com.lordario.aide.my.PrivacyActivity;
import com.lordario.aide.util.SharePreUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Jobs 9, 12, 13, 14 and 16: the my page, the phone, the records, the credit and the agreement. */
public class MyPageTest extends AppTestBase {

    /**
     * The tab is clicked before the lookup so the fragment tagged "my" is shown. Its view is
     * returned at once, before the profile arrives.
     */
    private static View myPage(MainActivity main) {
        main.findViewById(R.id.tab_my).performClick();
        return main.getSupportFragmentManager().findFragmentByTag("my").getView();
    }

    /**
     * Clicks the row and returns the class name of the activity started next.
     */
    private static String startedBy(View row) {
        row.performClick();
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void myPageShowsTheProfileAndLeadsToEachScreen() {
        login("13800000002", "654321");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View my = myPage(main);
        // The labels below are checked only after the name has arrived, since they come from the
        // same profile answer.
        await("profile", () -> text(my, R.id.user_name).equals("华东木业"));
        assertEquals("信用分85", text(my, R.id.user_credit));
        assertEquals("还未缴纳保证金", text(my, R.id.user_is_bond));
        assertEquals("已认证", text(my, R.id.user_is_certified));
        assertEquals("3", text(my, R.id.user_apply_count));
        assertEquals("0", text(my, R.id.user_bid_count));
        assertEquals(PersonalDataActivity.class.getName(), startedBy(my.findViewById(R.id.head_imageView)));
        assertEquals(BidWinningActivity.class.getName(), startedBy(my.findViewById(R.id.myf_linear1)));
        assertEquals(BidRedodActivity.class.getName(), startedBy(my.findViewById(R.id.myf_linear2)));
        // The credit row passes the bare score "85" as the "mycredit" extra, without the prefix
        // the label shows.
        my.findViewById(R.id.myf_linear3).performClick();
        assertEquals("85", nextStarted().getStringExtra("mycredit"));
        // Rows 5 and 6 both open PrivacyActivity.
        assertEquals(PrivacyActivity.class.getName(), startedBy(my.findViewById(R.id.myf_linear5)));
        assertEquals(PrivacyActivity.class.getName(), startedBy(my.findViewById(R.id.myf_linear6)));
        // Logout asks for confirmation through R.id.yes_exit on the main activity. Confirming
        // stores "false" as is_login and starts LoginActivity.
        my.findViewById(R.id.exit_text).performClick();
        main.findViewById(R.id.yes_exit).performClick();
        assertEquals("false", SharePreUtil.getString(app(), "is_login", ""));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aProfileAnswerAfterTheUserLeftIsDropped() throws Exception {
        login("13800000003", "111111");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // A new nickname reloads the profile, and the user leaves before the answer comes.
        EventBus.getDefault().post(new MessageEventBus("mordName", ""));
        main.destroy();
        // Taking the late answer leaves the gone screen alone: loading the avatar into it would throw.
        awaitAnswered();
    }

    @Test
    public void aRefusedTokenLeadsBackToLogin() {
        // No login is made before this, so opening the my tab must end in the expiry toast,
        // LoginActivity, and is_login set to "false".
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        myPage(main);
        awaitToast("登录已过期，请重新登录");
        awaitStarted(LoginActivity.class);
        assertEquals("false", SharePreUtil.getString(app(), "is_login", ""));
    }

    @Test
    public void agreementScreenShowsTheAgreement() {
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        // Only the title and the opening words of the agreement text are checked.
        assertEquals("用户协议", text(privacy.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(text(privacy.getWindow().getDecorView(), R.id.tv_user_agreement).startsWith("本协议为您与"));
    }

    @Test
    public void phoneScreenSendsACodeToTheStoredMobile() {
        login("13800000001", "123456");
        BindingPhoneOneActivity phone = Robolectric.buildActivity(BindingPhoneOneActivity.class).setup().get();
        View screen = phone.getWindow().getDecorView();
        // The number shown is the mobile of the user logged in above.
        assertEquals("13800000001", text(screen, R.id.show_phone));
        phone.findViewById(R.id.get_code).performClick();
        awaitToast("验证码发送成功");
        // Once the code is sent, the button is disabled and its text counts down, ending in
        // "秒后可重发".
        assertFalse(phone.findViewById(R.id.get_code).isEnabled());
        assertTrue(text(screen, R.id.get_code).endsWith("秒后可重发"));
    }

    @Test
    public void recordsListTheUsersOffersAndTheWonOnes() {
        login("13800000003", "111111");
        BidRedodActivity records = Robolectric.buildActivity(BidRedodActivity.class).setup().get();
        // User 13800000003 has three offer records and one won bid.
        await("records", () -> rows(records.getWindow().getDecorView(), R.id.all_XRecyclerView) == 3);
        assertEquals("投标记录", text(records.getWindow().getDecorView(), R.id.tv_title));
        BidWinningActivity won = Robolectric.buildActivity(BidWinningActivity.class).setup().get();
        await("won", () -> rows(won.getWindow().getDecorView(), R.id.all_XRecyclerView) == 1);
        assertEquals("我的中标", text(won.getWindow().getDecorView(), R.id.tv_title));
        RecyclerView list = layOut(won.findViewById(R.id.all_XRecyclerView));
        // A won row shows its badge image. Clicking it opens OverActivity with that tender's
        // bid_number "ZB0017".
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imageView_biao).getVisibility());
        list.getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(OverActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("ZB0017", detail.getStringExtra("bid_number"));
    }

    private static String creditLabel(String credit) {
        // Returns the ring's label once two successive reads of cred_fen match and are not empty,
        // and the ring's progress equals the score. For "85", polling goes on while the ring moves
        // and returns the label read at progress 85. The finally destroys the activity even when
        // the wait fails.
        ActivityController<CreditManagementActivity> controller = Robolectric.buildActivity(CreditManagementActivity.class,
                new Intent(app(), CreditManagementActivity.class).putExtra("mycredit", credit)).setup();
        View screen = controller.get().getWindow().getDecorView();
        try {
            // A one-element array lets the lambda keep the previous read from one poll to the
            // next.
            String[] last = {""};
            await("ring at " + credit, () -> {
                String now = text(screen, R.id.cred_fen);
                boolean settled = now.equals(last[0]) && !now.isEmpty();
                last[0] = now;
                return settled && credit.equals(String.valueOf(progressOf(controller.get())));
            });
            return last[0];
        } finally {
            controller.destroy();
        }
    }

    /**
     * Reads the int field "progress" of the ring view through reflection. A missing field or a
     * view of another class fails the test with an AssertionError wrapping the cause.
     */
    private static int progressOf(CreditManagementActivity activity) {
        try {
            java.lang.reflect.Field progress = com.lordario.aide.view.RxRoundProgress.class.getDeclaredField("progress");
            progress.setAccessible(true);
            return progress.getInt(activity.findViewById(R.id.roundProgressBar));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void creditRingEndsOnTheLevelOfTheScore() {
        // Three scores in three bands: 30, 85 and 100 each end on a different label.
        assertEquals("信用中等", creditLabel("30"));
        assertEquals("信用优秀", creditLabel("85"));
        assertEquals("信用极好", creditLabel("100"));
    }
}
