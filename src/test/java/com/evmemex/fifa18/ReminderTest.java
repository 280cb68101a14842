/*
 * Checks match reminders, which are toggled from a long press on a fixture row. Turning one on for
 * a future match shows a bell icon, stores a notified flag and schedules an alarm; the alarm fires
 * a notification naming both teams. Toggling again removes all three. A match that has already
 * kicked off gets no context menu at all. bellShown reads the bell of the row at a list position,
 * and toggleReminder long-presses that row and picks the reminder item.
 */
package com.evmemex.fifa18;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.evmemex.fifa18.fragments.FixturesFragment;
import com.evmemex.fifa18.model.data.Match;
import com.evmemex.fifa18.storage.FifaDao;
import com.evmemex.soccer.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class ReminderTest extends AppTestBase {

    private boolean bellShown(int position) {
        return list().getLayoutManager().findViewByPosition(position).findViewById(R.id.bell).getVisibility() == View.VISIBLE;
    }

    private void toggleReminder(int position) {
        longPress(position);
        pickContextItem(activity.getString(R.string.context_fixture_notification));
    }

    @Test
    public void reminderOnFutureMatchSetsAlarmNotifiesAndCancels() throws Exception {
        startHome();
        tap(0);
        waitForScreen(FixturesFragment.class);
        screen().getView().findViewById(R.id.matchday).performClick();
        // Matchday 5 is picked from the matchday menu; the wait ends when the first row is the
        // Northtown FC match and is not labelled Today, so the new matchday's list has replaced
        // matchday 4.
        pickContextItem("5");
        waitUntil(() -> rows().get(0).contains("Northtown FC") && !rows().get(0).contains("Today"));

        toggleReminder(0);
        waitUntil(() -> bellShown(0));
        // League 445, matchday 5, is read back from storage; its first match must be Northtown
        // FC's and carry the notified flag.
        Match stored = FifaDao.getFixturesByMatchday(445, 5).get(0);
        assertEquals("Northtown FC", stored.getHomeTeamName());
        assertTrue(stored.getNotified());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm triggers 3,600,000 ms, one hour, before the stored kick-off time.
        assertEquals(stored.getDate() - 3600000L, alarm.triggerAtTime);

        // Sending the alarm's PendingIntent by hand fires it, and idling runs the work it posts;
        // the first notification's text must name both teams.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        String text = shadowOf(notification).getContentText().toString();
        assertTrue(text, text.contains("Northtown FC") && text.contains("Riverside Athletic"));

        // The current adapter is kept so the wait can tell when reloading matchday 5 has set a new
        // adapter; the bell must still show on the rebuilt list.
        Object shown = list().getAdapter();
        screen().getView().findViewById(R.id.matchday).performClick();
        pickContextItem("5");
        waitUntil(() -> list().getAdapter() != shown && list().getChildCount() > 0);
        assertTrue(bellShown(0));

        toggleReminder(0);
        waitUntil(() -> !bellShown(0));
        // Toggling off cancels the alarm and clears the stored flag.
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertFalse(FifaDao.getFixturesByMatchday(445, 5).get(0).getNotified());
    }

    @Test
    public void matchThatKickedOffGetsNoReminder() {
        startHome();
        tap(0);
        waitForScreen(FixturesFragment.class);
        Dialog before = ShadowDialog.getLatestDialog();
        longPress(0);
        // On the played match the long press creates no new dialog and schedules no alarm.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertNull(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
