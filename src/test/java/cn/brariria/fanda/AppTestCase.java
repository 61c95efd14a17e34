package cn.brariria.fanda;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cn.brariria.fanda.ui.LoginActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;

/**
 * Runs the app under Robolectric against the server stand-in in stubs/, started once for all tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    private static final List<String> standInOutput = new CopyOnWriteArrayList<>();
    private static Process standIn;

    @BeforeClass
    public static void startStandIn() throws Exception {
        if (standIn != null) {
            return;
        }
        standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiServer.java")
                .redirectErrorStream(true).start();
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
        BufferedReader reader = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
        String firstLine = reader.readLine();
        assertTrue("the stand-in did not start: " + firstLine, String.valueOf(firstLine).startsWith("listening"));
        Thread pump = new Thread(() -> reader.lines().forEach(standInOutput::add));
        pump.setDaemon(true);
        pump.start();
    }

    @Before
    public void loggedOut() {
        App.user = null;
    }

    /** Runs the main looper until the condition holds, as the app's requests answer on other threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** xUtils drops a click that comes within 300 ms of the one before, as a person's double tap. */
    protected static void click(Activity activity, int id) throws InterruptedException {
        Thread.sleep(350);
        activity.findViewById(id).performClick();
    }

    protected static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** Logs in on the launcher screen and returns the intent that it starts the main screen with. */
    protected static Intent logIn(String mobile, String password) throws Exception {
        App.user = null;
        LoginActivity login = launch(LoginActivity.class, null);
        type(login, R.id.phone, mobile);
        type(login, R.id.password, password);
        click(login, R.id.login);
        waitFor(() -> App.user != null);
        return Shadows.shadowOf(login).getNextStartedActivity();
    }

    /** The last code the stand-in "sent" by SMS to the number. */
    protected static String codeSentTo(String mobile) {
        String code = null;
        for (String line : standInOutput) {
            if (line.startsWith(mobile + " ")) {
                code = line.substring(mobile.length() + 1);
            }
        }
        return code;
    }
}
