/*
 * Robolectric tests that drive LoginPlugin and SdkCore through their dialogs against a local
 * StubServer and check what they post to NativeResults. The server starts once per class on a free
 * port, with one user file, and stays up for every test. setUp builds a new Main activity and
 * clears the static login, config and result state. Each test triggers an action, fills or clicks
 * the newest AlertDialog, idles the main looper, then polls awaitResult for the next result of a
 * named native method.
 */
package com.elravik.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.jalnoren.server.StubServer;
import com.ralbetec.jalnoren.Main;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

// The SDK layer as the native game drives it: LoginPlugin and SdkCore against the server stand-in.
@RunWith(RobolectricTestRunner.class)
public class SdkFlowTest {
    private static StubServer server;
    private static String serverUrl;
    private Activity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // Temp directory given to the server, holding sdk-users.json with the single user alice
        // and the password secret.
        File dir = Files.createTempDirectory("sdk").toFile();
        Files.write(new File(dir, "sdk-users.json").toPath(), "{\"alice\":\"secret\"}".getBytes(StandardCharsets.UTF_8));
        int port;
        // Binding port 0 picks a free port, and the socket is closed before the server binds that
        // port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new StubServer(port, dir).start();
        serverUrl = "http://127.0.0.1:" + port + "/";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so dialogs have a live
        // activity.
        activity = Robolectric.buildActivity(Main.class).setup().get();
        // These static flags outlive a test. Without resetting them, a login from one test would
        // skip the login dialog in the next one, which payWhileLoggedOut relies on.
        LoginPlugin.logined = false;
        SdkCore.configLoaded = false;
        ConfigStore.getConfig().clear();
        NativeResults.clear();
    }

    /**
     * Builds a new table on every call; server_url points the SDK at the local server.
     */
    private Hashtable<String, String> config() {
        Hashtable<String, String> config = new Hashtable<>();
        config.put("server_url", serverUrl);
        config.put("uapi_key", "key");
        return config;
    }

    private static Hashtable<String, String> product() {
        Hashtable<String, String> info = new Hashtable<>();
        info.put("Product_Id", "p1");
        info.put("Product_Name", "Gold");
        return info;
    }

    // Waits for the next native result of the given method and returns "code|message".
    private static String awaitResult(String method) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // Idles the main looper on each round so that posted callbacks which deliver results
            // get to run.
            shadowOf(Looper.getMainLooper()).idle();
            for (String r : NativeResults.all()) {
                if (r.startsWith(method + "|")) {
                    // Clears every stored result, not only the one matched, so later awaits see
                    // only newer results.
                    NativeResults.clear();
                    // Skips the method name and the field after it, so an entry "m|x|2|alice"
                    // yields "2|alice".
                    return r.substring(r.indexOf('|', method.length() + 1) + 1);
                }
            }
            // 300 rounds with a 10 ms sleep allow roughly three seconds for background server
            // replies.
            Thread.sleep(10);
        }
        // fail throws an AssertionError, so the return below is never reached.
        fail("no " + method);
        return null;
    }

    private static AlertDialog fillLatestDialog(String user, String password) {
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the newest AlertDialog, so the action that opens the dialog must have run before
        // this call.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The field ids are looked up by name in the app package at run time, so the layout must
        // define txt_username and txt_password.
        Context ctx = dialog.getContext();
        ((EditText) dialog.findViewById(ctx.getResources().getIdentifier("txt_username", "id", ctx.getPackageName()))).setText(user);
        ((EditText) dialog.findViewById(ctx.getResources().getIdentifier("txt_password", "id", ctx.getPackageName()))).setText(password);
        return dialog;
    }

    private static void click(AlertDialog dialog, int which) {
        // which is a DialogInterface.BUTTON_* constant; performClick runs the button's listener as
        // a tap would.
        dialog.getButton(which).performClick();
    }

    @Test
    public void loginWithKnownUserIsSeenByThePayFlowWhichGetsAnOrderAndEndsUnpaid() throws Exception {
        LoginPlugin user = new LoginPlugin(activity);
        user.configDeveloperInfo(config());
        user.login();
        click(fillLatestDialog("alice", "secret"), DialogInterface.BUTTON_POSITIVE);
        // Expects code 2 with the user name for a good login.
        assertEquals("2|alice", awaitResult("nativeOnActionResult"));

        SdkCore iap = new SdkCore(activity);
        iap.configDeveloperInfo(config());
        // Configuring alone posts code 5 with the message "null", and awaiting it here clears it
        // before the payment starts.
        assertEquals("5|null", awaitResult("nativeOnPayResult"));
        iap.payForProduct(product());
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirm dialog shows Product_Name, not Product_Id.
        assertEquals("Gold", shadowOf(confirm).getMessage().toString());
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        // Only the code is checked; the text after "1|" is not.
        assertTrue(awaitResult("nativeOnPayResult").startsWith("1|"));
        // Every server call is recorded as a line starting with method and path, and both the
        // order post and the result post must be among them.
        assertTrue(server.calls().stream().anyMatch(c -> c.startsWith("POST /pay/order")));
        assertTrue(server.calls().stream().anyMatch(c -> c.startsWith("POST /pay/result")));
        // The server's order file must contain the product id p1.
        assertTrue(new String(Files.readAllBytes(server.file("sdk-orders.json").toPath())).contains("p1"));
        Dialog progress = ShadowDialog.getLatestDialog();
        // The latest dialog shown must no longer be on screen once the payment ends.
        assertFalse(progress.isShowing());
    }

    @Test
    public void payWhileLoggedOutLogsInThroughTheDialogThenConfirmsAndPostsTheOrder() throws Exception {
        SdkCore iap = new SdkCore(activity);
        iap.configDeveloperInfo(config());
        awaitResult("nativeOnPayResult");
        // Order count before paying, compared with the count after, because the server is shared
        // and earlier tests may have posted orders.
        long orders = server.calls().stream().filter(c -> c.startsWith("POST /pay/order")).count();
        iap.payForProduct(product());
        // Logged out after setUp, so payForProduct opens the login dialog first.
        AlertDialog login = fillLatestDialog("alice", "secret");
        click(login, DialogInterface.BUTTON_POSITIVE);
        AlertDialog confirm = login;
        // Polls up to 300 times until the newest alert is neither the login dialog nor a
        // ProgressDialog. ProgressDialog extends AlertDialog, so without that check a wait dialog
        // would be taken for the confirm dialog.
        for (int i = 0; i < 300 && (confirm == login || confirm instanceof ProgressDialog); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            confirm = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertEquals("Gold", String.valueOf(shadowOf(confirm).getMessage()));
        // Logging in during payment sets the shared static flag.
        assertTrue(LoginPlugin.logined);
        click(confirm, DialogInterface.BUTTON_POSITIVE);
        assertTrue(awaitResult("nativeOnPayResult").startsWith("1|"));
        assertEquals(orders + 1, server.calls().stream().filter(c -> c.startsWith("POST /pay/order")).count());
    }

    @Test
    public void wrongPasswordEmptyFieldsAndCancelReportTheirCodes() throws Exception {
        LoginPlugin user = new LoginPlugin(activity);
        user.configDeveloperInfo(config());
        user.login();
        click(fillLatestDialog("alice", "wrong"), DialogInterface.BUTTON_POSITIVE);
        // A wrong password gives code 5 with an empty message.
        assertEquals("5|", awaitResult("nativeOnActionResult"));
        user.login();
        click(fillLatestDialog("", ""), DialogInterface.BUTTON_POSITIVE);
        assertEquals("5|username or password is empty", awaitResult("nativeOnActionResult"));
        user.login();
        // The negative button cancels the login, which gives code 6.
        click(fillLatestDialog("", ""), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("6|the login has been canceled", awaitResult("nativeOnActionResult"));

        SdkCore iap = new SdkCore(activity);
        iap.configDeveloperInfo(config());
        awaitResult("nativeOnPayResult");
        iap.payForProduct(product());
        // The pay flow runs the same empty-field check but reports it as pay code 1.
        click(fillLatestDialog("alice", ""), DialogInterface.BUTTON_POSITIVE);
        assertEquals("1|username or password is empty", awaitResult("nativeOnPayResult"));
        iap.payForProduct(product());
        click(fillLatestDialog("", ""), DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the login inside the pay flow gives pay code 2 with no message and leaves the
        // user logged out.
        assertEquals("2|", awaitResult("nativeOnPayResult"));
        assertFalse(LoginPlugin.logined);
    }

    @Test
    public void payWithoutNetworkAndLogoutWithoutLoginReportTheirCodes() throws Exception {
        SdkCore iap = new SdkCore(activity);
        iap.configDeveloperInfo(config());
        awaitResult("nativeOnPayResult");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removes the active network from the shadow ConnectivityManager, and the expected
        // "Network error!" result depends on that.
        shadowOf(cm).setActiveNetworkInfo(null);
        iap.payForProduct(product());
        assertEquals("1|Network error!", awaitResult("nativeOnPayResult"));

        LoginPlugin user = new LoginPlugin(activity);
        user.configDeveloperInfo(config());
        user.requestLogout();
        // Logging out without being logged in reports code 8.
        assertEquals("8|not need logout", awaitResult("nativeOnActionResult"));
    }

    @Test
    public void iapInitReportsFailureWithoutConfigAndOnlyOnce() throws Exception {
        SdkCore iap = new SdkCore(activity);
        iap.configDeveloperInfo(new Hashtable<>());
        // An empty config makes init fail with code 6; the double space is part of the expected
        // text.
        assertEquals("6|fail to  call init of AgentManager", awaitResult("nativeOnPayResult"));
        iap.configDeveloperInfo(config());
        shadowOf(Looper.getMainLooper()).idle();
        // A valid config after the failed init must post nothing, so init reports only once.
        assertTrue(NativeResults.all().isEmpty());
    }
}
