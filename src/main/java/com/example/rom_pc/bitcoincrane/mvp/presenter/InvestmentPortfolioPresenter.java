/*
 * Shows the user's investment portfolio. Coin holdings are stored per Firebase user and read
 * through DbManager, priced in the chosen fiat currency, and joined with 30 days of history each.
 * The view then gets them as adapter rows framed by a header and a footer. init must run first:
 * bindSync does nothing until the fiat list is set, or while no user is signed in. Each reload
 * goes through bindSync, which also refills the investCoins field that findById and the price
 * mapping read. Delete, undo and value edits write through DbManager and patch the adapter
 * directly instead of reloading.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.investcoin.InvestAdptrModel;
import com.example.rom_pc.bitcoincrane.adapters.investcoin.InvestmentCoinAdapter;
import com.example.rom_pc.bitcoincrane.dao.AppCryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.dao.HistoDay;
import com.example.rom_pc.bitcoincrane.dao.InvestCoin;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.mvp.view.InvestmentPortfolioView;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;
import com.example.rom_pc.bitcoincrane.network.pojo.HistoDayPojo;
import com.example.rom_pc.bitcoincrane.utils.Analytics;
import com.google.firebase.auth.FirebaseAuth;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class InvestmentPortfolioPresenter extends BasePresenter<InvestmentPortfolioView> implements InvestmentCoinAdapter.Listener{
    /**
     * Set only by init; while null or empty, bindSync returns early, and while null the currency
     * dialog gives way to an error toast.
     */
    private List<FiatCurrency> fiatCurrencies;
    /**
     * Refilled on each emission of the stored-coin stream in bindSync, and searched by findById
     * when a value is edited.
     */
    private List<InvestCoin> investCoins;
    private List<InvestAdptrModel> models;
    /**
     * Holds the load subscriptions so onDestroy can dispose them.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Remembered by delete so onUndoCoin can save the coin again and reinsert it at the same
     * adapter position.
     */
    private InvestAdptrModel modelDeleted;
    private int positionDeleted;


    /**
     * Saves each picked coin for the signed-in user and reports the names to analytics as one
     * comma-joined string (two coins give "A,B,"). It then reloads in the stored currency.
     */
    public void coinSync(List<AppCryptocurrency> coins) {
        String uid = FirebaseAuth.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) return;
        StringBuilder sb = new StringBuilder();
        for (AppCryptocurrency coin : coins) {
            InvestCoin investCoin = InvestCoin.fromCCurrency(coin);
            DbManager.getInstance().saveOrUpdInvestCoins(uid, investCoin);
            sb.append(investCoin.getName()).append(",");
        }
        Analytics.newInstance(getView().getContext()).trackAddInvestCoin(sb.toString());
        bindSync(getCodeCarrency());
    }

    public void init(List<FiatCurrency> fiatCurrencies) {
        this.fiatCurrencies = fiatCurrencies;
        bindSync(getCodeCarrency());
    }

    /**
     * Chains stored coins, one multi-price request for the given currency, Cryptocurrency objects,
     * rows in stored-coin order, per-coin history, then header and footer. The result or error
     * lands in loadOk or loadErr.
     */
    public void bindSync(String codeCurrensy) {
        String uid = FirebaseAuth.getInstance().getUid();
        if (TextUtils.isEmpty(uid) || fiatCurrencies == null || fiatCurrencies.isEmpty()) return;
        getView().showVLoader();
        getView().hideFab();
        // doOnNext must set the investCoins field before the map steps run, because fromPojo and
        // toModelAdptr read the field rather than the lambda argument; each new emission of stored
        // coins runs the whole chain again.
        disposable.add(
                DbManager.getInstance().getInvestCoins(uid)
                        .doOnNext(investCoins -> this.investCoins = investCoins)
                        .flatMap(investCoinsPojo -> RequestsManager.getInstance().getPrcmf(codeCurrensy, investCoinsPojo))
                        .map(priceMultiFullPojo -> Cryptocurrency.fromPojo(priceMultiFullPojo, investCoins, fiatCurrencies))
                        .map(cryptocurrencies -> toModelAdptr(cryptocurrencies))
                        .flatMap(investAdptrModels -> setUpHistory(investAdptrModels))
                        .map(this::addFooterAndHeader)
                        .subscribe(
                                models -> loadOk(models),
                                error -> loadErr(error)
                        )
        );
    }

    /**
     * Rows use type HEADER for the header, COIN for coins (see toModelAdptr) and FOOTER for the
     * footer. Three coins give five items.
     */
    @NonNull
    private List<InvestAdptrModel> addFooterAndHeader(List<InvestAdptrModel> investAdptrModels) {
        // With no coins nothing is added, so loadOk gets an empty list and shows the empty state
        // rather than a bare header and footer.
        if (!investAdptrModels.isEmpty()) {
            InvestAdptrModel footer = new InvestAdptrModel();
            footer.setType(InvestAdptrModel.FOOTER);
            investAdptrModels.add(footer);

            InvestAdptrModel header = new InvestAdptrModel();
            header.setType(InvestAdptrModel.HEADER);
            investAdptrModels.add(0, header);
        }
        return investAdptrModels;
    }

    /**
     * Builds one history request per row, 30 days, with the currency pair taken from the row's
     * Cryptocurrency. A failed request becomes an empty HistoDayPojo, so one coin cannot fail the
     * whole list. concatArray runs them in sequence and keeps row order, and toList gathers them
     * into one list. observeOn delivers on the main thread so loadOk can touch views. With zero
     * rows, toList emits an empty list.
     */
    private ObservableSource<List<InvestAdptrModel>> setUpHistory(List<InvestAdptrModel> investAdptrModels) {
        Observable[] observables = new Observable[investAdptrModels.size()];
        for (int i = 0; i < investAdptrModels.size(); i++) {
            InvestAdptrModel investAdptrModel = investAdptrModels.get(i);
            Cryptocurrency cryptocurrency = investAdptrModel.getCryptocurrency();
            Observable<InvestAdptrModel> historyObs = RequestsManager.getInstance()
                    .getHistoDay(cryptocurrency.getCode(),
                            cryptocurrency.getFiatCode(),
                            30,
                            false)
                    .onErrorReturn(err -> new HistoDayPojo())
                    .map(HistoDay::fromPojo)
                    .map(investAdptrModel::setHistoDays);
            observables[i] = historyObs;
        }
        return Observable.concatArray(observables).toList().toObservable().observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shows the error view and hides the loader, the empty state and the add button.
     */
    private void loadErr(Throwable error) {
        getView().hideVLoader();
        getView().showViewErr();
        getView().hideEmptyList();
        getView().hideFab();
    }

    private void loadOk(List<InvestAdptrModel> models) {
        getView().hideViewErr();
        getView().hideVLoader();
        getView().showList();
        // Header and footer are added only to non-empty lists, so an empty list here means no coin
        // got a priced row.
        if (models.isEmpty()) {
            getView().showEmptyList();
            getView().hideFab();
        } else {
            getView().hideEmptyList();
            getView().onSetData(models);
            getView().showFab();
        }
        this.models = models;
    }

    /**
     * Keeps the order of investCoins; a coin with no matching price code gets no row, and for each
     * coin only the first Cryptocurrency with the same code is used.
     */
    private List<InvestAdptrModel> toModelAdptr(List<Cryptocurrency> cryptocurrencies) {
        List<InvestAdptrModel> result = new ArrayList<>();
        for (InvestCoin investCoin : investCoins) {
            for (Cryptocurrency cryptocurrency : cryptocurrencies) {
                if (TextUtils.equals(cryptocurrency.getCode(), investCoin.getCode())) {
                    InvestAdptrModel investAdptrModel = new InvestAdptrModel();
                    investAdptrModel.setType(InvestAdptrModel.COIN);
                    investAdptrModel.setCryptocurrency(cryptocurrency);
                    investAdptrModel.setInvestCoin(investCoin);
                    result.add(investAdptrModel);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Linear search over the last loaded coins; returns null for an unknown id.
     */
    private InvestCoin findById(String investId) {
        for (InvestCoin investCoin : investCoins) {
            if (TextUtils.equals(investCoin.getId(), investId)) return investCoin;
        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Disposed before super so no pending result reaches a view that is being released.
        disposable.dispose();
        super.onDestroy();
    }

    /**
     * Reads the chosen fiat code from the shared preferences file, falling back to "USD" when
     * nothing is saved.
     */
    private String getCodeCarrency() {
        SharedPreferences sharedPreferences = getView().getContext().getSharedPreferences("shpr_bitcoin_crane", Context.MODE_PRIVATE);
        return sharedPreferences.getString("CURRENCY_CODE_KEY", "USD");
    }


    @Override
    public void onClickView(View v, InvestAdptrModel investAdptrModel) {
        getView().showDeteils(investAdptrModel);
    }

    @Override
    public void delete(InvestAdptrModel investAdptrModel, int position) {
        // Stored before the user check, so undo keeps the model even when nothing is removed from
        // storage.
        this.modelDeleted = investAdptrModel;
        this.positionDeleted = position;
        String uid = FirebaseAuth.getInstance().getUid();
        if(TextUtils.isEmpty(uid))return;
        // Removed from storage and from the adapter at once; onUndoCoin saves it back if the undo
        // action is used.
        DbManager.getInstance().removeInvestCoin(uid, investAdptrModel.getInvestCoin());
        getView().deleteInvestCoinAdapter(investAdptrModel, position);
        getView().showSnekUndo(investAdptrModel.getInvestCoin().getName());
        Analytics.newInstance(getView().getContext()).trackDeleteInvestCoin(investAdptrModel.getInvestCoin().getName());
    }


    @Override
    public void update(InvestAdptrModel investAdptrModel) {
        getView().showUpdValueDialog(
                investAdptrModel.getInvestCoin().getId(),
                investAdptrModel.getCryptocurrency(),
                investAdptrModel.getInvestCoin().getValue());
    }

    @Override
    public void showListEmpty() {
        getView().hideList();
        getView().showEmptyList();
        getView().hideFab();
    }

    @Override
    public void smoothScrollToTop() {
        getView().smoothScrollToTop();
    }

    @Override
    public void showList() {
        getView().showList();
        getView().hideEmptyList();
        getView().showFab();
    }

    public void onClickChangCurrency() {
        // fiatCurrencies stays null until init has run.
        if(fiatCurrencies == null){
            getView().showToast(R.string.failed_to_load_data);
        }else{
            getView().showChangCurrencyDlg(fiatCurrencies, getCodeCarrency());
        }
    }

    /**
     * apply writes asynchronously; this only saves the code, and later loads pick it up through
     * getCodeCarrency.
     */
    public void saveCodeCarrency(String codeCurrency) {
        getView().getContext()
                .getSharedPreferences("shpr_bitcoin_crane", Context.MODE_PRIVATE)
                .edit()
                .putString("CURRENCY_CODE_KEY", codeCurrency)
                .apply();
    }


    public void showAddInvestCoinActivyty(View view) {
        getView().onShowAddInvestCoinActivyty();
    }

    /**
     * Needs a prior delete; saves the remembered coin again and reinserts it at its old position.
     */
    public void onUndoCoin(View view) {
        String uid = FirebaseAuth.getInstance().getUid();
        if(TextUtils.isEmpty(uid))return;
        DbManager.getInstance().saveOrUpdInvestCoins(uid, modelDeleted.getInvestCoin());
        getView().coinUndoAdapter(modelDeleted, positionDeleted);
    }


    public void onUpdateValue(String  investCoinId, double newValue) {
        String uid = FirebaseAuth.getInstance().getUid();
        if(TextUtils.isEmpty(uid))return;
        // The coin found here is the same object the rows got in toModelAdptr, so setting its
        // value in place and calling notifyList shows the new amount without a reload.
        InvestCoin investCoin = findById(investCoinId);
        if(investCoin == null)return;
        investCoin.setValue(newValue);
        DbManager.getInstance().saveOrUpdInvestCoins(uid, investCoin);
        getView().notifyList();
        Analytics.newInstance(getView().getContext()).trackValueInvestCoin(investCoin.getName(), newValue);
    }
}
