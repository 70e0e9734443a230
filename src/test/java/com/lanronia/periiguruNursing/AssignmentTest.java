/*
 * Drives the assignment and test screens through the menu as a signed-in staff member would. The
 * tests create topics of each type, mark an assignment complete or a test failed, and check that
 * submits the server refuses or cannot reach leave the screen in place. create does the shared
 * creation walk: the subject list, the detail form, its date pickers and Submit. bedMaking reopens
 * one fixed topic's submission screen, and open clicks a menu button and follows it to the
 * activity it starts. The tests that create topics use different years, so their rows and dates do
 * not collide.
 */
package com.lanronia.periiguruNursing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Assignments and tests: creating one, recording assignment completion, recording test marks.
 * Created topics go to C2 / Medical Surgical Nursing Lab with dates years away, so the rows the
 * test marks add to ST05's test calendar sort after its seeded entry of this month.
 */
public class AssignmentTest extends AppTest {

    /**
     * Types 0, 1 and 2 are the detail spinner's positions; the two booleans say whether the topic
     * must then appear in the Assignment list and in the Test list.
     */
    @Test
    public void createdTopicsJoinTheListsOfTheirType() {
        MenuActivity menu = signIn("S101", "nurse123");
        Object[][] types = {
                {0, "Catheter care both", true, true},
                {1, "Catheter care essay", true, false},
                {2, "Catheter care viva", false, true},
        };
        for (Object[] type : types) {
            // Each type gets its own year (2031, 2032 or 2033), so the dates asserted below can
            // only belong to this topic.
            int year = 2031 + (Integer) type[0];
            String topic = (String) type[1];
            create(menu, (Integer) type[0], topic, year);
            View assignment = row(open(menu, R.id.btnMenuAssignment, AssignmentActivity.class).findViewById(R.id.listView), topic);
            View test = row(open(menu, R.id.btnTest, TestActivity.class).findViewById(R.id.listView_test), topic);
            // row gives null when no row shows the topic, so a type that must be absent from a
            // list is checked through that null.
            assertEquals(topic, type[2], assignment != null);
            assertEquals(topic, type[3], test != null);
            // The dates come from create's pickers: given on March 7, submitted March 14, test on
            // March 21. The lists show them zero-padded, e.g. 2031-03-07, while the date button
            // showed 2031-3-7.
            if (assignment != null) assertTrue(shows(assignment, "Gvn Date: " + year + "-03-07"));
            if (test != null) assertTrue(shows(test, "Test Date: " + year + "-03-21"));
        }
    }

    @Test
    public void assignmentCompletionIsCountedForTheTappedTopic() {
        MenuActivity menu = signIn("S101", "nurse123");
        AssignmentBookSubmitActivity book = bedMaking(menu);
        // T1 is the first row and T2 follows it: the dates are the tapped row's, not the last row's.
        assertEquals("2026-11-02", book.getIntent().getStringExtra("ass_creation_dt"));
        assertEquals("2026-11-09", book.getIntent().getStringExtra("subm_date"));
        View anitha = row(book.findViewById(R.id.listView_assignment_submit), "Anitha Kumar");
        // The count reads as N- times; it is kept now so it can be compared after reopening.
        String times = ((TextView) anitha.findViewById(R.id.times)).getText().toString();
        // Tapping Incomplete must uncheck Complete, so the two toggles act as one choice per
        // student.
        anitha.findViewById(R.id.tgAssgIncomplete).performClick();
        assertFalse(((CompoundButton) anitha.findViewById(R.id.tgAssgComplete)).isChecked());
        book.findViewById(R.id.btnAttendAssign).performClick();
        waitForToast("Assignment Submitted");
        // Unlike the test submit, the assignment submit leaves its screen open.
        assertFalse(book.isFinishing());

        // Reopening fetches the list again, so the count now comes from the server's record.
        anitha = row(bedMaking(menu).findViewById(R.id.listView_assignment_submit), "Anitha Kumar");
        // E.g. 3- times parses to 3, and the reopened row must then read 4- times.
        int before = Integer.parseInt(times.replace("- times", ""));
        assertEquals((before + 1) + "- times", ((TextView) anitha.findViewById(R.id.times)).getText().toString());
    }

    @Test
    public void testMarksShowInTheStudentsTestCalendar() {
        MenuActivity menu = signIn("S101", "nurse123");
        // Type 2 makes a test-only topic, which create dates 2090-03-21.
        create(menu, 2, "Suturing practical viva", 2090);
        TestActivity tests = open(menu, R.id.btnTest, TestActivity.class);
        tap(tests.findViewById(R.id.listView_test), "Suturing practical viva");
        TestBookSubmitActivity book = follow(tests, TestBookSubmitActivity.class);
        View ezhil = row(book.findViewById(R.id.listView_test_stud), "Ezhil Arasan");
        ((TextView) ezhil.findViewById(R.id.marks)).setText("12");
        // Fail unchecks Pass, just as Incomplete unchecks Complete on the assignment screen.
        ezhil.findViewById(R.id.tgTestFail).performClick();
        assertFalse(((CompoundButton) ezhil.findViewById(R.id.tgTestPass)).isChecked());
        book.findViewById(R.id.btnAttendTest).performClick();
        waitForToast("Test Submitted");
        // A successful test submit closes its screen.
        assertTrue(book.isFinishing());

        AdvisoryActivity advisory = open(menu, R.id.btnAdvisory, AdvisoryActivity.class);
        // The Test button on the student's advisory row opens that student's test calendar.
        row(advisory.findViewById(R.id.listView_studentlist_advisory), "Ezhil Arasan").findViewById(R.id.testBtn).performClick();
        View entry = row(follow(advisory, TestStudentCalendarActivity.class).findViewById(R.id.listView_test_cal), "2090-03-21");
        assertTrue(shows(entry, "Fail"));
        assertTrue(shows(entry, "Mark : 12"));
    }

    @Test
    public void refusedSubmitsSaySoAndKeepTheScreen() {
        MenuActivity menu = signIn("S101", "nurse123");
        // The server refuses a topic it does not know (say, one removed after the list was
        // fetched): the screens reached through the app, with such a topic.
        Intent intent = new Intent(bedMaking(menu).getIntent()).putExtra("topic_id", "T0");
        Activity assignment = start(AssignmentBookSubmitActivity.class, intent);
        assignment.findViewById(R.id.btnAttendAssign).performClick();
        waitForToast("Assignment Submmission Failed");
        assertFalse(assignment.isFinishing());
        // Whatever dialog the submit showed while it waited must be closed again after the
        // refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        TestActivity tests = open(menu, R.id.btnTest, TestActivity.class);
        tap(tests.findViewById(R.id.listView_test), "Vital signs recording");
        // The intent is copied from the screen reached by the tap, with only the topic swapped, as
        // for the assignment above.
        intent = new Intent(follow(tests, TestBookSubmitActivity.class).getIntent()).putExtra("topic_id", "T0");
        Activity test = start(TestBookSubmitActivity.class, intent);
        test.findViewById(R.id.btnAttendTest).performClick();
        waitForToast("Test Submmission Failed");
        assertFalse(test.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void failedTestRequestSaysSoAndAnUnreadableListStillSubmits() throws Exception {
        TestActivity tests = open(signIn("S101", "nurse123"), R.id.btnTest, TestActivity.class);
        ListView list = tests.findViewById(R.id.listView_test);
        tap(list, "Vital signs recording");
        Intent intent = new Intent(follow(tests, TestBookSubmitActivity.class).getIntent());
        // Without the result extra, the screen has no list to read, yet the submit must still go
        // out and answer with a toast; its text is not checked.
        intent.removeExtra("result");
        TestBookSubmitActivity book = start(TestBookSubmitActivity.class, intent);
        // Clears earlier toasts so the wait below sees only a toast raised by this submit.
        ShadowToast.reset();
        book.findViewById(R.id.btnAttendTest).performClick();
        waitUntil(() -> toast() != null);

        // From here on requests fail: the topic tap must toast and start no submission screen.
        offline();
        tap(list, "Vital signs recording");
        waitForToast("No Data Found !!!");
        assertNull(shadowOf(tests).getNextStartedActivity());
    }

    /** Creates a topic of this type for C2 / Medical Surgical Nursing Lab, dated March of year. */
    private static void create(MenuActivity menu, int type, String topic, int year) {
        // Opens the creation screen, whose list holds subject and class pairs.
        AssignmentTestCreationActivity pairs = open(menu, R.id.ass_test, AssignmentTestCreationActivity.class);
        ListView list = pairs.findViewById(R.id.listView_assi_test);
        // Anatomy and Community Health Nursing are whole-class subjects (type "0"), left out.
        assertNotNull(row(list, "Nursing Foundations Lab"));
        // Exactly two rows are listed: this lab subject and the one tapped next.
        assertEquals(2, list.getAdapter().getCount());
        tap(list, "Medical Surgical Nursing Lab");
        AssignmentTestDetailActivity detail = follow(pairs, AssignmentTestDetailActivity.class);
        ((Spinner) detail.findViewById(R.id.type_spi)).setSelection(type);
        // Runs the spinner's selection callback, which shows or hides the fields before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Type 2 hides the assignment topic box and type 1 hides the test question box; type 0
        // shows both.
        assertEquals(type != 2, detail.findViewById(R.id.assi_topic).isShown());
        assertEquals(type != 1, detail.findViewById(R.id.test_ques_edt).isShown());
        ((TextView) detail.findViewById(R.id.assi_topic)).setText(topic);
        ((TextView) detail.findViewById(R.id.test_ques_edt)).setText(topic);
        // Button i gets March 7 + 7i: the 7th, 14th and 21st for the given, submission and test
        // dates. A hidden button is skipped but keeps its day, so a test-only topic still gets the
        // 21st.
        int[] buttons = {R.id.assi_date_btn, R.id.subm_date_btn, R.id.test_date_btn};
        for (int i = 0; i < buttons.length; i++) {
            TextView button = detail.findViewById(buttons[i]);
            if (!button.isShown()) continue;
            button.performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from zero, so 2 is March.
            picker.updateDate(year, 2, 7 + 7 * i);
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The button shows the chosen date unpadded, e.g. 2031-3-14.
            assertEquals(year + "-3-" + (7 + 7 * i), button.getText().toString());
        }
        ShadowToast.reset(); // so an earlier topic's toast does not count
        click(detail.getWindow().getDecorView(), "Submit");
        waitForToast("Detail Submitted");
        // A successful submit closes the detail screen.
        assertTrue(detail.isFinishing());
    }

    /** The submission screen of T1, "Bed making techniques", opened from the Assignment list. */
    private static AssignmentBookSubmitActivity bedMaking(MenuActivity menu) {
        AssignmentActivity topics = open(menu, R.id.btnMenuAssignment, AssignmentActivity.class);
        tap(topics.findViewById(R.id.listView), "Bed making techniques");
        return follow(topics, AssignmentBookSubmitActivity.class);
    }

    /**
     * The menu button starts the screen; follow returns it as the requested class.
     */
    private static <T extends Activity> T open(MenuActivity menu, int button, Class<T> type) {
        menu.findViewById(button).performClick();
        return follow(menu, type);
    }
}
