/*
 * Holds one row of the investment list (a header, a coin holding or a footer, told apart by the
 * type field) plus static helpers that total the portfolio across a whole list of rows. Coin rows
 * carry the held amount, the current quote and a series of daily closes. The per-row methods
 * derive the trend and the 7-day and 30-day changes from those closes. The static methods weight
 * each change by price times amount, skipping every row whose type is not COIN. Change results are
 * fractions, so callers multiply by 100 for percent.
 */
package com.example.rom_pc.bitcoincrane.adapters.investcoin;

import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.HistoDay;
import com.example.rom_pc.bitcoincrane.dao.InvestCoin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InvestAdptrModel implements Serializable {
    /**
     * Row kinds; the adapter returns these directly as RecyclerView view types, so each must stay
     * distinct.
     */
    public static final int HEADER = 0;
    public static final int COIN = 1;
    public static final int FOOTER = 2;

    private int type;

    private InvestCoin investCoin;
    private Cryptocurrency cryptocurrency;

    private List<HistoDay> histoDays;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public InvestCoin getInvestCoin() {
        return investCoin;
    }

    public void setInvestCoin(InvestCoin investCoin) {
        this.investCoin = investCoin;
    }

    public Cryptocurrency getCryptocurrency() {
        return cryptocurrency;
    }

    public void setCryptocurrency(Cryptocurrency cryptocurrency) {
        this.cryptocurrency = cryptocurrency;
    }

    public List<HistoDay> getHistoDays() {
        return histoDays;
    }

    public InvestAdptrModel setHistoDays(List<HistoDay> histoDays) {
        this.histoDays = histoDays;
        return this;
    }

    /**
     * Converts the closes to floats in list order for the chart; unlike the change methods below
     * it, this does not check histoDays for null.
     */
    public List<Float> getFloatsHisDay() {
        List<Float> prices = new ArrayList<>();
        for (HistoDay histoDay : histoDays) {
            prices.add((float) histoDay.getClose());
        }
        return prices;
    }

    /**
     * Compares only the last close with the first and ignores the points between; a missing or
     * empty series counts as not rising.
     */
    public boolean trendUp() {
        if (histoDays == null || histoDays.isEmpty()) return false;
        return histoDays.get(histoDays.size() - 1).getClose() > histoDays.get(0).getClose();
    }

    /**
     * Change from the close seven entries before the end to the last close, divided by the last
     * close rather than the start one. The series needs more than seven entries, else 0. Example:
     * 100 at size-7 and 125 last gives (125-100)/125 = 0.2.
     */
    public double chandTo7Days() {
        if (histoDays == null || histoDays.isEmpty() || histoDays.size() <= 7) return 0;
        double startClose = histoDays.get(histoDays.size() - 7).getClose();
        double lastClose = histoDays.get(histoDays.size() - 1).getClose();
        return (lastClose - startClose) / lastClose;
    }

    /**
     * Same as chandTo7Days but over the whole series. Example: first close 80 and last close 100
     * gives (100-80)/100 = 0.2.
     */
    public double chandToMonth() {
        if (histoDays == null || histoDays.isEmpty()) return 0;
        double startClose = histoDays.get(0).getClose();
        double lastClose = histoDays.get(histoDays.size() - 1).getClose();
        return (lastClose - startClose) / lastClose;
    }

    /**
     * Current market value: price times held amount, summed over COIN rows. Header and footer rows
     * add nothing, and a list with no coins gives 0.
     */
    public static double getAllSum(List<InvestAdptrModel> list) {
        double all = 0.0d;
        for (InvestAdptrModel model : list) {
            if (model.getType() == COIN) {
                all += model.getCryptocurrency().getPrice() * model.getInvestCoin().getValue();
            }
        }
        return all;
    }

    /**
     * Takes the code from the first COIN row and does not look at later rows; returns an empty
     * string for a null list or one with no coins.
     */
    public static String getFiatCode(List<InvestAdptrModel> list) {
        String code = "";
        if (list != null && !list.isEmpty()) {
            for (InvestAdptrModel m : list) {
                if (m.getType() == InvestAdptrModel.COIN) {
                    code = m.getCryptocurrency().getFiatCode();
                    break;
                }
            }
        }
        return code;
    }

    public static String getFiatSimbol(List<InvestAdptrModel> list) {
        String simbl = "";
        if (list != null && !list.isEmpty()) {
            for (InvestAdptrModel m : list) {
                if (m.getType() == InvestAdptrModel.COIN) {
                    simbl = m.getCryptocurrency().getFiatSymbol();
                    break;
                }
            }
        }
        return simbl;
    }

    /**
     * Value-weighted 24h change as a fraction of the total value: each coin's daily percent
     * becomes a fraction times that coin's value. Example: 1000 at +5% and 1000 at -1% give
     * (50-10)/2000 = 0.02. With no COIN rows this is 0/0, which gives NaN in double arithmetic.
     */
    public static double chang24hAllPrc(List<InvestAdptrModel> list) {
        double changed = 0.0;
        for (InvestAdptrModel m : list) {
            if (m.getType() == COIN) {
                double changeFraction = m.getCryptocurrency().getChangepctday() / 100.0;
                changed += changeFraction * m.getCryptocurrency().getPrice() * m.getInvestCoin().getValue();
            }
        }
        return changed / InvestAdptrModel.getAllSum(list);
    }


    /**
     * Same sum as chang24hAllPrc, left in fiat and not divided by the total.
     */
    public static double chang24hAll(List<InvestAdptrModel> list) {
        double changed = 0.0;
        for (InvestAdptrModel m : list) {
            if (m.getType() == COIN) {
                double changeFraction = m.getCryptocurrency().getChangepctday() / 100.0;
                changed += changeFraction * m.getCryptocurrency().getPrice() * m.getInvestCoin().getValue();
            }
        }
        return changed;
    }

    /**
     * Uses each row's chandTo7Days fraction in place of the daily percent; rows with seven or
     * fewer closes add 0.
     */
    public static double chang7dAllPrc(List<InvestAdptrModel> list) {
        double changed = 0.0;
        for (InvestAdptrModel m : list) {
            if (m.getType() == InvestAdptrModel.COIN) {
                changed += m.chandTo7Days() * m.getCryptocurrency().getPrice() * m.getInvestCoin().getValue();
            }
        }
        return changed / InvestAdptrModel.getAllSum(list);
    }

    public static double chang7dAll(List<InvestAdptrModel> list) {
        double changed = 0.0;
        for (InvestAdptrModel m : list) {
            if (m.getType() == InvestAdptrModel.COIN) {
                changed += m.chandTo7Days() * m.getCryptocurrency().getPrice() * m.getInvestCoin().getValue();
            }
        }
        return changed;
    }

    /**
     * Month variant, using each row's chandToMonth over its full series.
     */
    public static double chang30dAllPrc(List<InvestAdptrModel> list) {
        double changed = 0.0;
        for (InvestAdptrModel m : list) {
            if (m.getType() == InvestAdptrModel.COIN) {
                changed += m.chandToMonth() * m.getCryptocurrency().getPrice() * m.getInvestCoin().getValue();
            }
        }
        return changed / InvestAdptrModel.getAllSum(list);
    }

    public static double chang30dAll(List<InvestAdptrModel> list) {
        double changed = 0.0;
        for (InvestAdptrModel m : list) {
            if (m.getType() == InvestAdptrModel.COIN) {
                changed += m.chandToMonth() * m.getCryptocurrency().getPrice() * m.getInvestCoin().getValue();
            }
        }
        return changed;
    }

    /**
     * Builds 31 portfolio values for the header chart: point i sums close i times held amount over
     * COIN rows. Series are aligned from their first entry, so a coin with fewer than i+1 closes
     * adds nothing at i and later points drop by its share. Example: coins with 31 and 20 closes
     * give points 20 to 30 from the first coin alone.
     */
    public static List<Float> getHistoryPrice(List<InvestAdptrModel> models) {
        List<Float> vals = new ArrayList<>();

        for (int i = 0; i < 31; i++) {
            double s = 0;
            for (InvestAdptrModel m : models) {
                if (m.getType() == InvestAdptrModel.COIN) {
                    if (m.getHistoDays().size() > i) {
                        s += m.getHistoDays().get(i).getClose() * m.getInvestCoin().getValue();
                    }
                }
            }
            vals.add((float) s);
        }

        return vals;
    }
}
