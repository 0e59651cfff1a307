/*
 * Builds Retrofit clients for the Rose API and turns their asynchronous replies into a two-way
 * callback. createService lazily creates one shared OkHttpClient.Builder with 20-second timeouts
 * and pairs it with a shared Retrofit.Builder whose base URL, lenient Gson converter and RxJava2
 * adapter are set once. request attaches the context to a RequestEvent and enqueues the call.
 * RequestEvent then sends 200–204 replies to onResponse and everything else, including transport
 * failures, to onTotalError. Unlike ServiceGenerator, no interceptor, network count or toast is
 * involved.
 */
package com.renmeren.rosetidal.network;

import android.content.Context;

import com.renmeren.rosetidal.common.RoseApp;
import com.renmeren.rosetidal.common.RoseWareSharedProvider;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RoseMemberServiceGenerator {
    private static Interceptor mLogInterceptor;
    /**
     * Static initializer: the base URL is read from RoseWareSharedProvider once, when the class is
     * first loaded, so a URL stored later is not picked up by this builder.
     */
    private static Retrofit.Builder jsonbuild = new Retrofit.Builder()
            .baseUrl(RoseWareSharedProvider.getRoseApiUrl(RoseApp.getContext()))
            .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().setLenient().create()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create());

    public static ArrayList<Call> mNetworkCallArr = new ArrayList<Call>();
    public Context mContext;
    public static OkHttpClient.Builder httpClient;

    public RoseMemberServiceGenerator(Context context) {
        mContext = context;
    }

    /**
     * The timeouts are set only on the first call. Every call still builds a new OkHttpClient and
     * Retrofit instance from the shared builders.
     */
    public static <S> S createService(Class<S> s) {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder();
            httpClient.readTimeout(20, TimeUnit.SECONDS);
            httpClient.connectTimeout(20, TimeUnit.SECONDS);
            httpClient.writeTimeout(20, TimeUnit.SECONDS);
        }
        return jsonbuild.client(httpClient.build()).build().create(s);
    }

    public static void request(Call call, Context context, RequestEvent event ) {
        event.setContext(context);
        call.enqueue(event);

    }

    public static class RequestEvent implements Callback {
        private onListener mListener;
        private Context mContext;

        public interface onListener {
            void onResponse(Response response);
            void onTotalError(int errorCode, String errorMsg);
        }


        public RequestEvent(onListener listener) {
            mListener = listener;
        }

        public void setContext(Context context) {
            mContext = context;
        }

        /**
         * With no listener, the reply is ignored. When an error body is present, it is parsed as
         * JSON only to take its message. For example, a 404 with {"message":"not found"} gives
         * onTotalError(404, "not found"), while a body that is not JSON leaves errorMsg null.
         */
        @Override
        public void onResponse(Call call, Response response) {
            if (mListener != null) {
                responseLog(call, null);
                String errorMsg = null;
                try {
                    if (response.errorBody()!=null) {
                        JSONObject jsonObj = new JSONObject(response.errorBody().string());
                        String errorCode;
                        if (!jsonObj.isNull("code"))
                            errorCode = jsonObj.getString("code");

                        if(!jsonObj.isNull("message"))
                            errorMsg = jsonObj.getString("message");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (response.code() >= 200 && response.code() <=204) {
                    mListener.onResponse(response);
                } else {
                    mListener.onTotalError(response.code(), errorMsg);
                }
            }
        }


        /**
         * Error code 0 marks a transport failure, so listeners can tell it apart from any real
         * HTTP status.
         */
        @Override
        public void onFailure(Call call, Throwable t) {
            responseLog(call, t);
            if (mListener != null) {
                mListener.onTotalError(0, "failed");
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
