/*
 * Each test gets a fresh activity, an empty UserStore and a server that is stopped afterwards. The
 * helpers find views by resource name and run the main looper after each click. They also poll
 * until an answer posted by a request thread has been delivered.
 */
package com.android.loading.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.sdk.lg.port.LoginSDKListener;
import com.android.sdk.lg.port.UserBean;

import java.net.URL;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.AccountServer;

/** Starts the stand-in account server on the port of account_server_url and forgets all accounts. */
@RunWith(RobolectricTestRunner.class)
public abstract class DialogTestBase {
    Activity activity;
    AccountServer server;
    UserBean loggedIn;
    /**
     * 99 means the game has not been told a bind result yet.
     */
    int bindResult = 99;
    final LoginSDKListener game = new LoginSDKListener() {
        public void onBindMobileCompleted(int code) { bindResult = code; }
        public void onLoginCompleted(UserBean user) { loggedIn = user; }
    };

    @Before
    public void startServer() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Keys are copied first because getAccounts returns the live map and removeUser changes
        // it.
        for (Object key : new ArrayList(UserStore.getAccounts().keySet())) {
            UserStore.removeUser((String) key);
        }
        int port = new URL(activity.getString(ResourceHelper.getResourceId(activity, "string", "account_server_url"))).getPort();
        server = new AccountServer().start(port);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    View view(AlertDialog dialog, String id) {
        return dialog.getWindow().findViewById(ResourceHelper.getResourceId(activity, "id", id));
    }

    String text(AlertDialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    void type(AlertDialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    /**
     * Idling after the click runs whatever the click posted, so local checks can be asserted at
     * once.
     */
    void click(AlertDialog dialog, String id) {
        view(dialog, id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the server's answer has come back. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Waits up to 250 rounds of 20 ms, about 5 seconds, running the looper each round so
        // LoginManager's posted delivery runs. The final assert fails the test on timeout.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
