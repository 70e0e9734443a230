/*
 * Serves as the staff home menu. onCreate reads the login JSON and staff details from the
 * launching intent, builds a navigation drawer, and wires the grid buttons. Drawer rows and
 * buttons mostly start background tasks that POST a small JSON body to a service and open the next
 * screen with the trimmed response text as an extra. Most tasks show the shared progressDialog
 * field before the request and dismiss it in onPostExecute. The flags Attendence and
 * AssignmentTestCreate must be set before AttendanceTask runs, because they decide which screen
 * its result opens. An idle timer is reset on each user interaction and on resume, and stopped in
 * onStop; when it fires it shows a session-timeout dialog.
 */
package com.lanronia.periiguruNursing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.heinrichreimersoftware.materialdrawer.DrawerView;
import com.heinrichreimersoftware.materialdrawer.structure.DrawerItem;
import com.heinrichreimersoftware.materialdrawer.structure.DrawerProfile;
import com.lanronia.periiguruNursing.Utils.AppConstants;
import com.lanronia.periiguruNursing.Utils.UtilConstants;
import com.lanronia.periiguruNursing.Utils.Utils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own grid buttons. It also receives connectivity changes once
 * onResume registers it through MyApplication.getInstance().
 */
public class MenuActivity extends AppCompatActivity implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener {

    /**
     * Passed with the fine-location request so that the permission result for this request can be
     * told apart from others.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Set by MyRFIDTask to the profile photo address before it opens a connection.
     */
    URL perirfidurl = null;
    /**
     * Filled by MyRFIDTask with PNG bytes when a photo downloads. onCreate decodes the incoming
     * "bitmap" extra through its own local array, not this field.
     */
    byte[] byteArray = new byte[0];
    /**
     * bmp is decoded from the "bitmap" intent extra and stays null when that extra is absent.
     * myBitmap holds the last photo download, or null after an IO failure.
     */
    Bitmap bmp, myBitmap;

    /**
     * Formatted fresh on each faculty-button tap rather than once at creation.
     */
    String date;

    /**
     * result is the login JSON text from the intent. classID, className and profile_photo are
     * parsed from it in onCreate, and each stays null if parsing stops before it is reached.
     */
    String result, staffID, userType, staffName, classID = null, className = null,
            placement, profile_photo = null, old_attendance;
    /**
     * Read by AttendanceTask.onPostExecute. Attendence opens the attendance screen and
     * AssignmentTestCreate opens test creation. Callers set one true and the other false before
     * execute.
     */
    Boolean Attendence = false, AssignmentTestCreate = false;
    /**
     * Ids assigns eight of these buttons and makes this activity their click listener.
     */
    ImageButton btnAtt, btnAssignment, btnFaculty, btnTest, btnAdvisory, btnPlacement,
            btnActiveStud, btnAssiTest, btnSettings, btnOutPass, btnHold, btnLivetest;
    RelativeLayout atte_rel, assig_rel, test_rel, placement_rel, hold_rel, change_pass_rel;
    private Context context;
    /**
     * Shared by every task, so each new dialog replaces the reference to the previous one.
     * onLoadingComplete and showSnack dismiss whichever dialog is current.
     */
    private ProgressDialog progressDialog;
    private DrawerView drawer;
    private ActionBarDrawerToggle drawerToggle;
    DrawerLayout drawerLayout;
    /**
     * Static handle, set to the newest instance in onCreate.
     */
    public static Activity menuActi;
    String outpass;
    /**
     * Holds the result of the most recent checkConnection call, which decides whether a request
     * starts or the offline snackbar shows.
     */
    boolean internet = false;
    /**
     * Both are created inside disconnectCallback each time the timeout dialog appears. The confirm
     * button uses them to cancel the pending shutdown.
     */
    Runnable progressRunnable = null;
    Handler pdCanceller = null;
    UtilConstants utilConstants;
    /**
     * Posted on Utils.disconnectHandler by resetDisconnectTimer after
     * AppConstants.DISCONNECT_TIMEOUT with no user interaction. It shows a Yes/No dialog and
     * separately schedules finishAffinity 30 seconds later. Example: if the timeout elapses at
     * time T, the dialog appears at T and the app's activities finish at T plus 30 s unless Yes is
     * tapped first.
     */
    private Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            new SweetAlertDialog(MenuActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Session Timeout!")
                    .setContentText("You want to continue!")
                    .setCancelText("No !")
                    .setConfirmText("Yes !")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // "No" swaps the dialog to an error state, then calls finishAffinity
                            // to finish this activity and those below it in the same task.
                            sDialog.setTitleText("Cancelled!")
                                    .setContentText("Cancelled :)")
                                    .setConfirmText("OK")
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                            finishAffinity();
                            sDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // "Yes" shows a success state and removes the scheduled shutdown, so
                            // the session continues and the idle timer restarts on the next
                            // interaction.
                            sDialog.setTitleText("Success !")
                                    .setContentText("Ok Continue :)")
                                    .setConfirmText("OK")
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            // pdCanceller is never null here. It is assigned synchronously on the
                            // same thread right after show(), before any tap on the dialog can be
                            // delivered.
                            pdCanceller.removeCallbacks(progressRunnable);

                        }
                    }).show();
            // The shutdown runnable runs even if the dialog is left untouched. Only the confirm
            // button removes it.
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(MenuActivity.this, "Session TimeOut!", Toast.LENGTH_SHORT).show();
                    finishAffinity();
                }
            };
            pdCanceller = new Handler();
            // 30000 ms is the grace period the user has to answer the dialog.
            pdCanceller.postDelayed(progressRunnable, 30000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locking to portrait before super.onCreate means the activity is not recreated on
        // rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Ids needs setContentView to have run first, because it looks up views in this layout.
        Ids();
        menuActi = this;
        context = this;
        // Must be built here because onResume calls checkPermissions on it, and the drawer and
        // buttons call checkConnection on it.
        utilConstants = new UtilConstants(context);
        internet = utilConstants.checkConnection();
        utilConstants.createLocationCallback();
        utilConstants.createLocationRequest();
        utilConstants.buildLocationSettingsRequest();
        Intent intent = getIntent();
        // These extras come from the launching intent. Any of them may be null if the sender
        // omitted it.
        result = intent.getStringExtra(HomeActivity.RESULT);
        staffID = intent.getStringExtra(HomeActivity.USER);
        staffName = intent.getStringExtra(HomeActivity.STAFFNAME);
        userType = intent.getStringExtra("user_type");

        placement = intent.getStringExtra(HomeActivity.PLACEMENT);
        old_attendance = intent.getStringExtra("old_attendance");
        // If result is missing or is not valid JSON, the exception is caught and the three fields
        // keep their initial null values.
        try {
            JSONObject jsonObj = new JSONObject(result);

            // getString throws when a key is absent, which stops the assignments in order.
            // Example: if only "photo_url" is missing, classID and className are set and
            // profile_photo stays null.
            classID = jsonObj.getString("class_id_hod");
            className = jsonObj.getString("class_name_hod");
            profile_photo = jsonObj.getString("photo_url");
        } catch (JSONException je) {
            je.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This local shadows the field of the same name, so the field is not changed here.
        byte[] byteArray = getIntent().getByteArrayExtra("bitmap");
        if (byteArray != null) {
            bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        }
        drawerLayout = findViewById(R.id.drawerLayout);
        drawer = findViewById(R.id.drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Ties the toolbar's navigation button to the drawer. The overridden callbacks only call
        // through to super.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(this, R.color.violet));
        drawerLayout.addDrawerListener(drawerToggle);
        // Ensures the drawer starts closed.
        drawerLayout.closeDrawer(drawer);

        // The order of these addItem calls fixes the positions 0 to 7 that the click listener
        // below switches on.
        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.ic_attendence_black))
                .setTextPrimary(getString(R.string.attendence)));
        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.ic_assignment_black))
                .setTextPrimary(getString(R.string.assignment)));
        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.ic_test_balck))
                .setTextPrimary(getString(R.string.test)));
        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.ic_support))
                .setTextPrimary(getString(R.string.support)));
        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.ic_adv_icon_bl))
                .setTextPrimary(getString(R.string.advisor)));
        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.ic_active_student))
                .setTextPrimary(getString(R.string.activeStud)));
        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.ic_test_creation_bl))
                .setTextPrimary(getString(R.string.assig_test)));
        drawer.addItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.ic_placement_bl))
                .setTextPrimary(getString(R.string.placement)));


        // Each position repeats the matching grid-button behaviour, and also closes the drawer
        // before starting the work.
        drawer.setOnItemClickListener(new DrawerItem.OnItemClickListener() {
            @Override
            public void onClick(DrawerItem item, long id, int position) {

                // Attendance row. It checks connectivity first and only sets the flags and starts
                // the request when online.
                if (position == 0) {
                    internet = utilConstants.checkConnection();

                    if (!internet) {
                        showSnack(internet);

                    } else {
                        // These flags must be set before execute so that onPostExecute opens the
                        // attendance screen.
                        Attendence = true;
                        AssignmentTestCreate = false;
                        drawerLayout.closeDrawer(drawer);
                        new AttendanceTask().execute(staffID);


                    }

                } else if (position == 1) {
                    internet = utilConstants.checkConnection();
                    if (!internet) {
                        showSnack(internet);

                    } else {
                        drawerLayout.closeDrawer(drawer);
                        new AssignmentTask().execute(staffID);

                    }
                } else if (position == 2) {
                    internet = utilConstants.checkConnection();
                    if (!internet) {
                        showSnack(internet);

                    } else {
                        drawerLayout.closeDrawer(drawer);

                        new TestTask().execute(staffID);

                    }
                } else if (position == 3) {
                    drawerLayout.closeDrawer(drawer);
                    Toast.makeText(MenuActivity.this, "Coming Soon !!!", Toast.LENGTH_LONG).show();
                } else if (position == 4) {
                    // AdvisorTask shows no dialog of its own, so the caller creates and shows it.
                    // This row runs without a connectivity check.
                    drawerLayout.closeDrawer(drawer);
                    progressDialog = new ProgressDialog(MenuActivity.this);
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                    new AdvisorTask().execute(staffID);
                } else if (position == 5) {
                    drawerLayout.closeDrawer(drawer);
                    // Rejects a null, an empty string and the text "null", which is what a JSON
                    // null can come back as from getString.
                    if (classID != null && !classID.equalsIgnoreCase("") && !classID.equalsIgnoreCase("null")) {
                        Intent intent = new Intent(MenuActivity.this, ActiveStudentActivity.class);
                        intent.putExtra("result", result);
                        startActivity(intent);
                    } else
                        Toast.makeText(MenuActivity.this, "No Data Found !!!", Toast.LENGTH_LONG).show();
                } else if (position == 6) {
                    // Test-creation row. It reuses AttendanceTask with the opposite flags and does
                    // no connectivity check.
                    drawerLayout.closeDrawer(drawer);
                    AssignmentTestCreate = true;
                    Attendence = false;
                    new AttendanceTask().execute(staffID);
                } else if (position == 7) {
                    drawerLayout.closeDrawer(drawer);
                    // A null placement does nothing at all, not even a toast. The match on "Y" is
                    // case-sensitive.
                    if (placement != null) {
                        if (placement.equals("Y")) {
                            internet = utilConstants.checkConnection();
                            if (!internet) {
                                showSnack(internet);

                            } else {

                                Toast.makeText(MenuActivity.this, "Coming soon !!!", Toast.LENGTH_LONG).show();
                            }


                        } else {
                            Toast.makeText(MenuActivity.this, "Not Allowed!!!", Toast.LENGTH_LONG).show();
                        }
                    }

                }
            }
        });

        // The fixed items sit apart from the scrolling list and have their own positions, 0 to 2,
        // handled by the listener below.
        drawer.addFixedItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.ic_settings_black))
                .setTextPrimary(getString(R.string.change_pass)));
        drawer.addFixedItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.user_profile))
                .setTextPrimary(getString(R.string.profile)));
        drawer.addFixedItem(new DrawerItem()
                .setImage(ContextCompat.getDrawable(this, R.drawable.ic_exit_to_app_black_24dp))
                .setTextPrimary(getString(R.string.exit)));
        drawer.setOnFixedItemClickListener(new DrawerItem.OnItemClickListener() {
            @Override
            public void onClick(DrawerItem item, long id, int position) {
                if (position == 0) {
                    drawerLayout.closeDrawer(drawer);
                    Intent intent = new Intent(MenuActivity.this, ChangePasswordActivity.class);
                    startActivity(intent);
                } else if (position == 1) {
                    drawerLayout.closeDrawer(drawer);
                    // Downloads the profile photo, then opens the profile screen with or without
                    // the image.
                    new MyRFIDTask().execute(profile_photo);
                } else if (position == 2) {
                    drawerLayout.closeDrawer(drawer);
                    // Exit takes the same path as the Back key.
                    onBackPressed();
                }
            }
        });

        // The profile header shows the staff name taken from the intent.
        drawer.addProfile(new DrawerProfile()
                .setId(1)
                .setBackground(ContextCompat.getDrawable(this, R.drawable.bck_google))
                .setName(staffName)
                .setDescription(getString(R.string.perinursingggg)));

    }


    // methods to track app is idle state.
    public void resetDisconnectTimer() {
        // Removing before posting keeps only one pending callback. Each interaction therefore
        // restarts the full DISCONNECT_TIMEOUT countdown instead of stacking timers.
        Utils.disconnectHandler.removeCallbacks(disconnectCallback);
        Utils.disconnectHandler.postDelayed(disconnectCallback, AppConstants.DISCONNECT_TIMEOUT);
    }

    public void stopDisconnectTimer() {
        // Called from onStop so that the timeout dialog is not raised while the screen is hidden.
        Utils.disconnectHandler.removeCallbacks(disconnectCallback);
    }

    @Override
    public void onUserInteraction() {
        // The framework calls this for each touch, key or trackball event before it is dispatched,
        // so any input postpones the timeout.
        resetDisconnectTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopDisconnectTimer();

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the idle countdown that onStop cancelled.
        resetDisconnectTimer();

        // Asks for location access only when checkPermissions reports it missing.
        if (!utilConstants.checkPermissions()) {
            requestPermission();
        }
        // Registers this instance to receive onNetworkConnectionChanged while it is in the
        // foreground.
        MyApplication.getInstance().setConnectivityListener(this);
    }

    private void requestPermission() {
        // context was set to this activity in onCreate, so the cast always succeeds.
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                Manifest.permission.ACCESS_FINE_LOCATION);

        // Only ask directly when no rationale needs to be shown.
        if (!shouldProvideRationale) {
            // On the first request the rationale flag is false, so the system dialog appears.
            // After the user picks "don't ask again" it is also false, and the request returns
            // denied without showing a dialog.
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    private void Ids() {
        btnAssignment = findViewById(R.id.btnMenuAssignment);
        btnAtt = findViewById(R.id.btnMenuAttendance);
        btnFaculty = findViewById(R.id.btnFaculty);
        btnTest = findViewById(R.id.btnTest);
        btnAdvisory = findViewById(R.id.btnAdvisory);
        btnActiveStud = findViewById(R.id.btnActiveStud);
        btnPlacement = findViewById(R.id.btnPlacement);
        btnAssiTest = findViewById(R.id.ass_test);


        // These layouts are looked up but get no listeners here.
        atte_rel = findViewById(R.id.attendence_rel);
        assig_rel = findViewById(R.id.assignment_rel);
        test_rel = findViewById(R.id.test_rel);

        placement_rel = findViewById(R.id.placement_rel);


        btnAtt.setOnClickListener(this);
        btnAssignment.setOnClickListener(this);
        btnFaculty.setOnClickListener(this);
        btnTest.setOnClickListener(this);
        btnActiveStud.setOnClickListener(this);
        btnPlacement.setOnClickListener(this);
        btnAssiTest.setOnClickListener(this);
        btnAdvisory.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each case mirrors a drawer row, except that these
        // cases do not touch the drawer.
        switch (v.getId()) {

            // Same as drawer row 6: it sets the creation flag, clears the attendance flag and does
            // no connectivity check.
            case R.id.ass_test:

                AssignmentTestCreate = true;
                Attendence = false;

                new AttendanceTask().execute(staffID);
                break;

            case R.id.btnActiveStud:
                // Both else branches show the same toast, so any class id that fails the check
                // ends with "No Data Found".
                if (classID != null && !classID.equalsIgnoreCase("") && !classID.equalsIgnoreCase("null")) {
                    Intent intent = new Intent(this, ActiveStudentActivity.class);
                    intent.putExtra("result", result);
                    startActivity(intent);
                } else if ("null".equalsIgnoreCase(classID)) {
                    Toast.makeText(this, "No Data Found !!!", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(this, "No Data Found !!!", Toast.LENGTH_LONG).show();
                break;

            case R.id.btnAdvisory:
                // As with drawer row 4, AdvisorTask relies on the caller to show the dialog.
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Processing...");
                progressDialog.show();
                new AdvisorTask().execute(staffID);
                break;


            case R.id.btnFaculty:
                // Sends today's date, taken at the tap so that a screen left open past midnight sends
                // the new day: four-digit year, two-digit month and day, in the device's time zone.
                date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // Passes the staff id and the date string as params[0] and params[1].
                new FacultyActivityTask().execute(staffID, date);
                break;


            case R.id.btnMenuAssignment:
                internet = utilConstants.checkConnection();
                if (!internet) {
                    showSnack(internet);

                } else {

                    // Runs only when checkConnection reported a connection.
                    new AssignmentTask().execute(staffID);
                }
                break;

            case R.id.btnMenuAttendance:
                internet = utilConstants.checkConnection();
                if (!internet) {
                    showSnack(internet);

                } else {
                    Attendence = true;
                    AssignmentTestCreate = false;
                    new AttendanceTask().execute(staffID);
                }
                break;

            case R.id.btnPlacement:
                internet = utilConstants.checkConnection();
                if (!internet) {
                    showSnack(internet);

                } else {
                    Toast.makeText(this, "Coming soon !!!", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.btnTest:
                internet = utilConstants.checkConnection();
                if (!internet) {
                    showSnack(internet);

                } else {
                    // The last case, so no break is needed.
                    new TestTask().execute(staffID);
                }


        }

    }

    /**
     * Posts {"uid": staffID} to the class service. onPostExecute routes the result by the two
     * flags, so the flags must be set before execute.
     */
    private class AttendanceTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, so the user cannot back out of the request. The dialog is dismissed
            // in onPostExecute.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            URL url;
            BufferedReader br;
            HttpsURLConnection httpURLConnection = null;
            String output = null;
            try {
                url = new URL("https://app.example/app_service/nursing/class.php");

                httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                // The POST body is written after connect, and the response is read only after the
                // whole body has been written.
                httpURLConnection.connect();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", params[0]);


                // writeBytes sends only the low byte of each char. The body is exact for
                // characters up to U+00FF.
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());


                // getInputStream blocks until the response arrives. An error status makes it throw
                // IOException, which leaves output null, and onPostExecute then shows "No Data
                // Found".
                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // A read failure part-way through is swallowed, so whatever lines were read so far
                // are still used.
                try {
                    // readLine strips line breaks, so a multi-line response is joined into one
                    // string.
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception e) {
                }


                output = sb.toString();

                // keep only the text after the last ')'
                output = output.substring(output.lastIndexOf(')') + 1);

                // These steps run only when nothing above threw. After an exception the stream is
                // left open.
                wr.flush();
                wr.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                Log.e("malformed", "malformed");

            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");

            } catch (IOException e) {
                Log.e("ioexception", "ioexception");
                e.printStackTrace();
            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }
            Log.e("log atten", "" + output);
            return output;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("attendance  ", "" + result);
            // Dismissed before any branch, so the dialog closes even when no screen opens.
            progressDialog.dismiss();


            // When the request failed (null) or both flags are false, no screen opens.
            if (result == null) {
                Toast.makeText(MenuActivity.this, "No Data Found !!!", Toast.LENGTH_SHORT).show();
            } else if (Attendence) {
                Intent intent = new Intent(MenuActivity.this, AttendanceActivity.class);
                intent.putExtra("userInfo", staffID);
                intent.putExtra("att_res", result);
                intent.putExtra("old_attendance", old_attendance);
                startActivity(intent);
            } else if (AssignmentTestCreate) {
                progressDialog.dismiss();
                Intent intent = new Intent(MenuActivity.this, AssignmentTestCreationActivity.class);
                intent.putExtra("staff_name", staffName);
                intent.putExtra("staff_id", staffID);
                intent.putExtra("att_res", result);
                startActivity(intent);
            }


        }
    }


    /**
     * Posts {"staff_id": staffID} to the assignment service and opens the assignment screen unless
     * the reply is empty.
     */
    private class AssignmentTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            URL url;
            BufferedReader br;
            HttpsURLConnection httpURLConnection = null;
            String output = null;
            try {
                url = new URL("https://app.example/app_service/nursing/ass_master.php");

                httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("staff_id", params[0]);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());


                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                try {
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception e) {
                }


                output = sb.toString();

                // Same trimming as AttendanceTask: keeps the text after the last ')', or the whole
                // text if there is none.
                output = output.substring(output.lastIndexOf(')') + 1);

                wr.flush();
                wr.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                Log.e("malformed", "malformed");

            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");

            } catch (IOException e) {
                Log.e("ioexception", "ioexception");
                e.printStackTrace();
            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }
            return output;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("assignment ", "" + result);
            // Dismisses the dialog created in onPreExecute before deciding what to open.
            onLoadingComplete();

            // The empty-list check compares the whole text, ignoring case only. A reply like
            // {"assignment_topics": []}, with a space, opens the screen.
            if (result == null || result.equalsIgnoreCase("{\"assignment_topics\":[]}")) {
                Toast.makeText(MenuActivity.this, "No Data Found on Assignment!!!", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(MenuActivity.this, AssignmentActivity.class);
                intent.putExtra("userInfo", staffID);
                intent.putExtra("ass_res", result);
                startActivity(intent);
            }


        }
    }


    /**
     * Posts {"staff_id": staffID} to the test service. It follows the same flow as AssignmentTask
     * but opens TestActivity.
     */
    private class TestTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            URL url;
            BufferedReader br;
            HttpsURLConnection httpURLConnection = null;
            String output = null;
            try {
                url = new URL("https://app.example/app_service/nursing/test_master.php");

                httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("staff_id", params[0]);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());


                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                try {
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception e) {
                }


                output = sb.toString();

                output = output.substring(output.lastIndexOf(')') + 1);

                wr.flush();
                wr.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                Log.e("malformed", "malformed");

            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");

            } catch (IOException e) {
                Log.e("ioexception", "ioexception");
                e.printStackTrace();
            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }
            return output;
        }

        @Override
        protected void onPostExecute(String result) {

            Log.e("assignment ", "" + result);
            onLoadingComplete();

            // The empty check uses the "assignment_topics" key, just as AssignmentTask does.
            if (result == null || result.equalsIgnoreCase("{\"assignment_topics\":[]}")) {
                Toast.makeText(MenuActivity.this, "No Data Found on Test!!!", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(MenuActivity.this, TestActivity.class);
                intent.putExtra("userInfo", staffID);
                intent.putExtra("ass_res", result);
                startActivity(intent);
            }


        }
    }


    /**
     * Posts {"staff_id": staffID} to the advisor list service. Its dialog is shown by the caller,
     * not in onPreExecute.
     */
    private class AdvisorTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            URL url;
            BufferedReader br;
            HttpsURLConnection httpURLConnection = null;
            String output = null;
            try {
                url = new URL("https://app.example/app_service/nursing/advisorlist.php");
                httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("staff_id", params[0]);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());


                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                try {
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception e) {
                }


                output = sb.toString();

                output = output.substring(output.lastIndexOf(')') + 1);

                wr.flush();
                wr.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                Log.e("malformed", "malformed");

            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");

            } catch (IOException e) {
                Log.e("ioexception", "ioexception");
                e.printStackTrace();
            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("Adviosry ", "" + result);
            onLoadingComplete();
            // An exact, case-insensitive match on an empty "student" list means there is nothing
            // to show.
            if (result == null || result.equalsIgnoreCase("{\"student\":[]}")) {
                Toast.makeText(MenuActivity.this, "No Data Found on Adviosry!!!", Toast.LENGTH_SHORT).show();

            } else {
                Intent intent = new Intent(MenuActivity.this, AdvisoryActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
            }
        }
    }


    /**
     * Posts {"uid": staffID, "date": date}. FacultyActivityReport opens whatever the response,
     * unless the request failed.
     */
    private class FacultyActivityTask extends AsyncTask<String, String, String> {
        /**
         * Posts {"uid": staffID, "date": date} and opens FacultyActivityReport for any non-null
         * reply.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // MenuActivity.this is the same object as context, so this matches the other tasks.
            progressDialog = new ProgressDialog(MenuActivity.this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            URL url;
            BufferedReader br;
            HttpsURLConnection httpURLConnection = null;
            String output = null;
            try {
                url = new URL("https://app.example/app_service/nursing/faculty_activity.php");
                httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                // The date parameter is the day string formatted when the button was tapped.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", params[0]);
                jsonObject.put("date", params[1]);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());


                br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                try {
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception e) {
                }


                output = sb.toString();

                // Same trimming as the other tasks.
                output = output.substring(output.lastIndexOf(')') + 1);

                wr.flush();
                wr.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                Log.e("malformed", "malformed");

            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");

            } catch (IOException e) {
                Log.e("ioexception", "ioexception");
                e.printStackTrace();
            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }
            Log.e("log atten", "" + output);
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            Log.e("Faculty  ", "" + result);
            // Dismisses before the null check, so the dialog closes on both paths.
            onLoadingComplete();
            // The report cannot read a null result, so a failed request stops here.
            if (result == null) {
                Toast.makeText(MenuActivity.this, "No Data Found !!!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Forwards the user_type received at launch along with the report text.
            Intent inte = new Intent(MenuActivity.this, FacultyActivityReport.class);
            inte.putExtra("result", result);
            inte.putExtra("staff_id", staffID);
            inte.putExtra("user_type", userType);
            startActivity(inte);


        }
    }

    /**
     * Downloads the image at the given address off the main thread and then opens ProfileActivity.
     * It shows no progress dialog.
     */
    private class MyRFIDTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Bitmap doInBackground(String... params) {

            try {
                // A malformed address throws MalformedURLException, which is an IOException and is
                // handled below.
                perirfidurl = new URL(params[0]);

                // Issues a plain GET. The stream is read straight into the decoder.
                HttpsURLConnection urlConnection = (HttpsURLConnection) perirfidurl.openConnection();
                InputStream input = urlConnection.getInputStream();
                // decodeStream returns null when the bytes are not an image, so the profile screen
                // then opens without a photo.
                myBitmap = BitmapFactory.decodeStream(input);

            } catch (IOException e) {
                e.printStackTrace();

                // On any IO failure the bitmap is cleared so that a stale photo from an earlier
                // run is not reused.
                myBitmap = null;

            }

            return myBitmap;
        }

        @Override
        @SuppressLint("WrongThread")
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            // PNG is lossless, so the quality value 100 has no effect on the output.
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byteArray = stream.toByteArray();
            }

            // The profile screen opens even when the download failed. It receives the login JSON
            // and the Bitmap itself as a parcelable extra.
            Intent intent = new Intent(MenuActivity.this, ProfileActivity.class);
            intent.putExtra("result", result);
            intent.putExtra("bitmap", bitmap);
            startActivity(intent);


        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards configuration changes so the toolbar toggle stays in step.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after the framework restores state, so the toggle icon matches whether the drawer
        // is open.
        drawerToggle.syncState();
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

        // Called through the listener registered in onResume whenever connectivity changes.
        showSnack(isConnected);
    }

    /**
     * Shows a long snackbar: white text when connected, red when not. Going offline also dismisses
     * any open progress dialog, so the screen is not blocked while a request waits.
     */
    private void showSnack(boolean isConnected) {
        String message;
        int color;

        if (isConnected) {
            message = "Good! Connected to Internet";
            color = Color.WHITE;
        } else {
            message = "Sorry! Not connected to internet";
            color = Color.RED;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        // Anchored to the drawer layout, the root this activity inflates.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.drawerLayout), message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        // snackbar_text is the text view id inside the Material snackbar layout.
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    /**
     * Safe to call when no dialog was ever created, and harmless when the current one is already
     * dismissed.
     */
    private void onLoadingComplete() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
