package com.vx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.africallconnect.R;
import com.vx.ui.Home;
import com.vx.ui.LoginActivity;
import com.vx.utils.PrefsManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.util.function.BooleanSupplier;

import billing.BillingServer;

/** Runs the app's screens under Robolectric against the billing stand-in. */
public final class TestSupport {

    private TestSupport() {
    }

    public static void startServer() throws Exception {
        BillingServer.start();
    }

    public static PrefsManager prefs() {
        return PrefsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper until the condition holds, as the app's background work finishes. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Runs the step and returns what the app wrote meanwhile to standard output and the Android log. */
    public static String logOf(Runnable step) {
        PrintStream out = System.out;
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        System.setOut(new PrintStream(written, true));
        try {
            step.run();
        } finally {
            System.setOut(out);
        }
        StringBuilder log = new StringBuilder(written.toString());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    /** A field as the app sends it: the hex digits of the Base64 text of its AES form under key. */
    public static String sent(String value, String key) {
        return new BigInteger(1, LoginActivity.BalanceLoginTask.encryptAes(value, key).getBytes()).toString(16);
    }

    /** The next screen that the activity started, passing over the system's permission request. */
    public static Intent nextIntent(Activity from) {
        Intent intent;
        while ((intent = shadowOf(from).peekNextStartedActivity()) != null && intent.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Opens the next screen that the given activity started, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        Intent intent = nextIntent(from);
        assertNotNull("no activity started", intent);
        shadowOf(from).getNextStartedActivity();
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in through LoginActivity and returns the Home screen it opens. */
    public static Home signIn(String login, String password) {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(screen, R.id.acc_user, login);
        type(screen, R.id.acc_pass, password);
        screen.findViewById(R.id.acc_login).performClick();
        await(() -> nextIntent(screen) != null);
        return next(screen);
    }

    /** Opens one of Home's screens by its row in the list. */
    public static <T extends Activity> T openFromHome(Home home, Class<T> screen) {
        ListView list = home.findViewById(R.id.home_list);
        for (int i = 0; i < list.getCount(); i++) {
            list.performItemClick(null, i, i);
            Intent intent = shadowOf(home).peekNextStartedActivity();
            if (intent.getComponent().getClassName().equals(screen.getName())) {
                return next(home);
            }
            shadowOf(home).getNextStartedActivity();
        }
        throw new AssertionError(screen + " is not on Home's list");
    }
}
