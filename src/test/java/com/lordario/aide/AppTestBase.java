package com.lordario.aide;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Runs the screens against the backend stand-in: waits for its answers, reads and taps views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Read when the class loads, before any test replaces it, so online() can always restore the
     * direct route.
     */
    private static final ProxySelector DIRECT = ProxySelector.getDefault();
    /** What a thread of the app threw and did not catch: on a phone, each would close the app. */
    private static final List<Throwable> CRASHES = new CopyOnWriteArrayList<>();
    private static HttpServer network;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend.BackendServer.start();
        // Each uncaught throw on any thread is collected here, and settle fails the test that
        // caused it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> CRASHES.add(e));
    }

    /**
     * Robolectric keeps static state between tests, and no test destroys its screens. Waits for the
     * answers still on their way, so that none toasts into the next test's start, and drops the
     * screens from EventBus, so that no later event reaches them.
     */
    @After
    public void settle() throws Exception {
        // Going back online first lets requests still in flight reach the backend rather than a
        // closed proxy port.
        online();
        await("answers in flight", () -> !callRunning());
        // Clearing the default instance through reflection makes the next getDefault build a new
        // bus with no subscribers.
        Field defaultInstance = EventBus.class.getDeclaredField("defaultInstance");
        defaultInstance.setAccessible(true);
        defaultInstance.set(null, null);
        // Copied, then cleared before the assert, so the next test starts with no crashes even
        // when this one fails.
        List<Throwable> crashes = new ArrayList<>(CRASHES);
        CRASHES.clear();
        assertTrue("threads crashed: " + crashes, crashes.isEmpty());
    }

    /** Sends every request through an HTTP proxy on this port of this machine. */
    private static void through(int port) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** Every request fails as on a dropped network: its proxy's port is closed. */
    static void offline() throws IOException {
        // The socket takes a free port and gives it back when the try ends, so connections to that
        // port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            through(closed.getLocalPort());
        }
    }

    /** Every plain-HTTP request gets the answer made from its body, in place of the backend's. */
    static void answering(Function<String, String> answer) throws IOException {
        // Port 0 lets the system pick a free port.
        network = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        network.createContext("/", exchange -> {
            // Every path and method gets status 200 with the function's text.
            byte[] body = answer.apply(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        network.start();
        through(network.getAddress().getPort());
    }

    static void online() {
        ProxySelector.setDefault(DIRECT);
        if (network != null) {
            // stop(0) does not wait for exchanges still open.
            network.stop(0);
            network = null;
        }
    }

    /** OkHttp names the thread that runs a call after the call, while it runs. */
    private static boolean runsCall(Thread thread) {
        return thread.getName().startsWith("OkHttp http");
    }

    private static boolean callRunning() {
        // Checks a snapshot of the threads alive at this moment.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(AppTestBase::runsCall);
    }

    /** The threads that run calls: OkHttp starts one for each client's first call. */
    private static Set<Thread> callThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("OkHttp Dispatcher") || runsCall(t)).collect(Collectors.toSet());
    }

    /** Runs the main thread's tasks one at a time until one of them has sent a request, and no further. */
    static void runUntilSent() {
        Set<Thread> before = callThreads();
        // Thread objects are compared, not names: the loop ends once a thread exists that was not
        // in the first set. After 10000 tasks, the test fails.
        for (int task = 0; before.containsAll(callThreads()); task++) {
            assertTrue("no request sent", task < 10000);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** Waits until the requests sent have been answered, without letting the main thread take the answers. */
    static void awaitAnsweredOffMain() throws InterruptedException {
        // The head start lets a call just handed to OkHttp get its thread running before
        // callRunning is first checked.
        Thread.sleep(300);
        // Gives up after 15 s without failing; the assertions that follow then decide.
        long end = System.currentTimeMillis() + 15000;
        while (callRunning() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Waits until the requests sent have been answered, and lets the main thread take the answers. */
    static void awaitAnswered() throws InterruptedException {
        awaitAnsweredOffMain();
        // 100 ms of the main looper's clock, so answers and short delayed tasks posted by them
        // run.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Lets the main thread run, 100 ms of its clock at a time, until the condition holds. */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // This moves Robolectric's clock, not wall time; the sleep below is what gives the
            // network threads time.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition met in the last round still passes.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in through LoginActivity, as the user does, and waits until the answer has restarted MainActivity. */
    static void login(String mobile, String password) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_mobile, mobile);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_button).performClick();
        awaitStarted(MainActivity.class);
    }

    /** Waits until a screen of the class is started, from any thread, and returns the intent that started it. */
    static Intent awaitStarted(Class<? extends Activity> screen) {
        // An array, so the lambda can hand the intent out.
        Intent[] started = new Intent[1];
        await(screen.getSimpleName() + " started", () -> {
            // Drains the queue: intents of other classes are consumed and dropped, so later
            // nextStarted calls do not see them.
            for (Intent next = nextStarted(); next != null; next = nextStarted()) {
                if (next.getComponent().getClassName().equals(screen.getName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        return started[0];
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int rows(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // A list without an adapter counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays a list out tall enough to hold its rows, so they can be read and tapped. */
    static RecyclerView layOut(RecyclerView list) {
        // RecyclerView binds only the rows that fit, so a height of 20000 makes room for all of
        // them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** Every text shown under the view, in order. */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // Unlike StartApp.print, this keeps empty texts, hidden views and EditText or Button
        // texts, since those are TextViews too.
        if (view instanceof TextView) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    static Intent nextStarted() {
        // Each call takes the intent out of the queue.
        return shadowOf(app()).getNextStartedActivity();
    }
}
