/*
 * Tests how pushed calls become notifications and stored calls. Messages go either straight to
 * MyFirebaseMessagingService.onMessageReceived or through the legacy RECEIVE broadcast and
 * NotificationsIntentService. Each notification's content intent is unwrapped through its
 * PendingIntent shadow to see which screen and call id a tap opens. The class also registers
 * itself on EventBus to collect ChamadoEvent posts, and a final test checks the device record sent
 * after login.
 */
package br.com.cyroto.helperprofissional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import br.com.cyroto.helperprofissional.dao.ChamadoDao;
import br.com.cyroto.helperprofissional.model.event.ChamadoEvent;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class PushTest extends AppTestBase {

    /**
     * EventBus calls onEvent on the posting thread by default, so entries may be added off the
     * test thread; they are read only after waitFor sees a change.
     */
    private final List<ChamadoEvent> events = new ArrayList<>();

    @Subscribe
    public void onEvent(ChamadoEvent event) {
        events.add(event);
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Fails unless exactly one notification exists.
     */
    private Notification onlyNotification() {
        assertEquals(1, notifications().size());
        return notifications().get(0);
    }

    /** The call ids that the notifications open, one each. */
    private Set<String> openedIds() {
        // A set, so the comparison ignores notification order.
        Set<String> ids = new HashSet<>();
        for (Notification notification : notifications()) {
            ids.add(opens(notification).getStringExtra("br.com.cyroto.helperprofissional.ChamadoDetalheActivity.ID"));
        }
        return ids;
    }

    private Intent opens(Notification notification) {
        // The shadow keeps the Intent the PendingIntent was built from, which gives the activity
        // and extras a tap would open.
        ShadowPendingIntent pending = shadowOf(notification.contentIntent);
        return pending.getSavedIntent();
    }

    private void deliver(Map<String, String> data) {
        // A new service instance is created for each delivered message.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage("sender", data, null));
    }

    private Map<String, String> data(String id, String type) {
        Map<String, String> data = new HashMap<>();
        data.put("body", "Novo chamado");
        data.put("service_id", id);
        data.put("type", type);
        return data;
    }

    @Test
    public void pushWithServiceOpensItsDetails() throws Exception {
        storeHelper("1");
        deliver(data("101", "1"));

        Intent intent = opens(onlyNotification());
        assertEquals(ChamadoDetalheActivity.class.getName(), intent.getComponent().getClassName());
        // The sound is the app's raw ringtone resource, addressed by package name and resource id.
        assertEquals("android.resource://br.com.cyroto.helperprofissional/" + R.raw.ringtone, onlyNotification().sound.toString());
        assertEquals("101", intent.getStringExtra("br.com.cyroto.helperprofissional.ChamadoDetalheActivity.ID"));
        // A service is also started, carrying the same call id as its extra.
        assertEquals("101", shadowOf(app).peekNextStartedService().getStringExtra("br.com.cyroto.helperprofissional.extra.ID"));

        // Waits a few milliseconds before the second push; both notifications must then be
        // present, one for each call.
        Thread.sleep(5);
        deliver(data("102", "1"));
        assertEquals(new HashSet<>(Arrays.asList("101", "102")), openedIds());
    }

    @Test
    public void pushWhileAnotherCallIsInProgressOpensMain() {
        storeHelper("1");
        // A stored service_id marks a call as in progress, and in that case the notification opens
        // the main screen instead of the details.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("service_id", "90").commit();
        deliver(data("101", "1"));

        assertEquals(MainActivity.class.getName(), opens(onlyNotification()).getComponent().getClassName());
    }

    @Test
    public void pushWithoutIdIsPlain() {
        storeHelper("1");
        // An empty id gives a notification that opens the main screen and starts no service.
        deliver(data("", "1"));

        assertEquals(MainActivity.class.getName(), opens(onlyNotification()).getComponent().getClassName());
        assertEquals(null, shadowOf(app).peekNextStartedService());
    }

    private void broadcast(String id) throws Exception {
        // Sends the same fields as an ordered RECEIVE broadcast, idles the looper so receivers
        // run, then runs NotificationsIntentService.
        Intent broadcast = new Intent("com.google.android.c2dm.intent.RECEIVE");
        broadcast.putExtra("body", "Novo chamado");
        broadcast.putExtra("service_id", id);
        broadcast.putExtra("type", "1");
        app.sendOrderedBroadcast(broadcast, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        runStartedService(NotificationsIntentService.class);
    }

    @Test
    public void legacyBroadcastNotifiesAndFetchesTheCall() throws Exception {
        broadcast("102");

        assertEquals("102", opens(onlyNotification()).getStringExtra("br.com.cyroto.helperprofissional.ChamadoDetalheActivity.ID"));
        // Runs the service queued by the first broadcast; the one queued by the second is never
        // run, so only 102 is expected in the store.
        runStartedService(ChamadoIntentService.class);
        Thread.sleep(5);
        broadcast("101");
        assertEquals(new HashSet<>(Arrays.asList("101", "102")), openedIds());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new ChamadoDao(app).getAllIds().equals("102,");
            }
        });
    }

    @Test
    public void storedAndCancelledCallsAreAnnounced() throws Exception {
        EventBus.getDefault().register(this);
        try {
            // Call 999 yields no stored call or event, while 101 is stored and announced once; the
            // extra sleep and idle give any late second event time to arrive.
            ChamadoIntentService.start(app, "999", "1", "Novo chamado");
            runStartedService(ChamadoIntentService.class);
            ChamadoIntentService.start(app, "101", "1", "Novo chamado");
            runStartedService(ChamadoIntentService.class);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !events.isEmpty();
                }
            });
            Thread.sleep(300);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(1, events.size());
            assertEquals("101,", new ChamadoDao(app).getAllIds());

            // A null id with type 7 posts a second event carrying the cancellation text.
            ChamadoIntentService.start(app, null, "7", "Chamado cancelado pelo cliente");
            runStartedService(ChamadoIntentService.class);
            assertEquals("Chamado cancelado pelo cliente", events.get(1).getMessage());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void loginRegistersTheDevice() throws Exception {
        // Sets the Android id and denies phone-state permission; the device id sent must then
        // equal the secure settings id.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        login("carlos@exemplo.com.br", "123456", MainActivity.class);
        runStartedService(RegistationIntentService.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.devices().size() == 1;
            }
        });
        JsonObject device = backend.devices().get(0).getAsJsonObject();
        // The registration carries user 10, the app version, a token and the Android id.
        assertEquals("10", device.get("user_id").getAsString());
        assertEquals("1.8.35", device.get("version_app").getAsString());
        assertNotNull(device.get("token"));
        assertEquals("a1b2c3", device.get("device_id").getAsString());
    }
}
