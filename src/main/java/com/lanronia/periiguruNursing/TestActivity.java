/*
 * Lists test topics parsed from the "ass_res" JSON passed in the intent, and lets the user pick
 * one to fetch its class data from a server. Tapping a row copies that row's ids and dates into
 * activity fields and starts TestInfoTask, which posts them as JSON, trims the reply and, unless
 * the reply is empty, opens TestBookSubmitActivity with the reply and those fields. Alongside
 * this, an inactivity timer on the shared Utils.disconnectHandler is restarted by every user
 * interaction and by onResume, and cancelled in onStop. When it fires, a dialog asks whether to
 * continue and closes the app's activities after 30 seconds unless the user confirms.
 */
package com.lanronia.periiguruNursing;

import android.annotation.SuppressLint;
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

public class TestActivity extends AppCompatActivity {
    /**
     * Raw JSON text from the "ass_res" extra; TestAdapter's constructor parses it once, when the
     * adapter is created.
     */
    String result;
    ListView testListView;
    /**
     * Set by the row click listener; onPostExecute reads these fields when it runs, so they hold
     * the most recently tapped row.
     */
    String subID, classId, staffID, assDate, test_date;
    List<Test> listOfSubjectTest = new ArrayList<>();
    String topicID;
    String user;
    /**
     * The adapter constructor also writes both fields for every row it parses, so until a row is
     * tapped they hold the last parsed row's values.
     */
    String topic_id,asn_date;
    ProgressDialog progressDialog;

    /**
     * Both stay null until disconnectCallback first runs; the confirm button's handler uses them,
     * and it can only be clicked after run() has returned and assigned them.
     */
    Runnable progressRunnable = null;
    Handler pdCanceller = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_test);
        Intent intent = getIntent();
        user = intent.getStringExtra("userInfo");
        result = intent.getStringExtra("ass_res");
        // setting of toolbar
        Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar_test);
        setSupportActionBar(toolBar);

        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Test");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // declaration List View Reference
        testListView = (ListView) findViewById(R.id.listView_test);
        // Creating the adapter parses result and fills listOfSubjectTest, so the rows exist before
        // the list is laid out.
        testListView.setAdapter(new TestAdapter(this));
        testListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes listOfSubjectTest directly, since the adapter's count and
                // rows come from the same list.
                Test testinfo = listOfSubjectTest.get(position);
                classId = testinfo.class_id;
                subID = testinfo.sub_id;
                staffID = testinfo.staff_id;
                assDate = testinfo.ass_date;
                topicID=testinfo.topic_id;
                asn_date = testinfo.ass_date;
                test_date = testinfo.test_date;
                // The order class, subject, staff, date matches params[0] to params[3] in
                // doInBackground.
                new TestInfoTask().execute(new String[]{classId, subID, staffID, assDate});
            }
        });
    }

    // auto logout after inactivity
    public void resetDisconnectTimer() {
        // The callback is removed before it is posted again, so at most one of this activity's
        // timeouts is pending; it fires DISCONNECT_TIMEOUT milliseconds after the last reset.
        Utils.disconnectHandler.removeCallbacks(disconnectCallback);
        Utils.disconnectHandler.postDelayed(disconnectCallback, AppConstants.DISCONNECT_TIMEOUT);
    }

    public void stopDisconnectTimer() {
        // Removal matches this activity's own callback instance, so posts from other code on the
        // shared handler are left alone.
        Utils.disconnectHandler.removeCallbacks(disconnectCallback);
    }

    private Runnable disconnectCallback = new Runnable() {
        @Override
        public void run() {
            // Perform any required operation on disconnect
            new SweetAlertDialog(TestActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Session Timeout!")
                    .setContentText("You want to continue!")
                    .setCancelText("No !")
                    .setConfirmText("Yes !")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // finishAffinity closes this activity and the ones below it in the
                            // task that share its affinity.
                            TestActivity.this.finishAffinity();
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
                            // Confirming cancels the pending auto-close scheduled below, so the
                            // session continues.
                            pdCanceller.removeCallbacks(progressRunnable);
                        }
                    })
                    .show();



            // The dialog is shown first and the auto-close is scheduled right after, so an
            // unanswered dialog ends the session on its own.
            progressRunnable=new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TestActivity.this, "Session TimeOut!", Toast.LENGTH_SHORT).show();
                    TestActivity.this.finishAffinity();
                }
            };
            pdCanceller = new Handler();
            // 1000 * 30 = 30000 ms, so the user has 30 seconds to confirm.
            pdCanceller.postDelayed(progressRunnable, 1000*30);

        }
    };

    @Override
    public void onUserInteraction() {
        // Any touch or key event restarts the inactivity countdown.
        resetDisconnectTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling on stop keeps the timeout dialog from firing while the screen is hidden;
        // onResume starts the countdown again.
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
    }

    private class TestAdapter extends BaseAdapter {
        Context context;
        TestActivity testActivity;
        Test test;

        /**
         * The context must be a TestActivity, because the constructor casts it to reach result.
         */
        public TestAdapter(Context context) {
            this.context = context;
            testActivity = (TestActivity) context;
            // Every exception is caught silently: a bad entry stops the loop and keeps the rows
            // already added, and a missing "assignment_topics" key leaves the list empty.
            try {
                JSONObject jsonObject = new JSONObject(testActivity.result);
                JSONArray jsonArray = new JSONArray("" + jsonObject.get("assignment_topics"));
                for (int i = 0; i < jsonArray.length(); i++) {
                    test = new Test();
                    jsonObject = new JSONObject("" + jsonArray.get(i));
                    topic_id=jsonObject.getString("topic_id");
                    test.topic_id=topic_id;
                    test.sub_id = jsonObject.getString("sub_id");
                    test.sub_name = jsonObject.getString("sub_name");
                    test.class_id = jsonObject.getString("class_id");
                    test.class_name = jsonObject.getString("class_name");
                    test.staff_id = jsonObject.getString("staff_id");
                    test.unit_no = jsonObject.getString("unit_no");
                    test.ass_topic = jsonObject.getString("ass_topic");
                    String date = jsonObject.getString("ass_date");
                    // Splitting on runs of whitespace keeps only the first token, so a value like
                    // "X Y" is stored as "X"; a value with no whitespace is kept whole.
                    String[] splitedDate=date.split("\\s+");
                    asn_date=splitedDate[0];
                    test.ass_date = asn_date;
                    String submDate = jsonObject.getString("ass_submission_date");
                    String[] splitedSubDate=submDate.split("\\s+");
                    test.ass_submission_date=splitedSubDate[0];
                    test.test_topic = jsonObject.getString("test_topic");
                    String testDate = jsonObject.getString("test_date");
                    String[] splitedTestDate = testDate.split("\\s+");
                    test_date = splitedTestDate[0];
                    test.test_date = test_date;
                    listOfSubjectTest.add(test);
                }
                Log.e("list:", String.valueOf(listOfSubjectTest.size()));
            } catch (Exception e) {

            }
        }

        @Override
        public int getCount() {
            return listOfSubjectTest.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index rather than the Test object; the click listener reads the
            // list itself instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.custom_cardview_test, parent, false);

            TextView classs = (TextView) view.findViewById(R.id.test_class);
            TextView subject = (TextView) view.findViewById(R.id.test_subject);
            TextView ass_topic = (TextView) view.findViewById(R.id.test_assi_topic);
            TextView ass_subm_date = (TextView) view.findViewById(R.id.test_ass_submission_date);
            // Reuses the adapter's test field as scratch space for the row being drawn.
            test = listOfSubjectTest.get(position);
            classs.setText(test.class_name);
            subject.setText(test.sub_name);
            // The topic view shows test_topic, not ass_topic, and the date line shows the test
            // date.
            ass_topic.setText(test.test_topic);
            ass_subm_date.setText("Test Date: " + test.test_date);
            return view;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class TestInfoTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            progressDialog=new ProgressDialog(TestActivity.this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... params) {
            HttpsURLConnection httpURLConnection = null;
            StringBuilder sb = null;
            URL url = null;
            String output = "";
            try {
                url = new URL("https://portal.example/app_service/nursing/ass_class_list.php");

                httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                // The request is opened first; the JSON body is written afterwards through the
                // connection's output stream.
                httpURLConnection.connect();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("class_id", params[0]);
                jsonObject.put("sub_id", params[1]);
                jsonObject.put("staff_id", params[2]);
                jsonObject.put("ass_date", params[3]);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());
                // Asking for the input stream completes the request; an error status makes it
                // throw IOException, which skips the rest of this block.
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                sb = new StringBuilder();
                try {
                    // readLine strips line breaks, so a reply spread over several lines is joined
                    // into one string; a read error is ignored and keeps the lines read so far.
                    while ((output = br.readLine()) != null) {
                        sb.append(output);
                    }
                } catch (Exception e) {

                }

                // With no ')' in the text, lastIndexOf returns -1 and substring(0) keeps it whole;
                // for "ab)cd" it returns 2 and keeps "cd".
                output = sb.toString();
                // keep only what follows the last closing parenthesis
                output = output.substring(output.lastIndexOf(')') + 1);
                Log.e(" data for atten", output);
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
            // Output starts as "", so a failure before the reply is read returns "", which
            // onPostExecute reports as no data.
            return output;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Only this exact reply, or "" after a failed request, counts as no data. Any other
            // text opens the next screen.
            if (result.isEmpty() || result.equalsIgnoreCase("{\"student\":[]}")) {
                Toast.makeText(TestActivity.this, "No Data Found !!!", Toast.LENGTH_SHORT).show();
            }
            else {
                // The reply and the tapped row's ids and dates go to the next screen as string
                // extras.
                Intent intent = new Intent(TestActivity.this, TestBookSubmitActivity.class);
                intent.putExtra("result", result);
                intent.putExtra("class_id", classId);
                intent.putExtra("sub_id", subID);
                intent.putExtra("userInfo", user);
                intent.putExtra("result", result);
                intent.putExtra("topic_id",topicID);
                intent.putExtra("ass_creation_dt",asn_date);
                intent.putExtra("test_date",test_date);
                startActivity(intent);
            }

        }

    }

    /**
     * Plain holder for one parsed topic row; the three date fields keep only the part before the
     * first whitespace.
     */
    private class Test {

        String topic_id, sub_id, sub_name, class_id, class_name, staff_id, unit_no, ass_topic, ass_date, ass_submission_date,
                test_topic, test_date;

    }
}
