/*
 * Turns scanner callbacks into one result per resume: onResume arms a flag, onPause disarms it,
 * and the first non-null text disarms it again before the view plays the beep and returns the
 * text.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import com.example.rom_pc.bitcoincrane.mvp.view.QrScannerView;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import java.util.List;

/**
 * Takes the scanner's decoded codes while the screen is resumed: the first text beeps and goes
 * back to the caller.
 */
public class QrScannerPresenter extends BasePresenter<QrScannerView> implements BarcodeCallback {

    /**
     * Guards against the scanner delivering more decodes after the first, or while the screen is
     * paused.
     */
    private boolean scanning;

    @Override
    public void onResume() {
        scanning = true;
    }

    @Override
    public void onPause() {
        scanning = false;
    }

    @Override
    public void barcodeResult(BarcodeResult result) {
        if (!scanning || result.getText() == null) return;
        // Cleared before calling the view, so a decode arriving while the result is being returned
        // is dropped.
        scanning = false;
        getView().playBeep();
        getView().returnData(result.getText());
    }

    /**
     * Candidate points are not used.
     */
    @Override
    public void possibleResultPoints(List<ResultPoint> resultPoints) {
    }
}
