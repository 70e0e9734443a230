/*
 * Exercises attendance taking from the menu. It covers the subject list, the batch dialog of lab
 * subjects, the calendar item that picks the day, and the sheet where a spinner picks the hour and
 * each student's row has four toggles. The static helpers are shared by the tests. attendance and
 * open walk from the menu to a sheet, while student and position find rows by the text they show.
 * chooseHour waits for the sheet to swap in the new hour's adapter, and marks reads a row's
 * toggles as a string of labels.
 */
package com.lanronia.periiguruNursing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Adapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Attendance from the menu. Only S102's C3 (student ST07) is ever submitted, so the students'
 * records that other tests read stay as seeded.
 */
public class AttendanceTest extends AppTest {

    /**
     * TOGGLES[i] is the toggle labelled LABELS[i]; marks depends on both arrays keeping the same
     * order.
     */
    static final int[] TOGGLES = {R.id.tgAttPresent, R.id.tgAttOD, R.id.tgAttAb, R.id.tgAttLate};
    static final String[] LABELS = {"P", "OD", "A", "L"};

    @Test
    public void submittedMarksShowWhenTheHourIsFetchedAgain() {
        AttendanceActivity screen = attendance(signIn("S102", "staff456"));
        AttendanceSubmit sheet = open(screen, "Microbiology");
        // This class has seven hours a day, the class_hour of 7 that tenthHourFetchesItsOwnList
        // finds in the same sheet's data.
        assertEquals(7, hours(sheet).getCount());
        // Hour 5 is spinner position 4, since chooseHour subtracts one.
        chooseHour(sheet, 5);
        student(sheet, "Gokul Nath").findViewById(R.id.tgAttLate).performClick();
        sheet.findViewById(R.id.assignBtnAttend).performClick();
        waitForToast("Attendance Submitted");
        assertTrue(sheet.isFinishing());

        sheet = open(screen, "Microbiology");
        chooseHour(sheet, 5);
        // Choosing the hour again fetches it afresh, so L here comes from the submitted record.
        assertEquals("L", marks(student(sheet, "Gokul Nath"), true));
    }

    @Test
    public void batchSubjectAsksTheBatchFirst() {
        AttendanceActivity screen = attendance(signIn("S102", "staff456"));
        ListView subjects = screen.findViewById(R.id.listView);
        shadowOf(subjects).performItemClick(position(subjects, "Fundamentals of Nursing Lab"));
        // A batch subject opens a dialog first; no sheet is started until a batch is chosen.
        Dialog batches = ShadowDialog.getLatestDialog();
        assertNull(shadowOf(screen).peekNextStartedActivity());
        batches.findViewById(R.id.batch_btn2).performClick();
        // Batch 2 answers with the no-data toast and still starts nothing.
        waitForToast("No Data Found !!!");
        assertNull(shadowOf(screen).peekNextStartedActivity());

        shadowOf(subjects).performItemClick(position(subjects, "Fundamentals of Nursing Lab"));
        ShadowDialog.getLatestDialog().findViewById(R.id.batch_btn1).performClick();
        AttendanceSubmit sheet = follow(screen, AttendanceSubmit.class);
        // Batch 1 lists a single student.
        assertEquals(1, list(sheet).getAdapter().getCount());
        student(sheet, "Gokul Nath");
    }

    @Test
    public void calendarDateAndHourChooseTheMarksShown() {
        AttendanceActivity screen = attendance(signIn("S101", "nurse123"));
        calendar(screen);
        // The 25th of last month; every month has a 25th, so this day always exists.
        LocalDate day = LocalDate.now().minusMonths(1).withDayOfMonth(25);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's month counts from zero, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, 25);
        press(picker, DialogInterface.BUTTON_POSITIVE);
        // The date shows unpadded, as year-month-day.
        String date = day.getYear() + "-" + day.getMonthValue() + "-25";
        assertTrue(shows(screen.findViewById(R.id.date_linear), date));

        AttendanceSubmit sheet = open(screen, "Anatomy");
        assertEquals(date, ((TextView) sheet.findViewById(R.id.calenderTxt)).getText().toString());
        Spinner hours = hours(sheet);
        // Anatomy's class has eight hours, labelled 1 to 8.
        assertEquals(8, hours.getCount());
        assertEquals("8", hours.getItemAtPosition(7));
        assertEquals("P", marks(student(sheet, "Anitha Kumar"), true));
        chooseHour(sheet, 3);
        // Choosing an hour toasts its ordinal, e.g. 3 rd hour, and loads that hour's marks for the
        // chosen day.
        assertEquals("3 rd hour", toast());
        assertEquals("A", marks(student(sheet, "Anitha Kumar"), true));

        // For this other staff sign-in, the calendar item only toasts Date Not Allowed: the latest
        // dialog stays the one from before, so no picker opened.
        screen = attendance(signIn("S102", "staff456"));
        Dialog before = ShadowDialog.getLatestDialog();
        calendar(screen);
        assertEquals("Date Not Allowed", toast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void togglesMarkOneValueAndRolledOutOrOdStudentsAreLocked() {
        AttendanceSubmit sheet = sheet(signIn("S101", "nurse123"), "Anatomy");
        // Anatomy's class lists four students.
        assertEquals(4, list(sheet).getAdapter().getCount());
        View rolledOut = student(sheet, "Bala Murugan");
        // Checked and enabled both read A, so absent is this row's only toggle and the row is
        // locked; the OD row below is locked the same way.
        assertEquals("A", marks(rolledOut, true));
        assertEquals("A", marks(rolledOut, false));
        View od = student(sheet, "Chitra Devi");
        assertEquals("OD", marks(od, true));
        assertEquals("OD", marks(od, false));

        View row = student(sheet, "Deepa Lakshmi");
        // Clicks A, L, OD, P and then L again; after each click exactly that toggle is checked, so
        // the four act as one choice.
        for (int i : new int[]{2, 3, 1, 0, 3}) {
            row.findViewById(TOGGLES[i]).performClick();
            assertEquals(LABELS[i], marks(row, true));
        }
        // A fresh binding of the row still reads L, so the choice is held by the adapter, not only
        // by the view.
        assertEquals("L", marks(student(sheet, "Deepa Lakshmi"), true));
    }

    @Test
    public void submitWarnsUntilTheListIsScrolledAndAsksForAnotherSubjectsHour() {
        AttendanceSubmit sheet = sheet(signIn("S102", "staff456"), "Physiology");
        ListView list = list(sheet);
        // The pitch is one row plus the divider: the distance a scroll must cover to bring the
        // next row into view.
        int rowHeight = list.getChildAt(0).getHeight(), pitch = rowHeight + list.getDividerHeight();
        // Shrinks the list to one row's height so that only one student is visible.
        list.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight)); // one row shows
        // The new height only takes effect after a layout pass, hence the wait.
        waitUntil(() -> list.getHeight() == rowHeight);

        ShadowToast.reset();
        sheet.findViewById(R.id.assignBtnAttend).performClick();
        // Hour 1 of this sheet is timetabled for another subject, so submit first asks whether to
        // go on.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hour 1 belongs to", shadowOf(ask).getTitle().toString());
        assertEquals("Staff : Meena Rajan\nSubject : Anatomy\n\nYou want to continue!", shadowOf(ask).getMessage().toString());
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        // Declining stops the submit before any warning toast.
        assertNull(toast());

        submitAnyway(sheet);
        // Once confirmed, the count covers the rows shown so far: one while the list is
        // unscrolled.
        assertEquals("You have checked 1 students only, verify all students!", toast());
        // Scrolls in steps of at most 10 pixels until one full pitch has moved, bringing the
        // second row into view; the count then reads 2.
        for (int y = 0; y < pitch; y += 10) list.scrollListBy(Math.min(10, pitch - y)); // drag up one row
        submitAnyway(sheet);
        assertEquals("You have checked 2 students only, verify all students!", toast());
    }

    @Test
    public void classWithoutTimetableSaysSo() {
        AttendanceSubmit sheet = sheet(signIn("S101", "nurse123"), "Community Health Nursing");
        // Makes sure the sheet opened and lists a student before submit is tried.
        student(sheet, "Ezhil Arasan");
        Dialog before = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.assignBtnAttend).performClick();
        assertEquals("TimeTable Not Assigned!", toast());
        // The toast is the only answer: no dialog opens, since the latest is still the one from
        // before.
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void tenthHourFetchesItsOwnList() {
        Intent intent = new Intent(sheet(signIn("S102", "staff456"), "Microbiology").getIntent());
        // The sheet's intent carries the fetched class data as a JSON string under result.
        String result = intent.getStringExtra("result");
        assertTrue(result.contains("\"class_hour\":7"));
        // A class with ten hours a day.
        AttendanceSubmit sheet = start(AttendanceSubmit.class, intent.putExtra("result", result.replace("\"class_hour\":7", "\"class_hour\":10")));
        chooseHour(sheet, 10);
        assertEquals("10 th hour", toast());
    }

    @Test
    public void failedRequestsKeepTheScreenAndSaySo() throws Exception {
        AttendanceActivity screen = attendance(signIn("S102", "staff456"));
        AttendanceSubmit sheet = open(screen, "Microbiology");
        // From here on requests fail; changing the hour toasts the sync failure but leaves the old
        // list in place.
        offline();
        hours(sheet).setSelection(1);
        waitForToast("Data Sync failed!!!");
        student(sheet, "Gokul Nath"); // still listed

        ListView subjects = screen.findViewById(R.id.listView);
        // Tapping a subject while offline toasts and starts no sheet.
        shadowOf(subjects).performItemClick(position(subjects, "Microbiology"));
        waitForToast("No Data Found !!!");
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void hostelMenuIsDeclaredAndShowsItsLayout() throws Exception {
        ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(), HostelMenuActivity.class);
        // getActivityInfo throws NameNotFoundException for an activity missing from the manifest,
        // so this call is the declaration check.
        RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0);
        HostelMenuActivity hostel = start(HostelMenuActivity.class, new Intent().setComponent(name));
        assertTrue(shows(hostel.getWindow().getDecorView(), "Hostel menu"));
    }

    /** Opens the Attendance screen from the menu and the sheet of the subject on its list. */
    static AttendanceSubmit sheet(MenuActivity menu, String subject) {
        return open(attendance(menu), subject);
    }

    /**
     * Clicks the menu's attendance button and follows it to the screen it starts.
     */
    static AttendanceActivity attendance(MenuActivity menu) {
        menu.findViewById(R.id.btnMenuAttendance).performClick();
        return follow(menu, AttendanceActivity.class);
    }

    static AttendanceSubmit open(AttendanceActivity screen, String subject) {
        ListView subjects = screen.findViewById(R.id.listView);
        // Clicking through the list's shadow runs the item click listener, as a tap would.
        shadowOf(subjects).performItemClick(position(subjects, subject));
        return follow(screen, AttendanceSubmit.class);
    }

    static void calendar(AttendanceActivity screen) {
        ((Toolbar) screen.findViewById(R.id.toolbar_attd)).getMenu().performIdentifierAction(R.id.menu_calendar, 0);
    }

    static int position(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is bound afresh from the adapter, and the first row showing the text wins.
            // If none does, the test fails, so callers never get an invalid position.
            if (shows(list.getAdapter().getView(i, null, list), text)) return i;
        }
        throw new AssertionError(text);
    }

    static ListView list(AttendanceSubmit sheet) {
        return sheet.findViewById(R.id.listView_attendence_book);
    }

    static Spinner hours(AttendanceSubmit sheet) {
        return sheet.findViewById(R.id.npStudHour);
    }

    /** The student's row as the sheet's list binds it. */
    static View student(AttendanceSubmit sheet, String name) {
        ListView list = list(sheet);
        // With no view to reuse, getView binds a new row, which reflects the adapter's current
        // state for that student.
        return list.getAdapter().getView(position(list, name), null, list);
    }

    /** Picks the hour on the spinner and waits for the sheet to show that hour's list. */
    static void chooseHour(AttendanceSubmit sheet, int hour) {
        Adapter before = list(sheet).getAdapter();
        hours(sheet).setSelection(hour - 1);
        // The sheet replaces its adapter when the hour's list arrives; waiting for a different
        // adapter avoids reading the previous hour's rows.
        waitUntil(() -> list(sheet).getAdapter() != before);
    }

    /** The labels of the row's toggles that are checked (or enabled), e.g. "A". */
    static String marks(View row, boolean checked) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < TOGGLES.length; i++) {
            CompoundButton toggle = row.findViewById(TOGGLES[i]);
            // With checked false the enabled toggles are listed instead, so a locked absent row
            // reads A in both modes.
            if (checked ? toggle.isChecked() : toggle.isEnabled()) out.append(LABELS[i]);
        }
        return out.toString();
    }

    static void submitAnyway(AttendanceSubmit sheet) {
        sheet.findViewById(R.id.assignBtnAttend).performClick();
        // Confirms the dialog that asks before submitting another subject's hour.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /** Presses a dialog button; the dialog answers through the main looper. */
    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the dialog's posted work, so its answer is handled before the caller's next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
