/*
 * Runs the account session: finishing a log in, refreshing the token, reading the subscription's
 * sound quality and logging out. getSessionInfo stores the new token and loads the user id,
 * session id and country code. It then calls getSubscription, which caps the stored sound quality
 * and broadcasts a login-state change, and only then tells the caller. getRefreshToken posts the
 * stored refresh token through its own Retrofit client and hands the new token to getSessionInfo.
 * sendLogOut asks the server to end the session, and on success or a 401 it calls setLogOut.
 * setLogOut clears the stored credentials, resets quality, drops the favorites cache and
 * broadcasts the change.
 */
package com.renmeren.rosetidal.network;

import android.content.Context;
import android.content.Intent;

import com.renmeren.remotecontrol.define.ControlConst;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.network.data.LoginResponse;
import com.renmeren.rosetidal.network.data.SubScriptionResponse;
import com.renmeren.rosetidal.network.data.TidalAuthResponse;
import com.renmeren.rosetidal.service.TidalMediaPlayService;
import com.renmeren.rosetidal.utils.LogUtil;
import com.renmeren.rosetidal.utils.Utils;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * - 사용자 로그인 데이터를 다루는 클래스
 */
public class LoginAPI {

    /**
     * Used as the log tag in getSessionInfo.
     */
    private static String TAG = LoginAPI.class.getSimpleName();

    public LoginAPI() {

    }

    /**
     * - 사용자 로그아웃 처리하는 메소드
     *
     * @param context - context
     * @param cls     - 콜백 함수
     */
    public void sendLogOut(Context context, onFinishListener cls) {
        // The header is built from the stored token, so it must be read before setLogOut clears
        // that token.
        HashMap<String, String> header = SharedPrefManager.getHeader(context);

        API.Client client = ServiceGenerator.createService(API.Client.class);

        Call<Void> call = client.requestLogOut(header);
        ServiceGenerator.request(call, context, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {

            @Override
            public void onResponse(Response response) {
                // Local data is cleared only after the server accepts the log out. Other failures
                // keep the user logged in on the device.
                LoginAPI.setLogOut(context);
                // cls is called without a null check, so sendLogOut needs a listener.
                cls.onLogOutFinish(true);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                cls.onLogOutFinish(false);
            }

            @Override
            public void onTotalError(int code, String message) {
                // A 401 means the server no longer accepts the stored token. The session is
                // treated as already ended, so local data is cleared and the log out is reported
                // as done.
                if (code == 401) {
                    LoginAPI.setLogOut(context);
                    cls.onLogOutFinish(true);
                } else {
                    cls.onLogOutFinish(false);
                }
            }
        }));
    }

    /**
     * - 로그아웃 시, 로그인에서 사용한 데이터 초기화
     *
     * @param context - context
     */
    public static void setLogOut(Context context) {
        // Resets everything a log in stores: the tokens become empty, the user id 0, the country
        // "US" and both quality values normal. Anything that reads these afterwards behaves as
        // logged out.
        SharedPrefManager.setTidalAuthorizationToken(context, "");
        SharedPrefManager.setTidalRefreshToken(context, "");
        SharedPrefManager.setUserId(context, 0);
        SharedPrefManager.setUserSessionId(context, "");
        SharedPrefManager.setUserCountryCode(context, "US");
        SharedPrefManager.setUserIdName(context, "");
        SharedPrefManager.setHighestSoundQuality(context, SharedPrefManager.SOUND_QUALITY_TYPE.SOUND_QUALITY_NOMAL);
        SharedPrefManager.setSoundQuality(context, SharedPrefManager.SOUND_QUALITY_TYPE.SOUND_QUALITY_NOMAL);
        // Dropping the favorites cache makes the add and remove calls in FavoritesAPI skip their
        // cache edits until the next getFavoritesIds.
        RoseApp.setFavoritesIds(null);

        // The first broadcast tells receivers of the account-state action that this is a log out.
        // The second is the common login-state change tagged with the play type, which
        // getSubscription also sends.
        context.sendBroadcast(new Intent().setAction("com.renmeren.rosetidal.track_account_state_change")
                .putExtra(TidalMediaPlayService.TIDAL_IS_LOGOUT, true));
        context.sendBroadcast(new Intent("com.renmeren.common.ACTION_LOGIN_STATE_CHANGE").putExtra("Type", ControlConst.PLAY_TYPE.TIDAL.toString()));
    }

    /**
     * // /users/{id}/subscription 사용자에 대한 구독 정보를 보여준다.
     *
     * @param pContext - context
     * @param cls      - 콜백 함수
     */
    public static void getSubscription(final Context pContext, final TidalCall.onCallNetworkListener cls) {
        // A user id of 0 is sent when no log in has stored one.
        int userId = SharedPrefManager.getUserId(pContext);

        API.Client client = ServiceGenerator.createService(API.Client.class);
        Call<SubScriptionResponse> call = client.requestGetSubscription(SharedPrefManager.getHeader(pContext), userId);
        ServiceGenerator.request(call, pContext, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
            @Override
            public void onResponse(Response response) {
                // The body is read without a null check, so this path expects the subscription
                // response to carry a body.
                SubScriptionResponse subScriptionResponse = (SubScriptionResponse) response.body();
                // LOW, HIGH, LOSSLESS, HI_RES
                String sound = subScriptionResponse.getHighestSoundQuality();
                // Normal is the fallback, so a null or unknown value keeps the lowest level. For
                // example, "LOSSLESS" maps to HIFI and "HI_RES" to MASTER.
                int keySound = SharedPrefManager.SOUND_QUALITY_TYPE.SOUND_QUALITY_NOMAL;
                if ("LOW".equals(sound)) {
                    keySound = SharedPrefManager.SOUND_QUALITY_TYPE.SOUND_QUALITY_NOMAL;
                } else if ("HIGH".equals(sound)) {
                    keySound = SharedPrefManager.SOUND_QUALITY_TYPE.SOUND_QUALITY_HIGH;
                } else if ("LOSSLESS".equals(sound)) {
                    keySound = SharedPrefManager.SOUND_QUALITY_TYPE.SOUND_QUALITY_HIFI;
                } else if ("HI_RES".equals(sound)) {
                    keySound = SharedPrefManager.SOUND_QUALITY_TYPE.SOUND_QUALITY_MASTER;
                }
                SharedPrefManager.setHighestSoundQuality(pContext, keySound);
                // The chosen quality stays, and only a choice above the account's highest is
                // lowered to it.
                if (SharedPrefManager.getSoundQuality(pContext) > keySound) {
                    SharedPrefManager.setSoundQuality(pContext, keySound);
                }
                // Sent after both quality values are saved, so receivers that reload state read
                // the new limits.
                pContext.sendBroadcast(new Intent("com.renmeren.common.ACTION_LOGIN_STATE_CHANGE").putExtra("Type", ControlConst.PLAY_TYPE.TIDAL.toString()));

                if (cls != null) {
                    cls.onSuccess(response);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (cls != null) {
                    cls.onFail();
                }
            }

            @Override
            public void onTotalError(int code, String message) {
                // The server's message is shown as a toast through the application context before
                // the caller is told of the failure.
                Utils.showToast(RoseApp.getContext(), message);
                if (cls != null) {
                    cls.onFail();
                }
            }
        }));
    }

    /**
     * // /sessions 사용자에 대한 세션 정보
     * TODO accessToken을 저장하고 세션 정보를 받아온다.
     *
     * @param context              - context
     * @param tidalAuthResponseNew - Tidal 서버에 로그인 후, 받은 사용자 로그인 응답 데이터
     * @param cls                  - 콜백 함수
     */
    public static void getSessionInfo(final Context context, final TidalAuthResponse tidalAuthResponseNew, final onFinishListener cls) {
        // The token is saved first because getAuthorization on the next line reads it back to
        // build the request header.
        SharedPrefManager.setTidalAuthTokenInfo(context, tidalAuthResponseNew);

        API.Client client = ServiceGenerator.createService(API.Client.class);

        Call<LoginResponse> call = client.requestSessionInfo(SharedPrefManager.getAuthorization(context));
        ServiceGenerator.request(call, context, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
            @Override
            public void onResponse(Response response) {
                LoginResponse loginResponse = (LoginResponse) response.body();
                // A response without a body is reported as a failed log in, and nothing is stored.
                if (loginResponse != null) {
                    LogUtil.logD(TAG, "requestRegLoginInfo: "
                            + " getUserId= " + loginResponse.getUserId()
                            + " getSessionId = " + loginResponse.getSessionId()
                            + " getCountryCode = " + loginResponse.getCountryCode());
                    // The user id, session id and country code stored here are what FavoritesAPI
                    // and getSubscription later read from SharedPrefManager.
                    SharedPrefManager.setUserId(context, loginResponse.getUserId());
                    SharedPrefManager.setUserSessionId(context, loginResponse.getSessionId());
                    SharedPrefManager.setUserCountryCode(context, loginResponse.getCountryCode());

                    // The name falls back to "" when the auth response has no user or no username.
                    String iduserName = "";
                    if (tidalAuthResponseNew.getUser() != null) {
                        if (tidalAuthResponseNew.getUser().getUsername() != null) {
                            iduserName = tidalAuthResponseNew.getUser().getUsername();
                        }
                    }
                    SharedPrefManager.setUserIdName(context, iduserName);
                    // A log in starts at the highest quality (HI_RES = 3), which getSubscription
                    // lowers to the account's highest.
                    SharedPrefManager.setSoundQuality(context, SharedPrefManager.SOUND_QUALITY_TYPE.SOUND_QUALITY_MASTER);
                    // The caller hears of success only after the subscription has answered. A
                    // finished log in therefore has its quality capped, and a subscription failure
                    // turns the whole log in into a failure.
                    getSubscription(context, new TidalCall.onCallNetworkListener() {
                        @Override
                        public void onSuccess(Response response) {
                            if (cls != null) {
                                cls.onLoginFinish(true);
                            }
                        }

                        @Override
                        public void onFail() {
                            if (cls != null) {
                                cls.onLoginFinish(false);
                            }
                        }
                    });
                } else {
                    if (cls != null) {
                        cls.onLoginFinish(false);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (cls != null) {
                    cls.onLoginFinish(false);
                }
            }

            @Override
            public void onTotalError(int code, String message) {
                if (cls != null) {
                    cls.onLoginFinish(false);
                }
            }
        }));
    }

    /**
     * - 토큰 갱신하는 메소드
     *
     * @param context - context
     * @param cls     - 콜백 함수
     */
    public static void getRefreshToken(final Context context, final onFinishListener cls) {
        // This client is built here rather than through ServiceGenerator.createService because the
        // auth server has its own base address. Reads, connects and writes each time out after 20
        // seconds.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl("https://auth.tidal.com/v1/")
                .addConverterFactory(GsonConverterFactory.create());

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(20, TimeUnit.SECONDS);
        httpClient.connectTimeout(20, TimeUnit.SECONDS);
        httpClient.writeTimeout(20, TimeUnit.SECONDS);

        builder.client(httpClient.build());

        Retrofit retrofit = builder.build();

        // Form fields for an OAuth 2.0 refresh_token grant, with the refresh token taken from
        // SharedPrefManager.
        HashMap<String, Object> body = new HashMap<>();
        body.put("refresh_token", SharedPrefManager.getTidalRefreshToken(context));
        body.put("client_id", "YOUR_CLIENT_ID");
        body.put("client_secret", "YOUR_CLIENT_SECRET");
        body.put("scope", "r_usr");
        body.put("grant_type", "refresh_token");

        API.TidalOAuthClient tidalOAuthClient = retrofit.create(API.TidalOAuthClient.class);
        Call<TidalAuthResponse> call = tidalOAuthClient.requestAuthLoginInfo(body);

        ServiceGenerator.request(call, context, new ServiceGenerator.RequestEvent(new ServiceGenerator.RequestEvent.onListener() {
            @Override
            public void onResponse(Response response) {
                // The new token goes to getSessionInfo with no listener. cls is told true as soon
                // as the token call answers, without waiting for the session or subscription
                // requests.
                TidalAuthResponse tidalAuthResponse = (TidalAuthResponse) response.body();
                LoginAPI.getSessionInfo(context, tidalAuthResponse, null);
                if (cls != null) {
                    cls.onLoginFinish(true);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                if (cls != null) {
                    cls.onLoginFinish(false);
                }
            }

            @Override
            public void onTotalError(int code, String message) {
                if (cls != null) {
                    cls.onLoginFinish(false);
                }
            }
        }));
    }

    /**
     * sendLogOut reports through onLogOutFinish. getSessionInfo and getRefreshToken report through
     * onLoginFinish. Implementers must supply all three methods.
     */
    public interface onFinishListener {
        void onLogOutFinish(boolean state);

        void onLoginFinish(boolean state);

        void onLoginDialogFinish(String code, String verifier);
    }
}
