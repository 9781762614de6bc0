/*
 * Explains the state of one Pay record in an alert, choosing the text by its status code, and
 * reports taps on links in that text to the host activity. newInstance flattens the Pay into the
 * argument Bundle with toBundle, and onCreateDialog rebuilds it with fromBundle, so the record
 * survives fragment recreation. Link taps go through onLinkOpen to the ICallback, which onAttach
 * takes from the host context.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.Pay;
import me.saket.bettermovementmethod.BetterLinkMovementMethod;
import com.example.rom_pc.bitcoincrane.utils.Utils;

public class DialogTransactionInfo extends DialogFragment {
    private Pay pay;
    private ICallback callback;

    public static DialogTransactionInfo newInstance(Pay pay){
        DialogTransactionInfo dialog = new DialogTransactionInfo();
        dialog.setArguments(toBundle(pay));
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments, fromBundle returns a Pay with default field values, so the status is
        // 0 and the coins-to-wallet text is shown.
        pay = fromBundle(getArguments());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getContext(), R.layout.dialog_transaction_info, null);

        TextView tvInfo = view.findViewById(R.id.tv_trinfo);
        // Status 1 and 0 show fixed HTML strings, and 2 puts the record's own message first; any
        // other status leaves the TextView with the layout's text.
        if(pay.getStatus() == 1){
            tvInfo.setText(Utils.fromHtml(getString(R.string._7_a_href_iappbtc_gmail_com_a)));
        }else if(pay.getStatus() == 0){
            tvInfo.setText(Utils.fromHtml(getString(R.string.coins_to_wallet)));
        }else if(pay.getStatus() == 2){
            // For a msg of "Wrong purse" the HTML is "Wrong purse<br/><br/>" followed by the
            // additional-questions string, giving one blank line between them.
            tvInfo.setText(Utils.fromHtml(String.format("%s<br/><br/>%s", pay.getMsg(),
                    getString(R.string.for_additional_questions))));
        }

        // linkifyHtml makes the anchors in the HTML clickable, and every click is sent to
        // onLinkOpen instead of the default handler.
        BetterLinkMovementMethod.linkifyHtml(tvInfo).setOnLinkClickListener(this::onLinkOpen);

        builder.setTitle(R.string.requisition)
                .setView(view)
                .setPositiveButton(R.string.btn_ok,
                        (dialogInterface, i) -> dialogInterface.dismiss());
        return builder.create();
    }

    /**
     * The url is ignored: any link reports the whole Pay, and returning true marks the click
     * handled, so the library does not open the link itself.
     */
    private boolean onLinkOpen(TextView tvInfo, String url) {
        if(callback !=null) callback.onClickEmail(pay);
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement ICallback the cast fails, the exception is printed
            // and callback stays null, so link taps are consumed with no effect.
            callback = (ICallback) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These keys must match the ones read in fromBundle.
     */
    private static Bundle toBundle(Pay pay){
        Bundle bundle = new Bundle();
        bundle.putLong("getDate",pay.getDate());
        bundle.putString("getIdKey",pay.getIdKey());
        bundle.putString("getPurse",pay.getPurse());
        bundle.putInt("getStatus",pay.getStatus());
        bundle.putDouble("getSum",pay.getSum());
        bundle.putString("getMsg",pay.getMsg());
        return bundle;
    }
    /**
     * A key absent from the bundle reads back as 0 or null for its type.
     */
    private Pay fromBundle(Bundle bundle){
        Pay pay = new Pay();
        if(bundle != null) {
            pay.setDate(bundle.getLong("getDate"));
            pay.setIdKey(bundle.getString("getIdKey"));
            pay.setPurse(bundle.getString("getPurse"));
            pay.setStatus(bundle.getInt("getStatus"));
            pay.setSum(bundle.getDouble("getSum"));
            pay.setMsg(bundle.getString("getMsg"));
        }
        return pay;
    }

    public interface ICallback{
        void onClickEmail(Pay pay);
    }
}
