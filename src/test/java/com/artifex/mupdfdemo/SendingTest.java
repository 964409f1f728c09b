/*
 * Robolectric tests of the feedback and question screens against a local HandbookServer: each test
 * fills the fields, taps Send, waits for the sending task, reads the toast shown, then checks what
 * the server recorded. The server records only messages with every field filled, so an empty
 * received list shows the screen stopped a message before sending it. Proxy properties and the
 * default SSL socket factory are JVM-wide, so each test sets them up before and restores them
 * after.
 */
package com.artifex.mupdfdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import handbook.HandbookServer;

import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// Feedback and questions reach the server stand-in over HTTPS through the JVM's proxy setting
@RunWith(RobolectricTestRunner.class)
public class SendingTest {

    private HandbookServer server;
    /**
     * Kept so stopServer can put back the default factory that the rest of the JVM uses.
     */
    private final SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port for the proxy, and port() reports the one
        // chosen.
        server = new HandbookServer(0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.port()));
        // The server's context trusts its own certificate, so the HTTPS connection through the
        // tunnel verifies against it whatever host the app names.
        HttpsURLConnection.setDefaultSSLSocketFactory(server.tls.getSocketFactory());
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
    }

    private static String send(Activity screen, String... fields) throws Exception {
        // Fields go in order to name, then email or feedback, then question; a feedback screen
        // gets only two fields, so its third id is never used.
        int[] ids = {R.id.name, screen instanceof Question ? R.id.email : R.id.your_feedback, R.id.question};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(ids[i])).setText(fields[i]);
        }
        screen.findViewById(R.id.btnSend).performClick();
        // the serial executor runs this after the sending task; then its reply reaches the screen
        FutureTask<Void> after = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(after);
        // The 20-second limit ends the wait with a TimeoutException if the request hangs, failing
        // the test.
        after.get(20, TimeUnit.SECONDS);
        // Runs the result handling queued on the main looper, where any toast is shown.
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast();
        // The toast's view is read as a TextView, as ToastForAPP builds it; null means no toast
        // has been shown yet in this test.
        return toast == null ? null : ((TextView) toast.getView()).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void feedbackReachesTheServerAndIsThanked() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals(screen.getString(R.string.feedback_reply), send(screen, "Dara", "Very useful"));
        Map<String, String> message = server.received.get(0);
        assertEquals("Dara", message.get("name"));
        assertEquals("Very useful", message.get("feedback"));
        // A thanked message clears both fields, so their joined text is empty.
        assertEquals("", text(screen, R.id.name) + text(screen, R.id.your_feedback));
    }

    @Test
    public void feedbackIsCheckedBeforeSending() throws Exception {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals(screen.getString(R.string.name_empty), send(screen, " ", "text"));
        assertEquals(screen.getString(R.string.feedback_empty), send(screen, "Dara", ""));
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen refuses before sending.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(screen.getString(R.string.no_internet), send(screen, "Dara", "text"));
        // None of the three attempts reached the server.
        assertTrue(server.received.isEmpty());
        screen.findViewById(R.id.btnCancel).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedbackToAServerThatIsDownIsNotThanked() throws Exception {
        // Stopped before the screen is built, so the request fails, no toast appears and the name
        // stays filled in.
        server.stop();
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertNull(send(screen, "Dara", "text"));
        assertEquals("Dara", text(screen, R.id.name));
    }

    @Test
    public void questionReachesTheServerAndIsThanked() throws Exception {
        Question screen = Robolectric.buildActivity(Question.class).setup().get();
        assertEquals(screen.getString(R.string.question_reply), send(screen, "Dara", "dara@example.com", "Which forms?"));
        Map<String, String> message = server.received.get(0);
        assertEquals("dara@example.com", message.get("email"));
        assertEquals("Which forms?", message.get("question"));
        assertEquals("", text(screen, R.id.name) + text(screen, R.id.email) + text(screen, R.id.question));
    }

    @Test
    public void questionIsCheckedBeforeSending() throws Exception {
        Question screen = Robolectric.buildActivity(Question.class).setup().get();
        assertEquals(screen.getString(R.string.name_empty), send(screen, "", "dara@example.com", "q"));
        assertEquals(screen.getString(R.string.email_empty), send(screen, "Dara", "", "q"));
        // "dara@" is expected to be rejected as an invalid address.
        assertEquals(screen.getString(R.string.email_invalid), send(screen, "Dara", "dara@", "q"));
        assertEquals(screen.getString(R.string.question_empty), send(screen, "Dara", "dara@example.com", ""));
        assertTrue(server.received.isEmpty());
        screen.findViewById(R.id.btnBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screensFollowTheLanguage() {
        // With no language saved yet the screens show Khmer hints; after setEnglish(true), a
        // screen built next shows English ones.
        Question khmer = Robolectric.buildActivity(Question.class).setup().get();
        assertEquals("\u1788\u17d2\u1798\u17c4\u17c7", ((TextView) khmer.findViewById(R.id.name)).getHint().toString());
        new SessionManager(khmer).setEnglish(true);
        FeedbackActivity english = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("Your feedback", ((TextView) english.findViewById(R.id.your_feedback)).getHint().toString());
    }

    @Test
    public void facebookOpensTheAppWhenInstalledElseTheWebPage() {
        Context context = RuntimeEnvironment.getApplication();
        // Without the app installed the intent opens an https page; once the package is installed
        // it uses the fb: link instead.
        assertEquals("https", Question.getOpenFacebookIntent(context).getData().getScheme());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(context.getPackageManager()).installPackage(facebook);
        assertEquals("fb://page/100000000000001", Question.getOpenFacebookIntent(context).getDataString());
    }
}
