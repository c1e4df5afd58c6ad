/*
 * Covers the agreement dialog MainActivity shows on start, the home and my tabs rebuilding their
 * views after detach and attach, and logging in. Agreeing stores "agree" as "true", and a second
 * MainActivity then shows no new dialog, while refusing finishes the activity. The login tests
 * read what login stored through SharePreUtil and check that a FinishBroadcast closes the
 * MainActivity that was open before.
 */
package com.lordario.aide;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lordario.aide.base.FinishBroadcast;
import com.lordario.aide.my.PrivacyActivity;
import com.lordario.aide.util.SharePreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1 and 2: the first start's agreement and the log in. */
public class StartAndLoginTest extends AppTestBase {

    @Test
    public void firstStartAsksForTheAgreementAndRemembersIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The agreement dialog must be showing as soon as MainActivity is set up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_privacy_1).performClick();
        assertEquals(PrivacyActivity.class.getName(), nextStarted().getComponent().getClassName());
        dialog.findViewById(R.id.btn_pos).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("true", SharePreUtil.getString(app(), "agree", ""));
        // With the agreement stored, a second start shows no dialog: the latest dialog is still
        // the first one, and the first activity keeps running.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(main.isFinishing());
    }

    @Test
    public void bothTabsComeBackAfterTheirViewsWereDropped() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager manager = main.getSupportFragmentManager();
        for (String tag : new String[]{"home", "my"}) {
            Fragment tab = manager.findFragmentByTag(tag);
            // Detach drops the fragment's view and attach builds it again. A non-null view shows
            // the fragment's view can be created a second time.
            manager.beginTransaction().detach(tab).commitNow();
            manager.beginTransaction().attach(tab).commitNow();
            assertNotNull(tab.getView());
        }
    }

    @Test
    public void disagreeingClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Refusing the agreement must finish MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void loginStoresTheUserAndRestartsTheMainScreen() {
        // Stands for a screen opened before logging in, which the finish broadcast must close.
        MainActivity stale = Robolectric.buildActivity(MainActivity.class).setup().get();
        // login() returns once the answer's thread has started the new MainActivity.
        login("13800000001", "123456");
        assertEquals("true", SharePreUtil.getString(app(), "is_login", ""));
        // This user's stored id is "1", and a non-empty token must be kept.
        assertEquals("1", SharePreUtil.getString(app(), "user_id", ""));
        assertEquals("13800000001", SharePreUtil.getString(app(), "mobile", ""));
        assertFalse(SharePreUtil.getString(app(), "token", "").isEmpty());
        // The FinishBroadcast action must be among the app's sent broadcasts, and then the earlier
        // activity must finish.
        await("finish broadcast", () -> shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> FinishBroadcast.mAction.equals(i.getAction())));
        await("stale screens closed", stale::isFinishing);
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheRefusal() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty mobile, then an empty password, then a wrong password each bring their own
        // toast. The refusal stores no token.
        login.findViewById(R.id.login_button).performClick();
        awaitToast("请输入手机号");
        type(login, R.id.login_mobile, "13800000001");
        login.findViewById(R.id.login_button).performClick();
        awaitToast("请输入密码");
        type(login, R.id.login_password, "wrong");
        login.findViewById(R.id.login_button).performClick();
        awaitToast("手机号或密码错误");
        assertEquals("", SharePreUtil.getString(app(), "token", ""));
    }
}
