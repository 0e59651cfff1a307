package com.renmeren.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Registers the device's stand-in services and providers with Robolectric, fresh for each
 * application, and keeps them for tests to read what they recorded. The services are bound by
 * the component name each app binds (setComponentNameAndServiceForBindServiceForIntent: the plain
 * setComponentNameAndServiceForBindService sets one binder for every bind). The app's own play
 * service is created on its first bind, as BIND_AUTO_CREATE does on a device. A device always has
 * a running task, which the app reads for the screen in front: here the app's MainActivity, until
 * a test sets others with ShadowActivityManager.setTasks.
 */
public final class Devices {
    private static AudioServiceStandIn sAudio;
    private static QueueServiceStandIn sQueue;
    private static ScenarioServiceStandIn sScenario;
    private static DualScreenStandIn sDualScreen;
    private static RoseWareProviderStandIn sRoseWare;
    private static RoseTubeProviderStandIn sRoseTube;
    private static VuMeterProviderStandIn sVuMeter;
    private static MusicCacheProviderStandIn sMusicCache;
    private static TidalMediaPlayService sPlayService;

    private Devices() {
    }

    static void install() {
        Application app = RuntimeEnvironment.getApplication();
        sAudio = new AudioServiceStandIn(app);
        sQueue = new QueueServiceStandIn(app);
        sScenario = new ScenarioServiceStandIn();
        sDualScreen = new DualScreenStandIn();
        sPlayService = null;
        bind(app, new ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseAudioPlayService"), sAudio);
        bind(app, new ComponentName("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.QueueService"), sQueue);
        bind(app, new ComponentName("com.renmeren.rosequeue", "com.renmeren.rosequeue.service.ScenarioService"), sScenario);
        bind(app, new ComponentName("com.renmeren.rosedualservice", "com.renmeren.rosedualservice.service.DualWindowService"), sDualScreen);
        bind(app, new ComponentName(app.getPackageName(), TidalMediaPlayService.class.getName()), new AutoCreateBinder());

        sRoseWare = provider(RoseWareProviderStandIn.class, RoseWareProviderStandIn.AUTHORITY);
        sRoseTube = provider(RoseTubeProviderStandIn.class, RoseTubeProviderStandIn.AUTHORITY);
        sVuMeter = provider(VuMeterProviderStandIn.class, VuMeterProviderStandIn.AUTHORITY);
        sMusicCache = provider(MusicCacheProviderStandIn.class, MusicCacheProviderStandIn.AUTHORITY);

        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        task.topActivity = task.baseActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    private static void bind(Application app, ComponentName name, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, binder);
    }

    private static <T extends ContentProvider> T provider(Class<T> type, String authority) {
        return Robolectric.buildContentProvider(type).create(authority).get();
    }

    /**
     * Hands out the app's play service binder, creating the service when first asked: its local
     * interface in the app's process, and its transactions for another app's proxy.
     */
    private static final class AutoCreateBinder extends Binder {
        private static IBinder service() {
            if (sPlayService == null) {
                sPlayService = Robolectric.buildService(TidalMediaPlayService.class).create().get();
            }
            return sPlayService.onBind(new Intent());
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return service().queryLocalInterface(descriptor);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return service().transact(code, data, reply, flags);
        }
    }

    public static AudioServiceStandIn audio() {
        return sAudio;
    }

    public static QueueServiceStandIn queue() {
        return sQueue;
    }

    public static ScenarioServiceStandIn scenario() {
        return sScenario;
    }

    public static DualScreenStandIn dualScreen() {
        return sDualScreen;
    }

    public static RoseWareProviderStandIn roseWare() {
        return sRoseWare;
    }

    public static RoseTubeProviderStandIn roseTube() {
        return sRoseTube;
    }

    public static VuMeterProviderStandIn vuMeter() {
        return sVuMeter;
    }

    public static MusicCacheProviderStandIn musicCache() {
        return sMusicCache;
    }

    /** The app's play service once something bound it, else null. */
    public static TidalMediaPlayService playService() {
        return sPlayService;
    }
}
