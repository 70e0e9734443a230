/*
 * Robolectric tests for the student screens a staff member reaches from the menu. They cover the
 * class spinner and student list of Active Students, the student profile with its fee,
 * disciplinary, communication, attendance and exam buttons, and the Advisory list. The private
 * helpers chain these steps: activeStudents signs in as S101 and opens the list screen, pick
 * chooses a spinner position and returns once the list's adapter has been replaced, and profile
 * opens a named student from position 1. The calendar helpers find a day's cell through the
 * adapter's static day list and compare its background colour with the hex constants. Seeded
 * attendance and test dates are month offsets from today, so expected days are built from
 * YearMonth.now().
 */
package com.lanronia.periiguruNursing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lanronia.periiguruNursing.adapter.AttandanceCalendarAdapter;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

// Tall enough to lay out the whole month grid and the day panel under it.
@Config(qualifiers = "h1500dp")
public class StudentsTest extends AppTest {

    /**
     * Calendar cell backgrounds as hex strings for Color.parseColor: present, absent, NA, and the
     * day currently tapped.
     */
    static final String PRESENT = "#A5D6A7", ABSENT = "#EF9A9A", NA = "#FFE082", SELECTED = "#3F51B5";

    @Test
    public void hodPicksAClassAndOpensAStudentProfile() {
        ActiveStudentActivity active = activeStudents();
        // Position 2 of the class spinner holds two students and position 1 holds four. Each row
        // shows the application number next to the name.
        assertEquals("II Year BSc Nursing", ((Spinner) active.findViewById(R.id.spClass)).getItemAtPosition(2));
        ListView list = pick(active, 2);
        assertEquals(2, list.getCount());
        assertTrue(shows(row(list, "Ezhil Arasan"), "APP23011"));
        list = pick(active, 1);
        assertEquals(4, list.getCount());

        // Tapping a row opens that student's profile. It shows the application number, the class
        // name and the 64-pixel photo the backend draws for every id.
        tap(list, "Anitha Kumar");
        ActiveStudentProfileActivity profile = follow(active, ActiveStudentProfileActivity.class);
        assertEquals("APP24001", text(profile, R.id.app_no));
        assertEquals("I Year BSc Nursing", text(profile, R.id.year_sec));
        ImageView photo = profile.findViewById(R.id.img_rfid);
        assertEquals(64, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void profileButtonsListTheStudentsRecordsOrSayThereAreNone() {
        ActiveStudentProfileActivity profile = profile("Anitha Kumar");
        // Each row holds the profile button, the screen it opens, that screen's list view, the
        // expected row count, a text identifying one row, and a second text that same row must
        // show.
        Object[][] lists = {
                {R.id.btnMenuFees_dues, FeesDuesActivity.class, R.id.listView_studentlist_fee, 2, "Receipt No : RC1042", "Paid On : 2026-11-05"},
                {R.id.btnMenuDisciplinaryActions, DisciplinaryActivity.class, R.id.listView_studentlist_dici, 1, "Late to clinical posting", "Warning"},
                {R.id.btnMenuCommunication, CommunicationActivity.class, R.id.listView_studentlist_comm, 2, "Fee reminder sent", "Faculty : Office"},
        };
        for (Object[] l : lists) {
            profile.findViewById((Integer) l[0]).performClick();
            ListView list = follow(profile, (Class<? extends Activity>) l[1]).findViewById((Integer) l[2]);
            assertEquals(l[3], list.getCount());
            // The identifying text doubles as the failure message.
            assertTrue(l[4] + "", shows(row(list, (String) l[4]), (String) l[5]));
        }

        // Bala Murugan has no records, so each of the six buttons toasts "No Data Found on" plus
        // its word from toasts, matched exactly. The CAT and university exam buttons share
        // "Marks".
        profile = profile("Bala Murugan");
        int[] buttons = {R.id.btnMenuFees_dues, R.id.btnMenuDisciplinaryActions, R.id.btnMenuCommunication,
                R.id.btnMenuAttend, R.id.btnMenuCat_exams, R.id.btnMenuUniversity_exam};
        String[] toasts = {"FeesDue", "Diciplinary", "Communication", "Attendence", "Marks", "Marks"};
        for (int i = 0; i < buttons.length; i++) {
            // Cleared so an earlier identical toast cannot satisfy this wait.
            ShadowToast.reset();
            profile.findViewById(buttons[i]).performClick();
            waitForToast("No Data Found on " + toasts[i] + "!!!");
        }
        assertNull(shadowOf(profile).getNextStartedActivity());
    }

    @Test
    public void attendanceCalendarMarksDaysShowsHoursMovesBetweenMonthsAndGoesBlankOffline() {
        ActiveStudentProfileActivity profile = profile("Anitha Kumar");
        profile.findViewById(R.id.btnMenuAttend).performClick();
        AttendenceStudentActivity cal = follow(profile, AttendenceStudentActivity.class);
        // The calendar's title is the student's name and the header shows the attendance
        // percentage from the reply. Days 1 to 5 of this month carry the seeded pattern present,
        // absent, present, NA, present.
        assertEquals("Anitha Kumar", cal.getSupportActionBar().getTitle());
        assertEquals("72 %", text(cal, R.id.attd_per));
        YearMonth now = YearMonth.now();
        assertMonth(cal, now);
        assertColours(cal, now, 1, PRESENT, ABSENT, PRESENT, NA, PRESENT);

        // Tapping day 3 puts its date in the day panel, shows the rows for the ninth and tenth
        // hours, and turns the cell to the selected colour.
        tap(cal, now, 3);
        assertEquals(now.atDay(3).toString(), text(cal, R.id.atta_date));
        assertTrue(visible(cal, R.id.atta_linear) && visible(cal, R.id.linear_nineth) && visible(cal, R.id.linear_tenth));
        assertColours(cal, now, 3, SELECTED);
        // Tapping day 4 moves the selection, so day 3 goes back to present. Day 4's third, fourth
        // and eighth hours read OD, Late and Absent, and its ninth and tenth hour rows are hidden.
        tap(cal, now, 4);
        assertColours(cal, now, 3, PRESENT, SELECTED);
        assertEquals("OD Late Absent", text(cal, R.id.third_h) + " " + text(cal, R.id.fourth_h) + " " + text(cal, R.id.eigth_h));
        assertFalse(visible(cal, R.id.linear_nineth) || visible(cal, R.id.linear_tenth));

        // Moving to another month hides the day panel. The previous month's days 24 to 26 carry
        // their own seeded colours.
        cal.findViewById(R.id.ib_prev).performClick();
        assertFalse(visible(cal, R.id.atta_linear));
        assertMonth(cal, now.minusMonths(1));
        assertColours(cal, now.minusMonths(1), 24, PRESENT, NA, ABSENT);
        cal.findViewById(R.id.Ib_next).performClick();
        assertMonth(cal, now);
        // Next stops at the current month, December too, but not at that month a year back.
        cal.findViewById(R.id.Ib_next).performClick();
        assertMonth(cal, now);
        // Twelve presses reach the same month of last year, whose name matches the current one.
        // One Next then lands eleven months back, so the stop compares the year as well as the
        // month.
        for (int i = 0; i < 12; i++) cal.findViewById(R.id.ib_prev).performClick();
        cal.findViewById(R.id.Ib_next).performClick();
        assertMonth(cal, now.minusMonths(11));

        // Losing the network swaps the calendar content for frame_attd and hides main_linear.
        ConnectivityManager cm = (ConnectivityManager) cal.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        cal.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(cal, R.id.frame_attd));
        assertFalse(visible(cal, R.id.main_linear));
    }

    @Test
    public void calendarKeepsTheDaysBeforeARecordWithoutClassHours() {
        // A day record in single-quoted JSON with hours one to eight set to '1' and the ninth and
        // tenth empty. The %s slots take att_date and class_hour.
        String day = "{'first_hour':'1','second_hour':'1','third_hour':'1','fourth_hour':'1','fifth_hour':'1',"
                + "'sixth_hour':'1','seventh_hour':'1','eighth_hour':'1','nineth_hour':'','tenth_hour':'',"
                + "'att_date':'%s','att_per':'90','class_hour':'%s'}";
        YearMonth now = YearMonth.now();
        // Day 1 has class_hour "8" and day 2 has an empty class_hour, in that order.
        String result = "[" + String.format(day, now.atDay(1), "8") + "," + String.format(day, now.atDay(2), "") + "]";
        // The reply goes in directly as the "result" extra, so no request is made. Day 1 must
        // still be coloured present even though the record after it has no class hours.
        AttendenceStudentActivity cal = start(AttendenceStudentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AttendenceStudentActivity.class).putExtra("result", result));
        assertColours(cal, now, 1, PRESENT);
    }

    @Test
    public void failedRequestsOpenNothingOldAndSaySo() throws Exception {
        ActiveStudentActivity active = activeStudents();
        ListView list = pick(active, 1);
        tap(list, "Anitha Kumar");
        ActiveStudentProfileActivity profile = follow(active, ActiveStudentProfileActivity.class);
        profile.findViewById(R.id.btnMenuCat_exams).performClick();
        CATModelExamActivity cat = follow(profile, CATModelExamActivity.class);
        ListView exams = cat.findViewById(R.id.listView_marks_cat);
        tap(exams, "CAT I");
        follow(cat, MarkChartActivity.class);

        // Offline, an exam tap toasts "Invalid Credentials !" and each profile button toasts its
        // no-data text. Tapping another student in the list toasts a generic error.
        offline();
        tap(exams, "Model Exam");
        waitForToast("Invalid Credentials !");
        int[] buttons = {R.id.btnMenuFees_dues, R.id.btnMenuDisciplinaryActions, R.id.btnMenuCommunication,
                R.id.btnMenuAttend, R.id.btnMenuCat_exams};
        String[] toasts = {"FeesDue", "Diciplinary", "Communication", "Attendence", "Marks"};
        for (int i = 0; i < buttons.length; i++) {
            ShadowToast.reset();
            profile.findViewById(buttons[i]).performClick();
            waitForToast("No Data Found on " + toasts[i] + "!!!");
        }
        tap(list, "Bala Murugan");
        waitForToast("Something went wrong!");
        // pick returns only once the list's adapter is replaced, so the failed class request must
        // still install an adapter, here an empty one, alongside its toast.
        list = pick(active, 2);
        assertEquals("No Data Found !!!", toast());
        assertEquals(0, list.getCount());
        // None of the three screens started anything while offline.
        for (Activity screen : new Activity[] {active, profile, cat}) {
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    @Test
    public void advisoryButtonsOpenTheStudentsTestAndAttendanceCalendarsOrSayThereAreNone() {
        MenuActivity menu = signIn("S101", "nurse123");
        menu.findViewById(R.id.btnAdvisory).performClick();
        AdvisoryActivity advisory = follow(menu, AdvisoryActivity.class);
        ListView list = advisory.findViewById(R.id.listView_studentlist_advisory);
        // Each of the three advisory rows has its own test and attendance buttons, which press
        // clicks.
        assertEquals(3, list.getCount());
        assertNotNull(row(list, "Ezhil Arasan"));
        // Bala Murugan has neither tests nor attendance, so both of his buttons toast.
        press(list, "Bala Murugan", R.id.testBtn);
        waitForToast("No Data Found on Test!!!");
        press(list, "Bala Murugan", R.id.attBtn);
        waitForToast("No Data Found on Attendance!!!");

        // Anitha Kumar's test calendar shows her name as title and her application number as
        // subtitle.
        press(list, "Anitha Kumar", R.id.testBtn);
        TestStudentCalendarActivity tests = follow(advisory, TestStudentCalendarActivity.class);
        assertEquals("Anitha Kumar", tests.getSupportActionBar().getTitle());
        assertEquals("APP24001", tests.getSupportActionBar().getSubtitle());
        ListView rows = tests.findViewById(R.id.listView_test_cal);
        YearMonth now = YearMonth.now();
        String[][] seeded = { // other tests may add rows, so only the seeded ones are looked for
                {now.minusMonths(1).atDay(20).toString(), "Absent", "Mark : "},
                {now.atDay(4).toString(), "Pass", "Mark : 18"},
                {now.atDay(11).toString(), "Fail", "Mark : 7"},
        };
        // Rows are found by their date text. The Absent row shows an empty mark after "Mark : ".
        for (String[] t : seeded) {
            View r = row(rows, t[0]);
            assertTrue(t[0], shows(r, t[1]) && shows(r, t[2]));
        }
        // The attendance calendar opens from the same advisory row and carries the same subtitle.
        press(list, "Anitha Kumar", R.id.attBtn);
        AttendenceStudentActivity cal = follow(advisory, AttendenceStudentActivity.class);
        assertEquals("APP24001", cal.getSupportActionBar().getSubtitle());
    }

    @Test
    public void examButtonsSplitCatAndModelFromUniversityAndShowLetterMarksInRed() {
        ActiveStudentProfileActivity profile = profile("Anitha Kumar");
        profile.findViewById(R.id.btnMenuCat_exams).performClick();
        ListView cat = follow(profile, CATModelExamActivity.class).findViewById(R.id.listView_marks_cat);
        profile.findViewById(R.id.btnMenuUniversity_exam).performClick();
        ListView university = follow(profile, UnivaersityExamActivity.class).findViewById(R.id.listView_marks_cat);
        // The CAT button lists the CAT and model exams, and the university button lists the
        // university exam alone. Both screens use listView_marks_cat.
        assertEquals(2, cat.getCount());
        assertEquals(1, university.getCount());
        // Each row holds the exam name, then subject and mark pairs. "U", "SA", "W" and "RA" are
        // letter marks, while "42" and "64" are numbers.
        String[][] exams = {
                {"CAT I", "Anatomy (SUB1)", "42", "Nursing Foundations Lab (SUB2)", "U"},
                {"Model Exam", "Nursing Foundations Lab (SUB2)", "SA", "Physiology (SUB3)", "W"},
                {"University Nov 2025", "Anatomy (SUB1)", "RA", "Physiology (SUB3)", "64"},
        };
        for (String[] e : exams) {
            // list.getContext() is the screen owning the list, which is the activity that starts
            // the mark chart.
            ListView list = e[0].startsWith("University") ? university : cat;
            tap(list, e[0]);
            MarkChartActivity chart = follow((Activity) list.getContext(), MarkChartActivity.class);
            assertEquals(e[0], chart.getSupportActionBar().getTitle());
            ListView marks = chart.findViewById(R.id.listView_marks_details);
            // i walks the pairs: items 1 and 2, then 3 and 4.
            for (int i = 1; i < e.length; i += 2) {
                View r = row(marks, e[i]);
                // A row counts as red only if both the mark and the subject text are Color.RED. It
                // must be red exactly when the mark is not all digits, so "U" expects red and "42"
                // does not.
                boolean red = find(r, e[i + 1]).getCurrentTextColor() == Color.RED && find(r, e[i]).getCurrentTextColor() == Color.RED;
                assertEquals(e[i], !e[i + 1].matches("[0-9]+"), red);
            }
        }
    }

    /**
     * Signs in as S101, whose sign-in carries classes, and opens Active Students from the menu.
     */
    private static ActiveStudentActivity activeStudents() {
        MenuActivity menu = signIn("S101", "nurse123");
        menu.findViewById(R.id.btnActiveStud).performClick();
        return follow(menu, ActiveStudentActivity.class);
    }

    private static ListView pick(ActiveStudentActivity active, int position) {
        ListView list = active.findViewById(R.id.listView_studentlist_book);
        // The current adapter is kept so the wait below ends only when the reply for this
        // selection has replaced it.
        Object before = list.getAdapter();
        // Robolectric's setSelection(int) also calls the listener itself, so the app would ask twice.
        ((Spinner) active.findViewById(R.id.spClass)).setSelection(position, false);
        waitUntil(() -> list.getAdapter() != before);
        return list;
    }

    /**
     * Opens a named student's profile from class position 1, whose list holds both Anitha Kumar
     * and Bala Murugan.
     */
    private static ActiveStudentProfileActivity profile(String name) {
        ActiveStudentActivity active = activeStudents();
        ListView list = pick(active, 1);
        tap(list, name);
        return follow(active, ActiveStudentProfileActivity.class);
    }

    /**
     * Clicks a button inside the row that shows the student's name.
     */
    private static void press(ListView list, String student, int button) {
        row(list, student).findViewById(button).performClick();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The header must show the full month name and the four-digit year.
     */
    private static void assertMonth(AttendenceStudentActivity cal, YearMonth month) {
        assertEquals(month.format(DateTimeFormatter.ofPattern("MMMM yyyy")), text(cal, R.id.tv_month));
    }

    /**
     * Idles the main looper first so pending grid updates are laid out. The date is written as
     * yyyy/MM/dd to match entries of the adapter's static day_string list. Its index minus the
     * first visible position gives the child index, because getChildAt counts only laid-out
     * children; for example, index 9 with position 0 first gives child 9.
     */
    private static TextView cell(AttendenceStudentActivity cal, YearMonth month, int day) {
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = cal.findViewById(R.id.gv_calendar);
        String date = month.atDay(day).format(DateTimeFormatter.ofPattern("yyyy/MM/dd"));
        return (TextView) grid.getChildAt(AttandanceCalendarAdapter.day_string.indexOf(date) - grid.getFirstVisiblePosition());
    }

    /**
     * Checks consecutive days from firstDay, one colour each, and the message names the day that
     * differed.
     */
    private static void assertColours(AttendenceStudentActivity cal, YearMonth month, int firstDay, String... colours) {
        for (int i = 0; i < colours.length; i++) {
            int colour = ((ColorDrawable) cell(cal, month, firstDay + i).getBackground()).getColor();
            assertEquals("day " + (firstDay + i), Color.parseColor(colours[i]), colour);
        }
    }

    /**
     * Clicks through the grid's item-click path with the cell's adapter position, as a user tap
     * would.
     */
    private static void tap(AttendenceStudentActivity cal, YearMonth month, int day) {
        TextView cell = cell(cal, month, day);
        GridView grid = cal.findViewById(R.id.gv_calendar);
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
    }
}
