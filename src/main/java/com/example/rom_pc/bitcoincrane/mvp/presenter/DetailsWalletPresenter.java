/*
 * Drives a wallet details screen: init stores the wallet and the currency list, and bindView fills
 * the view with the name, masked address, balance and totals, then the savings goal and profit for
 * wallets that have transactions. Loading profit chains a daily BTC rate history, then every
 * transaction of the address fetched page by page from one explorer with a fallback to a second,
 * attaches each day's close to each transaction and computes profit on the main thread. The
 * fetched transactions are cached in a field, so a rebind after coinSync reloads only the rates.
 * Goal progress uses the wallet's own rate, or a freshly fetched price when the goal is in another
 * currency. All subscriptions share one CompositeDisposable that onDestroy disposes.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;

import androidx.annotation.NonNull;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.WalletModel;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.dao.HistoDay;
import com.example.rom_pc.bitcoincrane.dao.TxInfo;
import com.example.rom_pc.bitcoincrane.dao.WalletData;
import com.example.rom_pc.bitcoincrane.dao.WalletInfo;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.mvp.view.DetailsWalletView;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;
import com.example.rom_pc.bitcoincrane.network.pojo.TransactionsPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.TransactionsPojo2;
import com.google.firebase.auth.FirebaseAuth;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class DetailsWalletPresenter extends BasePresenter<DetailsWalletView> {
    private WalletModel walletModel;
    /**
     * Collects every subscription made here so onDestroy can cancel pending requests in one call.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private List<FiatCurrency> currencies;
    /**
     * Filled by the profit chain just before onSetTxs reads it; onSetTxs needs at least one entry
     * because it reads index 0.
     */
    private List<HistoDay> histoDaysRate;
    /**
     * Null until the first successful load; once set, both explorer methods return it instead of
     * requesting the network again.
     */
    private List<TxInfo> transactions;
    private static final String CURRENCY_CODE_KEY = "CURRENCY_CODE_KEY";
    public static final String BTC = "BTC";
    public static final double SATOSHI = 100000000;
    /**
     * Upper bound on rows shown inline; longer histories show the all-transactions control
     * instead.
     */
    private static final int COUNT_MAX_TX = 11;
    /**
     * Page size for explorer requests, kept as a double so the page count uses floating division.
     */
    private static final double STEP = 50;

    /**
     * Without a loaded currency list there is nothing to choose from, so the dialog is shown only
     * when currencies is set, preselecting the stored currency code.
     */
    public void onClickChangCurrency() {
        if (currencies == null) {
            getView().showToast(R.string.failed_to_load_data);
        } else {
            getView().showChangCurrencyDlg(currencies, getCodeCarrency());
        }
    }

    @NonNull
    private FiatCurrency findByCode(String code) {
        for (FiatCurrency fiatCurrency : currencies) {
            if (TextUtils.equals(code, fiatCurrency.getCode())) {
                return fiatCurrency;
            }
        }

        return new FiatCurrency();
    }

    /**
     * Must run before any other public method, since all of them read walletModel.
     */
    public void init(WalletModel walletModel, List<FiatCurrency> currencies) {
        this.walletModel = walletModel;
        this.currencies = currencies;
        bindView();
    }

    private void bindView() {
        getView().onSetTolbarName(walletModel.getInfo().getWalletInfo().getName());
        // The address must have at least five characters: walletFormat keeps its first and last
        // five.
        getView().onSetWalletAddr(walletFormat(walletModel.getInfo().getWalletInfo().getWallet()));
        getView().onSetBalance(balanceFormat(walletModel.getInfo()));
        getView().onSetTitleTx(
                walletModel.getInfo().getTotalReceived() / SATOSHI,
                walletModel.getInfo().getTotalSent() / SATOSHI
        );
        // A wallet with no transactions skips the goal and profit sections entirely and shows the
        // empty state.
        if (walletModel.getInfo().getCountTx() != 0) {
            bindViewGoal();

            bindProfit(getCodeCarrency());
        } else {
            getView().emptyWallet();
        }
    }

    private void bindProfit(String codeCarrency) {
        getView().showLoadBlockchain();
        getView().startLoadProfit(
                walletModel.getInfo().getCurrency().getCode(),
                walletModel.getInfo().getCurrency().getSymbol()
        );
        // The order is fixed: the rate history must be stored before onSetTxs reads it, and
        // onSetTxs runs before observeOn, so rates are attached off the main thread while only
        // calculateProfit touches the view.
        disposable.add(RequestsManager.getInstance()
                .getHistoDay(BTC, codeCarrency, 1,true)
                .map(HistoDay::fromPojo)
                .doOnNext(histoDays -> this.histoDaysRate = histoDays)
                .flatMap(histoDays -> allBlockexplorer())
                .doOnNext(txInfos -> onSetTxs(txInfos))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        txInfos -> calculateProfit(txInfos),
                        throwable -> errLoadBlch(throwable)
                )
        );
    }

    /**
     * Any failure in the rate or transaction chain ends here and marks both the profit block and
     * the blockchain block as failed.
     */
    private void errLoadBlch(Throwable throwable) {
        getView().errorLoaderProfit(
                walletModel.getInfo().getCurrency().getCode(),
                walletModel.getInfo().getCurrency().getSymbol()
        );
        getView().errLoadingBlockchainData();
    }

    /**
     * Attaches a daily closing rate to each transaction. A transaction older than the first entry
     * takes that first entry. Otherwise it takes the entry with the same calendar year and
     * day-of-year in UTC, the zone in which the history's days begin. Times are Unix seconds,
     * hence * 1000. The list is cached in transactions so later loads skip the network.
     */
    private void onSetTxs(List<TxInfo> txInfos) {
        for (TxInfo info : txInfos) {
            HistoDay histoDay = histoDaysRate.get(0);
            if (info.getTime() < histoDay.getTime()) {
                info.setHistoDay(histoDay);
                continue;
            }
            for (HistoDay histoDay2 : histoDaysRate) {
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                Calendar calendarHd = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTimeInMillis(info.getTime() * 1000);
                calendarHd.setTimeInMillis(histoDay2.getTime() * 1000);
                if (calendar.get(Calendar.YEAR) == calendarHd.get(Calendar.YEAR) &&
                        calendar.get(Calendar.DAY_OF_YEAR) == calendarHd.get(Calendar.DAY_OF_YEAR)) {
                    info.setHistoDay(histoDay2);
                    break;
                }
            }
        }
        transactions = txInfos;
    }

    /**
     * Sent value and received value are priced at each transaction's day close, while the current
     * balance is priced at the wallet's live rate. Example: received 1 at close 100, sent 0.5 at
     * close 200, balance 0.5 BTC at rate 300 gives 100 + 150 - 100 = 150, and 150 / 100 * 100 =
     * 150 percent.
     */
    private void calculateProfit(List<TxInfo> txInfos) {
        getView().doneLoadingBlockchain();
        getView().hideProfitLoader();
        double allSendbtc = 0;
        double allTakedbtc = 0;
        for (TxInfo tx : txInfos) {
            if (tx.isSend()) {
                allSendbtc += tx.getValue() * tx.getHistoDay().getClose();
            } else {
                allTakedbtc += tx.getValue() * tx.getHistoDay().getClose();
            }
        }
        double profit = allSendbtc + walletModel.getInfo().getRate() * (walletModel.getInfo().getBalance() / SATOSHI) - allTakedbtc;
        getView().onSetProfit(profit, (profit / allTakedbtc) * 100,
                walletModel.getInfo().getCurrency().getCode(),
                walletModel.getInfo().getCurrency().getSymbol());
        if (txInfos.size() > COUNT_MAX_TX) {
            getView().onSetListTx(txInfos.subList(0, COUNT_MAX_TX), walletModel);
            getView().showBtcAllTx();
        } else {
            getView().onSetListTx(txInfos, walletModel);
            getView().hideBtcAllTx();
        }
        // The title uses the full cached count, not the capped list size, so it can exceed
        // COUNT_MAX_TX.
        getView().onSetTextTitleTx(transactions.size());
    }

    /**
     * Requests ceil(countTx / 50) pages in order: 120 transactions give 3 pages at offsets 0, 50
     * and 100, each passing the offset and offset + 50. concatArray runs them one after another,
     * and the items are flattened into one list before conversion. Any error switches the whole
     * load to allBlockexplorer2.
     */
    private Observable<List<TxInfo>> allBlockexplorer() {
        if (transactions == null) {
            int queries = (int) Math.ceil(walletModel.getInfo().getCountTx() / STEP);
            int off = 0;
            Observable<TransactionsPojo>[] obs = new Observable[queries];
            for (int i = 0; i < queries; i++) {
                obs[i] = RequestsManager.getInstance().getBlockexplorer(
                        walletModel.getInfo().getAddress(), off, off + (int)STEP
                );
                off += STEP;
            }
            return Observable.concatArray(obs).flatMap(
                    blockexplorerPojo -> Observable.fromIterable(
                            blockexplorerPojo.items))
                    .toList()
                    .toObservable()
                    .map(items -> TxInfo.fromPojo(
                            walletModel.getInfo().getAddress(), items
                    ))
                    .onErrorResumeNext((Function<Throwable, Observable<List<TxInfo>>>) throwable -> allBlockexplorer2());
        } else {
            // The cached list is emitted on the io scheduler, so the rest of the chain runs on the
            // same kind of thread as after a real request.
            return Observable.just(transactions).subscribeOn(Schedulers.io());
        }
    }

    /**
     * Same paging as allBlockexplorer, but each request passes the offset and the page size 50
     * rather than an end offset. It has no further fallback, so its errors reach errLoadBlch.
     */
    private Observable<List<TxInfo>> allBlockexplorer2() {
        if (transactions == null) {
            int queries = (int) Math.ceil(walletModel.getInfo().getCountTx() / STEP);
            int off = 0;
            Observable<TransactionsPojo2>[] obs = new Observable[queries];
            for (int i = 0; i < queries; i++) {
                obs[i] = RequestsManager.getInstance().getBlockexplorer2(
                        walletModel.getInfo().getAddress(), off, (int)STEP
                );
                off += STEP;
            }

            return Observable.concatArray(obs)
                    .flatMap(blockexplorerPojo -> Observable.fromIterable(
                            blockexplorerPojo.txs))
                    .toList()
                    .toObservable()
                    .map(items -> TxInfo.fromPojo2(
                            walletModel.getInfo().getAddress(), items
                    ));
        } else {
            return Observable.just(transactions).subscribeOn(Schedulers.io());
        }
    }

    /**
     * No goal currency shows an empty goal at full progress. A goal in the displayed currency is
     * computed at once from the wallet's rate. A goal in another currency shows a progress of 1
     * while the BTC price in that currency loads, then loadedGoalValue replaces it.
     */
    private void bindViewGoal() {
        WalletInfo walletInfo = walletModel.getInfo().getWalletInfo();
        if (TextUtils.isEmpty(walletInfo.getFiatCode())) {
            getView().onSetGoalEmpty(
                    walletModel.getInfo().getCurrency().getCode(),
                    walletModel.getInfo().getCurrency().getSymbol()
            );
            getView().onSetGoalProgress(100);
        } else {
            if (TextUtils.equals(walletInfo.getFiatCode(), walletModel.getInfo().getCurrency().getCode())) {
                getView().onSetGoalText(walletInfo.getTarget());
                getView().onSetTargetValue(walletInfo.getValueTarget(),
                        walletModel.getInfo().getCurrency().getCode(),
                        walletModel.getInfo().getCurrency().getSymbol());
                getView().onSetGoalProgress(calculateProcentGoal(walletModel.getInfo()));
            } else {
                getView().showLoaderGoal();
                getView().onSetGoalText(walletInfo.getTarget());
                FiatCurrency currency = findByCode(walletInfo.getFiatCode());
                getView().onSetTargetValue(walletInfo.getValueTarget(),
                        currency.getCode(),
                        currency.getSymbol());
                getView().onSetGoalProgress(1);
                disposable.add(RequestsManager.getInstance()
                        .getPrice(BTC, walletInfo.getFiatCode())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                map -> loadedGoalValue(walletModel.getInfo(), map),
                                throwable -> {
                                    // Hiding the loader and the toast are posted to the UI thread
                                    // through the view.
                                    getView().runOnUiThread(() -> {
                                        getView().hideLoaderGoal();
                                        getView().showToast(R.string.failed_to_load_data);
                                    });
                                }
                        ));
            }
        }
    }

    private void loadedGoalValue(WalletData info, Map<String, Double> map) {
        // The price map is keyed by currency code, so the rate is read under the goal's code.
        double rate = map.get(info.getWalletInfo().getFiatCode());
        getView().onSetGoalProgress(calculateProcentGoal(info, rate));
        getView().hideLoaderGoal();
    }

    /**
     * Percentage of the target reached by the balance valued at the given rate, clamped for the
     * progress bar: negative gives -1, under 1 gives 1 so some progress always shows, over 100
     * gives 100. Example: 50,000,000 satoshi is 0.5 BTC; at rate 10,000 against a target of 10,000
     * that is 50.
     */
    private int calculateProcentGoal(WalletData info, double rate) {
        double procent = ((info.getBalance() / SATOSHI) * rate / info.getWalletInfo().getValueTarget()) * 100;
        if (procent < 0) {
            return -1;
        } else if (procent < 1) {
            return 1;
        } else if (procent > 100) {
            return 100;
        } else {
            return (int) procent;
        }
    }

    /**
     * Same clamping as the overload above, but it values the balance at the wallet's stored rate,
     * used when the goal is in the displayed currency.
     */
    private int calculateProcentGoal(WalletData info) {
        double procent = ((info.getBalance() / SATOSHI) * info.getRate() / info.getWalletInfo().getValueTarget()) * 100;
        if (procent < 0) {
            return -1;
        } else if (procent < 1) {
            return 1;
        } else if (procent > 100) {
            return 100;
        } else {
            return (int) procent;
        }
    }

    /**
     * Example: a balance of 12,345,678 satoshi at rate 20,000 gives 0.12345678 BTC and about
     * 2,469.14 in fiat; both are formatted with the default locale's separators.
     */
    private String balanceFormat(WalletData info) {
        NumberFormat btcFormat = NumberFormat.getNumberInstance();
        btcFormat.setMaximumFractionDigits(8);
        NumberFormat fiatFormat = NumberFormat.getNumberInstance();
        fiatFormat.setMaximumFractionDigits(2);
        double btc = info.getBalance() / SATOSHI;
        return String.format(
                "%s BTC / %s %s",
                btcFormat.format(btc),
                fiatFormat.format(btc * info.getRate()),
                info.getCurrency().getCode()
        );
    }

    private String walletFormat(String wallet) {
        return String.format(
                "%s *** %s",
                wallet.substring(0, 5),
                wallet.substring(wallet.length() - 5, wallet.length())
        );
    }

    @Override
    public void onDestroy() {
        // Disposing first cancels in-flight requests, so no callback reaches the view after it is
        // released.
        disposable.dispose();
        super.onDestroy();
    }

    /**
     * Reads the chosen fiat code from private preferences and falls back to USD when none is
     * saved.
     */
    private String getCodeCarrency() {
        return getView().getContext().getSharedPreferences(
                "shpr_bitcoin_crane", Context.MODE_PRIVATE
        ).getString(CURRENCY_CODE_KEY, "USD");
    }

    public void saveCodeCarrency(String code) {
        getView().getContext().getSharedPreferences(
                "shpr_bitcoin_crane", Context.MODE_PRIVATE
        ).edit().putString(CURRENCY_CODE_KEY, code).apply();
    }

    /**
     * Fetches the BTC price in the given currency, then newRate stores it and rebinds the whole
     * screen. Transactions stay cached, so only the daily rates are reloaded for the new currency.
     */
    public void coinSync(String code) {
        FiatCurrency finalCurrency = findByCode(code);
        disposable.add(RequestsManager.getInstance()
                .getPrice(BTC, code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        map -> newRate(finalCurrency, map),
                        throwable -> {
                            getView().runOnUiThread(() -> {
                                getView().hideLoaderGoal();
                                getView().showToast(R.string.failed_to_load_data);
                            });
                        }
                ));
    }

    private void newRate(FiatCurrency finalCurrency, Map<String, Double> map) {
        walletModel.getInfo().setRate(map.get(finalCurrency.getCode()));
        walletModel.getInfo().setCurrency(finalCurrency);
        bindView();
    }

    public void onClickTarget() {
        getView().showDialogGoal(walletModel.getInfo(), currencies);
    }

    /**
     * Updates the goal in memory and redraws it before saving; it is persisted only for a
     * signed-in Firebase user and stays local otherwise.
     */
    public void onSetGoal(String goalName, double value, FiatCurrency fiatCurrency) {
        walletModel.getInfo().getWalletInfo().setTarget(goalName);
        walletModel.getInfo().getWalletInfo().setValueTarget(value);
        walletModel.getInfo().getWalletInfo().setFiatCode(fiatCurrency.getCode());
        bindViewGoal();
        saveWalletInfo(walletModel.getInfo().getWalletInfo());
    }

    private void saveWalletInfo(WalletInfo walletInfo) {
        String uid = FirebaseAuth.getInstance().getUid();
        if (TextUtils.isEmpty(uid)) return;
        DbManager.getInstance().addOrUpdWalletInfo(uid, walletInfo);
    }

    /**
     * Times are Unix seconds, hence * 1000; every '.' in the formatted text is removed.
     */
    public String unixTimeToStr(long time) {
        return DateFormat.format("d MMM yyyy", new Date(time * 1000)).toString().replace(".", "");
    }

    /**
     * The double is turned into its decimal text before rounding, so round(2.345, 2) rounds the
     * digits 2.345 half up to 2.35 instead of the binary value just below it.
     */
    public Float round(double d, int decimalPlace) {
        BigDecimal bd = new BigDecimal(Double.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    /**
     * Passes the full cached list, which stays null if the profit chain has not finished.
     */
    public void onShowAllTx(View view) {
        getView().showAllTxActivity(walletModel, transactions);
    }
}
