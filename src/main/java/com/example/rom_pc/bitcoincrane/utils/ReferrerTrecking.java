/*
 * Reads the install referrer once per singleton. The constructor opens a connection to the install
 * referrer service, and when setup reports OK the referrer string is fetched, checked for the
 * REFERRER_PREFIX start and passed, with that prefix removed, to the registered IReferrer. A
 * listener set after setup has finished never receives the value, because handleReferrer skips a
 * null listener. destoy releases the client and clears the singleton, so the next getInstance call
 * builds and connects a new client.
 */
package com.example.rom_pc.bitcoincrane.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class ReferrerTrecking implements InstallReferrerStateListener {

    public static final String REFERRER_PREFIX = "coincoderef";
    public static final String FIRST_RUN = "first_run";
    private static ReferrerTrecking instance;

    private IReferrer iReferrer;
    private InstallReferrerClient mReferrerClient;

    /**
     * The context is used only when no instance exists, that is on the first call or the first
     * call after destoy; contexts passed on later calls are ignored.
     */
    public static ReferrerTrecking getInstance(Context context) {
        if (instance == null)
            instance = new ReferrerTrecking(context);

        return instance;
    }

    private ReferrerTrecking(Context context) {
        mReferrerClient = InstallReferrerClient.newBuilder(context).build();
        mReferrerClient.startConnection(this);
    }

    public void setListener(IReferrer iReferrer) {
        this.iReferrer = iReferrer;
    }

    public void destoy() {
        // Ends the connection if setup has not ended it, such as after a non-OK answer.
        if (mReferrerClient != null) mReferrerClient.endConnection();
        mReferrerClient = null;
        iReferrer = null;

        instance = null;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Only OK is handled; other response codes deliver nothing and leave the connection to
        // destoy.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                try {
                    ReferrerDetails response = mReferrerClient.getInstallReferrer();
                    handleReferrer(response);
                    // This line is reached only when the fetch and handling do not throw; on an
                    // exception the trace is printed and the open connection is left for destoy.
                    mReferrerClient.endConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void handleReferrer(ReferrerDetails response) {
        if (iReferrer != null) {
            String referrerUrl = response.getInstallReferrer();
            // For example "coincoderefABC" delivers "ABC", and "coincoderef" alone delivers an
            // empty string, while "utm_source=x" delivers nothing.
            if (!TextUtils.isEmpty(referrerUrl) && validCode(referrerUrl))
                iReferrer.onRef(referrerUrl.replaceFirst(REFERRER_PREFIX, ""));
        }
    }

    private boolean validCode(String referrerUrl) {
        return referrerUrl.startsWith(REFERRER_PREFIX);
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {

    }

    public interface IReferrer {
        void onRef(String ref);
    }
}
