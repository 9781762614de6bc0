/*
 * Hosts AccountantFragment in the shared fragment-host layout.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.fragments.AccountantFragment;

/**
 * Shows the wallet tracker that AccountantFragment holds, with its own toolbar.
 */
public class CryptoAccountantActivity extends BaseNavigationBarActivity {

    public static Intent instantiate(Context context) {
        return new Intent(context, CryptoAccountantActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        // The fragment is added only on a fresh start. After recreation the fragment manager
        // restores the existing one, so no second copy is stacked.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, AccountantFragment.newInstance())
                    .commit();
        }
    }
}
