package com.renmeren.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.API;
import com.renmeren.rosetidal.network.ServiceGenerator;
import com.renmeren.rosetidal.network.data.TidalAuthResponse;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Starts the local replacements of the music service (MusicService) and the member server
 * (MemberServer) on loopback MockWebServers, once per JVM, and points the app at them: an
 * interceptor on ServiceGenerator.httpClient sends the api and auth hosts to the music service,
 * and the RoseWare settings stand-in (RoseWareSharedProviderStandIn) answers rose_api_url with
 * the member server's address. Each install puts back both servers' data and the settings' defaults.
 */
public final class Servers {
    private static final List<String> HOSTS = Arrays.asList("api.tidal.com", "auth.tidal.com");

    private static MockWebServer sMusicServer;
    private static MockWebServer sMemberServer;
    private static MusicService sMusic;
    private static MemberServer sMember;
    // Kept so that the quieter level stays: the logging framework holds loggers weakly.
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    /** Requests of the app that have not been answered yet. */
    private static final AtomicInteger sInFlight = new AtomicInteger();

    /** Sends requests for the music service's hosts to the local replacement, path unchanged. */
    private static final Interceptor REDIRECT = chain -> {
        Request request = chain.request();
        HttpUrl url = request.url();
        if (HOSTS.contains(url.host())) {
            url = url.newBuilder().scheme("http").host(sMusicServer.getHostName()).port(sMusicServer.getPort()).build();
            request = request.newBuilder().url(url).build();
        }
        sInFlight.incrementAndGet();
        try {
            return chain.proceed(request);
        } finally {
            sInFlight.decrementAndGet();
        }
    };

    private Servers() {
    }

    static synchronized void install() {
        if (sMusicServer == null) {
            retrofitAsOnTheDevice();
            LOG.setLevel(Level.WARNING);
            sMusic = new MusicService();
            sMember = new MemberServer();
            sMusicServer = start(sMusic);
            sMemberServer = start(sMember);
        }
        sMusic.reset();
        sMember.reset();

        // The provider is registered before anything reads it: RoseMemberServiceGenerator keeps
        // the first rose_api_url it reads for the rest of the JVM.
        Map<String, String> values = RoseWareSharedProviderStandIn.VALUES;
        values.clear();
        values.put("rose_api_url", "http://" + sMemberServer.getHostName() + ":" + sMemberServer.getPort() + "/api");
        values.put("rose_access_key", Catalogue.get().mMember.get("accessKey").getAsString());
        values.put("rose_user_id", Catalogue.get().mMember.get("id").getAsString());
        values.put("rose_email", Catalogue.get().mMember.get("email").getAsString());
        values.put("play_info_mode", "0");
        values.put("app_sync_mode", "false");
        values.put("eq_enalbe", "false");
        values.put("eq_visible", "false");
        values.put("cach_visible_status", "false");
        Robolectric.setupContentProvider(RoseWareSharedProviderStandIn.class, RoseWareSharedProviderStandIn.AUTHORITY);

        // httpClient is made by the first createService; the interceptor goes after the app's
        // tokenInterceptor, so a retry after a token refresh is sent here as well.
        if (ServiceGenerator.httpClient == null) {
            ServiceGenerator.createService(API.Client.class);
        }
        if (!ServiceGenerator.httpClient.interceptors().contains(REDIRECT)) {
            ServiceGenerator.httpClient.addInterceptor(REDIRECT);
        }
    }

    /**
     * On a device Retrofit hands its callbacks to the main thread. It chooses that once, by the
     * VM's name, which under Robolectric is the JVM's: the device's name is set while Retrofit's
     * platform class first loads and put back at once, so OkHttp keeps its JVM platform. It must
     * run before the app first builds a Retrofit in this sandbox.
     */
    private static void retrofitAsOnTheDevice() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, Servers.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    private static MockWebServer start(Dispatcher dispatcher) {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                sInFlight.incrementAndGet();
                try {
                    return dispatcher.dispatch(request);
                } finally {
                    sInFlight.decrementAndGet();
                }
            }
        });
        try {
            server.start();
        } catch (IOException e) {
            throw new IllegalStateException("cannot start a local server", e);
        }
        return server;
    }

    /**
     * Lets the answers to the requests of a test that ends reach the main looper while its
     * application still exists, so that none arrives in the next test: waits, bounded, until no
     * request is open and the main looper has stayed idle for a while.
     */
    static void settle() {
        long end = System.currentTimeMillis() + 5_000;
        for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            boolean busy = sInFlight.get() > 0 || !looper.isIdle();
            looper.idle();
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The music-service replacement, for tests that change its state (expired tokens, ...). */
    public static MusicService music() {
        return sMusic;
    }

    /** The member-server replacement. */
    public static MemberServer member() {
        return sMember;
    }

    /**
     * Signs the data file's user in with the password grant, as the login screen does, and stores
     * what the app keeps of a sign-in: tokens, user id, name and country. Returns the access token.
     */
    public static String signIn(Context context) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("username", Catalogue.get().mUser.get("username").getAsString());
        body.put("password", Catalogue.get().mUser.get("password").getAsString());
        body.put("grant_type", "password");
        try {
            TidalAuthResponse auth = ServiceGenerator.createService(API.TidalOAuthClient.class).requestAuthLoginInfo(body).execute().body();
            SharedPrefManager.setTidalAuthTokenInfo(context, auth);
            SharedPrefManager.setUserId(context, (int) auth.getUser().getUserId());
            SharedPrefManager.setUserIdName(context, auth.getUser().getUsername());
            SharedPrefManager.setUserCountryCode(context, auth.getUser().getCountryCode());
            return auth.getAccess_token();
        } catch (IOException e) {
            throw new IllegalStateException("sign-in failed", e);
        }
    }
}
