/*
 * Loads the signed-in user's saved wallets, the BTC price in a chosen fiat currency and the fiat
 * currency list, then fetches details for each wallet and hands the view one list of display
 * models. request merges the three sources, and setParams stores the currency list and rate in
 * fields that getWalletData reads while mapping each wallet. If any per-wallet request fails, the
 * whole list is fetched again through getWalletInfo2. A deleted wallet and its position are kept
 * for one undo, and a just-added wallet address is kept so loadedOk can send one analytics event
 * for it.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.WalletsAdapter;
import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.AmountWalletModel;
import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.WalletModel;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.dao.WalletData;
import com.example.rom_pc.bitcoincrane.dao.WalletInfo;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.mvp.view.CryptoAccountantView;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;
import com.example.rom_pc.bitcoincrane.network.pojo.CurrencyPojo;
import com.example.rom_pc.bitcoincrane.utils.Analytics;
import com.google.firebase.auth.FirebaseAuth;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CryptoAccountantPresenter extends BasePresenter<CryptoAccountantView> implements WalletsAdapter.IListener {
    private static final String CURRENCY_CODE_KEY = "CURRENCY_CODE_KEY";
    private static final String BTC = "BTC";
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * BTC price in the current fiat code, read from the getPrice map, or 0 when that map has no
     * entry for the code.
     */
    private double currentRate;
    /**
     * Stays null until a currency list contains the requested code, and keeps its old value when a
     * later list has no match.
     */
    private FiatCurrency currentFiatCurrency;
    private List<FiatCurrency> currencies;
    /**
     * Only the most recent deletion is kept, so a second delete overwrites the first before any
     * undo.
     */
    private int positionDeleted;
    private WalletModel wallDeleted;
    /**
     * Set by addOrUpdWallet and cleared by loadedOk once the added address shows up in a loaded
     * list.
     */
    private boolean onAddWallet=false;
    private String addWalletAddr="";

    /**
     * Shows the full-screen loader, unlike reloads, which use showSingleLoader.
     */
    public void init() {
        getView().showLoader();
        String codeCarrency = getCodeCarrency();
        request(codeCarrency);
    }

    /**
     * A null pojo leaves both currencies and currentFiatCurrency unchanged, and the first entry
     * whose code matches wins.
     */
    private void settingCurrn(CurrencyPojo currency, String currencyCode) {
        if (currency == null) return;
        currencies = FiatCurrency.fromPojo(currency);
        for (FiatCurrency c : currencies) {
            if (TextUtils.equals(c.getCode(), currencyCode)) {
                currentFiatCurrency = c;
                break;
            }
        }
    }

    /**
     * Does nothing when no user is signed in.
     */
    private void request(String currencyCode) {
        String uid = FirebaseAuth.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) return;
        // Each source maps its error to an empty item, so one failed source does not end the
        // combined stream and the others still drive a load.
        Observable<List<WalletInfo>> walletsInfoObs = DbManager.getInstance()
                .getWallets(uid).onErrorReturnItem(new ArrayList<>());
        Observable<CurrencyPojo> currencyPojoObs = RequestsManager.getInstance()
                .getAppCurrency().onErrorReturnItem(new CurrencyPojo());
        Observable<Map<String, Double>> btcPriceObs = RequestsManager.getInstance()
                .getPrice(BTC, currencyCode).onErrorReturnItem(new HashMap<>());

        // combineLatest emits only after all three sources have emitted. Each emission reruns
        // setParams and then the per-wallet fetch, and errors that remain reach showViewErr.
        disposable.add(Observable.combineLatest(btcPriceObs, currencyPojoObs, walletsInfoObs,
                (m, c, w) -> setParams(m, c, w, currencyCode))
                .flatMap(w -> getWalletData(w))
                .subscribe(w -> loadedOk(w), getView()::showViewErr));
    }

    /**
     * Stores the currency list and rate as side effects for getWalletData. The wallet list passes
     * through unchanged. Without a price for the currency, as after a failed price request, the
     * rate is 0.
     */
    private List<WalletInfo> setParams(Map<String, Double> map, CurrencyPojo currency, List<WalletInfo> walletsInfo, String currencyCode) {
        settingCurrn(currency, currencyCode);
        // For example, a map of {USD=43000.0} with code USD sets the rate to 43000.0.
        currentRate = map.containsKey(currencyCode) ? map.get(currencyCode) : 0;
        return walletsInfo;
    }

    /**
     * Builds one request per wallet. concatArray runs them one after another in list order, and
     * toList gathers the results into a single list in that order. An empty wallet list completes
     * at once with an empty list, which loadedOk shows as the empty state. Results are delivered
     * on the main thread because the subscriber updates the view.
     */
    private Observable<List<WalletData>> getWalletData(List<WalletInfo> walletsInfo) {
        Observable[] obsArr = new Observable[walletsInfo.size()];
        for (int i = 0; i < walletsInfo.size(); i++) {
            WalletInfo wallet = walletsInfo.get(i);
            obsArr[i] = RequestsManager.getInstance().getWalletInfo(wallet.getWallet())
                    .map(pojo -> WalletData.fromPojo(pojo, wallet, currentFiatCurrency, currentRate));
        }

        // Any single failure discards every result and re-requests all wallets through
        // getWalletData2.
        return Observable.concatArray(obsArr).toList().toObservable()
                .onErrorResumeNext((Function<Throwable, Observable<List<WalletData>>>) throwable -> getWalletData2(walletsInfo))
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as getWalletData but uses getWalletInfo2, with no further fallback, so its error
     * reaches showViewErr.
     */
    private Observable<List<WalletData>> getWalletData2(List<WalletInfo> walletsInfo) {
        Observable[] obsArr = new Observable[walletsInfo.size()];
        for (int i = 0; i < walletsInfo.size(); i++) {
            WalletInfo wallet = walletsInfo.get(i);
            obsArr[i] = RequestsManager.getInstance().getWalletInfo2(wallet.getWallet())
                    .map(pojo -> WalletData.fromPojo(pojo, wallet, currentFiatCurrency, currentRate));
        }

        return Observable.concatArray(obsArr).toList().toObservable()
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sums sent, received, balance and transaction counts over all wallets. The models are ordered
     * as an optional sum row, then the wallets, then a footer. Three wallets give five models
     * (sum, w1, w2, w3, footer), while one wallet gives two (w1, footer).
     */
    private void loadedOk(List<WalletData> items) {
        if (!items.isEmpty()) {
            getView().showList();

            AmountWalletModel awm = new AmountWalletModel();
            List<WalletModel> modls = new ArrayList<>();
            for (WalletData wallet : items) {
                awm.setTotalSentAll(awm.getTotalSentAll() + wallet.getTotalSent());
                awm.setTotalReceivedAll(awm.getTotalReceivedAll() + wallet.getTotalReceived());
                awm.setBalanceAll(awm.getBalanceAll() + wallet.getBalance());
                awm.setCountAllTx(awm.getCountAllTx() + wallet.getCountTx());

                WalletModel wallModel = new WalletModel();
                wallModel.setViewType(WalletModel.WALLET_TYPE);
                wallModel.setInfo(wallet);
                modls.add(wallModel);

                // The event is sent only for a positive balance, but the flag is cleared on any
                // match. If the address is absent from the list, the flag stays set for the next
                // load.
                if(onAddWallet&&TextUtils.equals(addWalletAddr,wallet.getAddress())){
                    if(wallet.getBalance()>0)  Analytics.newInstance(getView().getContext()).
                            trackMoneyWalletAccountant(wallet.getBalance());
                    onAddWallet=false;
                }
            }

            // The summary row is added only for two or more wallets, inserted at index 0 ahead of
            // them.
            if (modls.size() > 1) {
                awm.setCountWallet(modls.size());
                awm.setCurrency(currentFiatCurrency);
                awm.setRate(currentRate);
                WalletModel wallModel = new WalletModel();
                wallModel.setViewType(WalletModel.WALLET_SUM_TYPE);
                wallModel.setAmountWallet(awm);
                modls.add(0, wallModel);
            }

            WalletModel wall = new WalletModel();
            wall.setViewType(WalletModel.FOOTER_TYPE);
            modls.add(wall);

            getView().onSetList(modls);
        } else {
            getView().showListEmpty();
        }
    }

    public void onClikAddWallet(View v) {
        getView().showDialogAddWallet();
    }

    /**
     * Saves the wallet, then reloads every wallet with the saved currency code. The address stored
     * below is what loadedOk matches against.
     */
    public void addOrUpdWallet(WalletInfo wallet) {
        String uid = FirebaseAuth.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) return;
        DbManager.getInstance().addOrUpdWalletInfo(uid, wallet);

        getView().showSingleLoader();
        String codeCarrency = getCodeCarrency();
        request(codeCarrency);
        onAddWallet=true;
        addWalletAddr=wallet.getWallet();
    }

    @Override
    public void onDestroy() {
        // Disposes every pending load so no callback reaches the view after destruction.
        disposable.dispose();
        super.onDestroy();
    }

    @Override
    public void update(WalletModel info) {
        getView().showDialogAddWallet(info);
    }

    @Override
    public void delete(WalletModel walletModel, int position) {
        // Stored before the sign-in check, so onUndoWallet can restore this model at the same
        // adapter position.
        wallDeleted = walletModel;
        positionDeleted = position;
        String uid = FirebaseAuth.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) return;
        // The stored record is removed first, then the adapter row, then the undo snackbar is
        // shown with the wallet's name.
        DbManager.getInstance().removeWallet(uid, walletModel.getInfo().getWalletInfo());
        getView().deleteWalletAdapter(walletModel, position);
        getView().showSnekUndo(walletModel.getInfo().getWalletInfo().getName());

    }

    @Override
    public void showListEmpty() {
        getView().showListEmpty();
    }

    @Override
    public void showList() {
        getView().showList();

    }

    @Override
    public void smoothScrollToTop() {
        getView().smoothScrollToTop();
    }

    @Override
    public void onClickWallet(View v, WalletModel walletModel) {
        getView().onShowDetails(v, walletModel, currencies);
    }

    /**
     * Writes the last deleted wallet back to storage and reinserts it in the adapter at its old
     * position.
     */
    public void onUndoWallet(View v) {
        String uid = FirebaseAuth.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) return;
        DbManager.getInstance().addOrUpdWalletInfo(uid, wallDeleted.getInfo().getWalletInfo());
        getView().walletUndoAdapter(wallDeleted, positionDeleted);
    }

    public void onClickChangCurrency() {
        // The list is null until the first combined load has passed a currency response through
        // setParams.
        if (currencies == null) {
            getView().showToast(R.string.failed_to_load_data);
        } else {
            getView().showChangCurrencyDlg(currencies, getCodeCarrency());
        }
    }

    /**
     * Uses the same preferences file and key as CryptocurrencyListPresenter, so a currency chosen
     * on either screen applies to both. The default is USD.
     */
    private String getCodeCarrency() {
        SharedPreferences sp = getView().getContext().
                getSharedPreferences("shpr_bitcoin_crane", Context.MODE_PRIVATE);
        return sp.getString(CURRENCY_CODE_KEY, "USD");
    }

    /**
     * Only stores the code, and apply writes it in the background. Reloading is done separately by
     * coinSync.
     */
    public void saveCodeCarrency(String code) {
        SharedPreferences sp = getView().getContext().
                getSharedPreferences("shpr_bitcoin_crane", Context.MODE_PRIVATE);
        sp.edit().putString(CURRENCY_CODE_KEY, code).apply();

    }

    /**
     * Reloads with the given code, which need not be the one saved in preferences.
     */
    public void coinSync(String codeCarrency) {
        getView().showSingleLoader();
        request(codeCarrency);
    }

    public void onUpd(View v){
        String codeCarrency = getCodeCarrency();
        coinSync(codeCarrency);
    }
}
