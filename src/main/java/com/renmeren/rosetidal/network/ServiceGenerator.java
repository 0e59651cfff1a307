package com.renmeren.rosetidal.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.common.SharedPrefManager;
import com.renmeren.rosetidal.utils.Utils;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 1. request method 가 던지는 call 객체를 enqueue(RequestEvent) 로 받습니다.
 * 2. RequestEvent call 객체 응답에 대한 처리를 합니다.
 * 3. (200 ~ 204 응답만 사용한다.)
 * 4. 그외 에러메시지는 토스트 메시지로 화면에 출력한다.
 * 5. 200 ~ 204 응답에 대해서만 서버 응답을 전달한다.
 */
public class ServiceGenerator {

    private static Interceptor mLogInterceptor;
    private static Retrofit.Builder jsonbuild = new Retrofit.Builder().baseUrl("https://api.tidal.com/v1/").addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()));

    public static ArrayList<Call> mNetworkCallArr = new ArrayList<Call>();
    public static OkHttpClient.Builder httpClient;

    private static boolean mNetworkRequesting = false;
    private static int mNetworkCount = 0;

    // 설정되어 있으면 request 시 네트워크 카운트를 올리지 않는다.
    private static boolean mIsContinue = false;
    public Context mContext;

    public ServiceGenerator(Context context) {
        mContext = context;
    }

    public static <S> S createService(Class<S> clazz) {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(20, TimeUnit.SECONDS);
            httpClient.connectTimeout(20, TimeUnit.SECONDS);
            httpClient.writeTimeout(20, TimeUnit.SECONDS);
            // Every client built here carries tokenInterceptor, so an expired token is refreshed
            // before Retrofit ever sees the response.
            httpClient.addInterceptor(tokenInterceptor);
        }
        return jsonbuild.client(httpClient.build()).build().create(clazz);
    }
    /**
     * Interceptor to check response body that It includes expired token or errors
     */
    public static Interceptor tokenInterceptor = chain -> {
        okhttp3.Response response = chain.proceed(chain.request());
        int code = response.code();

        // 200 ~ 204 정상동작
        if (code >= 200 && code <= 204) {
            return response;
        }

        // 429 에러 (요청이 너무 많습니다.)
        if (code == 429) {
            // Interceptors run off the main thread, so the toast is posted to the main looper. The
            // 429 response is passed on unchanged for RequestEvent to handle.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String networkErrorMsg = RoseApp.getContext().getString(R.string.error_code_429);
                    Utils.showTidalMsg(RoseApp.getContext(),networkErrorMsg);
                }
            });
            return response;
        }

        // body에서 subStatus를 먼저 확인
        int subStatus = -1;
        try {
            // peekBody copies the body, so the original stays readable for Retrofit's converter or
            // errorBody later on.
            ResponseBody body = response.peekBody(Long.MAX_VALUE);
            if (body != null) {
                String bodyStr = body.string();
                if (bodyStr != null && bodyStr.trim().length() > 0) {
                    JSONObject jsonObject = new JSONObject(bodyStr);
                    subStatus = jsonObject.optInt("subStatus", -1);
                }
            }
        } catch (Exception e) {
            // ignore
        }

        // token 만료
        if (subStatus == 11003 || subStatus == 6004 || subStatus == 6001 || subStatus == 11001 || subStatus == 11002 || subStatus == 11101) {
            Log.d("devlog", "devlog tidal refresh token get start");
            // The refresh runs inside the interceptor chain, and the new Authorization is read
            // from prefs right after it returns, so the token must already be stored by then.
            new TidalCall().getRefreshToken(RoseApp.getContext());
            Log.d("devlog", "devlog tidal refresh token get end");

            Request original = chain.request();
            Request.Builder builder = original.newBuilder();
            // 갱신된 토큰으로 원래 요청을 다시 보낸다.
            builder.header("Authorization", SharedPrefManager.getAuthorization(RoseApp.getContext()));
            // The first response is closed before the retry so its connection is released. The
            // retry runs once only; a second failure is returned as is.
            response.close();
            return chain.proceed(builder.method(original.method(), original.body()).build());
        }

        return response;
    };

    /**
     * enqueue가 동작하면 2가지 결과 값으로 RequestEvent가 호출된다.
     * RequestEvent 에서는 response 값의 http 응답코드를 체크해서 onListener 에서 처리하고,
     *                     call.cancel() 이 호출되었을 때의 에러를 onFailure(Call, Throwable)에서 처리한다.
     *
     * @param call 네트워크 요청 처리 객체
     * @param context context
     * @param event 네트워크 응답 결과를 처리하는 리스너
     */
    public static void request(Call call, Context context, RequestEvent event ) {
        // While continue mode is set, the counter stays where it is, so a chain of requests counts
        // as one.
        mNetworkCount = (mIsContinue ? mNetworkCount : ++mNetworkCount);
        event.setContext(context);
        call.enqueue(event);

    }

    // 변수 초기화
    public static void initNetWorkCount() {
        mNetworkCount = 0;
    }

    // 네트워크 카운트가 음수가 되지 않도록 보정
    public static void dismissProgress() {

        // onFailure decrements the count but a success does not, so this only clamps it at zero.
        if (mNetworkCount <= 0) {
            mNetworkCount = 0;
        }
    }

    public static void setProgressContinue(boolean isContinue) {
        mIsContinue = isContinue;
    }

    /**
     * 일단 request 한 모든 네트워크를 취소시킨다.
     */
    public static void removeAllCall() {
        // No code here adds calls to mNetworkCallArr, so this cancels only calls that other code
        // placed there.
        if (mNetworkCallArr != null && mNetworkCallArr.size() > 0) {
            for (Call removeCall : mNetworkCallArr) {
                removeCall.cancel();
            }
            mNetworkCallArr.clear();
            initNetWorkCount();
            mIsContinue = false;
            dismissProgress();
        }
    }

    public static class RequestEvent implements Callback {
        private onListener mListener;
        private Context mContext;
        private boolean isShowToast = true;
        
        public interface onListener {
            void onResponse(retrofit2.Response response);
            void onFailure(Call call, Throwable t);
            void onTotalError(int errorCode, String errorMsg);
        }


        public RequestEvent(onListener listener) {
            mListener = listener;
        }


        /**
         * Pass false to suppress the toast for generic errors. A 429 still shows its toast.
         */
        public RequestEvent(boolean isShowToast, onListener listener) {
            this.isShowToast = isShowToast;
            mListener = listener;
        }

        public void setContext(Context context) {
            mContext = context;
        }
        
        @Override
        public void onResponse(Call call, retrofit2.Response response) {
            if (mListener != null) {
                int code = response.code();
                // 200 ~ 204 정상동작
                if (code>= 200 && code<= 204) {
                    mListener.onResponse(response);

                } else if(code == 429) {
                    // mContext is set by request(); a RequestEvent enqueued another way throws
                    // here.
                    String networkErrorMsg = mContext.getString(R.string.error_code_429);
                    // The toast was already posted by tokenInterceptor.
                    mListener.onTotalError(response.code(), networkErrorMsg);
                }else {
                    //{"errors":[{"status":"BAD_REQUEST","subStatus":8000,"description":"User Almost Not Authorized","userMessage":"Spotify is currently not authorized to play tracks for this TIDAL user."}],"status":400,"subStatus":8000,"userMessage":"Spotify is currently not authorized to play tracks for this TIDAL user."}
                    String errorMsg = response.message();
                    try {
                        // The check on contentLength > 0 skips parsing when the length is unknown
                        // (-1), so those errors keep the plain HTTP message.
                        if (response.errorBody()!=null && response.errorBody().contentLength()>0) {
                            JSONObject jsonObj = new JSONObject(response.errorBody().string());
                            int subStatus = jsonObj.optInt("subStatus");
                            // 토큰 만료 관련 - 인터셉터에서 처리
                            if (subStatus == 11003 || subStatus == 6004 || subStatus == 6001
                                    || subStatus == 11001 || subStatus == 11002 || subStatus == 11101) {
                                // A token error that the interceptor could not recover is
                                // reported to the listener, with no toast.
                                mListener.onTotalError(response.code(), errorMsg);
                                return;
                            } else if (subStatus == 8003) {
                                // For subStatus 8003 the user is logged out, then the error is
                                // still reported and shown.
                                LoginAPI.setLogOut(mContext);
                            } else {
                                if (!jsonObj.isNull("userMessage"))
                                    errorMsg = jsonObj.getString("userMessage");
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mListener.onTotalError(response.code(), errorMsg);
                    if (errorMsg!=null && !errorMsg.isEmpty() && isShowToast) {
                        Utils.showTidalMsg(RoseApp.getContext(), errorMsg);
                    }
                }
            }

        }


        @Override
        public void onFailure(Call call, Throwable t) {
            responseLog(call, t);
            mNetworkCount--;
            mIsContinue = false;
            dismissProgress();
            if (mListener != null) {
                mListener.onFailure(call, t);
                // Listeners get both onFailure and then onTotalError with code 400 and a generic
                // network text, so handlers that act in both run twice.
                mListener.onTotalError(400, mContext.getResources().getString(R.string.network_failed));
            }
        }

        private void responseLog(Call call, Throwable t) {
            String logMsg = "";
            if (t != null) {
                logMsg = "failed : " + t.getMessage();
            }
        }
    }
}
