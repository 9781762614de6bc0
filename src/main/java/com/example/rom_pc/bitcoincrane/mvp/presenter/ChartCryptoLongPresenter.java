/*
 * Builds a one-year daily price chart for one cryptocurrency. init stores the currency and
 * requests 365 days of history, which are mapped to HistoDay. On success, the chart controls and
 * title are revealed, the chart data is sent and the period change is computed. A failure shows
 * the empty state instead. unixTimeToStr, mormalize and round are helpers for the view's axis and
 * labels.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.HistoDay;
import com.example.rom_pc.bitcoincrane.mvp.view.ChartCryptoLongView;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;

import io.reactivex.disposables.CompositeDisposable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ChartCryptoLongPresenter extends BasePresenter<ChartCryptoLongView> {

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Cryptocurrency cryptocurrency;

    /**
     * The argument must be a Cryptocurrency, because the cast fails otherwise. The stored value is
     * reused later for the chart title.
     */
    public void init(Serializable cryptocurrency) {
        this.cryptocurrency = (Cryptocurrency) cryptocurrency;
        compositeDisposable.add(RequestsManager.getInstance()
                .getHistoDay(this.cryptocurrency.getCode(), this.cryptocurrency.getFiatCode(), 365, false)
                .map(HistoDay::fromPojo)
                .subscribe(this::loadChartOk, this::loadChartErr)
        );
    }

    private void loadChartOk(List<HistoDay> histoDays) {
        getView().hideLoader();
        getView().showBtnChartFinish();
        getView().showBtnChartBack();
        getView().showShadowBorder();
        getView().showTitle(cryptocurrency.getName(), cryptocurrency.getFiatCode(), cryptocurrency.getFiatSymbol());
        getView().showRateConteiner();
        getView().onSetChart(histoDays);
        calcRateChange(histoDays);
    }

    /**
     * Compares the first and last close of the series. An empty list sends no rate change at all.
     */
    private void calcRateChange(List<HistoDay> histoDays) {
        if (!histoDays.isEmpty()) {
            HistoDay first = histoDays.get(0);
            HistoDay last = histoDays.get( (histoDays.size() - 1));

            calcRateChange(first.getClose(), last.getClose());
        }
    }

    private void calcRateChange(double firstClose, double lastClose) {
        final double difference = lastClose - firstClose;
        // For example, firstClose 100 and lastClose 110 give 10.0, and lastClose 90 gives -10.0. A
        // first close of 0 yields Infinity or NaN.
        final double percentage = (difference / firstClose) * 100;
        getView().onSetRateChange(percentage);
    }

    @NonNull
    public String unixTimeToStr(long unixTime) {
        return DateFormat.format("d MMM yyyy",new Date(unixTime * 1000)).toString().replace(".","");
    }

    /**
     * Shifts a value so that it is relative to min, then rescales it for the chart. If min is
     * above 100000 the difference is divided by 1000, for example val 201000 with min 200000 gives
     * 1.0. Otherwise, a range below 15 multiplies it by 100, for example val 10.5 with min 10
     * gives 50.0. Any other case returns val minus min unchanged. A null min or range throws when
     * unboxed.
     */
    public Float mormalize(double val, Float min, Float range) {
        if (min > 100000) {
            return (float) (val - min) / 1000;
        } else if (range < 15) {
            return ((float) (val - min)) * 100;
        }

        return (float) (val - min);
    }

    /**
     * Rounds half up to `decimalPlace` decimals. Going through Double.toString keeps 2.675 at two
     * places as 2.68 instead of using its binary expansion.
     */
    public Float round(double d, int decimalPlace) {
        final BigDecimal bd = new BigDecimal(Double.toString(d));
        final BigDecimal rounded = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        // The rounded decimal is returned as a float, so the result is only as exact as float
        // allows.
        return rounded.floatValue();
    }

    private void loadChartErr(Throwable throwable) {
        getView().hideLoader();
        getView().showEmpty();
    }

    @Override
    public void onDestroy() {
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
