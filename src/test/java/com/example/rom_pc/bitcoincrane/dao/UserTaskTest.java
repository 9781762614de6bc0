/*
 * Checks UserTask's two static helpers. validTask accepts a task only when every text is present
 * and non-empty and the bonus is not negative; toTasks reads a task back out of an Intent extra.
 */
package com.example.rom_pc.bitcoincrane.dao;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTaskTest {

    @Test
    public void aTaskIsValidOnlyWithEveryTextAndABonus() {
        // A bonus of 0 is allowed, while a bonus of −1, an empty mail or a null link each reject
        // the task.
        assertTrue(UserTask.validTask("id", "mail@example.com", 0, "text", "https://t.example", "code"));
        assertFalse(UserTask.validTask("id", "mail@example.com", -1, "text", "https://t.example", "code"));
        assertFalse(UserTask.validTask("id", "", 10, "text", "https://t.example", "code"));
        assertFalse(UserTask.validTask("id", "mail@example.com", 10, "text", null, "code"));
    }

    @Test
    public void theTaskIsReadFromItsExtraOnly() {
        UserTask task = new UserTask();
        // The stored task comes back as the same object. Anything but a UserTask under the key, a
        // missing extra, or no Intent at all yields null instead of an exception.
        assertSame(task, UserTask.toTasks(new Intent().putExtra("kUser_task_extra", task)));
        assertNull(UserTask.toTasks(new Intent().putExtra("kUser_task_extra", "text")));
        assertNull(UserTask.toTasks(new Intent()));
        assertNull(UserTask.toTasks(null));
    }
}
