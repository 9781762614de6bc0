/*
 * Tracks whether coins can be taken separately from the button's enabled state, showing it only
 * through opacity.
 */
package com.example.rom_pc.bitcoincrane.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * The coin button. Whether coins can be taken is a state of the coin (shown faded when not), not
 * of the button: taps still reach the listener, which tells the user how long to wait.
 */
public class FloatingActionCoinButton extends FloatingActionButton {

    /**
     * Starts as available, drawn at full opacity.
     */
    private boolean coinEnabled = true;

    public FloatingActionCoinButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnabledCoin(boolean enabled) {
        coinEnabled = enabled;
        // Only fades the button; clicks still reach the listener, which must check isCoinEnabled
        // itself.
        setAlpha(enabled ? 1f : 0.5f);
    }

    public boolean isCoinEnabled() {
        return coinEnabled;
    }
}
