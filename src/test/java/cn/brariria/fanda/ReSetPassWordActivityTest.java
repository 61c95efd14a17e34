/*
 * Exercises the reset-password screen, opened from the login screen's forget button as a user
 * would. The flow tests run against the server the base class starts. Sending a code starts a
 * countdown on the button, and the code read from the server's output resets the password. A wrong
 * code or an unknown number leaves the screen usable. The validation tests call attemptAlter
 * directly and expect only the first failing field to get an error.
 */
package cn.brariria.fanda;

import android.content.Intent;
import android.widget.Button;

import cn.brariria.fanda.ui.LoginActivity;
import cn.brariria.fanda.ui.ReSetPassWordActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ReSetPassWordActivityTest extends AppTestCase {

    /** Opens the screen as a user does: 忘记密码 on the login screen. */
    private static ReSetPassWordActivity open() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        click(login, R.id.forget);
        Intent intent = Shadows.shadowOf(login).getNextStartedActivity();
        return launch(ReSetPassWordActivity.class, intent);
    }

    @Test
    public void getsACodeAndCountsDown() throws Exception {
        ReSetPassWordActivity activity = open();
        type(activity, R.id.phone, "13800000001");
        click(activity, R.id.getcode);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已发送验证码", ShadowToast.getTextOfLatestToast());
        // codeSentTo reads the lines the server printed, so a non-null value proves a code was
        // issued for this number.
        assertNotNull(codeSentTo("13800000001"));
        Button getCode = activity.findViewById(R.id.getcode);
        assertFalse(getCode.isEnabled());
        // During the countdown the text matches the pattern, such as 重新发送59s.
        assertTrue(getCode.getText().toString().matches("重新发送\\d+s"));
    }

    @Test
    public void resetsThePasswordWithTheCode() throws Exception {
        ReSetPassWordActivity activity = open();
        // Each test uses its own number, as password changes stay in the server's memory for the
        // whole run.
        type(activity, R.id.phone, "13800000002");
        click(activity, R.id.getcode);
        waitFor(() -> codeSentTo("13800000002") != null);
        type(activity, R.id.code, codeSentTo("13800000002"));
        type(activity, R.id.new_pwd, "654321");
        type(activity, R.id.new_pwd_again, "654321");
        click(activity, R.id.commit_next);
        // Success finishes the activity, so isFinishing marks the end of the reply handling.
        waitFor(activity::isFinishing);
        assertEquals("修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // logIn times out unless the server now accepts the new password.
        logIn("13800000002", "654321");
    }

    @Test
    public void aWrongCodeKeepsTheScreen() throws Exception {
        ReSetPassWordActivity activity = open();
        type(activity, R.id.phone, "13800000003");
        // No code was requested for this number here, so 000000 cannot match and the screen must
        // stay open.
        type(activity, R.id.code, "000000");
        type(activity, R.id.new_pwd, "654321");
        type(activity, R.id.new_pwd_again, "654321");
        click(activity, R.id.commit_next);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("修改失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedSendGivesTheButtonBack() throws Exception {
        ReSetPassWordActivity activity = open();
        // No account exists for this number, so the send fails and the button must be usable again
        // at once.
        type(activity, R.id.phone, "13900000000");
        click(activity, R.id.getcode);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("发送失败手机号未注册", ShadowToast.getTextOfLatestToast());
        Button getCode = activity.findViewById(R.id.getcode);
        assertTrue(getCode.isEnabled());
        assertEquals("重新发送", getCode.getText().toString());
    }

    @Test
    public void attemptAlterReportsOnlyTheFirstFailure() throws Exception {
        ReSetPassWordActivity activity = open();
        // Each value breaks the 1[3-9] plus nine digits rule: it is empty, has 2 as its second
        // digit, has ten or twelve digits, or ends in a letter.
        for (String phone : new String[] {"", "12800000000", "1380000000", "138000000012", "1380000000a"}) {
            type(activity, R.id.phone, phone);
            assertFalse(activity.attemptAlter());
            assertEquals(phone, "手机号码不正确", error(activity, R.id.phone));
            // With the phone failing first, the password fields are not checked and carry no
            // error.
            assertNull(error(activity, R.id.new_pwd));
        }

        type(activity, R.id.phone, "13800000001");
        // A valid number clears the phone error, and the empty new password becomes the first
        // failure.
        assertFalse(activity.attemptAlter());
        assertNull(error(activity, R.id.phone));
        assertEquals("新密码不能为空", error(activity, R.id.new_pwd));

        type(activity, R.id.new_pwd, "a");
        assertFalse(activity.attemptAlter());
        assertEquals("新密码不能为空", error(activity, R.id.new_pwd_again));

        type(activity, R.id.new_pwd_again, "b");
        assertFalse(activity.attemptAlter());
        assertEquals("新密码不一致", error(activity, R.id.new_pwd_again));
        assertTrue(activity.findViewById(R.id.new_pwd_again).hasFocus());

        type(activity, R.id.new_pwd_again, "a");
        assertTrue(activity.attemptAlter());
        assertNull(error(activity, R.id.new_pwd_again));
    }

    @Test
    public void submitIsEnabledOnlyWhenEveryFieldIsFilled() throws Exception {
        ReSetPassWordActivity activity = open();
        // The button stays disabled until the fourth field is filled, and emptying any one
        // disables it again.
        int[] fields = {R.id.phone, R.id.code, R.id.new_pwd, R.id.new_pwd_again};
        for (int field : fields) {
            assertFalse(activity.findViewById(R.id.commit_next).isEnabled());
            type(activity, field, "1");
        }
        assertTrue(activity.findViewById(R.id.commit_next).isEnabled());
        type(activity, R.id.code, "");
        assertFalse(activity.findViewById(R.id.commit_next).isEnabled());
    }

    @Test
    public void toolbarBackClosesTheScreen() throws Exception {
        ReSetPassWordActivity activity = open();
        // Needs no server reply, so the activity is finishing right after the click.
        click(activity, R.id.toolbar_back);
        assertTrue(activity.isFinishing());
    }
}
