/*
 * Shows the user's tasks as cards that all use one layout. Each card shows the task text, the
 * verification text, a relative time, the bonus and a colored status label. Taps are routed by the
 * task's status to one AdapterListener method: the card, its two text views and the open button
 * all end in the same root click, while the confirm area starts confirmation only for a running
 * task. A long press on a text copies it through the listener, and the confirmation button asks
 * the listener to send mail. Every listener call is skipped while no listener is set.
 */
package com.example.rom_pc.bitcoincrane.adapters;

import android.content.Context;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.UserTask;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Вывод списка заданий
 */

public class TasksAdapter extends RecyclerView.Adapter<TasksAdapter.BaseViewHolder> {

    /**
     * setUserTasks stores the caller's list by reference, so the adapter shows that same list
     * object.
     */
    private List<UserTask> userTasks = new ArrayList<>();
    private AdapterListener listener;


    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tasks_viewholder, parent, false);
        return new BaseViewHolder(view);
    }

    public void setListener(AdapterListener listener) {
        this.listener = listener;
    }

    public void setUserTasks(List<UserTask> userTasks) {
        // A null list is ignored and the previous tasks stay on screen.
        if (userTasks == null) return;
        this.userTasks = userTasks;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        holder.bind(userTasks.get(position));
    }

    @Override
    public int getItemCount() {
        return userTasks.size();
    }

    /**
     * интерфейс для обратной связи
     */

    public interface AdapterListener {
        void onCopy(CharSequence text);

        void onStartTask(UserTask userTask);

        void onConfirmTask(UserTask userTask);

        void onIsStartedTask(UserTask userTask);

        void onVerificTask(UserTask userTask);

        void onCompletedTask(UserTask userTask);

        void onNotCompletedTask(UserTask userTask);

        void onSendMail(UserTask userTask);
    }

    /**
     * базовый
     */

    class BaseViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTextTask, tvForChecking, tvDateTime, tvBonus, tvStatus;
        private View vConfirm;
        private CheckBox chbConfirm;
        private Button btnConfirmation,btnTaskOpen;

        BaseViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTextTask = itemView.findViewById(R.id.tv_text_task);
            tvForChecking = itemView.findViewById(R.id.tv_for_checking);
            vConfirm = itemView.findViewById(R.id.vConfirm);
            tvDateTime = itemView.findViewById(R.id.tv_date_time);
            tvBonus = itemView.findViewById(R.id.text_view_bonus);
            tvStatus = itemView.findViewById(R.id.text_view_status);
            chbConfirm = itemView.findViewById(R.id.chb_confirm);
            btnConfirmation = itemView.findViewById(R.id.btn_confirmation);
            btnTaskOpen = itemView.findViewById(R.id.btn_task_open);
        }

        /**
         * The listeners are set again on every bind and capture this bind's task, so a recycled
         * holder never acts on the task it showed before.
         */
        void bind(UserTask userTask) {
            tvTextTask.setText(userTask.getTaskText());
            tvForChecking.setText(userTask.getVerificationTask());
            // getDate is compared with System.currentTimeMillis, so it must be in milliseconds.
            // The result is a phrase relative to now, with month names abbreviated.
            tvDateTime.setText(DateUtils.getRelativeTimeSpanString(userTask.getDate(), System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_MONTH));
            tvBonus.setText(formatTextBounus(userTask));
            tvStatus.setText(formatStatus(userTask));
            vConfirm.setOnClickListener(v -> onClickConfirm(userTask));
            itemView.setOnClickListener(v -> onClickRoot(userTask));
            // The checkbox shows the status only: it is checked for verification, completed and
            // not completed, and unchecked for pending and running.
            chbConfirm.setChecked(isCheckedTask(userTask));
            btnConfirmation.setOnClickListener(v -> onClickSendMail(userTask));

            tvTextTask.setOnLongClickListener(v -> onLongClick((TextView) v));
            tvForChecking.setOnLongClickListener(v -> onLongClick((TextView) v));

            // Giving the text views a long-click listener lets them take touch events themselves,
            // so a plain tap is forwarded to the card with performClick. That way taps on the
            // texts and on the open button all go through onClickRoot.
            tvTextTask.setOnClickListener(v -> itemView.performClick());
            tvForChecking.setOnClickListener(v -> itemView.performClick());
            btnTaskOpen.setOnClickListener(v -> itemView.performClick());

            // The else branch re-enables both buttons because a recycled holder may have been
            // disabled while it showed a completed task.
            if (userTask.getStatus() == UserTask.TASK_COMPLETED) {
                btnConfirmation.setEnabled(false);
                btnTaskOpen.setEnabled(false);
            } else {
                btnConfirmation.setEnabled(true);
                btnTaskOpen.setEnabled(true);
            }
        }

        /**
         * Returning true consumes the long press, so no click follows it.
         */
        private boolean onLongClick(TextView view) {// если пользователь задержал кнопку на задании и скопировал его
            if (listener != null) {
                listener.onCopy(view.getText());
            }
            return true;
        }

        private void onClickSendMail(UserTask userTask) {
            if (listener != null) {
                listener.onSendMail(userTask);
            }
        }

        private boolean isCheckedTask(UserTask userTask) {
            return userTask.getStatus() == UserTask.TASK_VERIFICATION
                    || userTask.getStatus() == UserTask.TASK_COMPLETED
                    || userTask.getStatus() == UserTask.TASK_NOT_COMPLETED;
        }

        /*если нажато на корневую вью, то возможно все, что задатно в разных случаях в самом методе*/
        private void onClickRoot(UserTask userTask) {
            // A status other than the five checked below does nothing.
            if (listener == null) return;
            if (userTask.getStatus() == UserTask.TASK_PENDING) {// нажали на задание
                listener.onStartTask(userTask);
            } else if (userTask.getStatus() == UserTask.TASK_RUNNING) {//задание сейчас выполняется
                listener.onIsStartedTask(userTask);
            } else if (userTask.getStatus() == UserTask.TASK_VERIFICATION) {
                listener.onVerificTask(userTask);
            } else if (userTask.getStatus() == UserTask.TASK_COMPLETED) {
                listener.onCompletedTask(userTask);
            } else if (userTask.getStatus() == UserTask.TASK_NOT_COMPLETED) {
                listener.onNotCompletedTask(userTask);
            }
        }

        /* если кнопка чекбокса нажата*/
        private void onClickConfirm(UserTask userTask) {
            // Only a running task can be confirmed. For any other status, a tap on the confirm
            // area behaves like a tap on the card.
            if (userTask.getStatus() == UserTask.TASK_RUNNING) {
                if (listener != null) {
                    listener.onConfirmTask(userTask);
                }
            } else {
                onClickRoot(userTask);
            }
        }

        /**
         * Wraps the text in a font tag with a space on each side. For example, ("#52ADE7", "X")
         * gives " <font color='#52ADE7'>X</font> ", so it can be placed inside a sentence.
         */
        private String fontHtml(String color, String text) {
            return " <font color='" + color + "'>" + text + "</font> ";
        }

        /**
         * The bonus number is always drawn in the fixed color #303030.
         */
        private String fontHtml(long value) {
            return " <font color='#303030'>" + value + "</font> ";
        }

        /**
         * The first four statuses each get their own color and label. Any other status, not only
         * not-completed, falls to the red NOT_DONE label.
         */
        private Spanned formatStatus(UserTask userTask) {
            if (userTask.getStatus() == UserTask.TASK_PENDING) {
                return Utils.fromHtml(getStringStatus("#CE84A5", getContext().getString(R.string.DISMANTLED)));
            } else if (userTask.getStatus() == UserTask.TASK_RUNNING) {
                return Utils.fromHtml(getStringStatus("#52ADE7", getContext().getString(R.string.RUNS)));
            } else if (userTask.getStatus() == UserTask.TASK_VERIFICATION) {
                return Utils.fromHtml(getStringStatus("#857BC6", getContext().getString(R.string.ON_CHECKING)));
            } else if (userTask.getStatus() == UserTask.TASK_COMPLETED) {
            return Utils.fromHtml(getStringStatus("#89BD70", getContext().getString(R.string.DONE)));
            } else {
                return Utils.fromHtml(getStringStatus("#F7695A", getContext().getString(R.string.NOT_DONE)));
            }
        }

        private Context getContext() {
            return itemView.getContext();
        }

        /**
         * The colored status markup is passed as the format argument to the job_status string, and
         * formatStatus then turns the result into styled text.
         */
        private String getStringStatus(String color, String status) {
            return itemView.getContext().getString(R.string.job_status, fontHtml(color, status));
        }

        /**
         * The bonus is wrapped in font markup, inserted into the per_execution string and
         * converted into styled text.
         */
        private Spanned formatTextBounus(@NonNull UserTask userTask) {
            return Utils.fromHtml(itemView.getContext().getString(R.string.per_execution, fontHtml(userTask.getBonus())));
        }
    }
}
