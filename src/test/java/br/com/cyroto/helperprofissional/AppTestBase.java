/*
 * Base class for Robolectric UI tests: before each test it starts a fresh StubBackend, takes the
 * application and clears FileProvider's static root cache, and after each test it stops the
 * backend. Helpers drive screens by view id, follow started activities, run a started
 * IntentService synchronously, seed the local database with a backend helper's records, and serve
 * static rows from a fake media provider. Replies arrive on another thread, so tests call waitFor,
 * which pumps the main looper until a condition holds or ten seconds pass.
 */
package br.com.cyroto.helperprofissional;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import backend.StubBackend;
import br.com.cyroto.helperprofissional.dao.LocalDbImplement;
import br.com.cyroto.helperprofissional.model.usuario.UserConfig;
import br.com.cyroto.helperprofissional.model.usuario.Usuario;

/**
 * Runs the app under Robolectric against a fresh stub backend for every test, and drives it as a
 * user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubBackend backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = StubBackend.start();
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps each authority's roots in a static cache, while Robolectric gives
        // every test new app folders.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is private; without setAccessible the get below throws.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Lets the main looper run until the condition holds: replies arrive on OkHttp's thread. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after the condition fails, so a condition that holds is
        // accepted even late.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs queued main-thread tasks, such as callbacks posted after an HTTP reply, before
            // each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails with "timed out" once ten seconds pass; the 20 ms sleep gives the backend
            // thread time between polls.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast counts; an older toast with this text, or no toast at all,
                // gives false.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // setup runs create, start, post-create, resume and visible, so the views exist when this
        // returns.
        return controller.setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    /** The activity the given one started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees the
        // next one started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        // The activity is built from that same intent, so its extras reach it.
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Logs in from the launcher and returns the screen that login opened. */
    protected Activity login(String email, String senha, Class<? extends Activity> opens) throws Exception {
        // Fills in and submits the form, then waits for LoginActivity to finish as the sign that
        // login moved on.
        final LoginActivity login = start(LoginActivity.class);
        type(login, R.id.editTextEmail, email);
        type(login, R.id.editTextSenha, senha);
        click(login, R.id.btnEntrar);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return next(login, opens);
    }

    /** Runs the service that was started last, on this thread, as the system would. */
    protected void runStartedService(Class<? extends android.app.IntentService> type) throws Exception {
        // Takes the next queued service intent and checks its class before running it.
        Intent intent = shadowOf(app).getNextStartedService();
        assertTrue("no service started", intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(type.getName()));
        android.app.IntentService service = Robolectric.buildService(type, intent).create().get();
        // onHandleIntent is protected, so it is reached by reflection; calling it directly runs
        // the work on the test thread instead of IntentService's worker.
        java.lang.reflect.Method handle = android.app.IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);
    }

    /** Stores the backend's user and config of this helper, as a login would. */
    protected void storeHelper(String helperId) {
        // The stub's record holds "user_data" and "user_config"; each is parsed by Gson into its
        // model and saved through LocalDbImplement.
        com.google.gson.JsonObject helper = backend.helper(helperId);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        new LocalDbImplement<Usuario>(app).save(gson.fromJson(helper.get("user_data"), Usuario.class));
        new LocalDbImplement<UserConfig>(app).save(gson.fromJson(helper.get("user_config"), UserConfig.class));
    }

    /** Makes the device's media store answer queries of this uri with these rows. */
    protected void serveMedia(android.net.Uri uri, String[] columns, Object[]... rows) {
        // Static because Robolectric creates the provider instance itself; the last serveMedia
        // call applies to every later query.
        MediaStoreProvider.uri = uri;
        MediaStoreProvider.columns = columns;
        MediaStoreProvider.rows = rows;
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
    }

    public static class MediaStoreProvider extends android.content.ContentProvider {
        static android.net.Uri uri;
        static String[] columns;
        static Object[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri asked, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            // A prefix match lets uris under the served one, such as one with an item id appended,
            // return the same rows; any other uri gets an empty cursor with the same columns.
            if (asked.toString().startsWith(uri.toString())) {
                for (Object[] row : rows) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        /**
         * The remaining methods do nothing; only query serves data.
         */
        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
