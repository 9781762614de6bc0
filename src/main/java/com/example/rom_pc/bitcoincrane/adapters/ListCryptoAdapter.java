/*
 * Lists cryptocurrencies with market data. Each row shows the name, code, fiat code and symbol,
 * price, day change, market cap, and a logo loaded through GlideApp. The day change picks a colour
 * and an up or down arrow. setCryptocurrencies swaps the backing list without notifying, and row
 * taps go to the IListener stored by setPresenter.
 */
package com.example.rom_pc.bitcoincrane.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.utils.GlideApp;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class ListCryptoAdapter extends RecyclerView.Adapter<ListCryptoAdapter.BVHolder> {
    private List<Cryptocurrency> cryptocurrencies = new ArrayList<>();
    /**
     * Stays null until setPresenter is called, and the row click handler calls it directly.
     */
    private IListener listener;

    public abstract class BVHolder extends RecyclerView.ViewHolder{

        BVHolder(View view) {
            super(view);
        }

        abstract public void bind(Cryptocurrency cryptocurrency);
    }

    @NonNull
    @Override
    public BVHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_coin_viewholder, viewGroup, false);
        return new CoinVHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BVHolder bvHolder, int i) {
        bvHolder.bind(cryptocurrencies.get(i));
    }

    @Override
    public int getItemCount() {
        return cryptocurrencies.size();
    }

    /**
     * A null argument is ignored; otherwise the list is stored as given and the view is not
     * notified.
     */
    public void setCryptocurrencies(List<Cryptocurrency> list){
        if (list == null){
            return;
        }

        cryptocurrencies = list;
    }

    public void setPresenter(IListener listener){
        this.listener = listener;
    }

    /**
     * Receives the tapped row view together with the item bound to it.
     */
    public interface IListener{
        void onClickItem(View view, Cryptocurrency cryptocurrency);
    }

    public class CoinVHolder extends BVHolder {
        private TextView coinName;
        private ImageView coinLogo;
        private TextView codeCoin;
        private TextView codeCurrency;
        private TextView marketCap;
        private TextView coinPrice;
        private TextView changPrc;
        private ImageView coinArrow;

        CoinVHolder(View view) {
            super(view);

            coinName = view.findViewById(R.id.coinName);
            coinLogo = view.findViewById(R.id.coinLogo);
            codeCoin = view.findViewById(R.id.codeCoin);
            codeCurrency = view.findViewById(R.id.codeCurrency);
            marketCap = view.findViewById(R.id.marketCap);
            coinPrice = view.findViewById(R.id.coinPrice);
            changPrc = view.findViewById(R.id.changPrc);
            coinArrow = view.findViewById(R.id.coinArrow);

        }

        @Override
        public void bind(Cryptocurrency cryptocurrency) {
            // A new formatter is made per bind with the default locale's grouping and at most two
            // fraction digits, e.g. 1234.5678 becomes "1,234.57" under an English locale.
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);

            coinName.setText(cryptocurrency.getName());
            codeCoin.setText(cryptocurrency.getCode());
            codeCurrency.setText(String.format("%s (%s)", cryptocurrency.getFiatCode(), cryptocurrency.getFiatSymbol()));
            coinPrice.setText(nf.format(cryptocurrency.getPrice()));
            // "%%" yields a literal percent sign, e.g. 3.456 becomes "3.46 %".
            changPrc.setText(String.format("%s %%", nf.format(cryptocurrency.getChangepctday())));

            // Only a strictly positive change counts as rising, so 0 is drawn red with the down
            // arrow.
            if (cryptocurrency.getChangepctday() > 0){
                changPrc.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimaryDark));
                coinArrow.setImageResource(R.drawable.ic_trending_up_green_24dp);
            }else {
                changPrc.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.holo_red_light));
                coinArrow.setImageResource(R.drawable.ic_trending_down_red_24dp);
            }

            // Puts the fiat symbol after the cap, e.g. "(1,200,000 $)".
            marketCap.setText(String.format("(%s %s)", nf.format(cryptocurrency.getMktCap()), cryptocurrency.getFiatSymbol()));

            // The same drawable serves as placeholder while loading and as the error image if
            // loading fails.
            GlideApp.with(itemView.getContext())
                    .load(cryptocurrency.getImg())
                    .error(R.drawable.bg_btn_up_circle)
                    .placeholder(R.drawable.bg_btn_up_circle)
                    .into(coinLogo);

            // Reads the adapter's listener field at tap time and passes the item bound in this
            // call.
            itemView.setOnClickListener(view -> listener.onClickItem(view, cryptocurrency));
        }
    }
}
