/*
 * Base class for the screen fragments: it holds a typed presenter, which subclasses set in their
 * constructors, and offers helpers for toolbar setup, toasts and sharing. initNavigationBar looks
 * for a view with id toolbar in the inflated layout. If it finds one, it installs it as the host's
 * support action bar and enables the up indicator. initNavigationBar and getSupportActionBar both
 * cast the activity to AppCompatActivity, so the host must be one.
 */
package com.example.rom_pc.bitcoincrane.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.mvp.presenter.BasePresenter;

public class BaseFragment<T extends BasePresenter> extends Fragment {
    private T presenter;
    /**
     * This stays null until initNavigationBar runs, and remains null when the layout has no
     * toolbar.
     */
    private Toolbar toolbar;

    @Nullable
    public Toolbar getToolbar() {
        return toolbar;
    }

    public T getPresenter() {
        return presenter;
    }

    public void setPresenter(T presenter) {
        this.presenter = presenter;
    }

    @Nullable
    protected Toolbar initNavigationBar(View rootView, boolean shuldSetElelevation) {
        toolbar = rootView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            setConfigActionBar(getSupportActionBar());
            if (shuldSetElelevation) {
                // ActionBar.setElevation takes pixels, so this is 10 px rather than 10 dp.
                getSupportActionBar().setElevation(10);
            }
        }

        return toolbar;
    }


    protected ActionBar getSupportActionBar() {
        return ((AppCompatActivity) getActivity()).getSupportActionBar();
    }

    protected void setConfigActionBar(@NonNull ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_action_name);
    }

    public void showToast(@StringRes int messegResId) {
        // Both overloads show a long toast in the current context.
        Toast.makeText(getContext(), messegResId, Toast.LENGTH_LONG).show();
    }

    public void showToast(String err) {
        Toast.makeText(getContext(), err, Toast.LENGTH_LONG).show();
    }
    /**
     * Opens a system chooser for an ACTION_SEND of plain text. The subject and body come from
     * string resources, and the body is formatted with the app's store package id.
     */
    protected void  shareAppInfo(){
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.news_bitcoin_blockchain));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.install_the_google_play_app, "com.bitcoin.crane.money"));
        startActivity(Intent.createChooser(intent, getString(R.string.dialog_title_share)));
    }
}
