/*
 * Startup gate that runs sign-in and app configuration before opening the main screen. The
 * presenter starts auth, task checking, location and remote config on creation. A signed-in auth
 * state binds the app config, while a signed-out state shows the privacy policy dialog. Accepting
 * it starts Google sign-in, whose result feeds Firebase authentication; declining ends the
 * process. startMain sets up the ad SDK and local database, opens the news or crane main screen
 * and finishes the splash.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.Config;
import com.example.rom_pc.bitcoincrane.dao.User;
import com.example.rom_pc.bitcoincrane.dialogs.DialogPolicy;
import com.example.rom_pc.bitcoincrane.mvp.presenter.SplashPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.SplashView;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.firebase.auth.FirebaseUser;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class SplashActivity extends BaseNavigationBarActivity implements SplashView {

    /**
     * Overlay shown when a network call fails.
     */
    private View viewNotInternrt;
    private View viewAuthErr;
    private SplashPresenter splashPresenter;
    /**
     * Request code that lets onActivityResult recognise the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 9001;

    public static Intent instantiate(Context ctx){
        // These flags clear any existing task, so the splash becomes the only activity and the
        // startup flow runs again from scratch.
        return new Intent(ctx, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        viewNotInternrt = findViewById(R.id.view_not_internet);
        viewAuthErr = findViewById(R.id.view_auth_err);

        splashPresenter = new SplashPresenter();
        // The presenter must get this view first; the remaining calls depend on it.
        splashPresenter.onCreate(this);
        splashPresenter.initAuth();
        splashPresenter.checkTasks(getIntent());
        splashPresenter.locate();
        splashPresenter.remotConfig();
    }

    @Override
    public Context getAppContext() {
        return this.getApplicationContext();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwards start and stop so the presenter can tie its work to the visible period of the
        // screen.
        splashPresenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        splashPresenter.onStop();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notInternet(Throwable e) {
        // Posts to the UI thread so this can be called from a background thread; the error itself
        // is not shown.
        runOnUiThread(() -> viewNotInternrt.setVisibility(View.VISIBLE));
    }

    @Override
    public void showAuthErr() {
        viewAuthErr.setVisibility(View.VISIBLE);
    }

    @Override
    public void startMain(@NonNull Pair<Config, User> pair) {
        // The ad SDK is initialised and its own splash disabled before the next screen starts.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        StartAppAd.disableSplash();

        // The local database is prepared for the signed-in user before the main screen opens.
        splashPresenter.sqliteDbInit(pair.second);

        ActivityOptions options = ActivityOptions.
                makeCustomAnimation(this, 0,0);
        // If neither flavour check matches, no screen is started but the splash still finishes.
        if (Utils.isNewsApp()){
            startActivity(MainNewsActivity.instantiate(this));
        } else if (Utils.isCraneApp()) {
            startActivity(MainActivity.instantiate(this,
                    pair.first, splashPresenter.getUserTask()), options.toBundle());
        }

        finish();
    }

    @Override
    public void onSignIn(Intent signInIntent) {
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onAuthStateChangedSignedIn(FirebaseUser user) {
        splashPresenter.bindConfigApp();
    }

    @Override
    public void onAuthStateChangedSignedOut() {
        permissionPrivacyPolicy();
    }

    @Override
    protected void onDestroy() {
        splashPresenter.onDestroy();
        super.onDestroy();
    }

    public void permissionPrivacyPolicy(){
        // Skips showing the dialog fragment once the activity is finishing or destroyed, because
        // the fragment manager rejects it then.
        if (!this.isFinishing() && !isDestroyed()) {
            DialogPolicy dialog = DialogPolicy.newInstance();
            dialog.show(getSupportFragmentManager(), "DialogPolicy");
        }
    }

    @Override
    public void acceptPrivacyPolicy() {
        splashPresenter.signIn();
    }

    @Override
    public void notAcceptPrivacyPolicy() {
        // Declining the policy closes the screen and then ends the whole process.
        finish();
        System.exit(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // The result can be null; anything other than success shows the auth error overlay.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null && result.isSuccess()) {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = result.getSignInAccount();
                splashPresenter.firebaseAuthWithGoogle(account);
            } else  {
                showAuthErr();
            }
        }
    }

}
