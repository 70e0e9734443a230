/*
 * Lets a user pick one of the class and subject pairs listed in the staff record passed in the
 * intent, and fetches that class's student list for attendance. MyAdapter splits the record's
 * comma-separated fields into rows. Tapping a row either sends batch 0 at once or first asks for
 * batch 1 to 3. AttendanceTask posts the class, the batch and the date shown in dateTxt off the
 * main thread, and a non-empty reply opens AttendanceSubmit with the reply and the selection held
 * in the activity fields. The date can be moved to a past day only when the old_attendance extra
 * is Y. A shared handler timer is reset on each user interaction and cleared in onStop; when it
 * fires it raises a session prompt that closes the app if refused or left for 30 seconds.
 */
package com.lanronia.periiguruNursing;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.lanronia.periiguruNursing.Utils.AppConstants;
import com.lanronia.periiguruNursing.Utils.UtilConstants;
import com.lanronia.periiguruNursing.Utils.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both the connectivity listener, registered through MyApplication in onResume, and the
 * date-set callback, so calendarPichup can pass this activity as the picker's listener.
 */
public class AttendanceActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, DatePickerDialog.OnDateSetListener {
    /**
     * Identifies the location permission request made in requestPermission.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    TextView dateTxt, hostel, textview3_busvalue;
    ListView subjectList;
    /**
     * Selection state shared by the click handlers, the batch dialog and
     * AttendanceTask.onPostExecute. class_id, sub_id and batch_id are set when a row is tapped and
     * read again when the reply arrives. batch_id starts at "0" and keeps its last value until the
     * next tap overwrites it. result holds the raw staff JSON from the intent, and oldAttendance
     * gates the calendar menu.
     */
    String result, oldAttendance, message, sub_id, sub_name, class_id, batch_id = "0", hostel_type, bus_no;
    ProgressDialog progressDialog;
    Context context;
    RelativeLayout attendence_main_Layout, hostel_rel, bus_rel;
    /**
     * Today's date, captured once in onCreate and used as the picker's starting date; picking a
     * date does not update these fields.
     */
    private int year;
    private int month;
    private int day;
    LinearLayout date_linear;
    private Calendar calendar;
    private UtilConstants utilConstants;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        context = this;
        // The location callback, request and settings request are prepared on this object before
        // onResume calls checkPermissions on it.
        utilConstants = new UtilConstants(context);
        utilConstants.createLocationCallback();
        utilConstants.createLocationRequest();
        utilConstants.buildLocationSettingsRequest();


        // Calendar.MONTH is zero-based, as DatePickerDialog also expects, so month is stored
        // unchanged here and shifted by one only when written into dateTxt.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        Toolbar toolBar = findViewById(R.id.toolbar_attd);
        toolBar.inflateMenu(R.menu.main);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Skipped when there is no support action bar; the back arrow still works through the
        // toolbar's own navigation listener above.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Attendance");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        toolBar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // The calendar opens only when old_attendance equals Y, ignoring case; a missing
                // extra and any other value both get the same refusal.
                if (id == R.id.menu_calendar) {
                    if (oldAttendance != null) {
                        if (oldAttendance.equalsIgnoreCase("Y")) {
                            calendarPichup();
                        } else {
                            Toast.makeText(AttendanceActivity.this, "Date Not Allowed", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AttendanceActivity.this, "Date Not Allowed", Toast.LENGTH_SHORT).show();
                    }
                }
                // Bus and hostel items are always refused, and returning true marks the click as
                // consumed.
                if (id == R.id.menu_bus) {
                    Toast.makeText(AttendanceActivity.this, "Not Allowed !", Toast.LENGTH_SHORT).show();
                    return true;
                }
                if (id == R.id.menu_hostel) {
                    Toast.makeText(AttendanceActivity.this, "Not Allowed !", Toast.LENGTH_SHORT).show();
                    return true;
                }
                return true;
            }
        });


        attendence_main_Layout = (RelativeLayout) findViewById(R.id.atten_main_rel);
        date_linear = (LinearLayout) findViewById(R.id.date_linear);
        dateTxt = (TextView) findViewById(R.id.dateTxt);

        // A zero-length animation whose start and end alpha are both 0.9, kept by setFillAfter,
        // leaves the main layout slightly translucent.
        AlphaAnimation alpha = new AlphaAnimation(0.9F, 0.9F);
        alpha.setDuration(0);
        alpha.setFillAfter(true);
        attendence_main_Layout.startAnimation(alpha);
        subjectList = (ListView) findViewById(R.id.listView);
        Intent intent = getIntent();
        message = intent.getStringExtra("userInfo");
        result = intent.getStringExtra("att_res");
        oldAttendance = intent.getStringExtra("old_attendance");
        // staff_details is turned into text and parsed again, which works whether the server sends
        // it as an array or as a string holding one. Any parse failure is swallowed and leaves
        // hostel_type and bus_no null. onLoadingComplete finds no progress dialog at this point,
        // so it does nothing.
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = new JSONArray("" + jsonObject.get("staff_details"));
            jsonObject = new JSONObject("" + jsonArray.get(0));
            hostel_type = "" + jsonObject.get("hostel_type");
            bus_no = "" + jsonObject.get("bus_no");
            onLoadingComplete();
        } catch (Exception e) {
        }
        // The adapter reads result back through a cast to this activity, so it must be created
        // after result is assigned above.
        MyAdapter adapt = new MyAdapter(this);
        subjectList.setAdapter(adapt);

        subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Subject sub = (Subject) parent.getAdapter().getItem(position);
                class_id = sub.class_id;
                sub_id = sub.subject_id;
                sub_name = sub.subject_name;
                // Any subject_type that contains the character 0 is fetched at once with batch 0,
                // so a type of 10 also skips the batch dialog. Every other value, such as 1, first
                // asks for batch 1, 2 or 3.
                if (sub.subject_type.contains("0")) {
                    batch_id = "0";
                    // The dialog is kept in the field so that onPostExecute can dismiss it through
                    // onLoadingComplete.
                    progressDialog = new ProgressDialog(AttendanceActivity.this);
                    progressDialog.setMessage("Processing...");
                    progressDialog.show();
                    AttendanceTask myAttendance = new AttendanceTask();
                    // Argument order must match doInBackground: class id, then batch, then the
                    // date text exactly as dateTxt shows it.
                    myAttendance.execute(class_id, batch_id, dateTxt.getText().toString().trim());
                } else {
                    // Each batch button closes the dialog and starts the same request with its own
                    // batch id. Closing the dialog any other way sends nothing and leaves batch_id
                    // as it was.
                    final Dialog dialog = new Dialog(AttendanceActivity.this);
                    dialog.setContentView(R.layout.batch_dialog);
                    Button batch1 = (Button) dialog.findViewById(R.id.batch_btn1);
                    Button batch2 = (Button) dialog.findViewById(R.id.batch_btn2);
                    Button batch3 = (Button) dialog.findViewById(R.id.batch_btn3);

                    batch1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            batch_id = "1";
                            progressDialog = new ProgressDialog(AttendanceActivity.this);
                            progressDialog.setMessage("Processing...");
                            progressDialog.show();
                            AttendanceTask myAttendance = new AttendanceTask();
                            myAttendance.execute(class_id, batch_id, dateTxt.getText().toString().trim());

                        }
                    });
                    batch2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            batch_id = "2";
                            progressDialog = new ProgressDialog(AttendanceActivity.this);
                            progressDialog.setMessage("Processing...");
                            progressDialog.show();
                            AttendanceTask myAttendance = new AttendanceTask();
                            myAttendance.execute(class_id, batch_id, dateTxt.getText().toString().trim());
                        }
                    });
                    batch3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            batch_id = "3";
                            progressDialog = new ProgressDialog(AttendanceActivity.this);
                            progressDialog.setMessage("Processing...");
                            progressDialog.show();
                            AttendanceTask myAttendance = new AttendanceTask();
                            myAttendance.execute(class_id, batch_id, dateTxt.getText().toString().trim());
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    /**
     * Opens a picker at the date captured in onCreate, with this activity as listener, so
     * onDateSet fills dateTxt.
     */
    private void calendarPichup() {
        DatePickerDialog dialog = new DatePickerDialog(context, this, year, month, day);
        dialog.show();
        // The maximum date is set after show(); days later than the current moment cannot be
        // chosen, so only today or past days reach onDateSet.
        dialog.getDatePicker().setMaxDate(System.currentTimeMillis());
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 is handled, and it builds a picker wired to myDateListener instead of to the
        // activity; any other id gets null.
        if (id == 999) {
            return new DatePickerDialog(this,
                    myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new
            DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datepicker, int year, int month,
                                      int day) {

                    // The limit is applied after a date has already been chosen, so it does not
                    // restrict that choice.
                    datepicker.setMaxDate(System.currentTimeMillis());
                    // The same one-month shift as in onDateSet.
                    showDate(year, month + 1, day);
                }
            };

    /**
     * Month must already be one-based. The text has no zero padding: month 3 and day 5 become
     * year-3-5, and that exact string is what goes to the server and to AttendanceSubmit. Making
     * the row visible reveals the chosen date.
     */
    private void showDate(int year, int month, int day) {
        date_linear.setVisibility(View.VISIBLE);
        dateTxt.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
    }

    /**
     * Does nothing when no progress dialog has been created yet.
     */
    private void onLoadingComplete() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Both are replaced each time the session prompt appears; the Yes button uses them to cancel
     * the pending 30-second close.
     */
    Runnable progressRunnable = null;
    Handler pdCanceller = null;

    // Asks whether to keep the session; closes the app if not answered within 30 seconds.
    private Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            // The dialog is shown before progressRunnable and pdCanceller are assigned. Its click
            // handlers run on the main thread only after run() returns, so both fields are set by
            // the time Yes is pressed.
            new SweetAlertDialog(AttendanceActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Session Timeout!")
                    .setContentText("You want to continue!")
                    .setCancelText("No !")
                    .setConfirmText("Yes !")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Refusing closes this activity and every activity below it in the
                            // task.
                            finishAffinity();
                            sDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // The same dialog becomes a success notice with no handlers, so its OK
                            // button only dismisses it.
                            sDialog.setTitleText("Success !")
                                    .setContentText("Ok Continue :)")
                                    .setConfirmText("OK")
                                    .showCancelButton(false)
                                    .setCancelClickListener(null)
                                    .setConfirmClickListener(null)
                                    .changeAlertType(SweetAlertDialog.SUCCESS_TYPE);

                            // Removing the pending runnable is what keeps the session; without it
                            // the app would still close 30 seconds after the prompt appeared.
                            pdCanceller.removeCallbacks(progressRunnable);
                        }
                    })
                    .show();

            progressRunnable = new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(AttendanceActivity.this, "Session TimeOut!", Toast.LENGTH_SHORT).show();
                    finishAffinity();
                }
            };
            pdCanceller = new Handler();
            // The user has 30 * 1000 ms to answer before the app closes.
            pdCanceller.postDelayed(progressRunnable, 30 * 1000);
        }
    };

    /**
     * Removing before posting keeps at most one pending copy of disconnectCallback on the shared
     * handler, so each interaction restarts the full DISCONNECT_TIMEOUT instead of adding another
     * timer.
     */
    public void resetDisconnectTimer() {
        Utils.disconnectHandler.removeCallbacks(disconnectCallback);
        Utils.disconnectHandler.postDelayed(disconnectCallback, AppConstants.DISCONNECT_TIMEOUT);
    }

    public void stopDisconnectTimer() {
        // Clears the pending prompt so it cannot fire while the activity is stopped; onResume
        // posts it again.
        Utils.disconnectHandler.removeCallbacks(disconnectCallback);
    }

    @Override
    public void onUserInteraction() {
        // The framework calls this for each touch, key or trackball event, so any activity on this
        // screen keeps the session alive.
        resetDisconnectTimer();
    }

    public void onStop() {
        super.onStop();
        stopDisconnectTimer();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
        // Restarts the timer that onStop cleared.
        resetDisconnectTimer();
        try {
            // The permission is checked on every resume, so a request that was not granted is made
            // again each time the activity returns, except in the rationale case handled in
            // requestPermission.
            if (!utilConstants.checkPermissions()) {
                requestPermission();
            }
            // Registers this activity with the application so that connectivity changes reach
            // onNetworkConnectionChanged.
            MyApplication.getInstance().setConnectivityListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermission() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                        Manifest.permission.ACCESS_FINE_LOCATION);
        // shouldShowRequestPermissionRationale is false both before the first request and after
        // the user chose not to be asked again. When it is true, this method shows nothing and
        // requests nothing.
        if (!shouldProvideRationale) {
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    protected void onRestart() {
        super.onRestart();
    }

    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * One list row: a class paired with a subject, the ids sent to the server, and the type flag
     * that decides batch handling.
     */
    public class Subject {
        String class_name, subject_name, class_id, subject_id, subject_type;

        /**
         * Parameter order differs from field order: subject_type comes third, before the two ids,
         * and MyAdapter passes the values in that order.
         */
        public Subject(String class_name, String subject_name, String subject_type, String class_id, String subject_id) {
            this.class_name = class_name;
            this.subject_name = subject_name;
            this.subject_type = subject_type;
            this.class_id = class_id;
            this.subject_id = subject_id;
        }
    }

    public class MyAdapter extends BaseAdapter {
        Context context;
        List<Subject> list = new ArrayList<Subject>();
        AttendanceActivity ac;
        Subject sub;

        /**
         * The context must be an AttendanceActivity, because the cast is used to read its result
         * field.
         */
        MyAdapter(Context context) {
            this.context = context;
            ac = (AttendanceActivity) context;
            Log.e("myadapter", ac.result);
            String class_name, subject_name, subject_type, class_id, subject_id;

            // The five staff fields are parallel comma-separated lists. For example, class_name
            // A,B with subject_name X,Y and matching ids and types gives two rows, with the i-th
            // entry of each list forming row i.
            try {
                JSONObject jsonObject = new JSONObject(ac.result);
                JSONArray jsonArray = new JSONArray("" + jsonObject.get("staff_details"));
                jsonObject = new JSONObject("" + jsonArray.get(0));
                class_name = "" + jsonObject.get("class_name");
                subject_name = "" + jsonObject.get("subject_name");
                class_id = "" + jsonObject.get("class_id");
                subject_id = jsonObject.getString("subject_id");
                subject_type = jsonObject.getString("subject_type");

                // split drops trailing empty entries, so a value ending in a comma loses its final
                // empty item.
                String[] class_array = class_name.split(",");
                String[] subject_array = subject_name.split(",");
                String[] class_id_array = class_id.split(",");
                String[] subject_id_arrray = subject_id.split(",");
                String[] subject_type_array = subject_type.split(",");

                // The row count follows class_name. If any other list is shorter, indexing throws,
                // the catch below logs it, and only the rows built before that index remain. A
                // failed parse leaves the list empty, so no subjects are shown.
                for (int i = 0; i < class_array.length; i++) {
                    list.add(new Subject(class_array[i], subject_array[i], subject_type_array[i], class_id_array[i], subject_id_arrray[i]));
                }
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
            // The position also serves as the id; the click handler reads rows through getItem
            // instead.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated on every call without reusing convertView. sub is
            // overwritten on each call, so it holds only the last row drawn.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.custom_cardview, parent, false);
            TextView classs = (TextView) view.findViewById(R.id.textView_class);
            TextView subject = (TextView) view.findViewById(R.id.textView2_subject);
            sub = list.get(position);
            classs.setText(sub.class_name);
            subject.setText(sub.subject_name);
            // Types containing 1 are drawn in black; other types keep the layout's text colour.
            if (sub.subject_type.contains("1")) {
                classs.setTextColor(Color.parseColor("#000000"));
                subject.setTextColor(Color.parseColor("#000000"));
            }
            return view;
        }
    }

    /**
     * Runs the student-list request off the main thread; its params are class id, batch and date,
     * and its result is the raw reply body.
     */
    public class AttendanceTask extends AsyncTask<String, String, String> {
        /**
         * Stays empty when any of the caught exceptions occurs, and onPostExecute treats an empty
         * result as no data.
         */
        String data = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                URL url = new URL("https://school-portal.example/app_service/nursing/students.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                // The body has to be written before getInputStream, which completes the request
                // and waits for the reply.
                httpURLConnection.connect();

                // The request body keys are class_id, batch and date; the server field is batch,
                // not batch_id.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("class_id", params[0]);
                jsonObject.put("batch", params[1]);
                jsonObject.put("date", params[2]);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());

                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();

                try {
                    String output;
                    // Lines are joined without separators, so line breaks in the reply are lost. A
                    // read error partway through keeps whatever was read so far.
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception ex) {
                }


                data = sb.toString();

                Log.e(" data for atten", data);

                // The writer is flushed and closed only after the reply is read, and disconnect
                // then releases the connection. Landing in any catch below skips all three calls.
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

            // Returns the reply text, or an empty string after any caught failure; the returned
            // value is never null.
            return data;
        }

        @Override
        protected void onPostExecute(String result) {


            // The Processing dialog is dismissed before the decision below, so it closes whether
            // or not data was found.
            onLoadingComplete();
            try {
                // The student array is parsed only as a check and then dropped. A parse error is
                // printed, and the code still goes on to test the raw text below.
                JSONObject jsonObject = null;
                jsonObject = new JSONObject(result);
                JSONArray jsonArray = new JSONArray("" + jsonObject.get("student"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only this exact compact body, or the empty string returned after a failed request,
            // counts as no data. Any other text opens AttendanceSubmit.
            if (result.isEmpty() || result.equalsIgnoreCase("{\"student\":[]}")) {
                Toast.makeText(AttendanceActivity.this, "No Data Found !!!", Toast.LENGTH_SHORT).show();
            } else {
                // AttendanceSubmit gets the activity fields set at tap time plus the raw reply.
                // The date is read from dateTxt again now, not taken from the request parameters.
                Intent intent = new Intent(AttendanceActivity.this, AttendanceSubmit.class);
                intent.putExtra("class_id", class_id);
                intent.putExtra("sub_id", sub_id);
                intent.putExtra("userInfo", message);
                intent.putExtra("result", result);
                intent.putExtra("batch_id", batch_id);
                intent.putExtra("date", dateTxt.getText().toString().trim());
                startActivity(intent);
            }
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Callback from the connectivity receiver registered in onResume.
        showSnack(isConnected);
    }

    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
            message = "Good! Connected to Internet";
            color = Color.WHITE;
        } else {
            message = "Sorry! Not connected to internet";
            color = Color.RED;
        }

        // Anchored to the main layout; the text colour, white when connected and red otherwise, is
        // set through the Material snackbar's text view.
        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.atten_main_rel), message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

    /**
     * Shows an indefinite snackbar on the content root with one action button; both texts are
     * string resource ids, and the bar stays until the action or another dismissal.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId,
                              View.OnClickListener listener) {
        Snackbar.make(findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months are zero-based, so one is added before the date is formatted.
        showDate(year, month + 1, dayOfMonth);
    }
}
