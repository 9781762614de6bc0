/*
 * Opens a camera scanner that decodes QR and Code 39 codes and hands a result back to the caller.
 * Decoding results go to QrScannerPresenter, which calls back playBeep and returnData on this
 * view. returnData sets RESULT_OK with the text under EXTRA_QR_RESULT, or RESULT_CANCELED for
 * null, and then finishes. The camera view is resumed and paused along with the activity.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.mvp.presenter.QrScannerPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.QrScannerView;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.Arrays;
import java.util.List;

public class QrScannerActivity extends BaseNavigationBarActivity implements QrScannerView {
    private static final String TAG = "QrScannerActivity";

    /**
     * Request code that callers can pair with EXTRA_QR_RESULT when reading this screen's result.
     */
    public static final int REQUEST_CODE_QR = 197;
    public static final String EXTRA_QR_RESULT = "EXTRA_QR_RESULT";

    private QrScannerPresenter presenter = new QrScannerPresenter();

    private DecoratedBarcodeView barcodeView;

    public static Intent instantiate(Context context) {
        return new Intent(context, QrScannerActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);
        setupNavigationBar();

        presenter.onCreate(this);
        barcodeView = findViewById(R.id.barcode_scanner);

        setupBarcodeDetector();
    }

    private void setupBarcodeDetector() {
        // Only these two formats are decoded, and other barcodes in view are ignored;
        // decodeContinuous keeps decoding and sends each result to the presenter instead of
        // stopping after one.
        List<BarcodeFormat> formats = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39);
        barcodeView.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(formats));
        barcodeView.decodeContinuous(presenter);
    }

    @Override
    public void playBeep() {
        // The tone plays at full volume on the alarm stream for 200 ms, and the 300 ms release
        // delay leaves 100 ms of margin after it ends.
        ToneGenerator toneGen = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
        toneGen.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
        // The generator is released once the tone has played.
        new Handler(getMainLooper()).postDelayed(toneGen::release, 300);
    }

    @Override
    public void returnData(String result) {
        // A null result counts as a cancellation, so the caller gets RESULT_CANCELED with no data.
        if (result != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_QR_RESULT, result);
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }

    @Override
    protected void setConfigActionBar(@NonNull ActionBar actionBar) {
        actionBar.setElevation(10);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The camera preview resumes after the activity itself, and onPause pauses it after the
     * activity, following the visible lifecycle.
     */
    @Override
    protected void onResume() {
        presenter.onResume();
        super.onResume();
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
