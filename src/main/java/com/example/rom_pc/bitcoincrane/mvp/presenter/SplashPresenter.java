/*
 * Runs the splash screen's startup and sign-in. onCreate registers a broadcast receiver for the
 * privacy-policy answer, starts a network news load and begins a time sync. Later the view calls
 * bindConfigApp, which loads app config keyed by the device id and then opens the main screen or
 * shows the no-internet state. initAuth builds the Google sign-in client and a Firebase auth-state
 * listener, which onStart attaches and onStop detaches; signIn hands the view an intent, and the
 * account it yields goes to firebaseAuthWithGoogle. checkTasks turns launch-intent extras into a
 * pending UserTask, and sqliteDbInit seeds local SQLite from a remote user's plays and pays.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.Pay;
import com.example.rom_pc.bitcoincrane.dao.Play;
import com.example.rom_pc.bitcoincrane.dao.User;
import com.example.rom_pc.bitcoincrane.dao.UserTask;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.dao.sqlite.SQLiteHelperManager;
import com.example.rom_pc.bitcoincrane.mvp.view.SplashView;
import com.example.rom_pc.bitcoincrane.parser.ParserRSS;
import com.example.rom_pc.bitcoincrane.utils.GlobalTime;
import com.example.rom_pc.bitcoincrane.utils.NetGeoLocate;
import com.example.rom_pc.bitcoincrane.utils.RemoteConfig;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import io.reactivex.disposables.Disposable;

import java.util.Collection;
import java.util.Map;

/**
 * Implements OnConnectionFailedListener so that initAuth can pass this presenter to
 * enableAutoManage as the Google client's failure callback.
 */
public class SplashPresenter extends BasePresenter<SplashView> implements GoogleApiClient.OnConnectionFailedListener {

//google auth
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set only in initAuth and null before it, which is why onStop checks it.
     */
    private FirebaseAuth mAuth;
    /**
     * Built in initAuth and attached only between onStart and onStop, so auth changes reach the
     * view only while the screen is started.
     */
    private FirebaseAuth.AuthStateListener mAuthListener;

    /**
     * Stays null unless checkTasks finds a valid task in the launch intent; read through
     * getUserTask.
     */
    private UserTask userTask = null;

    /**
     * Makes bindConfigApp subscribe at most once per presenter; a second call does nothing even if
     * the first one failed.
     */
    private boolean isBindCfgStarted = false;
    // The config request, let go when the screen is destroyed so no main screen opens after it.
    private Disposable configLoad;

    @Override
    public void onCreate(SplashView splashView) {
        super.onCreate(splashView);
        // The receiver is registered here and unregistered in onDestroy, so privacy-policy answers
        // reach the view only while the presenter lives.
        registerReceiver(brPrivacyPolicy, new IntentFilter("accept_filter"));
        ParserRSS.create().loadNetwData(getView().getAppContext());
        GlobalTime.getInstance().syncInit();
    }

    public void bindConfigApp() {
        if (!isBindCfgStarted) {
            // The result goes to the view's startMain on success and to notInternet on error; the
            // subscription is kept so onDestroy can dispose it.
            configLoad = DbManager.getInstance().getConfigApp(Utils.getAndroidId(getCtx()), getCtx()).subscribe(getView()::startMain, getView()::notInternet);
            isBindCfgStarted = true;
        }

    }

    /**
     * Returns the view's own context, not the application context; initAuth,
     * firebaseAuthWithGoogle and remotConfig cast it to FragmentActivity or Activity, so the view
     * must be backed by one.
     */
    private Context getCtx() {
        return getView().getContext();
    }

    public void initAuth() {
// Configure sign-in to request the user's ID, email address, and basic
// profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getView().getString(R.string.default_web_client_id)).requestEmail().build();
// Build a GoogleApiClient with access to the Google Sign-In API and the
// options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(getCtx()).enableAutoManage((FragmentActivity) getCtx(), this).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
        mAuth = FirebaseAuth.getInstance();
        // Reports the signed-in user to the view, or signed-out when getCurrentUser is null; it
        // fires only while attached in onStart.
        mAuthListener = firebaseAuth -> {
            FirebaseUser user = firebaseAuth.getCurrentUser();
            if (user != null) {
                // User is signed in
                getView().onAuthStateChangedSignedIn(user);
            } else {
                // User is signed out
                getView().onAuthStateChangedSignedOut();
            }
        };
    }

    /**
     * Needs initAuth to have run first, since it reads mGoogleApiClient; the view is expected to
     * launch the returned intent.
     */
    public void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        getView().onSignIn(signInIntent);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Shows a toast and also puts the view in its auth-error state.
        getView().showToast(getView().getString(R.string.gpservices_error));
        getView().showAuthErr();
    }

    public void firebaseAuthWithGoogle(final GoogleSignInAccount acct) {
        // Builds a Firebase credential from the Google ID token alone; the access token is passed
        // as null.
        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
        // The listener is bound to the activity, and only failure is handled here; success reaches
        // the view through the auth-state listener.
        mAuth.signInWithCredential(credential).addOnCompleteListener((Activity) getCtx(), task -> {
            if (!task.isSuccessful()) {
                getView().showAuthErr();
            }
        });
    }

    public void checkTasks(Intent intent) {

        // A null intent or one with no extras leaves userTask as it was.
        if (intent != null && intent.getExtras() != null) {
            final String feedbackAddr = intent.getStringExtra(UserTask.FEEDBACK_ADDRESS);
            final String taskText = intent.getStringExtra(UserTask.TASK_TEXT);
            // The bonus comes in as a string extra and is parsed to a long before validation.
            final long bonus = Utils.parseLong(intent.getStringExtra(UserTask.TASK_BONUS));
            final String urlTask = intent.getStringExtra(UserTask.URL_TASK);
            final String verificationTask = intent.getStringExtra(UserTask.VERIFICATION_TASK);
            final String artificialId = intent.getStringExtra(UserTask.ARTIFICIAL_ID);

            // Only a task that passes validTask is stored; an invalid one is dropped without
            // touching the field.
            boolean validTask = UserTask.validTask(feedbackAddr, taskText, bonus, urlTask, verificationTask, artificialId);
            if (validTask) {
                UserTask userTask = new UserTask();
                userTask.setArtificialId(artificialId);
                userTask.setBonus(bonus);
                userTask.setTaskText(taskText);
                userTask.setFeedbackAddr(feedbackAddr);
                userTask.setUrlTask(urlTask);
                userTask.setVerificationTask(verificationTask);
                // A new task starts as pending and is stamped with the current wall-clock time in
                // milliseconds.
                userTask.setStatus(UserTask.TASK_PENDING);
                userTask.setDate(System.currentTimeMillis());
                this.userTask = userTask;
            }


        }

    }
    public UserTask getUserTask() {
        return userTask;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Uses mAuth and mAuthListener directly, so initAuth must be called before the presenter
        // starts.
        mAuth.addAuthStateListener(mAuthListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null check lets onStop run even when initAuth was never called.
        if (mAuthListener != null && mAuth != null) {
            mAuth.removeAuthStateListener(mAuthListener);
        }
    }


    /**
     * Requires userFire to carry a plays map; the pays map may be null or empty.
     */
    public void sqliteDbInit(User userFire) {
        Collection<Play> plays = userFire.getPlays().values();
        // A single summary Play dated now, with money equal to the sum of all plays; for example,
        // plays of 0.5 and 1.25 give 1.75, and no plays give 0.0.
        Play playCheck = new Play();
        playCheck.setDate(System.currentTimeMillis());
        playCheck.setMoney(0.0);
        for (Play aPlay : plays) {
            playCheck.setMoney(playCheck.getMoney() + aPlay.getMoney());
        }

        // The local helper receives the summary together with every pay as an array.
        SQLiteHelperManager.create(getCtx()).check(playCheck, paysToArr(userFire));
    }

    private Pay[] paysToArr(User userFire) {

        Map<String, Pay> pays = userFire.getPays();
        // A null or empty map yields a zero-length array, so check always gets an array.
        if (pays != null && !pays.isEmpty()) {
            Collection<Pay> value = pays.values();
            return value.toArray(new Pay[value.size()]);
        } else {
            return new Pay[0];
        }

    }

    @Override
    public void onDestroy() {
        // configLoad is null when bindConfigApp never ran, so it is disposed only if a request was
        // started.
        if (configLoad != null) configLoad.dispose();
        // Pairs with the registration in onCreate.
        unregisterReceiver(brPrivacyPolicy);
        super.onDestroy();
    }


    private BroadcastReceiver brPrivacyPolicy = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing "kAccept" extra defaults to false and counts as a refusal.
            if (intent.getBooleanExtra("kAccept", false)) {
                getView().acceptPrivacyPolicy();
            } else {
                getView().notAcceptPrivacyPolicy();
            }

        }
    };


    public void locate() {
        // Passes the application context rather than the screen's context.
        NetGeoLocate.instance().sync(getView().getAppContext());
    }

    public void remotConfig() {
        // Casts the view's context to Activity, so it only works when the view is an activity.
        RemoteConfig.inst().syncServer((Activity) getCtx());
    }


}
