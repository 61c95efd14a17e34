/*
 * Checks the change-password screen for a logged-in user, reached from the main screen's
 * change_pwd button, and its local checks of the two new-password fields.
 */
package cn.brariria.fanda;

import android.content.Intent;

import cn.brariria.fanda.ui.MainActivity;
import cn.brariria.fanda.ui.SetPassWordActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SetPassWordActivityTest extends AppTestCase {

    @Test
    public void changesThePasswordOfTheLoggedInUser() throws Exception {
        // Logs in first so App.user holds a token, which the modify request then carries.
        MainActivity main = launch(MainActivity.class, logIn("13800000003", "123456"));
        click(main, R.id.change_pwd);
        Intent intent = Shadows.shadowOf(main).getNextStartedActivity();
        SetPassWordActivity activity = launch(SetPassWordActivity.class, intent);
        type(activity, R.id.new_pwd, "abcdef");
        type(activity, R.id.new_pwd_again, "abcdef");
        click(activity, R.id.commit_next);
        waitFor(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // logIn times out unless the server accepted the new password.
        logIn("13800000003", "abcdef");
    }

    @Test
    public void attemptAlterAndSubmitFollowTheTwoFields() throws Exception {
        // Launched without logging in; the steps below only check fields and the button state.
        SetPassWordActivity activity = launch(SetPassWordActivity.class, null);
        assertFalse(activity.findViewById(R.id.commit_next).isEnabled());
        assertFalse(activity.attemptAlter());
        assertEquals("新密码不能为空", error(activity, R.id.new_pwd));

        type(activity, R.id.new_pwd, "a");
        assertFalse(activity.findViewById(R.id.commit_next).isEnabled());
        assertFalse(activity.attemptAlter());
        assertNull(error(activity, R.id.new_pwd));
        assertEquals("新密码不能为空", error(activity, R.id.new_pwd_again));

        // The button needs both fields non-empty, not equal, so it enables while attemptAlter
        // still reports the mismatch.
        type(activity, R.id.new_pwd_again, "b");
        assertTrue(activity.findViewById(R.id.commit_next).isEnabled());
        assertFalse(activity.attemptAlter());
        assertEquals("新密码不一致", error(activity, R.id.new_pwd_again));

        type(activity, R.id.new_pwd_again, "a");
        assertTrue(activity.attemptAlter());
    }
}
