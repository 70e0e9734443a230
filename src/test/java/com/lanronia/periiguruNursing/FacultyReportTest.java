/*
 * Exercises the faculty activity report form: six rows of a spinner and a remark box, plus three
 * yes/no radio groups. SPINNERS and REMARKS run in parallel, with the stay-back row last, so fill
 * sets each row's entry and remark together. The tests check the empty form of a fresh day, the
 * remark checks made before anything is sent, and a submitted report read back on reopening with
 * submit hidden.
 */
package com.lanronia.periiguruNursing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The faculty activity report, opened from the menu's Faculty button. S102 (type "2") never
 * submits, so its day stays fresh; S101 (type "3", HOD) does the submit and read-back round trip.
 */
public class FacultyReportTest extends AppTest {

    /**
     * Five hour spinners followed by the stay-back spinner; REMARKS keeps the same order.
     */
    private static final int[] SPINNERS = {R.id.desc_spinner_hour1, R.id.desc_spinner_hour2, R.id.desc_spinner_hour3,
            R.id.desc_spinner_hour4, R.id.desc_spinner_hour5, R.id.desc_spinner_stayback};
    private static final int[] REMARKS = {R.id.edDescHour1, R.id.edDescHour2, R.id.edDescHour3,
            R.id.edDescHour4, R.id.edDescHour5, R.id.edDescstayback};
    private static final int[] GROUPS = {R.id.morning_duty_radio, R.id.pre_lunch_radio, R.id.test_radio};
    /**
     * The No button of each group in GROUPS, in the same order; a fresh form has these checked.
     */
    private static final int[] NO = {R.id.morningduty_radio_no, R.id.pre_lunch_radio_no, R.id.test_radio_no};

    private static FacultyActivityReport open(MenuActivity menu) {
        menu.findViewById(R.id.btnFaculty).performClick();
        return follow(menu, FacultyActivityReport.class);
    }

    private static Spinner spinner(FacultyActivityReport report, int i) {
        return report.findViewById(SPINNERS[i]);
    }

    private static EditText remark(FacultyActivityReport report, int i) {
        return report.findViewById(REMARKS[i]);
    }

    private static String[] entries(Spinner spinner) {
        String[] entries = new String[spinner.getAdapter().getCount()];
        // Reads the adapter's items in order so they can be compared with the string array
        // resources.
        for (int i = 0; i < entries.length; i++) entries[i] = (String) spinner.getAdapter().getItem(i);
        return entries;
    }

    /**
     * positions and remarks need at least six entries, one for each row; an empty remark leaves
     * the box blank.
     */
    private static void fill(FacultyActivityReport report, int[] positions, String[] remarks) {
        for (int i = 0; i < SPINNERS.length; i++) {
            spinner(report, i).setSelection(positions[i]);
            remark(report, i).setText(remarks[i]);
        }
    }

    @Test
    public void freshDayOpensAnEmptyFormFromTheFacultyList() {
        FacultyActivityReport report = open(signIn("S102", "staff456"));
        String[] faculty = report.getResources().getStringArray(R.array.description_faculty);
        String[] stayBack = report.getResources().getStringArray(R.array.stayback_array);
        for (int i = 0; i < SPINNERS.length; i++) {
            // Hours 1 to 5 list the faculty entries and the last row lists the stay-back entries;
            // each row starts on Select with no remark.
            assertArrayEquals(i < 5 ? faculty : stayBack, entries(spinner(report, i)));
            assertEquals("Select", spinner(report, i).getSelectedItem());
            assertEquals("", remark(report, i).getText().toString());
        }
        for (int i = 0; i < GROUPS.length; i++) {
            assertEquals(NO[i], ((RadioGroup) report.findViewById(GROUPS[i])).getCheckedRadioButtonId());
        }
        assertEquals(View.VISIBLE, report.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void remarkEntriesWithoutARemarkAreMarkedAndNothingIsSent() {
        FacultyActivityReport report = open(signIn("S102", "staff456"));
        // Hour 1 "Others - Remarks" has its remark; hours 3 and 5 (positions 10, 11) have none.
        fill(report, new int[]{11, 1, 10, 2, 11, 1}, new String[]{"Sports day", "", "", "", "", ""});
        // The latest dialog is kept so that any dialog opened by a send would show up as a change.
        Dialog progress = ShadowDialog.getLatestDialog();
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals("All activities are mandatory", toast());
        // Only hours 3 and 5 carry the Enter Remarks error; hour 1's remark satisfies its entry.
        Object[] marks = {null, null, "Enter Remarks", null, "Enter Remarks"};
        for (int i = 0; i < marks.length; i++) {
            CharSequence error = remark(report, i).getError();
            assertEquals("hour " + (i + 1), marks[i], error == null ? null : error.toString());
        }

        // Hour 3 moves to an entry without a remark: its mark goes, hour 5 keeps its mark.
        spinner(report, 2).setSelection(4);
        report.findViewById(R.id.btn_submit).performClick();
        assertNull(remark(report, 2).getError());
        assertEquals("Enter Remarks", remark(report, 4).getError().toString());
        // The latest dialog is unchanged and the screen stays, so nothing was sent.
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertFalse(report.isFinishing());
    }

    @Test
    public void submittedReportClosesAndShowsOnReopening() {
        MenuActivity menu = signIn("S101", "nurse123");
        FacultyActivityReport report = open(menu);
        // Hours 2 and 4 pick the remark entries (positions 10 and 11) and supply remarks; hours 1
        // and 5 leave their boxes blank.
        int[] chosen = {3, 10, 5, 11, 8, 2};
        // The padded remark must come back trimmed when the report is reopened.
        fill(report, chosen, new String[]{"", "  Dean's review ", "Checked records", "Lab audit", "", "Weak students"});
        report.findViewById(R.id.morningduty_radio_yes).performClick();
        report.findViewById(R.id.pre_lunch_radio_no).performClick();
        report.findViewById(R.id.test_radio_yes).performClick();
        report.findViewById(R.id.btn_submit).performClick();
        waitForToast("Detail Submitted");
        assertTrue(report.isFinishing());

        report = open(menu);
        // Hours 1, 3 and 5 hold HOD-only entries; the faculty list has others at these positions.
        String[] entries = {"Clinical Supervision", "Official Work - Remarks", "Faculty Monitoring", "Others - Remarks",
                "Meeting", "Remedial Class"};
        String[] shown = {"", "Dean's review", "Checked records", "Lab audit", "", "Weak students"};
        for (int i = 0; i < SPINNERS.length; i++) {
            assertEquals(entries[i], spinner(report, i).getSelectedItem());
            assertEquals(shown[i], remark(report, i).getText().toString());
        }
        int[] checked = {R.id.morningduty_radio_yes, R.id.pre_lunch_radio_no, R.id.test_radio_yes};
        for (int i = 0; i < GROUPS.length; i++) {
            assertEquals(checked[i], ((RadioGroup) report.findViewById(GROUPS[i])).getCheckedRadioButtonId());
        }
        // Once the day's report is in, reopening hides the submit button.
        assertEquals(View.GONE, report.findViewById(R.id.btn_submit).getVisibility());
    }
}
