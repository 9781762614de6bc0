/*
 * Collects the user's gender and date of birth in a non-cancelable form and stores them as a
 * UserForm through Cache. Change listeners keep the two radio buttons exclusive, and tapping the
 * date label opens a DatePickerDialog whose choice is written to the year, month and dayOfMonth
 * fields and to the label. onStart replaces the positive button's listener with onDone, which
 * validates, shows error labels, and only when all checks pass saves, notifies the host's Callback
 * and dismisses. The host activity must implement Callback; otherwise callback stays null and
 * onDone fails on success.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.UserForm;
import com.example.rom_pc.bitcoincrane.utils.Cache;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DialogUserForm extends DialogFragment {
    private Callback callback;

    private RadioButton radioMan, radioFamoly;
    private TextView dataBirth, errorDateBirth, errorGender;
    /**
     * -1 means no date has been picked; onDone treats any -1 as missing. month is zero-based, as
     * DatePicker reports it.
     */
    private int year = -1, month = -1, dayOfMonth = -1;

    public static DialogUserForm newInstance(){
        return new DialogUserForm();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getContext(), R.layout.dialog_user_from, null);

        radioMan = view.findViewById(R.id.radio_man);
        radioFamoly = view.findViewById(R.id.radio_family);
        dataBirth = view.findViewById(R.id.data_birth);

        errorDateBirth = view.findViewById(R.id.error_date_birth);
        errorGender = view.findViewById(R.id.error_gender);

        // setChecked on the other button fires its listener, but that only sets this button to the
        // value it already has, so the chain stops after one step; unchecking one button checks
        // the other.
        radioFamoly.setOnCheckedChangeListener(this::changRadioFamily);
        radioMan.setOnCheckedChangeListener(this::chengRadioMan);

        dataBirth.setOnClickListener(this::onClickDataBirth);


        // The click is handled in onStart so the dialog stays open on invalid input
        builder.setTitle(R.string.user_form)
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialogInterface, i) ->{
        });

        // Back presses and outside taps are ignored, so passing validation is the only way to
        // close the form.
        setCancelable(false);
        return builder.create();
    }

    private void changRadioFamily(CompoundButton compoundButton, boolean b){
        radioMan.setChecked(!b);
        errorGender.setVisibility(View.GONE);
    }
    private void chengRadioMan(CompoundButton compoundButton, boolean b){
        radioFamoly.setChecked(!b);
        errorGender.setVisibility(View.GONE);
    }

    private void onClickDataBirth(View view) {
        Calendar calendar = new GregorianCalendar();
        // The picker always opens on today's date, not on an earlier choice.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),this::settingBirth,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void settingBirth(DatePicker datePicker, int year, int month, int dayOfMonth){
        this.year = year;
        this.month = month;
        this.dayOfMonth = dayOfMonth;

        errorDateBirth.setVisibility(View.GONE);

        // The calendar starts at the current instant and only its date fields are replaced, so the
        // time of day is the current one.
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.YEAR, year);

        // MEDIUM output depends on the locale, for example "Mar 5, 1990" in US English, and it no
        // longer equals the placeholder checked in onDone.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String dataStr = dateFormat.format(calendar.getTimeInMillis());
        dataBirth.setText(dataStr);
    }



    @Override
    public void onStart() {
        super.onStart();
        // The buttons exist only once the dialog is shown, so the listener is replaced here rather
        // than in onCreateDialog; this bypasses the AlertDialog's dismissal on click.
        AlertDialog dialog = (AlertDialog) getDialog();

        //OVERRIDE BUTTON METHOD
        Button positiveButton = dialog.getButton(Dialog.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(this::onDone);
    }

    private void onDone(View view){
        // Every check runs without returning early, so all relevant error labels appear together.
        boolean invalid = false;
        if(!radioMan.isChecked() && !radioFamoly.isChecked()){
            errorGender.setVisibility(View.VISIBLE);
            invalid = true;
        }

        // A label still equal to the dd_mm_yyyy string means no date was written into it.
        if(TextUtils.equals(dataBirth.getText(), getString(R.string.dd_mm_yyyy))){
            errorDateBirth.setVisibility(View.VISIBLE);
            invalid = true;
        }

        if(year == -1 || dayOfMonth == -1 || month == -1){
            errorDateBirth.setVisibility(View.VISIBLE);
            invalid = true;
        }


        // When no year was picked, year is -1, so the difference is large, this returns false, and
        // only the missing-date error shows. This replaces the error label's text with the age
        // message.
        if(validate7years()){
            errorDateBirth.setText(R.string.are_you_less_than_6_years_old);
            errorDateBirth.setVisibility(View.VISIBLE);
            invalid = true;
        }

        if(invalid) return;

        saveUserInfo();
        callback.onPDialogUserForm();
        dismiss();
    }

    /**
     * Only calendar years are compared: a difference of 5 fails, while 6 passes even if the sixth
     * birthday falls later this year.
     */
    private boolean validate7years() {
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(System.currentTimeMillis());

        int yearNow = calendar.get(Calendar.YEAR);
        return (yearNow - year) < 6;
    }

    private void saveUserInfo(){
        UserForm form = new UserForm();

        // onDone guarantees one button is checked, so exactly one of these two branches sets the
        // gender.
        if(radioMan.isChecked())
            form.setGender(true);

        if(radioFamoly.isChecked())
            form.setGender(false);

        // The timestamp keeps the current time of day; the raw year, month and day are stored too,
        // so the picked date is also kept as separate fields.
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.MONTH, month);
        form.setDataBirth(calendar.getTimeInMillis());

        form.setYear(year);
        form.setMonth(month);
        form.setDayOfMonth(dayOfMonth);

        // The form is stored before the host is notified, so it is already saved when
        // onPDialogUserForm runs.
        new Cache<>(UserForm.class, getActivity()).sava(form);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (Callback) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface Callback{
        void onPDialogUserForm();
    }
}
