/*
 * Shows one cryptocurrency passed in the Intent, with its static figures and a price chart over 7,
 * 30 or 60 days. init fills the figures, then requests daily history once. toSplit derives three
 * lists from that history, and the 7d, 30d and 60d handlers switch between them without new
 * requests. Each switch also recomputes the percentage change between the first and last close of
 * the list shown.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;

import androidx.annotation.NonNull;

import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.HistoDay;
import com.example.rom_pc.bitcoincrane.mvp.view.CryptoInfoView;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;
import com.example.rom_pc.bitcoincrane.utils.Analytics;

import io.reactivex.disposables.CompositeDisposable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CryptoInfoPresenter extends BasePresenter<CryptoInfoView> {
    private Cryptocurrency cryptocurrency;
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Filled by toSplit after the history loads. The 30-day and 60-day lists hold up to seven
     * sampled points each.
     */
    private List<HistoDay> data7d = new ArrayList<>();
    private List<HistoDay> data30d = new ArrayList<>();
    private List<HistoDay> data60d = new ArrayList<>();

    /**
     * The period buttons stay disabled until the history loads successfully, because only
     * loadChartOk enables them.
     */
    public void init(Intent intent) {
        cryptocurrency = (Cryptocurrency) intent.getSerializableExtra("cryptocurrency_extra");
        bindView();
        getView().showLoader();
        getView().disableRbs();
        compositeDisposable.add(RequestsManager.getInstance()
                .getHistoDay(cryptocurrency.getCode(), cryptocurrency.getFiatCode(), 59, false)
                .map(HistoDay::fromPojo)
                .subscribe(this::loadChartOk, this::loadChartErr));

    }

    /**
     * The 7-day chart and its change figure are shown first.
     */
    private void loadChartOk(List<HistoDay> items) {
        toSplit(items);
        getView().hideLoader();
        getView().hideNotData();
        getView().enableRbs();
        getView().onSetChart(data7d);
        calc7dVolatility(data7d);
    }

    /**
     * Walks from the last entry backwards, collecting the last 7 entries and the last 30, then
     * reverses both so they keep the input order. With 60 items, data7d holds indexes 53 to 59 and
     * the 30-day source holds 30 to 59. Both the 30-day list and the full list are then sampled
     * down to seven points.
     */
    private void toSplit(List<HistoDay> items) {
        data7d = new ArrayList<>();
        data30d = new ArrayList<>();
        data60d = new ArrayList<>();
        List<HistoDay> histoDay30d = new ArrayList<>();

        for (int i = items.size() - 1; i >= 0; i--) {
            if (data7d.size() < 7) {
                data7d.add(items.get(i));
            }
            if (histoDay30d.size() < 30) {
                histoDay30d.add(items.get(i));
            }
        }

        Collections.reverse(histoDay30d);
        Collections.reverse(data7d);

        data30d.addAll(compressingList(histoDay30d, 7));
        data60d.addAll(compressingList(items, 7));

    }

    /**
     * Keeps the first and last entries plus parts - 2 entries spaced ceil(size / parts) apart. For
     * example, 60 items with 7 parts gives a step of 9 and indexes 0, 9, 18, 27, 36, 45, 59. 30
     * items gives 0, 5, 10, 15, 20, 25, 29. A short list keeps only the steps before its last
     * entry: 9 items give 0, 2, 4, 6, 8.
     */
    private List<HistoDay> compressingList(List<HistoDay> histoDay, int parts) {
        List<HistoDay> result = new ArrayList<>();

        int index = (int) Math.ceil((double) histoDay.size() / (double) parts);
        for (int j = 0; j < parts - 2; j++) {
            if (index < histoDay.size() - 1) result.add(histoDay.get(index));
            index += (int) Math.ceil((double) histoDay.size() / (double) parts);
        }

        // The first entry is inserted at the front after the loop, so it comes before the spaced
        // samples.
        result.add(0, histoDay.get(0));
        result.add(histoDay.get(histoDay.size() - 1));
        return result;
    }

    /**
     * Despite the name, this gives the percentage change between the first and last close of
     * whichever list it receives. A first close of 100 and a last close of 110 gives 10. A first
     * close of 0 gives an infinite or NaN result, since this is double division.
     */
    private void calc7dVolatility(List<HistoDay> items) {
        double lastPrice = items.get(items.size() - 1).getClose();
        double priceOf7daysAgo = items.get(0).getClose();
        double procent = (lastPrice - priceOf7daysAgo) / priceOf7daysAgo * 100;
        getView().onSetVol7d(procent);
    }

    private void loadChartErr(Throwable err) {
        getView().hideLoader();
        getView().showNotData();
    }

    private void bindView() {
        getView().setToolbarTtle(cryptocurrency.getName(), cryptocurrency.getCode());
        getView().onSetCoinLogo(cryptocurrency.getImg());
        getView().onSetCryptoCode(cryptocurrency.getCode());
        getView().onSetProcent24(cryptocurrency.getChangepctday());
        getView().onSetPrice(cryptocurrency.getPrice());
        getView().onSetFiatCode(cryptocurrency.getFiatCode(), cryptocurrency.getFiatSymbol());
        getView().onSetArrowTraid(cryptocurrency.getChangepctday() >= 0);
        getView().onSetTitleChart(cryptocurrency.getName(), cryptocurrency.getFiatCode());
        getView().onSetMarkerCap(cryptocurrency.getMktCap(), cryptocurrency.getFiatCode(), cryptocurrency.getFiatSymbol());
        getView().onSetMarkerSupply(cryptocurrency.getSupply(), cryptocurrency.getCode());
        getView().onSetVolume24hourto(cryptocurrency.getVolume24hourto(),
                cryptocurrency.getFiatCode(), cryptocurrency.getFiatSymbol());
        getView().onSetHigh24hour(cryptocurrency.getHigh24hour(),
                cryptocurrency.getFiatCode(), cryptocurrency.getFiatSymbol());
        getView().onSetLow24hour(cryptocurrency.getLow24hour(),
                cryptocurrency.getFiatCode(), cryptocurrency.getFiatSymbol());
    }

    public void onClickSite(View v) {
        getView().onShowSiteCoin(cryptocurrency.getSite());
    }

    /**
     * Rounds through the decimal string of the double, so 2.675 becomes 2.68 with two places. The
     * result is then narrowed to a float.
     */
    public float round(double d, int decomCount) {
        BigDecimal bigDecimal = new BigDecimal(Double.toString(d));
        bigDecimal = bigDecimal.setScale(decomCount, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * Converts seconds to milliseconds and formats as day and short month in the device locale.
     * Any period in the locale's month abbreviation is removed.
     */
    @NonNull
    public String unixTimeToStr(long unixTime) {
        Date date = new Date();
        date.setTime(unixTime * 1000);
        return DateFormat.format("d MMM", date).
                toString().replace(".", "");
    }

    @Override
    public void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }

    public void onClikYearChart(View v) {
        getView().showYearChart(cryptocurrency);
    }

    public void onClicCalculator() {
        // cryptocurrency is null only when the Intent carried no such extra.
        if (cryptocurrency == null) {
            getView().showErrLoad();
        } else {
            getView().showDialogCalc(cryptocurrency);
            Analytics.newInstance(getView().getContext()).trackCtyptoCalcOpen(cryptocurrency.getName());
        }
    }

    /**
     * Unchecks the other two period buttons, shows the stored 7-day list and reports the period to
     * the view and analytics.
     */
    public void onClik7d(View v) {
        getView().setCheck60d(false);
        getView().setCheck30d(false);
        getView().onSetChart(data7d);
        calc7dVolatility(data7d);
        getView().onSetChartCoDays("7");
        Analytics.newInstance(getView().getContext()).trackChartDays("7");
    }

    public void onClik30d(View v) {
        getView().setCheck7d(false);
        getView().setCheck60d(false);
        getView().onSetChart(data30d);
        calc7dVolatility(data30d);
        getView().onSetChartCoDays("30");
        Analytics.newInstance(getView().getContext()).trackChartDays("30");
    }

    public void onClik60d(View v) {
        getView().setCheck7d(false);
        getView().setCheck30d(false);
        getView().onSetChart(data60d);
        calc7dVolatility(data60d);
        getView().onSetChartCoDays("60");
        Analytics.newInstance(getView().getContext()).trackChartDays("60");
    }
}
