package com.draranix.pssc;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.draranix.pssc.standin.ShopStandIn;
import com.draranix.pssc.util.VolleyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/** Shared by the tests: the shop stand-in (as the JVM's proxy) and the main looper idling the app's requests need. */
public abstract class AppTestBase {

    protected static ShopStandIn server;

    @BeforeClass
    public static void startServer() {
        server = ShopStandIn.get();
    }

    /**
     * Requests a former test left running must not answer into this one (the app's queue lives on): they are dropped
     * at each test's end, before the next one's application starts, and again at its start.
     */
    @Before
    @After
    public void dropLateAnswers() throws Exception {
        queue().cancelAll(request -> true);
    }

    private static RequestQueue queue() throws Exception {
        Field queue = VolleyUtil.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(VolleyUtil.getInstance());
    }

    /** Holds the app's requests back: the queue's network threads stop (a busy one once its request is done) until failHeld. */
    public static void holdNetwork() throws Exception {
        RequestQueue queue = queue();
        queue.stop();
        Field dispatchers = RequestQueue.class.getDeclaredField("mDispatchers");
        dispatchers.setAccessible(true);
        for (Thread dispatcher : (Thread[]) dispatchers.get(queue)) {
            while (dispatcher != null && dispatcher.isAlive()) {
                dispatcher.interrupt();
                dispatcher.join(50);
            }
        }
    }

    /** The held requests to this route fail as a lost connection does, and the network runs again. */
    public static void failHeld(String route) throws Exception {
        java.util.List<com.android.volley.Request<?>> held = new java.util.ArrayList<>();
        queue().cancelAll(request -> request.getUrl().contains(route) && held.add(request));
        try {
            for (com.android.volley.Request<?> request : held) request.deliverError(new com.android.volley.NoConnectionError());
        } finally {
            releaseNetwork();
        }
    }

    /** The held requests go out. */
    public static void releaseNetwork() throws Exception {
        queue().start();
    }

    public interface Condition {
        boolean holds();
    }

    /** Idles the main looper (real time for the network threads) until the condition holds or 15 s pass. */
    public static boolean waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            if (condition.holds()) {
                return true;
            }
            sleep(10);
        }
        return false;
    }

    /** Lets the app's requests run for a while: idles the main looper in real time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            sleep(10);
        }
    }

    /** Moves the app's clock on (delayed messages, count-downs). */
    public static void advance(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity class an intent resolves to, by component or by the manifest's intent filters; null if none. */
    public static Class<? extends Activity> target(Intent intent) {
        try {
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (name == null) {
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                name = info == null ? null : info.activityInfo.name;
            }
            return name == null ? null : Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** Starts the activity an intent names, the way the system would. */
    public static Activity launch(Intent intent) {
        return Robolectric.buildActivity(target(intent), intent).setup().get();
    }

    /** The visible views of a screen, one line each: id, class, text. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getName() + "\n");
        describe(activity.getWindow().getDecorView(), "", sb);
        return sb.toString();
    }

    private static void describe(View view, String indent, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() > 0) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = Integer.toHexString(view.getId());
            }
        }
        boolean own = !id.isEmpty() || view instanceof TextView;
        if (own) {
            sb.append(indent).append(id.isEmpty() ? "-" : id).append(' ').append(view.getClass().getSimpleName());
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                sb.append(" \"").append(((TextView) view).getText()).append('"');
            }
            sb.append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), own ? indent + "  " : indent, sb);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
