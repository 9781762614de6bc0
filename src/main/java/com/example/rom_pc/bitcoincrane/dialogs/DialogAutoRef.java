/*
 * Tells the user that a referral bonus in satoshi has been credited, and reports the amount back
 * when they accept. The amount travels through the arguments and is shown in red inside a
 * formatted resource string. OK is the only button; it passes the amount to the host's Callback,
 * and the dialog cannot be cancelled any other way.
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
import com.example.rom_pc.bitcoincrane.utils.Utils;

import java.text.NumberFormat;

public class DialogAutoRef extends DialogFragment{

    public static final String SATOSHI_REF_EXTAR   = "satoshi_ref_extar";
    public static final String FONT_COLOR_FF4444_S_FONT_S = " <font color='#ff4444'>%s</font>";
    private Callback            callback;
    private double             satoshi = 0;

    public static DialogAutoRef newInstance( double satoshi ) {

        DialogAutoRef fragment = new DialogAutoRef();
        Bundle bundle=new Bundle();
        bundle.putDouble(SATOSHI_REF_EXTAR,satoshi);
        fragment.setArguments(bundle);
        return fragment;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View      view =View.inflate(getContext(), R.layout.dialog_message_text,null);
        TextView textView=view.findViewById(R.id.text_view_message);
        initValues();
        // NumberFormat's integer instance rounds half-even and groups digits by locale, so 1234.6
        // shows as 1,235 in an English locale. The result is then wrapped in the red font tag.
        String fontColorFF4444 = String.format(FONT_COLOR_FF4444_S_FONT_S, NumberFormat.getIntegerInstance().format(satoshi));
        textView.setText(Utils.fromHtml(getString(R.string.you_are_credited_with_bonuses,fontColorFF4444)));

        builder.setTitle(R.string.referral_bonus).setView(view).setPositiveButton(android.R.string.ok, (dialog, id) -> {
            callback.onOkDlgAutoRef(satoshi);
            dialog.dismiss();
        });
        setCancelable(false);
        return builder.create();

    }



    /**
     * Reads the amount from the arguments, leaving it at 0 when there are no arguments or the key
     * is missing.
     */
    private void initValues() {

        if( getArguments() != null ) {
            satoshi = getArguments().getDouble(SATOSHI_REF_EXTAR,0.0D);
        }
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach(context);

        // The host activity is expected to implement Callback; otherwise the cast failure is only
        // printed and callback stays null.
        try {
            callback=(Callback) context;
        }catch (Exception ex){ ex.printStackTrace(); }

    }

    public interface Callback{ void onOkDlgAutoRef( double satoshi ); }
}
