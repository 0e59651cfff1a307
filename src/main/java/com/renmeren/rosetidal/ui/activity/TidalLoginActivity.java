/*
 * Drives a password login in three steps: the dialog collects the credentials, a token request
 * goes to the OAuth client, and LoginAPI turns the token answer into a session. The activity
 * listens to both the dialog and LoginAPI, so success and failure both end in onLoginFinish.
 */
package com.renmeren.rosetidal.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renmeren.rosetidal.R;
import com.renmeren.rosetidal.common.BaseActivity;
import com.renmeren.rosetidal.network.API;
import com.renmeren.rosetidal.network.LoginAPI;
import com.renmeren.rosetidal.network.ServiceGenerator;
import com.renmeren.rosetidal.network.data.TidalAuthResponse;
import com.renmeren.rosetidal.ui.view.LogInDialog;
import com.renmeren.rosetidal.utils.Utils;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Log in screen: opens the name and password dialog, asks the auth host for tokens, then lets
 * LoginAPI store the session and subscription. On success it returns to MainActivity, which then
 * shows the tabs; on failure it shows login_fail and stays.
 */
public class TidalLoginActivity extends BaseActivity implements LoginAPI.onFinishListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tidal_login);
    }

    /**
     * This method looks up views, so it relies on the layout set in onCreate. Opening the dialog
     * here shows it without a tap.
     */
    @Override
    protected void init() {
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.ll_back).setOnClickListener(this);
        showLoginDialog();
    }

    @Override
    public void onClick(View v) {
        // The login label reopens the dialog after it was dismissed or a login failed, and back
        // leaves without logging in.
        if (v.getId() == R.id.tv_login) {
            showLoginDialog();
        } else if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

    private void showLoginDialog() {
        LogInDialog dialog = new LogInDialog(mContext, LogInDialog.Type.LOGIN);
        dialog.setOnFinishListener(this);
        dialog.show();
    }

    @Override
    public void onLoginDialogFinish(String name, String password) {
        // Form for an OAuth password grant: the user's name and password, plus fixed client_id,
        // scope and grant_type fields.
        HashMap<String, Object> body = new HashMap<>();
        body.put("username", name);
        body.put("password", password);
        body.put("client_id", "YOUR_CLIENT_ID");
        body.put("scope", "r_usr");
        body.put("grant_type", "password");
        Call<TidalAuthResponse> call = ServiceGenerator.createService(API.TidalOAuthClient.class).requestAuthLoginInfo(body);
        ServiceGenerator.request(call, mContext, new ServiceGenerator.RequestEvent(false, new ServiceGenerator.RequestEvent.onListener() {
            @Override
            public void onResponse(Response response) {
                // The token answer goes to LoginAPI, which reports back through onLoginFinish on
                // this activity.
                LoginAPI.getSessionInfo(mContext, (TidalAuthResponse) response.body(), TidalLoginActivity.this);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }

            @Override
            public void onTotalError(int errorCode, String errorMsg) {
                // A request that ends in error counts as a failed login, so the user gets the same
                // login_fail toast.
                onLoginFinish(false);
            }
        }));
    }

    @Override
    public void onLoginFinish(boolean state) {
        if (state) {
            Intent intent = new Intent(mContext, MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task, clearing the
            // screens above it and handing it the intent instead of creating another. The finish
            // call also covers the case where none existed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            Utils.showToast(mContext, R.string.login_fail);
        }
    }

    @Override
    public void onLogOutFinish(boolean state) {
    }
}
