/*
 * Fills a coin details screen from one adapter model in a single init pass: the title, the chart
 * of the last seven daily entries, the 7-day change and the market figures labelled with the fiat
 * code and symbol. It also gives the view a short date formatter and a rounding helper.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.text.format.DateFormat;

import androidx.annotation.NonNull;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.investcoin.InvestAdptrModel;
import com.example.rom_pc.bitcoincrane.dao.HistoDay;
import com.example.rom_pc.bitcoincrane.mvp.view.DeteilsInvestCoinView;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class DeteilsInvestCoinPresenter extends BasePresenter<DeteilsInvestCoinView> {

    public void init(InvestAdptrModel adptrModel) {
        getView().setTitleText(adptrModel.getInvestCoin().getName(),
                adptrModel.getInvestCoin().getValue(), adptrModel.getInvestCoin().getCode());
        getView().onSetTitleChart(getView().getContext().getString(R.string.coins),
                adptrModel.getCryptocurrency().getFiatCode());
        // The value from chandTo7Days is scaled by 100 before display.
        getView().onSetVol7d(adptrModel.chandTo7Days() * 100);
        // Keeps the last seven history entries, so the model must hold at least seven; fewer make
        // subList throw.
        List<HistoDay> listHd = adptrModel.getHistoDays().subList(adptrModel.getHistoDays().size() - 7,
                adptrModel.getHistoDays().size());
        getView().onSetChart(listHd, adptrModel.getInvestCoin().getValue());

        getView().onSetMarkerCap(adptrModel.getCryptocurrency().getMktCap(),
                adptrModel.getCryptocurrency().getFiatCode(),
                adptrModel.getCryptocurrency().getFiatSymbol());
        getView().onSetMarkerSupply(adptrModel.getCryptocurrency().getSupply(),
                adptrModel.getCryptocurrency().getCode());
        getView().onSetVolume24hourto(adptrModel.getCryptocurrency().getVolume24hourto(),
                adptrModel.getCryptocurrency().getFiatCode(),
                adptrModel.getCryptocurrency().getFiatSymbol());
        getView().onSetHigh24hour(adptrModel.getCryptocurrency().getHigh24hour(),
                adptrModel.getCryptocurrency().getFiatCode(),
                adptrModel.getCryptocurrency().getFiatSymbol());
        getView().onSetLow24hour(adptrModel.getCryptocurrency().getLow24hour(),
                adptrModel.getCryptocurrency().getFiatCode(),
                adptrModel.getCryptocurrency().getFiatSymbol());
    }

    @NonNull
    public String unixTimeToStr(long time) {
        // Times are Unix seconds; the pattern gives day and month, and every '.' is removed.
        return DateFormat.format("d MMM", new Date(time * 1000)).toString().replace(".", "");
    }

    public float round(double d, int decimalPlace) {
        // Rounds the decimal text of the double half up, so 2.345 at two places becomes 2.35.
        BigDecimal bd = new BigDecimal(Double.toString(d));
        bd = bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }
}
