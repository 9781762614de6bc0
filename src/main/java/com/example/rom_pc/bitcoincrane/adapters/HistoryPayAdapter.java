/*
 * Shows a history of withdrawal requests. setPayList replaces the list and redraws everything.
 * Each row shows a title with the sum converted by rateCoin, the status message, the purse, a
 * relative date and a status colour. A warning line appears when the root or emulator flags given
 * to the constructor are set. Taps on a card are pushed into a subject that callers read through
 * onSelected.
 */
package com.example.rom_pc.bitcoincrane.adapters;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.Pay;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class HistoryPayAdapter extends RecyclerView.Adapter<HistoryPayAdapter.HistoryItemViewHolder> {

    private List<Pay> payList;
    /**
     * A PublishSubject delivers only taps made after a subscriber has subscribed; earlier taps are
     * not replayed.
     */
    private final PublishSubject<Pay> onClickPaySubject;
    /**
     * The device flags are fixed at construction and apply alike to every row.
     */
    private boolean root;
    private boolean emulator;
    /**
     * Stays 0 until setRateCoin is called, so titles bound before then show a sum of 0.
     */
    private double rateCoin;

    public HistoryPayAdapter(boolean root, boolean emulator) {
        this.root = root;
        this.emulator = emulator;
        onClickPaySubject = PublishSubject.create();
    }

    /**
     * Accepts null, which getItemCount treats as an empty list.
     */
    public void setPayList(List<Pay> payList){
        this.payList = payList;
        notifyDataSetChanged();
    }

    /**
     * Returned as an Observable so callers can subscribe to taps without pushing values
     * themselves.
     */
    public Observable<Pay> onSelected(){
        return onClickPaySubject;
    }

    @Override
    public HistoryItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pay_viewholder,viewGroup,false);
        return new HistoryItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HistoryItemViewHolder viewHolder, int i) {
        viewHolder.bind(payList.get(i));
    }

    @Override
    public int getItemCount() {
        return payList == null ? 0 : payList.size();
    }

    /**
     * Does not notify the view, so only rows bound afterwards use the new rate.
     */
    public void setRateCoin(double rateCoin) {
        this.rateCoin = rateCoin;
    }

    class HistoryItemViewHolder extends RecyclerView.ViewHolder{
        private TextView tvTitle;
        private TextView tvStatus;
        private TextView tvCodePurse;
        private TextView tvDate;
        private CardView cardView;
        private TextView tvWrong;

        HistoryItemViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tv_title);
            tvStatus = itemView.findViewById(R.id.tv_status);
            tvCodePurse = itemView.findViewById(R.id.tv_code_purse);
            tvDate = itemView.findViewById(R.id.tv_date_time);
            cardView = itemView.findViewById(R.id.card_view);
            tvWrong = itemView.findViewById(R.id.tvWrong);
        }

        void bind(Pay pay){

            tvTitle.setText(itemView.getContext().getString(R.string.request_withdrawal, calcSum(pay)));
            tvStatus.setText(pay.getMsg());
            tvCodePurse.setText(pay.getPurse());
            // Treats the date as epoch milliseconds and formats it relative to the moment of
            // binding, e.g. "5 min. ago"; the text does not change until the row is bound again.
            tvDate.setText(DateUtils.getRelativeTimeSpanString(pay.getDate(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_MONTH));
                // Status 0 is shown green, 1 blue, and any other value red.
                switch (pay.getStatus()){
                    case 0:{
                        tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.holo_green_dark));
                        break;
                    }case 1:{
                        tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.holo_blue_dark));

                        break;
                    }default:{
                        tvStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.holo_red_dark));

                        break;
                    }
                }

                // Re-set on each bind so the listener captures the Pay currently shown by this
                // recycled holder.
                cardView.setOnClickListener(view -> onClickPaySubject.onNext(pay));

                // The combined case is tested first, because either single-flag branch would
                // otherwise catch it; the GONE branch is needed because holders are reused.
                if (root && emulator){
                    tvWrong.setText(R.string.root_and_emulator);
                    tvWrong.setVisibility(View.VISIBLE);
                }else if (emulator){
                    tvWrong.setText(R.string.emulator_not_allowed);
                    tvWrong.setVisibility(View.VISIBLE);
                }else if(root){
                    tvWrong.setText(R.string.root_not_allowed);
                    tvWrong.setVisibility(View.VISIBLE);
                }else {
                    tvWrong.setVisibility(View.GONE);
                }
        }

        /**
         * The rate is applied to the sum as in the footer's totals, e.g. 2500 at rate 0.5 gives
         * 1250.
         */
        private float calcSum(Pay pay){
            // The product is computed in double and narrowed to float before being passed to the
            // string format.
            return (float) (pay.getSum() * rateCoin);
        }
    }
}
