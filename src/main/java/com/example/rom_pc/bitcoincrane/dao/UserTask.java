/*
 * Serializable Firebase model of a task offered to a user: text, link, bonus, status, feedback
 * address, date and verification data. The integer constants are the status codes stored in
 * status. validTask checks raw values before a task is assembled. toTasks recovers a task passed
 * between screens as an Intent extra.
 */
package com.example.rom_pc.bitcoincrane.dao;

import android.content.Intent;
import android.text.TextUtils;

import com.google.firebase.database.IgnoreExtraProperties;

import java.io.Serializable;

@IgnoreExtraProperties
public class UserTask implements Serializable {

    /**
     * Status codes run from 0 (TASK_PENDING) to 4 (TASK_NOT_COMPLETED). The numbers are stored
     * as-is, so changing one changes the meaning of saved records.
     */
    public final static int TASK_NOT_COMPLETED = 4;
    public final static int TASK_COMPLETED = 3;
    public final static int TASK_VERIFICATION = 2;
    public final static int TASK_RUNNING = 1;
    public final static int TASK_PENDING = 0;

    public static final String ARTIFICIAL_ID = "artificial_id";
    public static final String FEEDBACK_ADDRESS = "feedback_addr";
    public static final String TASK_TEXT = "task_text";
    public static final String TASK_BONUS = "task_bonus";
    public static final String URL_TASK = "url_task";
    public static final String VERIFICATION_TASK = "verification";

    private long bonus;
    private String taskText;
    private String artificialId;
    private String feedbackAddr;
    /**
     * Holds one of the TASK_ codes; a task whose status was never set reads 0, which is
     * TASK_PENDING.
     */
    private int status;
    private String urlTask;
    private long date;
    private String verificationTask;

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getFeedbackAddr() {
        return feedbackAddr;
    }

    public void setFeedbackAddr(String feedbackAddr) {
        this.feedbackAddr = feedbackAddr;
    }

    public String getTaskText() {
        return taskText;
    }

    public void setTaskText(String taskText) {
        this.taskText = taskText;
    }

    public long getBonus() {
        return bonus;
    }

    public void setBonus(long bonus) {
        this.bonus = bonus;
    }

    public String getArtificialId() {
        return artificialId;
    }

    public void setArtificialId(String artificialId) {
        this.artificialId = artificialId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrlTask() {
        return urlTask;
    }

    public void setUrlTask(String urlTask) {
        this.urlTask = urlTask;
    }


    public String getVerificationTask() {
        return verificationTask;
    }

    public void setVerificationTask(String verificationTask) {
        this.verificationTask = verificationTask;
    }

    public static boolean validTask(String artificialId,
                                    String feedbackAddr,
                                    long bonus,
                                    String taskText,
                                    String urlTask,
                                    String verificationTask) {
        // Every text argument must be non-null and non-empty, and bonus must not be exactly -1.
        // Any other bonus passes, including 0 and -2.
        return !TextUtils.isEmpty(artificialId)
                && !TextUtils.isEmpty(feedbackAddr)
                && !TextUtils.isEmpty(taskText)
                && !TextUtils.isEmpty(urlTask)
                && !TextUtils.isEmpty(verificationTask)
                && bonus != -1;
    }

    /**
     * Returns the task stored under the extra key, or null when the intent is null or the extra is
     * absent or of another type, so callers must handle null.
     */
    public static UserTask toTasks(Intent intent) {
        if (intent != null) {
            Serializable serializable =
                    intent.getSerializableExtra("kUser_task_extra");
            if (serializable instanceof UserTask) {
                return (UserTask) serializable;
            }
        }
        return null;
    }

}
