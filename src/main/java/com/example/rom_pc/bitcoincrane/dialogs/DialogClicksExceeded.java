/*
 * Warns that the daily click limit has been reached, showing the limit passed to newInstance in
 * the warning text; its single button just closes it.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;

public class DialogClicksExceeded extends DialogFragment {

    public static final String MAX_CLICKS_DAY = "maxClicksDay";

    public static DialogClicksExceeded newInstance( long maxClicksDay) {

        DialogClicksExceeded fragment = new DialogClicksExceeded();
        Bundle args = new Bundle();
        args.putLong(MAX_CLICKS_DAY, maxClicksDay);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View      view =View.inflate(getContext(), R.layout.dialog_message_text,null);
        TextView      textView=view.findViewById(R.id.text_view_message);
        // The limit is read as a long and turned into text, so 50 becomes "50", before it goes
        // into the exceeded_the_maximum_number string. This line relies on the arguments that
        // newInstance sets.
        textView.setText(getString( R.string.exceeded_the_maximum_number, String.valueOf( getArguments().getLong(MAX_CLICKS_DAY)) ));
        return builder.
                setTitle(R.string.a_warning).
                setView(view).
                setPositiveButton(R.string.i_agree, (dialog, id) -> dialog.dismiss()).
                create();
    }
}
