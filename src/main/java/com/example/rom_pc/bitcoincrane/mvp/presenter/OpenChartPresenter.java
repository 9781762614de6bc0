/*
 * Loads one year of price history for the full chart screen. Each fresh result is cached, and the
 * cache is used on a network error. buildChart reveals the chart controls and, for valid data,
 * binds the chart and shows the percentage change from the first to the last point.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.content.Context;

import com.example.rom_pc.bitcoincrane.dao.ChartPrice;
import com.example.rom_pc.bitcoincrane.mvp.view.OpenChartView;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;
import com.example.rom_pc.bitcoincrane.utils.Cache;

import java.util.List;

public class OpenChartPresenter extends BasePresenter<OpenChartView> {

    public void bindChartPrice() {
        // doOnNext comes before onErrorReturn, so only network data is saved. A null from the
        // cache becomes an error and ends in emptyChartPrice.
        RequestsManager.getInstance().getMarketPrice(ChartPrice.FORMAT, ChartPrice.TIMESPAN_1_YEARS)
                .doOnSubscribe(disposable -> getView().showLoader())
                .map(marketPricePojo -> ChartPrice.fromPojo(marketPricePojo))
                .doOnNext(this::savaChartPrice)
                .onErrorReturn(this::getCacheChartPrice)
                .subscribe(
                        this::buildChart,
                        this::emptyChartPrice
                );
    }


    /**
     * The controls are shown even for invalid data. Only the chart and the rate change depend on
     * isValid.
     */
    final void buildChart(ChartPrice chartPrice){
        getView().hideLoader();
        getView().showBtnChartFinish();
        getView().showBtnChartBack();
        getView().showShadowBorder();
        getView().showTitle();
        getView().showRateConteiner();
        if(chartPrice.isValid()) {
            getView().bindChart(chartPrice);
            calcRateChange(chartPrice);
        }
    }

    /**
     * The Throwable is only there to fit onErrorReturn's function signature and is not read.
     */
    final ChartPrice getCacheChartPrice(Throwable t) {
        return new Cache<>(ChartPrice.class, getCtx()).getCache();
    }

    final void savaChartPrice(ChartPrice chartPrice) {
        new Cache<>(ChartPrice.class, getCtx()).sava(chartPrice);
    }

    final void emptyChartPrice(Throwable t) {
        getView().hideLoader();
        getView().showEmpty();
    }

    private Context getCtx() {
        return getView().getContext();
    }

    private void calcRateChange(ChartPrice chartPrice) {
        List<ChartPrice.Value> values = chartPrice.getValues();
        // An empty list leaves the rate change unset. A single value compares with itself and
        // gives 0.
        if (!values.isEmpty()) {
            ChartPrice.Value prevValue = values.get(0);
            ChartPrice.Value currentValue = values.get(values.size() - 1);

            calcRateChange(
                    prevValue.getY(),
                    currentValue.getY()
            );
        }
    }

    private void calcRateChange(double prevRate, double currentRate) {
        // For example, a rate going from 4000 to 10000 over the year gives (10000 - 4000) / 4000 *
        // 100 = 150.
        double procent = (currentRate - prevRate) / prevRate * 100;
        getView().onSetRateChange(procent);
    }
}
