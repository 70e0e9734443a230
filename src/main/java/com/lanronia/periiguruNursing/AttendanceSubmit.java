/*
 * Lets a staff member mark one class's attendance for a chosen hour and post it to a server.
 * onCreate reads the class, subject, batch, date and a JSON "result" from the launching intent.
 * The "result" supplies the hour count for the spinner, the per-hour timetable in hoursList, and
 * the student rows that AttendanceAdapter parses. Picking another hour runs AttendanceCheckTask,
 * which fetches fresh students, replaces "result" and builds a new adapter. The adapter's list is
 * shared as studList, so row toggles write statuses that AttedanceAction copies into
 * StudentAttendance records for AttendanceTaskSubmit. A session timer restarts on every user
 * interaction and can close the app after inactivity.
 */
package com.lanronia.periiguruNursing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lanronia.periiguruNursing.Utils.AppConstants;
import com.lanronia.periiguruNursing.Utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import net.colindodd.toggleimagebutton.ToggleImageButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the submit button and the scroll listener for the student list,
 * and scrolling decides whether submitting is allowed.
 */
public class AttendanceSubmit extends AppCompatActivity implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Lists hours 1 to class_hour as text, so position p stands for hour p + 1.
     */
    Spinner npHour;
    /**
     * Points at the list inside the current AttendanceAdapter, because the adapter constructor
     * assigns it, so statuses changed on rows are seen here.
     */
    List<StudentDetail> studList;
    /**
     * Rebuilt from studList on each submit attempt.
     */
    ArrayList<StudentAttendance> studAtten;
    /**
     * result holds the student and timetable JSON and is replaced when AttendanceCheckTask returns
     * a usable reply; date may be empty, in which case today's date is sent.
     */
    String subject_id, user, batch_id, date, result;
    String class_id;
    TextView calenderTxt;
    ListView attendenceBookList;
    Button assignBtnAttend;
    /**
     * One past the index of the last visible row, set by onScroll, and shown to the user as the
     * number of students checked.
     */
    int lastItem;
    /**
     * Number of class hours read from result; stays 0 if the key is missing or the JSON fails to
     * parse.
     */
    int class_hour;

    /**
     * Shared by AttendanceCheckTask and the submit path; onLoadingComplete and
     * AttendanceTaskSubmit dismiss whichever dialog was stored last.
     */
    private ProgressDialog progressDialog;
    /**
     * Entry i describes hour i + 1, so hour 3 reads index 2.
     */
    List<HoursDetail> hoursList = new ArrayList<>();
    Button button;

    /**
     * Currently selected hour, counted from 1; stays 0 until the spinner reports a selection.
     */
    int hour = 0;
    /**
     * Last end position that was logged, used only so the log line appears once per new end
     * position.
     */
    private int preLast;
    private int mOffset = 0;
    /**
     * Stays false until an hour other than 1 is picked, which keeps the automatic first selection
     * from refetching.
     */
    boolean hourCheckStatus = false;
    String resultAttend;
    /**
     * Set once the last student row has been on screen; submitting is refused until then.
     */
    boolean studCount = false;

    /**
     * Both are created by disconnectCallback each time the timeout dialog appears, to close the
     * app 30 seconds later unless the user confirms.
     */
    Runnable progressRunnable = null;
    Handler pdCanceller = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_submit);
        Intent intent = getIntent();


        class_id = intent.getStringExtra("class_id");

        // The subject this user is marking; onClick compares it with the timetable subject of the
        // chosen hour.
        subject_id = intent.getStringExtra("sub_id");
        user = intent.getStringExtra("userInfo");
        batch_id = intent.getStringExtra("batch_id");
        date = intent.getStringExtra("date");
        // JSON carrying "class_hour", "hour" and "student"; it is parsed here and again by each
        // AttendanceAdapter.
        result = intent.getStringExtra("result");

        assignBtnAttend = (Button) findViewById(R.id.assignBtnAttend);
        assignBtnAttend.setOnClickListener(this);

        calenderTxt = (TextView) findViewById(R.id.calenderTxt);
        calenderTxt.setText(date);

        attendenceBookList = (ListView) findViewById(R.id.listView_attendence_book);

        npHour = (Spinner) findViewById(R.id.npStudHour);

        try {
            JSONObject jsonObject = new JSONObject(result);
            String hour = jsonObject.getString("class_hour");
            class_hour = Integer.parseInt(hour);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: class_hour 6 gives spinner items "1" to "6"; with 0 the loop adds nothing and
        // the spinner stays empty.
        if (class_hour >= 0) {
            ArrayList<String> hourList = new ArrayList<String>();
            for (int i = 1; i <= class_hour; i++) {
                hourList.add(String.valueOf(i));
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.my_spinner, hourList);
            npHour.setAdapter(adapter);
        }
        ImageButton imb_back = (ImageButton) findViewById(R.id.imb_back);
        imb_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        npHour.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first, automatic selection of hour 1 does not refetch, because the list
                // already came from the intent. Choosing any of hours 2 to 10 sets hourCheckStatus,
                // and from then on hour 1 refetches too.
                hour = Integer.parseInt(parent.getItemAtPosition(position).toString());

                if (hour == 1) {
                    Toast.makeText(parent.getContext(), hour + " st hour", Toast.LENGTH_LONG).show();
                    if (hourCheckStatus) {
                        new AttendanceCheckTask().execute(class_id, batch_id, String.valueOf(hour), date);
                    }
                } else if (hour == 2) {
                    hourCheckStatus = true;
                    Toast.makeText(parent.getContext(), hour + " nd hour", Toast.LENGTH_LONG).show();
                    new AttendanceCheckTask().execute(class_id, batch_id, String.valueOf(hour), date);
                } else if (hour == 3) {
                    hourCheckStatus = true;
                    Toast.makeText(parent.getContext(), hour + " rd hour", Toast.LENGTH_LONG).show();
                    new AttendanceCheckTask().execute(class_id, batch_id, String.valueOf(hour), date);
                } else if (hour == 4 || hour == 5 || hour == 6 || hour == 7 || hour == 8 || hour == 9 || hour == 10) {
                    hourCheckStatus = true;
                    Toast.makeText(parent.getContext(), hour + " th hour", Toast.LENGTH_LONG).show();
                    new AttendanceCheckTask().execute(class_id, batch_id, String.valueOf(hour), date);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Each element of "hour" is the timetable entry for the next hour in order; a bad or
        // missing field stops parsing, and the entries already added are kept.
        try {

            JSONObject jsonObject = new JSONObject(result);
            // Turning the value into text and parsing it again accepts both a JSON array and a
            // string holding one.
            JSONArray jsonArray = new JSONArray("" + jsonObject.get("hour"));
            Log.e("length of hours", "" + jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = new JSONObject("" + jsonArray.get(i));
                String subject_id = jsonObject.getString("subject_id");
                String subject_name = jsonObject.getString("subject_name");
                String staff_id = jsonObject.getString("staff_id");
                String staff_name = jsonObject.getString("staff_name");
                String type = jsonObject.getString("type");
                hoursList.add(new HoursDetail(subject_id, subject_name, staff_id, staff_name, type));
            }
        } catch (Exception e) {
            Log.e("json Arrayyyyy", "exception");
        }

        // Building the adapter parses the students from result and points studList at its list, so
        // it has to happen before any scroll or submit.
        AttendanceAdapter ad = new AttendanceAdapter(this);
        attendenceBookList.setAdapter(ad);
        // Required because onScroll sets studCount, which gates submitting.
        attendenceBookList.setOnScrollListener(this);

    }

    /**
     * Every call cancels the pending timeout and starts a full AppConstants.DISCONNECT_TIMEOUT
     * again on the handler shared through Utils.
     */
    public void resetDisconnectTimer() {
        // Stop the previous operation and start a new one.
        Utils.disconnectHandler.removeCallbacks(disconnectCallback);

        Utils.disconnectHandler.postDelayed(disconnectCallback, AppConstants.DISCONNECT_TIMEOUT);
    }

    public void stopDisconnectTimer() {
        Utils.disconnectHandler.removeCallbacks(disconnectCallback);
    }

    /**
     * When the timeout fires, a dialog asks whether to continue. "No" closes all activities in the
     * task, while "Yes" turns the dialog into a success message and cancels the pending close.
     * With no answer, progressRunnable closes them after 30000 ms.
     */
    private Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            new SweetAlertDialog(AttendanceSubmit.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Session Timeout!")
                    .setContentText("You want to continue!")
                    .setCancelText("No !")
                    .setConfirmText("Yes !")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            finishAffinity();
                            sDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.setTitleText("Success !")
                                    .setContentText("Ok Continue :)")
                                    .setConfirmText("OK")
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);
                            // pdCanceller is assigned right after show() inside the same run,
                            // before any tap can be handled, so it is set by the time this runs.
                            pdCanceller.removeCallbacks(progressRunnable);
                        }
                    })
                    .show();
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AttendanceSubmit.this, "Session TimeOut!", Toast.LENGTH_SHORT).show();
                    finishAffinity();
                }
            };
            // A new handler for each timeout, separate from Utils.disconnectHandler, so
            // stopDisconnectTimer does not cancel this delayed close.
            pdCanceller = new Handler();
            pdCanceller.postDelayed(progressRunnable, 30000);

        }
    };

    @Override
    public void onUserInteraction() {
        // Any touch or key press restarts the inactivity countdown.
        resetDisconnectTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The countdown is cancelled while the screen is not visible, and onResume starts it
        // again.
        stopDisconnectTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resetDisconnectTimer();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onUserLeaveHint() {

        super.onUserLeaveHint();
        //You cannot block the button here( It will trigger when HOME is pressed! )
    }

    /**
     * Handles the submit button. It looks up the timetable entry for the selected hour. If that
     * entry's subject differs from subject_id, it asks for confirmation showing that hour's staff
     * and subject; otherwise it goes straight to AttedanceAction. An empty timetable blocks
     * submitting.
     */
    @Override
    public void onClick(View v) {
           try {
        if (!hoursList.isEmpty()) {
            // Example: hour 2 reads index 1. If hour is 0 or past the end of hoursList, get throws
            // and the outer catch only prints the trace, so nothing is submitted.
            HoursDetail hd = hoursList.get(hour - 1);
            String sub_id = hd.subject_id;
            String sub_name = hd.subject_name;
            String staff_name = hd.staff_name;
            // Ids that differ only in letter case count as the same subject.
            if (!subject_id.equalsIgnoreCase(sub_id)) {
                android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(AttendanceSubmit.this);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setTitle("Hour " + String.valueOf(hour) + " belongs to");
                alertDialogBuilder.setMessage("Staff : " + staff_name + "\nSubject : " + sub_name + "\n\nYou want to continue!");
                alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        AttedanceAction();
                    }
                });
                // Cancel only closes the dialog, and nothing is built or sent.
                alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                android.app.AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();

            } else {
                AttedanceAction();
            }

        } else {
            Toast.makeText(AttendanceSubmit.this, "TimeTable Not Assigned!", Toast.LENGTH_SHORT).show();
        }
    } catch (Exception e) {
        e.printStackTrace();
    }

}

    /**
     * Copies each row's current status into a StudentAttendance together with class, subject,
     * date, staff and hour. It starts the upload only if studCount shows the whole list was
     * scrolled through.
     */
    private void AttedanceAction() {
        studAtten = new ArrayList<StudentAttendance>();
        // Both branches give position + 1: position 0 gives hour 1 and position 4 gives hour 5,
        // read fresh from the spinner rather than from the field.
        if (npHour.getSelectedItemPosition() == 0) {
            hour = 1;
        } else {
            hour = npHour.getSelectedItemPosition() + 1;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < studList.size(); i++) {
            StudentDetail st = studList.get(i);
            StudentAttendance sa = new StudentAttendance();
            sa.batch_id = batch_id;
            sa.sub_id = subject_id;
            // class_id comes from each student's own classid, not from the intent extra.
            sa.class_id = st.classid;
            // An empty date from the intent falls back to the current date, formatted as
            // yyyy-MM-dd.
            if (date.equalsIgnoreCase("")) {
                sa.class_date = sdf.format(new Date());
            } else {
                sa.class_date = date;
            }
            sa.stud_status = st.stud_status;
            // The "userInfo" extra is sent as the staff id.
            sa.staff_id = user;
            sa.stud_id = st.student_id;
            sa.stud_degree = "";
            sa.class_hour = "" + hour;
            sa.stud_appln_no = st.applicationnumber;
            sa.feesDue = st.fees_due;

            studAtten.add(sa);
        }
        if (studCount) {
            Toast.makeText(AttendanceSubmit.this, "Ok Proceed", Toast.LENGTH_SHORT).show();
            new AttendanceTaskSubmit().execute(studAtten);
            // The dialog is stored after execute, but onPostExecute runs later on this same
            // thread, so progressDialog is already set when that method dismisses it.
            progressDialog = new ProgressDialog(AttendanceSubmit.this);
            progressDialog.setMessage("Processing");
            progressDialog.show();
            progressDialog.setCancelable(false);
        } else {
            // Example: with 40 students and rows up to the 25th on screen, the message reports 25.
            Toast.makeText(AttendanceSubmit.this, "You have checked " + String.valueOf(lastItem) + " students only, verify all students!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Example: first visible row 32 with 8 rows visible gives 40, which with 40 students sets
        // studCount.
        lastItem = firstVisibleItem + visibleItemCount;

        // studCount is never set back to false, even after AttendanceCheckTask rebuilds the list
        // for another hour.
        if (lastItem == studList.size()) {
            studCount = true;
        }
        if (lastItem == totalItemCount) {
            if (preLast != lastItem) { //to avoid multiple calls for last item
                Log.d("Last", "Last");
                preLast = lastItem;
            }
        }
    }

    //OJT and date

    public void setOJTDate(View view) {
    }

    /**
     * Fetches the students for a class, batch, hour and date, passed in that order as strings. The
     * reply text replaces result only if it looks usable.
     */
    private class AttendanceCheckTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Overwrites any dialog stored earlier; onLoadingComplete dismisses only the latest
            // one.
            progressDialog = new ProgressDialog(AttendanceSubmit.this);
            progressDialog.setMessage("Processing");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            String output = "";
            String class_id = params[0];
            String batch = params[1];
            // params[2] must be an integer string, and it is sent as a JSON number.
            int hourdata = Integer.parseInt(params[2]);
            String datePrevious = params[3];

            String ServerURL = "https://attendance.example/app_service/nursing/students.php";
            try {
                URL url = new URL(ServerURL);
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("class_id", class_id);
                jsonObject.put("batch", batch);
                jsonObject.put("hour", hourdata);
                jsonObject.put("date", datePrevious);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());
                // Lines of the reply are joined with no separator.
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                // A read error partway through keeps whatever text arrived so far.
                try {
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception e) {

                }
                output = sb.toString();
                Log.e(" data for atten", output);

                wr.flush();
                wr.close();
                httpURLConnection.disconnect();
            } catch (final MalformedURLException e) {
                Log.e("malformed", "malformed");
            } catch (final ProtocolException e) {
                Log.e("protocol", "protocol");
            } catch (final IOException e) {
                Log.e("ioexception", "ioexception");
                e.printStackTrace();
            } catch (final JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }

            return output;
        }

        /**
         * The exact text {"student":[]}, or the empty string after a network error, counts as a
         * failed sync and keeps the list. Any other reply becomes the new "result" and rebuilds
         * the list from it.
         */
        @Override
        protected void onPostExecute(String resultRefresh) {
            // Dismissed first so the dialog closes on either outcome.
            onLoadingComplete();
            if (resultRefresh.isEmpty() || resultRefresh.equalsIgnoreCase("{\"student\":[]}")) {
                Toast.makeText(AttendanceSubmit.this, "Data Sync failed!!!", Toast.LENGTH_SHORT).show();
            } else {
                // This has to come before building the adapter, because the adapter constructor
                // parses the result field, not this argument.
                result = resultRefresh;
                // The new adapter repoints studList at its own list, so statuses set on the
                // previous rows are not carried over.
                AttendanceAdapter ad = new AttendanceAdapter(AttendanceSubmit.this);

                attendenceBookList.setAdapter(ad);
                ad.notifyDataSetChanged();

            }
        }
    }

    private void onLoadingComplete() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    //Inner class attendance details
    public class StudentDetail implements Comparable<StudentDetail> {

        /**
         * stud_status starts as the reply's att_status, and the row toggles write "1" for present,
         * "2" for absent, "3" for OD and "4" for late; getView shows any other value as late.
         */
        String student_id,
                student_name,
                applicationnumber,
                annauniv_regno,
                rollno,
                classid,
                batch,
                gender,
                stud_status,
                roll_out_reason,
                fees_due,
                roll_out_allowed;

        StudentDetail(String student_id, String student_name, String applicationnumber,
                      String annauniv_regno, String rollno, String classid, String batch,
                      String gender, String stud_status, String roll_out_reason, String fees_due, String roll_out_allowed) {
            this.student_id = student_id;
            this.student_name = student_name;
            this.applicationnumber = applicationnumber;
            this.annauniv_regno = annauniv_regno;
            this.rollno = rollno;
            this.classid = classid;
            this.batch = batch;
            this.gender = gender;
            this.stud_status = stud_status;
            this.roll_out_reason = roll_out_reason;
            this.fees_due = fees_due;
            this.roll_out_allowed = roll_out_allowed;
        }

        @Override
        public int compareTo(StudentDetail o) {
            // Compares register numbers as text, character by character, so "A10" sorts before
            // "A9".
            return annauniv_regno.compareTo(o.annauniv_regno);
        }
    }

    //Inner class to get hours Details
    public class HoursDetail implements Comparable<HoursDetail> {
        /**
         * onClick compares subject_id with the activity's subject, and staff_name and subject_name
         * fill its confirmation dialog.
         */
        String subject_id, subject_name, staff_id, staff_name, type;

        HoursDetail(String subject_id, String subject_name, String staff_id, String staff_name, String type) {
            this.subject_id = subject_id;
            this.subject_name = subject_name;
            this.staff_id = staff_id;
            this.staff_name = staff_name;
            this.type = type;
        }

        @Override
        public int compareTo(HoursDetail h) {
            // Orders by subject_id as text.
            return subject_id.compareTo(h.subject_id);
        }
    }

    //Adapter for Attendance
    public class AttendanceAdapter extends BaseAdapter {

        /**
         * Becomes the activity's studList in the constructor, so the rows and AttedanceAction
         * share the same StudentDetail objects.
         */
        List<StudentDetail> list = new ArrayList<>();
        Context context;

        AttendanceAdapter(Context c) {
            this.context = c;
            // The context must be this activity, or the cast throws.
            AttendanceSubmit ac = (AttendanceSubmit) context;
            ac.studList = list;
            try {
                JSONObject jsonObject = new JSONObject(result);
                // A missing key in any student stops parsing at that entry. The students read so
                // far stay in the list unsorted, because the sort below is skipped.
                JSONArray jsonArray = new JSONArray("" + jsonObject.get("student"));
                Log.e("length of array", "" + jsonArray.length());
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = new JSONObject("" + jsonArray.get(i));
                    String student_id = jsonObject.getString("student_id");
                    String student_name = jsonObject.getString("student_name");
                    String appno = jsonObject.getString("applicationnumber");
                    String annauni = jsonObject.getString("annauniv_regno");
                    String rollno = jsonObject.getString("rollno");
                    String classid = jsonObject.getString("classid");
                    String batch = jsonObject.getString("batch");
                    String gender = jsonObject.getString("gender");
                    String roll_out_reason = jsonObject.getString("roll_out_reason");
                    String fees_due = jsonObject.getString("fees_due");
                    String roll_out_allowed = jsonObject.getString("roll_out_allowed");

                    String att_status = jsonObject.getString("att_status");
                    list.add(new StudentDetail(student_id, student_name, appno, annauni, rollno, classid, batch, gender, att_status, roll_out_reason, fees_due, roll_out_allowed));

                }
                // After sorting, row order follows the register number rather than the reply's
                // order.
                Collections.sort(list);

            } catch (Exception e) {
                Log.e("json Arrayyyyy", "exception");
            }
        }


        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.custom_atte_bookview, parent, false);

            final CardView cardView = (CardView) view.findViewById(R.id.card_view);

            final TextView id = (TextView) view.findViewById(R.id.stud_id);
            TextView name = (TextView) view.findViewById(R.id.stud_name);
            TextView roll = (TextView) view.findViewById(R.id.rollout);

            final ToggleImageButton tgPresent = (ToggleImageButton) view.findViewById(R.id.tgAttPresent);
            final ToggleImageButton tgOD = (ToggleImageButton) view.findViewById(R.id.tgAttOD);
            final ToggleImageButton tgAbsent = (ToggleImageButton) view.findViewById(R.id.tgAttAb);
            final ToggleImageButton tgLate = (ToggleImageButton) view.findViewById(R.id.tgAttLate);

            // These are only defaults; the status block further down sets the final checked state.
            tgPresent.setChecked(true);
            tgAbsent.setChecked(false);
            tgOD.setChecked(false);
            tgLate.setChecked(false);
            // Fees due shows the label on a pink card, but a roll-out reason below replaces the
            // label text and card colour.
            if (list.get(position).fees_due.equalsIgnoreCase("Fees Due")) {
                roll.setVisibility(View.VISIBLE);
                roll.setText(list.get(position).fees_due);
                roll.setTextColor(Color.parseColor("#C70039"));
                cardView.setBackgroundColor(Color.parseColor("#d39ab0"));
                cardView.setRadius(3);
                cardView.setCardElevation(2);

            }
            // For a non-empty reason other than OD, roll_out_allowed "Yes" only shows the label.
            // Any other value forces the row to absent ("2") and disables the other three toggles.
            if (!(list.get(position).roll_out_reason.length() == 0) && (!list.get(position).roll_out_reason.equalsIgnoreCase("OD"))) {
                if (list.get(position).roll_out_allowed.equals("Yes")) {
                    roll.setVisibility(View.VISIBLE);
                    roll.setText(list.get(position).roll_out_reason);
                    roll.setTextColor(Color.parseColor("#C70039"));
                    cardView.setBackgroundColor(Color.parseColor("#ABB2B9"));
                    cardView.setRadius(3);
                } else {
                    tgAbsent.setChecked(true);
                    tgPresent.setEnabled(false);
                    tgOD.setEnabled(false);
                    tgLate.setEnabled(false);
                    list.get(position).stud_status = "2";
                    roll.setVisibility(View.VISIBLE);
                    roll.setText(list.get(position).roll_out_reason);
                    roll.setTextColor(Color.parseColor("#C70039"));
                    cardView.setBackgroundColor(Color.parseColor("#ABB2B9"));
                    cardView.setRadius(3);
                }

            }
            // An OD reason forces status "3" and leaves only the OD toggle enabled.
            if (list.get(position).roll_out_reason.equalsIgnoreCase("OD")) {
                tgOD.setChecked(true);
                tgPresent.setEnabled(false);
                tgLate.setEnabled(false);
                tgAbsent.setEnabled(false);
                list.get(position).stud_status = "3";
                roll.setVisibility(View.VISIBLE);
                String rollStr = list.get(position).roll_out_reason;
                roll.setText(rollStr);
                cardView.setBackgroundColor(Color.parseColor("#ABB2B9"));
                cardView.setRadius(3);

            }
            // Statuses forced above take effect here. Any value other than "1", "2" or "3",
            // including an empty one, checks late.
            if (list.get(position).stud_status.equals("1")) {
                tgPresent.setChecked(true);
            } else if (list.get(position).stud_status.equals("3")) {
                tgOD.setChecked(true);
                tgPresent.setChecked(false);
            } else if (list.get(position).stud_status.equals("2")) {
                tgAbsent.setChecked(true);
                tgPresent.setChecked(false);
            } else {
                tgLate.setChecked(true);
                tgPresent.setChecked(false);
            }

            final StudentDetail student = list.get(position);

            // Students with an empty register number are shown by application number.
            if (student.annauniv_regno.length() == 0) {
                id.setText(student.applicationnumber);
            } else {
                id.setText(student.annauniv_regno);
            }
            name.setText(student.student_name);

            // Each toggle clears the other three and records its code, so one toggle stays checked
            // per row; disabled toggles receive no clicks, so forced rows keep their status.
            tgPresent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tgPresent.setChecked(true);
                    tgAbsent.setChecked(false);
                    tgOD.setChecked(false);
                    tgLate.setChecked(false);

                    Log.e("clicked id ", "" + v.getId());
                    student.stud_status = "1";


                }
            });
            View.OnClickListener odClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tgPresent.setChecked(false);
                    tgAbsent.setChecked(false);
                    tgOD.setChecked(true);
                    tgLate.setChecked(false);
                    student.stud_status = "3";
                }
            };
            tgOD.setOnClickListener(odClickListener);
            View.OnClickListener absentClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tgPresent.setChecked(false);
                    tgLate.setChecked(false);
                    tgOD.setChecked(false);
                    tgAbsent.setChecked(true);
                    student.stud_status = "2";
                }
            };
            tgAbsent.setOnClickListener(absentClickListener);
            View.OnClickListener lateClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tgPresent.setChecked(false);
                    tgAbsent.setChecked(false);
                    tgOD.setChecked(false);
                    tgLate.setChecked(true);
                    student.stud_status = "4";
                }
            };
            tgLate.setOnClickListener(lateClickListener);

            return view;
        }

        public void onListItemClick(int position) {
        }
    }

    //Inner class StudentAttendance
    public class StudentAttendance {

        /**
         * Each field maps to the JSON key of the same name in AttendanceTaskSubmit, except
         * feesDue, which is sent as "fees_due".
         */
        String
                batch_id,
                sub_id,
                class_id,
                class_date,
                stud_status,
                staff_id,
                stud_id,
                stud_degree,
                class_hour,
                stud_appln_no,
                feesDue;

        StudentAttendance(String batch_id, String sub_id, String class_id, String class_date,
                          String stud_status, String staff_id, String stud_id, String stud_degree,
                          String class_hour, String stud_appln_no, String feesDue) {

            this.batch_id = batch_id;
            this.sub_id = sub_id;
            this.class_id = class_id;
            this.class_date = class_date;
            this.stud_status = stud_status;
            this.staff_id = staff_id;
            this.stud_id = stud_id;
            this.stud_degree = stud_degree;
            this.class_hour = class_hour;
            this.stud_appln_no = stud_appln_no;
            this.feesDue = feesDue;

        }

        /**
         * Used by AttedanceAction, which fills the fields directly.
         */
        StudentAttendance() {
        }

    }

    /**
     * Posts every record as {"data":[...]}. It closes the screen on any reply except "fail".
     */
    private class AttendanceTaskSubmit extends AsyncTask<ArrayList<StudentAttendance>, String, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected String doInBackground(ArrayList<StudentAttendance>... params) {

            String responseFromServer = "";
            try {
                URL url = new URL("https://attendance.example/app_service/nursing/db_insert.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");

                httpURLConnection.connect();

                // This is the list AttedanceAction built, one record per student row.
                ArrayList<StudentAttendance> studAtten = params[0];

                JSONArray jArray = new JSONArray();
                for (int i = 0; i < studAtten.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    StudentAttendance st = studAtten.get(i);

                    jsonObject.put("batch_id", st.batch_id);
                    jsonObject.put("sub_id", st.sub_id);
                    jsonObject.put("class_id", st.class_id);
                    jsonObject.put("class_date", st.class_date);
                    jsonObject.put("stud_status", st.stud_status);
                    jsonObject.put("staff_id", st.staff_id);
                    jsonObject.put("stud_id", st.stud_id);
                    jsonObject.put("stud_degree", st.stud_degree);
                    jsonObject.put("class_hour", st.class_hour);
                    jsonObject.put("stud_appln_no", st.stud_appln_no);
                    jsonObject.put("fees_due", st.feesDue);

                    jArray.put(jsonObject);
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("data", jArray);
                Log.e("All datas ", "" + jsonObject);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());

                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                try {
                    while ((responseFromServer = br.readLine()) != null) {
                        sb.append(responseFromServer);
                    }
                } catch (Exception e) {

                }
                responseFromServer = sb.toString();
                // keep only the text after the last ')'
                responseFromServer = responseFromServer.substring(responseFromServer.lastIndexOf(')') + 1);

                wr.flush();
                wr.close();
                httpURLConnection.disconnect();
            } catch (Exception e) {
                // Any error, including a failed connection or a JSON error, is reported as "fail".
                responseFromServer = "fail";
            }

            return responseFromServer;
        }


        protected void onProgressUpdate(Integer... progress) {

        }


        @Override
        protected void onPostExecute(String result) {
            // This is the dialog AttedanceAction showed just after starting this task.
            progressDialog.dismiss();
            // Only "fail" counts as an error, so even an empty reply shows success and finishes
            // the activity.
            if (result.equals("fail")) {
                Toast.makeText(AttendanceSubmit.this, "Something went wrong!!!", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(AttendanceSubmit.this, "Attendance Submitted", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

}
