/*
 * Checks the login screen end to end against the server the base class starts. A good login fills
 * App.user and leads to the main screen showing the topic page. A wrong password leaves the user
 * logged out, and the register fragment is attached and inflated on launch.
 */
package cn.brariria.fanda;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.brariria.fanda.ui.LoginActivity;
import cn.brariria.fanda.ui.MainActivity;
import cn.brariria.fanda.ui.RegisterFragment;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void logsInAndOpensTheMainScreenWithTheTopicPage() throws Exception {
        // The server must hold 13800000001 with password 123456; logIn waits for App.user and
        // returns the intent LoginActivity started, so MainActivity is launched as the app would.
        Intent next = logIn("13800000001", "123456");
        assertNotNull(App.user.getAccess_token());
        MainActivity main = launch(MainActivity.class, next);
        WebView webView = main.findViewById(R.id.webview);
        // The page comes from the app's assets, so the next line checks that the file really
        // ships.
        assertEquals("file:///android_asset/html/topic.html", Shadows.shadowOf(webView).getLastLoadedUrl());
        assertNotNull(main.getAssets().open("html/topic.html"));
        assertEquals("话题", ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.toolbar_back).getVisibility());
    }

    @Test
    public void aWrongPasswordStaysLoggedOut() throws Exception {
        LoginActivity activity = launch(LoginActivity.class, null);
        type(activity, R.id.phone, "13800000001");
        type(activity, R.id.password, "wrong");
        click(activity, R.id.login);
        // The reply is handled off the main thread, so the test pumps the looper until the failure
        // toast shows.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录失败手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(App.user);
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showsTheRegisterScreen() {
        LoginActivity activity = launch(LoginActivity.class, null);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.register);
        assertTrue(fragment instanceof RegisterFragment);
        assertNotNull(fragment.getView());
    }
}
