/*
 * Tests request signing and error handling. The sign is recomputed as the MD5 of app id,
 * timestamp, secret and, only when logged in, the access token. The error tests expect an unknown
 * token to log the user out and open the login screen. They also expect an unreachable host to
 * toast 网络错误 and any other exception to toast a generic message.
 */
package cn.brariria.fanda;

import android.app.Application;
import android.content.Intent;

import cn.brariria.fanda.bean.User;
import cn.brariria.fanda.ui.LoginActivity;
import cn.brariria.fanda.ui.ReSetPassWordActivity;
import cn.brariria.fanda.weight.APIRequestParams;
import cn.brariria.fanda.weight.MyCommonCallback;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.xutils.common.util.MD5;
import org.xutils.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyCommonCallbackTest extends AppTestCase {

    private static User userWithToken(String token) {
        User user = new User();
        user.setAccess_token(token);
        return user;
    }

    /**
     * Null when the parameter was never added; otherwise the first of its values.
     */
    private static String param(APIRequestParams params, String name) {
        return params.getParams(name).isEmpty() ? null : params.getParams(name).get(0).getValueStrOrNull();
    }

    @Test
    public void signsWithTheTokenOnlyWhenLoggedIn() {
        APIRequestParams params = new APIRequestParams("https://www.app-host.example/api/sms/send");
        // The sign must use the exact timestamp string sent, so the test reads it back from the
        // params instead of making its own.
        String timestamp = param(params, "timestamp");
        assertEquals(10, timestamp.length());
        assertEquals(MD5.md5("YOUR_APP_ID" + timestamp + "YOUR_APP_SECRET"), param(params, "sign"));
        assertEquals(null, param(params, "access_token"));

        App.user = userWithToken("token1");
        params = new APIRequestParams("https://www.app-host.example/api/sms/send");
        timestamp = param(params, "timestamp");
        assertEquals(MD5.md5("YOUR_APP_ID" + timestamp + "YOUR_APP_SECRET" + "token1"), param(params, "sign"));
        assertEquals("token1", param(params, "access_token"));
    }

    @Test
    public void anExpiredLoginOpensTheLoginScreen() throws Exception {
        // A token the server never issued gets the expired-token reply, which the callback must
        // turn into a logout.
        App.user = userWithToken("not-issued-by-the-server");
        ReSetPassWordActivity activity = launch(ReSetPassWordActivity.class, null);
        type(activity, R.id.phone, "13800000001");
        click(activity, R.id.getcode);
        waitFor(() -> App.user == null);
        assertTrue(ShadowToast.showedToast("身份已过期，请重新登录！"));
        Application application = RuntimeEnvironment.getApplication();
        // The test expects the login screen to be started through the application, so it reads the
        // application's shadow, not the activity's.
        Intent next = Shadows.shadowOf(application).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void errorsAreToldApart() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Nothing is expected to listen on port 1 of localhost, so the connection fails before any
        // reply.
        x.http().post(new APIRequestParams("https://127.0.0.1:1/api/user/login"), new MyCommonCallback(application));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());

        // Called directly with a non-network exception to reach the generic message without a
        // request.
        new MyCommonCallback(application).onError(new IllegalStateException(), false);
        assertEquals("发生错误，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
