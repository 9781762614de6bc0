/*
 * Shows the user's wallets and acts as the passive view for FCryptoAccountantPresenter.
 * onCreateView binds the views, registers the fragment with the presenter, wires the adapter and
 * buttons to presenter methods and calls init last. The presenter then drives the screen through
 * the show methods, which set the visibility of the list, fab, empty view, error view and loader,
 * and by pushing lists or single-row changes into the adapter. Answers from the add-wallet and
 * currency dialogs arrive through the callback interfaces, and answers from the details screen
 * arrive through onActivityResult; each one is handed to the presenter, which is released in
 * onDestroyView.
 */
package com.example.rom_pc.bitcoincrane.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.activitys.DetailsWalletActivity;
import com.example.rom_pc.bitcoincrane.adapters.WalletsAdapter;
import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.WalletModel;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.dao.WalletInfo;
import com.example.rom_pc.bitcoincrane.dialogs.DialogAddNewWallet;
import com.example.rom_pc.bitcoincrane.dialogs.DialogExchange2;
import com.example.rom_pc.bitcoincrane.mvp.presenter.FCryptoAccountantPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.FCryptoAccountantView;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class AccountantFragment extends BaseFragment<FCryptoAccountantPresenter> implements FCryptoAccountantView, DialogExchange2.Callback, DialogAddNewWallet.IListener {
    /**
     * onActivityResult reacts only to results that come back with this code, which is the code
     * onShowDetails uses to start the details screen.
     */
    public static final int REQUEST_CODE = 711;
    private RecyclerView listWallets;
    private View vEmptyList;
    private View viewError;
    private View vLoader;
    private View conteinerListWallets;
    private WalletsAdapter adapter;
    private FloatingActionButton fab;
    private Button btnAddWallet;
    private Button btnUpd;
    private View rootView;

    /**
     * The presenter is created here, so getPresenter() is non-null by the time onCreateView runs.
     * A fragment the framework recreates also goes through this no-argument constructor and gets a
     * new presenter.
     */
    public AccountantFragment() {
        setPresenter(new FCryptoAccountantPresenter());
    }

    public static AccountantFragment newInstance() {
        return new AccountantFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);
        rootView = inflater.inflate(R.layout.accountant_fragment, container, false);
        // The toolbar must be installed before initView, because initView sets the title through
        // getSupportActionBar(). Passing true also gives the action bar an elevation.
        initNavigationBar(rootView, true);
        initView(rootView);

        // The view is attached to the presenter before the adapter exists, because WalletsAdapter
        // takes the presenter in its constructor.
        getPresenter().onCreate(this);

        listWallets.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new WalletsAdapter(getPresenter());
        listWallets.setAdapter(adapter);
        // The fab and the empty-state button share one handler. Each method reference receives the
        // clicked View.
        fab.setOnClickListener(getPresenter()::onClikAddWallet);
        btnAddWallet.setOnClickListener(getPresenter()::onClikAddWallet);
        btnUpd.setOnClickListener(getPresenter()::onUpd);
        // init runs last, once the adapter and listeners exist, because presenter callbacks such
        // as onSetList dereference adapter.
        getPresenter().init();
        return rootView;
    }

    private void initView(View rootView) {
        listWallets = rootView.findViewById(R.id.listWallets);
        vEmptyList = rootView.findViewById(R.id.emptyList);
        viewError = rootView.findViewById(R.id.view_error);
        vLoader = rootView.findViewById(R.id.vLoader);
        conteinerListWallets = rootView.findViewById(R.id.conteinerListWallets);
        fab = rootView.findViewById(R.id.fab);
        btnAddWallet = rootView.findViewById(R.id.btn_add_wallet);
        btnUpd = rootView.findViewById(R.id.btn_upd);

        getSupportActionBar().setTitle(R.string.crypto_accountant_m);

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_crypto_accountant, menu);
        Utils.setForceShowIcon(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to mark the event consumed. Any other id returns false,
        // so other handlers may still process it.
        switch (item.getItemId()) {
            case R.id.item_selcet_currency:
                getPresenter().onClickChangCurrency();
                return true;
            case R.id.item_share:
                shareAppInfo();
                return true;
            case R.id.item_policy:
                Utils.showChromeTab(getContext(),"http://policy-host.example/privacy");
                return true;

            default:
                return false;
        }
    }

    @Override
    public void showSingleLoader() {
        // Unlike showLoader, this hides nothing else. The loader appears on top of whatever state
        // is already on screen.
        vLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoader() {
        listWallets.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        vEmptyList.setVisibility(View.GONE);
        viewError.setVisibility(View.GONE);
        vLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void showList() {
        listWallets.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        vEmptyList.setVisibility(View.GONE);
        viewError.setVisibility(View.GONE);
        vLoader.setVisibility(View.GONE);

    }

    @Override
    public void showListEmpty() {
        listWallets.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        vEmptyList.setVisibility(View.VISIBLE);
        viewError.setVisibility(View.GONE);
        vLoader.setVisibility(View.GONE);
    }

    @Override
    public void showViewErr(Throwable t) {
        // When the fragment is detached, getActivity() returns null and the error state is simply
        // not shown.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // may be called from a background thread
            activity.runOnUiThread(() -> {
                listWallets.setVisibility(View.GONE);
                fab.setVisibility(View.GONE);
                vEmptyList.setVisibility(View.GONE);
                viewError.setVisibility(View.VISIBLE);
                vLoader.setVisibility(View.GONE);
            });
        }
    }

    @Override
    public void showDialogAddWallet() {
        // This is the same dialog as the overload below, but built with a null wallet.
        // setTargetFragment lets the dialog reach this fragment, which implements
        // DialogAddNewWallet.IListener.
        DialogAddNewWallet dialog = DialogAddNewWallet.newInstance(null);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "dialogAddNewWallet");
    }

    @Override
    public void onSetList(List<WalletModel> walletModels) {
        adapter.setList(walletModels);

    }

    @Override
    public void showDialogAddWallet(WalletModel wallet) {
        DialogAddNewWallet dialog = DialogAddNewWallet.newInstance(wallet);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "dialogAddNewWallet");
    }

    @Override
    public void showSnekUndo(String walletName) {
        // The text reads as the wallet_deleted string, a space, then the wallet name, anchored to
        // the list container. Tapping the undo action passes the clicked View to the presenter's
        // onUndoWallet.
        Snackbar.make(
                conteinerListWallets,
                String.format("%s %s", getString(R.string.wallet_deleted), walletName),
                Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, getPresenter()::onUndoWallet)
                .show();
    }

    @Override
    public void deleteWalletAdapter(WalletModel wallet, int position) {
        // The presenter supplies both the model and its index, and the adapter applies the removal
        // at that index. walletUndoAdapter mirrors this for restoring a row.
        adapter.onDeleteWallet(wallet, position);
    }

    @Override
    public void walletUndoAdapter(WalletModel wallet, int position) {
        adapter.onUndoWallet(wallet, position);
    }

    @Override
    public void smoothScrollToTop() {
        listWallets.smoothScrollToPosition(0);
    }

    @Override
    public void showChangCurrencyDlg(List<FiatCurrency> currencies, String codeCurrency) {
        DialogExchange2 dialog = DialogExchange2.newInstance(currencies, codeCurrency);
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), "dialogExchange2");
    }

    @Override
    public void onShowDetails(View clicked, WalletModel model, List<FiatCurrency> currencies) {
        // The clicked view is not used here. The result returns through onActivityResult under
        // REQUEST_CODE.
        startActivityForResult(DetailsWalletActivity.instantiate(getContext(), model, currencies), REQUEST_CODE);
    }

    @Override
    public void onOkChengCurrency(FiatCurrency currency) {
        // A null currency is ignored. Otherwise rates are synced for the chosen code first, and
        // the code is then saved through the presenter.
        if (currency != null) {
            getPresenter().coinSync(currency.getCode());
            getPresenter().saveCodeCarrency(currency.getCode());
        }
    }

    @Override
    public void onAddVallet(WalletInfo walletWithData) {

        getPresenter().addOrUpdWallet(walletWithData);
    }

    @Override
    public void onDestroyView() {
        // The presenter is released before super.onDestroyView(), while the views still exist.
        getPresenter().onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // With returned data, rates are reloaded for the FIAT_CODE_EXTRA value, which is
            // null if the extra is absent. Without data, a plain refresh runs instead.
            if (data != null) {
                getPresenter().coinSync(data.getStringExtra(DetailsWalletActivity.FIAT_CODE_EXTRA));
            } else {
                getPresenter().onUpd(null);
            }

        }
    }


}
