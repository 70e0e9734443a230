/*
 * Robolectric tests that take the staff app from the launcher's sign-in screen into the menu and
 * check where each menu button and drawer item leads. A test usually signs in with a seeded
 * account and clicks a control. It then either follows the activity that was started and checks
 * its extras, or checks the toast that was raised. Answers that depend on a backend reply are
 * awaited with waitForToast, and outcomes decided on the device are read at once with toast(). The
 * backend keeps writes in memory, so the password change runs on its own account S103 and the S101
 * sign-in used by the other tests stays valid.
 */
package com.lanronia.periiguruNursing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {

    @Test
    public void launcherSignsInToTheMenu() {
        // The drawer shows the staff_name from the sign-in reply, so finding it there proves the
        // reply reached the menu.
        MenuActivity menu = signIn("S101", "nurse123");
        assertTrue(shows(menu.findViewById(R.id.drawer), "Meena Rajan"));
    }

    @Test
    public void refusedSignInStaysOnTheScreen() {
        // A wrong password gets a failed sign-in reply, so the screen toasts and starts nothing.
        HomeActivity home = home("S101", "wrong1");
        waitForToast("Invalid User Name or Password");
        assertNull(shadowOf(home).getNextStartedActivity());

        // This is the dialog left by the attempt above. With an empty password the latest dialog
        // is still the same one, so that refusal is made on the device without opening a new
        // dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        home = home("S101", "");
        assertEquals("Enter User Name and Password", toast());
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void rememberedSignInFillsTheNextStart() {
        // The remember box is ticked before the click. A second HomeActivity started afterwards
        // must come up with both fields filled and the box ticked, so what was remembered outlives
        // the first instance.
        HomeActivity home = start(HomeActivity.class, launcherIntent());
        ((CompoundButton) home.findViewById(R.id.cb_remember)).setChecked(true);
        ((TextView) home.findViewById(R.id.et_user)).setText("S101");
        ((TextView) home.findViewById(R.id.et_password)).setText("nurse123");
        home.findViewById(R.id.btnLogin).performClick();
        follow(home, MenuActivity.class);

        home = start(HomeActivity.class, launcherIntent());
        assertEquals("S101", ((TextView) home.findViewById(R.id.et_user)).getText().toString());
        assertEquals("nurse123", ((TextView) home.findViewById(R.id.et_password)).getText().toString());
        assertTrue(((CompoundButton) home.findViewById(R.id.cb_remember)).isChecked());
    }

    @Test
    public void menuButtonsOpenTheirScreensWithTheirData() {
        MenuActivity menu = signIn("S101", "nurse123");
        // Each row holds the button, the activity it must start, the extra carrying the data
        // fetched for it, and a text that extra must contain. For example, Active Students gets
        // "result" with the class ids C1,C2 of S101, and the faculty report's reply contains its
        // activity_date key.
        Object[][] routes = {
                {R.id.btnMenuAttendance, AttendanceActivity.class, "att_res", "Anatomy"},
                {R.id.ass_test, AssignmentTestCreationActivity.class, "att_res", "Anatomy"},
                {R.id.btnMenuAssignment, AssignmentActivity.class, "ass_res", "Bed making techniques"},
                {R.id.btnTest, TestActivity.class, "ass_res", "Vital signs recording"},
                {R.id.btnAdvisory, AdvisoryActivity.class, "result", "Ezhil Arasan"},
                {R.id.btnActiveStud, ActiveStudentActivity.class, "result", "C1,C2"},
                {R.id.btnFaculty, FacultyActivityReport.class, "result", "activity_date"},
        };
        for (Object[] route : routes) {
            menu.findViewById((Integer) route[0]).performClick();
            // The cast is unchecked because the table holds Objects; follow hands back the started
            // screen so its intent can be read.
            Activity screen = follow(menu, (Class<? extends Activity>) route[1]);
            // The expected text doubles as the failure message, naming the row that broke.
            assertTrue(route[3] + "", screen.getIntent().getStringExtra((String) route[2]).contains((String) route[3]));
        }
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MenuActivity menu = signIn("S101", "nurse123");
        View drawer = menu.findViewById(R.id.drawer);
        // Drawer items are found by their label text. follow is always given the menu, because
        // every item is clicked from it.
        Object[][] routes = {
                {"Attendance", AttendanceActivity.class},
                {"Assignment", AssignmentActivity.class},
                {"Test", TestActivity.class},
                {"Advisory", AdvisoryActivity.class},
                {"Active Students", ActiveStudentActivity.class},
                {"Assignment/Test Creation", AssignmentTestCreationActivity.class},
                {"Change Password", ChangePasswordActivity.class},
        };
        for (Object[] route : routes) {
            click(drawer, (String) route[0]);
            follow(menu, (Class<? extends Activity>) route[1]);
        }
        // Support and Placement start nothing, and their toasts differ only in a capital S, which
        // is matched exactly. For S101 Placement says coming soon, while S102 below gets Not
        // Allowed, so the answer depends on the signed-in account.
        click(drawer, "Support");
        assertEquals("Coming Soon !!!", toast());
        click(drawer, "Placement");
        assertEquals("Coming soon !!!", toast());
    }

    @Test
    public void staffWithoutDataGetsToastsInsteadOfScreens() {
        // S102 is a second seeded account whose menu data comes back empty. Each button therefore
        // toasts its own no-data text instead of starting a screen, and that text must match
        // exactly, spelling included.
        MenuActivity menu = signIn("S102", "staff456");
        View drawer = menu.findViewById(R.id.drawer);
        click(drawer, "Placement");
        assertEquals("Not Allowed!!!", toast());
        menu.findViewById(R.id.btnMenuAssignment).performClick();
        waitForToast("No Data Found on Assignment!!!");
        menu.findViewById(R.id.btnTest).performClick();
        waitForToast("No Data Found on Test!!!");
        menu.findViewById(R.id.btnAdvisory).performClick();
        waitForToast("No Data Found on Adviosry!!!");
        // Active Students decides from the sign-in data, as the test with a class-less reply below
        // shows, so its toast is read at once with toast().
        menu.findViewById(R.id.btnActiveStud).performClick();
        assertEquals("No Data Found !!!", toast());
        // The menu's Placement button gives the coming-soon toast even for S102, whose drawer item
        // above said Not Allowed.
        menu.findViewById(R.id.btnPlacement).performClick();
        assertEquals("Coming soon !!!", toast());
        // None of these clicks started any activity.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void failedMenuRequestsSayNothingWasFound() throws Exception {
        MenuActivity menu = signIn("S101", "nurse123");
        // From here every request fails, and each button must answer with the same toast it gives
        // when no data is found.
        offline();
        int[] buttons = {R.id.btnMenuAttendance, R.id.ass_test, R.id.btnMenuAssignment, R.id.btnTest, R.id.btnAdvisory,
                R.id.btnFaculty};
        String[] toasts = {"No Data Found !!!", "No Data Found !!!", "No Data Found on Assignment!!!",
                "No Data Found on Test!!!", "No Data Found on Adviosry!!!", "No Data Found !!!"};
        for (int i = 0; i < buttons.length; i++) {
            // Several buttons share "No Data Found !!!", so the recorded toasts are cleared first.
            // Otherwise the previous button's toast could satisfy the wait before this click's
            // answer arrives.
            ShadowToast.reset();
            menu.findViewById(buttons[i]).performClick();
            waitForToast(toasts[i]);
        }
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void signInWithoutAClassSaysThereAreNoStudents() {
        // The menu's own intent is copied and its sign-in reply is replaced by one that has a
        // staff_id and no class fields. A fresh MenuActivity is then started with it.
        Intent intent = new Intent(signIn("S101", "nurse123").getIntent()).putExtra(HomeActivity.RESULT, "{\"staff_id\":\"S101\"}");
        MenuActivity menu = start(MenuActivity.class, intent);
        menu.findViewById(R.id.btnActiveStud).performClick();
        // The button and the drawer item both refuse with the same toast and start nothing.
        assertEquals("No Data Found !!!", toast());
        click(menu.findViewById(R.id.drawer), "Active Students");
        assertEquals("No Data Found !!!", toast());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void profileItemShowsTheStaffPhotoAndDetails() {
        MenuActivity menu = signIn("S101", "nurse123");
        click(menu.findViewById(R.id.drawer), "Profile");
        ProfileActivity profile = follow(menu, ProfileActivity.class);
        assertEquals("Meena Rajan", ((TextView) profile.findViewById(R.id.profile_name)).getText().toString());
        assertEquals("Staff ID : S101", ((TextView) profile.findViewById(R.id.profile_staff_id)).getText().toString());
        // The backend draws every photo as a 64x64 PNG, so a 64-pixel-wide bitmap shows the image
        // fetched from photo_url was decoded into the view.
        BitmapDrawable photo = (BitmapDrawable) ((ImageView) profile.findViewById(R.id.img_profile)).getDrawable();
        assertEquals(64, photo.getBitmap().getWidth());
    }

    @Test
    public void changePasswordChecksThenChangesTheSignIn() {
        MenuActivity menu = signIn("S103", "spare789");
        click(menu.findViewById(R.id.drawer), "Change Password");
        ChangePasswordActivity change = follow(menu, ChangePasswordActivity.class);
        // Each row holds the current, new and confirmation passwords, then the expected toast.
        // "nodigit" has no digit, "ab1" is under four characters, and the last pair differ. The
        // first row also has a wrong current password, yet the toast is about the new one.
        String[][] refused = {
                {"short1", "nodigit", "nodigit", "Password needs 4 characters and a digit"},
                {"spare789", "ab1", "ab1", "Password needs 4 characters and a digit"},
                {"spare789", "fresh2024", "fresh2025", "Passwords do not match"},
        };
        // This is the latest dialog before any attempt. Each refusal must leave it in place, which
        // shows that no new dialog opened for that refusal.
        Dialog progress = ShadowDialog.getLatestDialog();
        for (String[] entry : refused) {
            fill(change, entry);
            assertEquals(entry[3], toast());
            assertSame(progress, ShadowDialog.getLatestDialog());
        }
        // The valid change goes to the backend, and its success text comes back as the toast.
        fill(change, new String[]{"spare789", "fresh2024", "fresh2024"});
        waitForToast("Password Changed Successfully");

        // The old password is now refused and the new one signs in, so the change persisted in the
        // backend.
        home("S103", "spare789");
        waitForToast("Invalid User Name or Password");
        signIn("S103", "fresh2024");
    }

    /**
     * Fills the three password fields in screen order and submits.
     */
    private static void fill(ChangePasswordActivity change, String[] passwords) {
        ((TextView) change.findViewById(R.id.et_current_password)).setText(passwords[0]);
        ((TextView) change.findViewById(R.id.et_new_password)).setText(passwords[1]);
        ((TextView) change.findViewById(R.id.et_confirm_password)).setText(passwords[2]);
        change.findViewById(R.id.btnChangePassword).performClick();
    }

    @Test
    public void exitItemLeavesTheMenu() {
        MenuActivity menu = signIn("S101", "nurse123");
        click(menu.findViewById(R.id.drawer), "Exit");
        // Exit finishes the menu activity rather than starting another.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void idleTimeoutAsksAndYesKeepsTheScreen() {
        MenuActivity menu = signIn("S101", "nurse123");
        // Confirming the prompt and then idling 31 more seconds must leave the menu open. That
        // span is the same silence that closes the screen in the next test, so confirming stops
        // that countdown.
        SweetAlertDialog prompt = idleFiveMinutes();
        prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void idleTimeoutNoOrSilenceClosesTheTask() {
        MenuActivity menu = signIn("S101", "nurse123");
        // Cancel finishes the menu at once, without any further idling.
        idleFiveMinutes().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        assertTrue(menu.isFinishing());

        // A fresh sign-in gives a new menu for the silence case. Thirty-one seconds with no answer
        // must toast and finish it.
        menu = signIn("S101", "nurse123");
        idleFiveMinutes();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("Session TimeOut!", toast());
        assertTrue(menu.isFinishing());
    }

    /**
     * Advances the main looper's clock five minutes so the idle timer fires. It then takes the
     * newest dialog, which must be a showing SweetAlertDialog titled "Session Timeout!", and hands
     * it back for the caller to answer or ignore.
     */
    private static SweetAlertDialog idleFiveMinutes() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        SweetAlertDialog prompt = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertNotNull(find(prompt.getWindow().getDecorView(), "Session Timeout!"));
        return prompt;
    }

    @Test
    public void connectivityChangeShowsTheSnackbar() {
        MenuActivity menu = signIn("S101", "nurse123");
        // Clearing the active network and sending the connectivity broadcast imitates losing the
        // connection. Idling the looper lets the receiver run before the snackbar text is looked
        // for in the window.
        ConnectivityManager cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        menu.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(menu.getWindow().getDecorView(), "Sorry! Not connected to internet"));
    }
}
