/*
 * Hosts three screens behind a bottom navigation bar, and each tab swaps a new fragment into a
 * single container. The rates screen is shown first and its tab is marked selected before the
 * presenter checks whether to ask for an app rating. The rating dialog is shown when the presenter
 * calls onShowDlgEvaluation, and its score goes back to the presenter through scoreCompleted.
 * openGP leaves the app through the base class's onLeaveComment.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dialogs.DialogEvaluation;
import com.example.rom_pc.bitcoincrane.fragments.AccountantFragment;
import com.example.rom_pc.bitcoincrane.fragments.CoinsRateFragment;
import com.example.rom_pc.bitcoincrane.fragments.NewsFragment;
import com.example.rom_pc.bitcoincrane.mvp.presenter.MainNewsPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.MainNewsView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class MainNewsActivity extends BaseNavigationBarActivity
        implements MainNewsView, DialogEvaluation.Callback {

    private MainNewsPresenter presenter = new MainNewsPresenter();

    private BottomNavigationView navigationView;

    /**
     * Returning true marks the tapped tab as selected; an unknown id returns false, which leaves
     * the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        switch (item.getItemId()) {
            case R.id.navigation_news:
                showNewsCoins();
                return true;
            case R.id.navigation_accountant:
                showAccountant();
                return true;
            case R.id.navigation_rateex:
                showRateCoins();
                return true;
        }
        return false;
    };

    public static Intent instantiate(Context context) {
        return new Intent(context, MainNewsActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_fnews);
        setupNavigationBar();
        presenter.onCreate(this);

        navigationView = findViewById(R.id.bnv);
        navigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // The rates fragment is shown directly, and the matching tab is then marked selected so
        // the bar agrees with the content.
        showRateCoins();
        navigationView.setSelectedItemId(R.id.navigation_rateex);
        // Runs after the navigation is set up, so a rating prompt appears over a populated screen.
        presenter.checkRatingApp();
    }

    private void showNewsCoins() {
        // The replace is not added to the back stack, so back does not step through earlier tabs;
        // the same applies to the other two tab methods.
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.conteiner, NewsFragment.newInstance());
        transaction.commit();
    }

    private void showAccountant() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.conteiner, AccountantFragment.newInstance());
        transaction.commit();
    }

    private void showRateCoins() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.conteiner, CoinsRateFragment.newInstance());
        transaction.commit();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void scoreCompleted(float ratingValue) {
        // The rating from DialogEvaluation is passed to the presenter unchanged.
        presenter.onEstimate(ratingValue);
    }

    @Override
    public void onShowDlgEvaluation() {
        DialogEvaluation.newInstance().show(getSupportFragmentManager(), "dialogEvaluation");
    }

    @Override
    public void openGP() {
        // Passes the activity itself as the context for onLeaveComment.
        MainNewsActivity.this.onLeaveComment(MainNewsActivity.this);
    }
}
