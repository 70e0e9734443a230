/*
 * Lists assignment topics parsed from the JSON in the "ass_res" extra. A tap on a row posts that
 * row's class, subject, staff and submission date to an HTTPS endpoint. The tap stores the row's
 * values in activity fields; AssignmentTask shows a progress dialog, sends the request, trims the
 * reply and, unless it counts as no data, opens AssignmentBookSubmitActivity with the reply and
 * those stored values. Separately, an inactivity timer on a shared Utils handler is restarted on
 * every user interaction and on resume and removed on stop. If it fires, a dialog asks whether to
 * continue, and the task's activities are finished after 30 seconds without a Yes.
 */
package com.lanronia.periiguruNursing;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentActivity extends AppCompatActivity {
    /**
     * Both stay null until disconnectCallback first runs. From then on, each firing replaces them
     * with a new countdown runnable and handler.
     */
    Runnable progressRunnable = null;
    Handler pdCanceller = null;
    String user;
    String result;
    /**
     * Rows parsed by the adapter; the item click reads from here by position.
     */
    List<Assignment> listOfSubject = new ArrayList<>();

    /**
     * One parsed assignment topic. getView shows class_name, sub_name, ass_topic, ass_date and
     * ass_submission_date, and the item click reads the ids and both dates.
     */
    public class Assignment {
        String class_id, class_name, sub_id, sub_name, topic_id, staff_id, unit_no, ass_topic,
                test_topic, ass_submission_date, ass_date, test_date;
    }
    ListView assignmentListView;
    ProgressDialog progressDialog;
    /**
     * classId through submission_date are set by the item click and read when AssignmentTask
     * finishes. topic_id is written only by the adapter.
     */
    String classId,subID,staffID,assDate,topicID,submission_date,asn_date,topic_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assignment);
        //receving intent data
        Intent intent = getIntent();
        user = intent.getStringExtra("userInfo");
        // Must be read before the adapter is built, because its constructor parses this string.
        result = intent.getStringExtra("ass_res");
        //calling toobar
        Toolbar toolBar = findViewById(R.id.tool_bar_assignment);
        // setSupportActionBar makes getSupportActionBar return this toolbar, so the title and
        // up-arrow calls below apply to it.
        setSupportActionBar(toolBar);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AssignmentActivity.this.onBackPressed();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Assignment");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        //initializing
        assignmentListView = findViewById(R.id.listView);
        assignmentListView.setAdapter(new AssignmentAdapter(AssignmentActivity.this));
        assignmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes listOfSubject directly. This matches because getCount and
                // getView use the same list.
                Assignment assign = listOfSubject.get(position);
                classId = assign.class_id;
                subID = assign.sub_id;
                staffID = assign.staff_id;
                assDate = assign.ass_submission_date;
                topicID = assign.topic_id;
                // The adapter overwrites asn_date and submission_date for every parsed row.
                // Setting them here makes them match the tapped row again.
                asn_date = assign.ass_date;
                submission_date = assign.ass_submission_date;
                // Argument order matters: the task maps these to class_id, sub_id, staff_id and
                // ass_date, so the ass_date key carries the row's submission date with its time
                // part already removed.
                new AssignmentTask().execute(classId, subID, staffID, assDate);
            }
        });
    }

    private class AssignmentAdapter extends BaseAdapter {
        Context context;
        Assignment assignment;
        AssignmentActivity assignmentActivity;

        public AssignmentAdapter(Context context) {
            this.context = context;
            // The context must be an AssignmentActivity. The cast sits outside the try, so any
            // other context throws ClassCastException.
            assignmentActivity = (AssignmentActivity) context;
            // Clearing first keeps a rebuilt adapter from appending duplicate rows.
            listOfSubject.clear();
            try {
                JSONObject jsonObject = new JSONObject(assignmentActivity.result);
                // getString returns the array's JSON text, which is parsed again. A missing key or
                // a bad entry throws, the exception is swallowed below, and only the rows added
                // before it remain.
                JSONArray jsonArray = new JSONArray(jsonObject.getString("assignment_topics"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    assignment = new Assignment();
                    jsonObject = new JSONObject("" + jsonArray.get(i));
                    // topic_id, asn_date and submission_date are activity fields. After the loop
                    // they hold the values of the last entry parsed, until a row is tapped.
                    topic_id = jsonObject.getString("topic_id");
                    assignment.topic_id = topic_id;
                    assignment.sub_id = jsonObject.getString("sub_id");
                    assignment.sub_name = jsonObject.getString("sub_name");
                    assignment.class_id = jsonObject.getString("class_id");
                    assignment.class_name = jsonObject.getString("class_name");
                    assignment.staff_id = jsonObject.getString("staff_id");
                    assignment.unit_no = jsonObject.getString("unit_no");
                    assignment.ass_topic = jsonObject.getString("ass_topic");
                    String date = jsonObject.getString("ass_date");
                    // Splitting on runs of whitespace and keeping the first token turns "X Y" into
                    // "X". A value with leading whitespace yields an empty first token.
                    String dates[] = date.split("\\s+");
                    asn_date = dates[0];
                    assignment.ass_date = asn_date;
                    String submDate = jsonObject.getString("ass_submission_date");
                    String subDates[] = submDate.split("\\s+");
                    submission_date = subDates[0];
                    assignment.ass_submission_date = submission_date;
                    assignment.test_topic = jsonObject.getString("test_topic");
                    assignment.test_date = jsonObject.getString("test_date");
                    listOfSubject.add(assignment);
                }

            } catch (Exception e) {
            }
        }
        @Override
        public int getCount() {
            return listOfSubject.size();
        }
        @Override
        public Object getItem(int position) {
            return position;
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated per call; convertView is not reused.
            LayoutInflater layoutInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.custom_cardview_assignment, parent, false);
            TextView classs = view.findViewById(R.id.assign_class);
            TextView subject = view.findViewById(R.id.assign_subject);
            TextView ass_topic = view.findViewById(R.id.assign_assi_topic);
            TextView ass_date = view.findViewById(R.id.test_ass_date);
            TextView ass_subm_date = view.findViewById(R.id.assign_ass_submission_date);
            Assignment as = listOfSubject.get(position);
            // Also stores the drawn row in the adapter's assignment field, but the text is set
            // from as.
            assignment = listOfSubject.get(position);
            classs.setText(as.class_name);
            subject.setText(as.sub_name);
            ass_topic.setText(as.ass_topic);
            ass_date.setText("Gvn Date: " + as.ass_date);
            ass_subm_date.setText("Sub Date: " + as.ass_submission_date);
            return view;
        }
    }

    private class AssignmentTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before doInBackground and made non-cancelable, so it stays
            // until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(AssignmentActivity.this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            // Starts empty rather than null, and every path returns a non-null string, so
            // onPostExecute can call isEmpty. A failure before the read loop returns "".
            String output = "";
            try {
                URL url = new URL("https://api.example/app_service/nursing/ass_class_list.php");
                HttpsURLConnection httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("class_id", params[0]);
                jsonObject.put("sub_id", params[1]);
                jsonObject.put("staff_id", params[2]);
                jsonObject.put("ass_date", params[3]);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                try {
                    // readLine leaves output null at the end of the stream, so the joined text is
                    // assigned after the loop. A read error keeps the partial text.
                    while ((output = br.readLine()) != null)
                        sb.append(output);
                } catch (Exception e) {
                }
                output = sb.toString();
                // Keeps only the text after the last ')': "ab)cd" becomes "cd". With no ')',
                // lastIndexOf gives -1, the start index is 0 and the whole string is kept.
                output = output.substring(output.lastIndexOf(')')+1);
                Log.e(" data for atten", output);
                wr.flush();
                wr.close();
                httpURLConnection.disconnect();
            } catch (MalformedURLException e) {
                Log.e("malformed", "malformed");
            } catch (ProtocolException e) {
                Log.e("protocol", "protocol");
            } catch (IOException e) {
                // An IOException after trimming, such as on flush or close, still returns the
                // trimmed text. A JSONException can only come from the put calls, before the
                // request body is sent.
                Log.e("ioexception", "ioexception");
                e.printStackTrace();
            } catch (JSONException e) {
                Log.e("jsonexception", "jsonexception");
            }
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Only this exact text, ignoring case, or the empty result of a failed request counts
            // as no data. Differently spaced JSON still opens the next screen.
            if (result.isEmpty() || result.equalsIgnoreCase("{\"student\":[]}")) {
                Toast.makeText(AssignmentActivity.this, "No Data Found !!!", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(AssignmentActivity.this, AssignmentBookSubmitActivity.class);
                intent.putExtra("class_id", classId);
                intent.putExtra("sub_id", subID);
                intent.putExtra("userInfo", user);
                // The trimmed reply is passed on as text for the next screen to parse.
                intent.putExtra("result", result);
                intent.putExtra("topic_id", topicID);
                // topicID, asn_date and submission_date all come from the tapped row.
                intent.putExtra("ass_creation_dt", asn_date); //Assignment Creation Date
                intent.putExtra("subm_date", submission_date);
                startActivity(intent);
            }
        }
    }

    /**
     * Runs after DISCONNECT_TIMEOUT with no user interaction. It shows a warning dialog and starts
     * a 30-second countdown; No finishes the activities at once, and Yes turns the dialog into a
     * success message and cancels the countdown.
     */
    private Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            new SweetAlertDialog(AssignmentActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Session Timeout!").setContentText("You want to continue!")
                    .setCancelText("No !")
                    .setConfirmText("Yes !")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // finishAffinity finishes this activity and the ones below it in the
                            // current task that share its affinity.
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
                            // Removes only the countdown started by this firing, because
                            // pdCanceller and progressRunnable are replaced each time the callback
                            // runs.
                            pdCanceller.removeCallbacks(progressRunnable);
                        }
                    })
                    .show();
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AssignmentActivity.this, "Session TimeOut!", Toast.LENGTH_SHORT).show();
                    finishAffinity();
                }
            };
            pdCanceller = new Handler();
            // 30000 ms gives the user 30 seconds to answer before the toast appears and the
            // activities are finished.
            pdCanceller.postDelayed(progressRunnable, 30000);
        }
    };
    /**
     * Removing before posting keeps at most one pending disconnectCallback on the shared Utils
     * handler.
     */
    public void resetDisconnectTimer() {
        Utils.disconnectHandler.removeCallbacks(disconnectCallback);
        Utils.disconnectHandler.postDelayed(disconnectCallback, AppConstants.DISCONNECT_TIMEOUT);
    }
    public void stopDisconnectTimer() {
        // Only the main timer is removed; a countdown already posted on pdCanceller keeps running.
        Utils.disconnectHandler.removeCallbacks(disconnectCallback);
    }
    @Override
    public void onUserInteraction() {
        // The framework calls this for key and touch events, so each interaction pushes the
        // timeout back by a full DISCONNECT_TIMEOUT.
        resetDisconnectTimer();
    }
    @Override
    public void onStop() {
        super.onStop();
        // Stopping the timer here means time spent off screen does not count toward the timeout.
        stopDisconnectTimer();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the full timeout whenever the screen comes back to the foreground.
        resetDisconnectTimer();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    /**
     * Only delegates to super. Leaving through the home button relies on onStop to stop the timer.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

}
