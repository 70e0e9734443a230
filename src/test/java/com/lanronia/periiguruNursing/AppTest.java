package com.lanronia.periiguruNursing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What the job tests share: the backend stand-in that mvn test starts, the launcher, and waiting
 * for the app's requests to come back on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void waitForBackend() throws Exception {
        // Polls every 200 ms with a one-second connect timeout; after 60 seconds the last
        // connection error is thrown and the class fails.
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress("127.0.0.1", 443), 1000);
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) throw e;
                Thread.sleep(200);
            }
        }
    }

    @Before
    public void grantLocation() {
        // The screens ask for the location permission on resume; the staff member grants it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * The factory saved by offline, and null when no test went offline, so online restores only
     * what was swapped.
     */
    static SSLSocketFactory online;

    /** From here on every request fails while connecting, as when the network drops. */
    static void offline() throws Exception {
        // Saved before the default is replaced, so online can restore it after the test.
        online = HttpsURLConnection.getDefaultSSLSocketFactory();
        SSLContext broken = SSLContext.getInstance("TLS");
        broken.init(null, new TrustManager[] {new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) { }

            public void checkServerTrusted(X509Certificate[] chain, String type) throws CertificateException {
                // Rejecting every server certificate makes each handshake fail, so HttpsJson.post
                // throws and the tasks take their failure branches.
                throw new CertificateException("offline");
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        // Only connections opened after this call get the replaced factory, because
        // HttpsURLConnection takes the default when created.
        HttpsURLConnection.setDefaultSSLSocketFactory(broken.getSocketFactory());
    }

    @After
    public void online() {
        if (online != null) HttpsURLConnection.setDefaultSSLSocketFactory(online);
        online = null;
    }

    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first runs any onPostExecute already posted, then the condition is checked;
            // the assert fails the test once 20 seconds have passed.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and becoming visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the screen that from starts, checks its class and starts it. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Waits for a start, then pops that intent so the next follow sees only later starts; the
        // class is compared by the intent's component name.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    static HomeActivity home(String user, String password) {
        // Uses the package's launch intent, so this starts whichever activity the manifest marks
        // as launcher; the cast to HomeActivity fails otherwise.
        HomeActivity home = start(HomeActivity.class, launcherIntent());
        ((TextView) home.findViewById(R.id.et_user)).setText(user);
        ((TextView) home.findViewById(R.id.et_password)).setText(password);
        home.findViewById(R.id.btnLogin).performClick();
        return home;
    }

    static MenuActivity signIn(String user, String password) {
        return follow(home(user, password), MenuActivity.class);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with this text. */
    static void waitForToast(String text) {
        waitUntil(() -> text.equals(toast()));
    }

    /** The first TextView under view that shows text, or null. */
    static TextView find(View view, String text) {
        // Depth-first in child order, so the first match is returned; contentEquals compares the
        // displayed CharSequence directly.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    static void click(View view, String text) {
        assertTrue(text, find(view, text).performClick());
    }

    /** The row of list that shows text, or null, with every row laid out. */
    static View row(ListView list, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        // populateItems lays out the adapter's rows so getChildAt can see them; only laid-out rows
        // are searched.
        shadowOf(list).populateItems();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    static void tap(ListView list, String text) {
        View row = row(list, text);
        assertNotNull(text, row);
        // Turns the child index into an adapter position by adding the first visible position.
        shadowOf(list).performItemClick(list.getFirstVisiblePosition() + list.indexOfChild(row));
    }
}
