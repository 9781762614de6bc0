/*
 * Feeds a RecyclerView from a flat list of InvestAdptrModel rows, choosing the layout and holder
 * from each row's type. Coin rows show the holding's value and chart plus its 24h, 7d and 30d
 * changes. The header row recomputes portfolio totals from the whole list on every bind, and
 * footer rows show nothing. Taps and the popup's update and delete actions go out through the
 * Listener. The host then calls onDeleteCoin or onUndo, which edit the shared list, refresh the
 * header at position 0 and switch the empty state.
 */
package com.example.rom_pc.bitcoincrane.adapters.investcoin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.utils.GlideApp;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.example.rom_pc.bitcoincrane.widgets.ViewChart;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class InvestmentCoinAdapter extends RecyclerView.Adapter<InvestmentCoinAdapter.BaseHolder> {

    private final Listener listener;
    /**
     * setData keeps the caller's list reference, so later edits to it only show after a notify
     * call.
     */
    private List<InvestAdptrModel> list = new ArrayList<>();

    public InvestmentCoinAdapter(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;

        // Any type other than HEADER and COIN, FOOTER included, gets the footer layout.
        if (viewType == InvestAdptrModel.HEADER) { //header
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investment_coin_amount, parent, false);
            return new ICoinAmountHolder(view);
        } else if (viewType == InvestAdptrModel.COIN) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_investment_coin, parent, false);
            return new ICoinHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_footer, parent, false);
            return new IFooterHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseHolder holder, final int i) {
        // The whole list goes along so the header can compute totals, and coin rows get their
        // position for the delete callback.
        holder.bind(list.get(i), list, i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int i) {
        return list.get(i).getType();
    }

    /**
     * Replaces the list reference and redraws every row, with no item animations.
     */
    public void setData(List<InvestAdptrModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Callbacks to the host. update and delete come from a coin row's menu; showListEmpty and
     * showList are fired by onDeleteCoin and onUndo when the count of COIN rows reaches or leaves
     * zero.
     */
    public interface Listener {
        void onClickView(View view, InvestAdptrModel model);

        void update(InvestAdptrModel model);

        void delete(InvestAdptrModel model, int pos);

        void showListEmpty();

        void showList();

        void smoothScrollToTop();
    }

    /**
     * Lets onBindViewHolder bind every row kind alike; as an inner class, each holder can reach
     * listener and onMenu.
     */
    abstract class BaseHolder extends RecyclerView.ViewHolder {
        BaseHolder(View itemView) {
            super(itemView);
        }

        abstract void bind(InvestAdptrModel model, List<InvestAdptrModel> list, int position);

    }

    public class ICoinHolder extends BaseHolder {

        private final ViewChart chart;
        private final ImageView coinLogo;
        private final TextView coinName;
        private final TextView codeCoin;
        private final TextView coinPrice;
        private final TextView tv24;
        private final ImageView arrow24;
        private final ImageView iv7days;
        private final TextView tv7days;
        private final ImageView iv30days;
        private final TextView tv30days;
        private final View clickable;
        private final ImageButton ibMenu;

        ICoinHolder(View itemView) {
            super(itemView);
            chart = itemView.findViewById(R.id.viewCh);
            coinLogo = itemView.findViewById(R.id.coinLogo);
            coinName = itemView.findViewById(R.id.coinName);
            codeCoin = itemView.findViewById(R.id.codeCoin);
            coinPrice = itemView.findViewById(R.id.coinPrice);
            tv24 = itemView.findViewById(R.id.tv24);
            arrow24 = itemView.findViewById(R.id.imageView2);
            iv7days = itemView.findViewById(R.id.iv7days);
            tv7days = itemView.findViewById(R.id.tv7days);
            iv30days = itemView.findViewById(R.id.iv30days);
            tv30days = itemView.findViewById(R.id.tv30days);
            clickable = itemView.findViewById(R.id.clickable);
            ibMenu = itemView.findViewById(R.id.ibMenu);
        }

        @Override
        void bind(final InvestAdptrModel model, List<InvestAdptrModel> list, final int position) {

            // Coin amounts keep up to 8 decimals and fiat values 2, grouped by the default locale.
            NumberFormat coinFormat = NumberFormat.getNumberInstance();
            coinFormat.setMaximumFractionDigits(8);
            NumberFormat fiatFormat = NumberFormat.getNumberInstance();
            fiatFormat.setMaximumFractionDigits(2);

            // Current value of the holding. The 7d and 30d lines multiply it by the relative
            // change, so 1000 with chandTo7Days of 0.2 shows 20% and 200.
            final double sum = model.getInvestCoin().getValue() * model.getCryptocurrency().getPrice();
            chart.setListY(model.getFloatsHisDay());
            int up = ContextCompat.getColor(itemView.getContext(), R.color.colorPrimaryDark);
            int down = ContextCompat.getColor(itemView.getContext(), android.R.color.holo_red_light);
            // The line color follows trendUp, which compares the first and last close, not the 7d
            // or 30d figures below.
            chart.setColor(model.trendUp() ? up : down);

            GlideApp.with(itemView.getContext()).load(model.getCryptocurrency().getImg())
                    .error(R.drawable.bg_btn_up_circle).placeholder(R.drawable.bg_btn_up_circle).into(coinLogo);

            coinName.setText(model.getCryptocurrency().getName());
            codeCoin.setText(String.format("%s %s", coinFormat.format(model.getInvestCoin().getValue()), model.getCryptocurrency().getCode()));

            coinPrice.setText(String.format("%s %s", fiatFormat.format(sum), model.getCryptocurrency().getFiatSymbol()));
            // The daily change arrives in percent, so the fiat amount divides by 100: +5 on a
            // value of 1000 shows 5% and 50.
            tv24.setText(String.format("%s  %s%% (%s %s)", getString(R.string._24h), fiatFormat.format(model.getCryptocurrency().getChangepctday()),
                    fiatFormat.format(model.getCryptocurrency().getChangepctday() * sum / 100.0), model.getCryptocurrency().getFiatSymbol()));

            // A change of exactly zero takes the down color and icon, as in the 7d and 30d blocks.
            if (model.getCryptocurrency().getChangepctday() > 0) {
                tv24.setTextColor(up);
                arrow24.setImageResource(R.drawable.ic_trending_up_green_24dp);
            } else {
                tv24.setTextColor(down);
                arrow24.setImageResource(R.drawable.ic_trending_down_red_24dp);
            }

            tv7days.setText(String.format("%s  %s%% (%s %s)", getString(R.string._7d),
                    fiatFormat.format(model.chandTo7Days() * 100),
                    fiatFormat.format(sum * model.chandTo7Days()), model.getCryptocurrency().getFiatSymbol()));
            if (model.chandTo7Days() > 0) {
                tv7days.setTextColor(up);
                iv7days.setImageResource(R.drawable.ic_trending_up_green_24dp);
            } else {
                tv7days.setTextColor(down);
                iv7days.setImageResource(R.drawable.ic_trending_down_red_24dp);
            }

            tv30days.setText(String.format("%s  %s%% (%s %s)", getString(R.string._30d),
                    fiatFormat.format(model.chandToMonth() * 100),
                    fiatFormat.format(sum * model.chandToMonth()), model.getCryptocurrency().getFiatSymbol()));
            if (model.chandToMonth() > 0) {
                tv30days.setTextColor(up);
                iv30days.setImageResource(R.drawable.ic_trending_up_green_24dp);
            } else {
                tv30days.setTextColor(down);
                iv30days.setImageResource(R.drawable.ic_trending_down_red_24dp);
            }

            // Listeners are reset on every bind, so a recycled view never reports the model it
            // showed before.
            clickable.setOnClickListener(view -> listener.onClickView(view, model));

            // Delete gets the position captured at bind time. onDeleteCoin and onUndo rebind every
            // row from the changed position onward, so later rows receive their new positions.
            ibMenu.setOnClickListener(view -> onMenu(view, model, position));

        }

        /**
         * Resolves the string through the item view's context.
         */
        private String getString(@StringRes int id) {
            return itemView.getContext().getString(id);
        }
    }

    public class ICoinAmountHolder extends BaseHolder {

        private final ViewChart chart;
        private final TextView tvSum;
        private final TextView codeCurr;
        private final ImageView arrow24h;
        private final TextView ch24hp;
        private final TextView ch1h;
        private final ImageView arrow7d;
        private final TextView ch7dp;
        private final TextView ch7d;
        private final ImageView arrow30d;
        private final TextView ch30dp;
        private final TextView ch30d;

        ICoinAmountHolder(View itemView) {
            super(itemView);
            chart = itemView.findViewById(R.id.viewCh);
            tvSum = itemView.findViewById(R.id.tvSum);
            codeCurr = itemView.findViewById(R.id.codeCurr);
            arrow24h = itemView.findViewById(R.id.arrow24h);
            ch24hp = itemView.findViewById(R.id.ch24hp);
            ch1h = itemView.findViewById(R.id.ch1h);
            arrow7d = itemView.findViewById(R.id.arrow7d);
            ch7dp = itemView.findViewById(R.id.ch7dp);
            ch7d = itemView.findViewById(R.id.ch7d);
            arrow30d = itemView.findViewById(R.id.arrow30d);
            ch30dp = itemView.findViewById(R.id.ch30dp);
            ch30d = itemView.findViewById(R.id.ch30d);

        }

        @Override
        void bind(InvestAdptrModel model, List<InvestAdptrModel> list, int position) {

            NumberFormat fmt = NumberFormat.getNumberInstance();
            fmt.setMaximumFractionDigits(2);

            // Each figure rescans the list, and the fiat symbol and code come from the first COIN
            // row.
            tvSum.setText(String.format("%s %s", fmt.format(InvestAdptrModel.getAllSum(list)), InvestAdptrModel.getFiatSimbol(list)));
            codeCurr.setText(InvestAdptrModel.getFiatCode(list));

            double all = InvestAdptrModel.chang24hAllPrc(list);
            ch24hp.setText(String.format("%s%%", fmt.format(all * 100)));
            // The ch1h field shows the 24h change in fiat, next to the percentage in ch24hp.
            ch1h.setText(String.format("%s %s", fmt.format(InvestAdptrModel.chang24hAll(list)), InvestAdptrModel.getFiatSimbol(list)));
            // The arrow depends only on the sign; zero or NaN falls to the else branch.
            if (all > 0) {
                arrow24h.setImageResource(R.drawable.ic_arrow_pointing_to_right_bottom);
            } else {
                arrow24h.setImageResource(R.drawable.ic_arrow_pointing_to_right_top);
            }

            // The 7d and 30d totals repeat the 24h pattern, using the per-row closes in place of
            // the daily percent.
            double week7 = InvestAdptrModel.chang7dAllPrc(list);
            ch7dp.setText(String.format("%s%%", fmt.format(week7 * 100)));
            ch7d.setText(String.format("%s %s", fmt.format(InvestAdptrModel.chang7dAll(list)), InvestAdptrModel.getFiatSimbol(list)));
            if (week7 > 0) {
                arrow7d.setImageResource(R.drawable.ic_arrow_pointing_to_right_bottom);
            } else {
                arrow7d.setImageResource(R.drawable.ic_arrow_pointing_to_right_top);
            }
            double month30 = InvestAdptrModel.chang30dAllPrc(list);
            ch30dp.setText(String.format("%s%%", fmt.format(month30 * 100)));
            ch30d.setText(String.format("%s %s", fmt.format(InvestAdptrModel.chang30dAll(list)), InvestAdptrModel.getFiatSimbol(list)));
            if (month30 > 0) {
                arrow30d.setImageResource(R.drawable.ic_arrow_pointing_to_right_bottom);
            } else {
                arrow30d.setImageResource(R.drawable.ic_arrow_pointing_to_right_top);
            }
            // The chart gets the 31 summed points from getHistoryPrice.
            chart.setListY(InvestAdptrModel.getHistoryPrice(list));
        }
    }

    /**
     * Footer rows hold no data, so bind has nothing to set.
     */
    public class IFooterHolder extends BaseHolder {

        IFooterHolder(View itemView) {
            super(itemView);
        }

        @Override
        void bind(InvestAdptrModel model, List<InvestAdptrModel> list, int position) {
        }
    }

    /**
     * Builds a new popup on each tap and applies Utils.setForceShowIcon to its menu before showing
     * it. Update and delete pass the model (and for delete the bound position) to the listener;
     * any other item id is left unhandled.
     */
    private void onMenu(final View view, final InvestAdptrModel model, final int pos) {
        final PopupMenu popupMenu = new PopupMenu(view.getContext(), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_invest_coin_item, popupMenu.getMenu());

        Utils.setForceShowIcon(popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_update:
                    listener.update(model);
                    return true;
                case R.id.item_delete:
                    listener.delete(model, pos);
                    return true;
                default:
                    return false;
            }
        });

        popupMenu.show();
    }

    /**
     * Removes the row at pos and animates it out, then rebinds from pos onward so later rows pick
     * up their shifted positions. If no COIN rows remain, the host is told to show the empty
     * state; otherwise the header at position 0 rebinds so its totals leave out the removed coin.
     */
    public void onDeleteCoin(InvestAdptrModel model, int pos) {
        list.remove(pos);
        notifyItemRemoved(pos);
        notifyItemRangeChanged(pos, getItemCount());

        if (getCountCoins() == 0) {
            listener.showListEmpty();
        } else {
            notifyItemChanged(0);
        }
    }

    /**
     * Counts COIN rows only, so the header and footer never make the list look non-empty.
     */
    private int getCountCoins() {
        int i = 0;
        for (InvestAdptrModel m : list) {
            if (m.getType() == InvestAdptrModel.COIN) {
                i++;
            }
        }
        return i;
    }

    /**
     * Puts a removed row back at its old position. If the list held no coins, the host is first
     * told to show the list and the whole adapter redraws. Otherwise the insert is animated, later
     * rows rebind and the header at position 0 refreshes its totals.
     */
    public void onUndo(InvestAdptrModel model, int pos) {
        if (getCountCoins() == 0) {
            listener.showList();
            list.add(pos, model);
            notifyDataSetChanged();
        } else {
            list.add(pos, model);
            notifyItemInserted(pos);
            notifyItemRangeChanged(pos, getItemCount());
            notifyItemChanged(0);
        }
    }
}
