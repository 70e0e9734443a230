/*
 * Lists the students of a class and opens one student's profile. onCreate reads the login JSON
 * passed in the "result" extra, and that JSON fills the class spinner for user types 3, 4 and 5.
 * Picking a class runs StudentListTask, which keeps the response text in outputStud; a new
 * StudentListAdapter then parses that text into studList. Tapping a row runs MyAsyncStudentTask
 * for that student's details, which chains MyRFIDStudentTask to fetch the photo, and the details
 * and photo bytes go to ActiveStudentProfileActivity. The tasks share the progressDialog field,
 * and a handler from Utils runs an inactivity timeout that is rearmed on every user interaction.
 */
package com.lanronia.periiguruNursing;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.lanronia.periiguruNursing.Utils.AppConstants;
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
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveStudentActivity extends AppCompatActivity {
    LottieAnimationView animationView;
    CardView card_view;
    ListView listView_studentlist_book;
    ImageButton imb_back;
    /**
     * Raw response bodies of the list and detail requests; each also serves as the line variable
     * while its response is read.
     */
    String outputStud = null, studid_output = null;
    ProgressDialog progressDialog;
    /**
     * Set by MyAsyncStudentTask from the "photo_url" key and read by LoadingStudentdetails when
     * the photo download starts.
     */
    String photoURL = null;
    URL perirfidurl = null;
    String user_type;


    Bitmap myBitmap = null;
    /**
     * Index 0 holds the "Select" placeholder, but classListID has no placeholder, so the id for
     * spinner position p is classListID.get(p - 1).
     */
    ArrayList<String> classList = new ArrayList<>();
    ArrayList<String > classListID = new ArrayList<>();

    TextView dept_txt;
    private StudentListAdapter mAdapter;
    Spinner spClass;
    /**
     * Shared by the adapter, which fills it and draws rows from it, and by the row click listener,
     * so a row position indexes this list directly.
     */
    List<StudentDetail> studList = new ArrayList<StudentDetail>();
    String result;
    /**
     * Both stay null until the inactivity timeout first fires.
     */
    Runnable progressRunnable = null;
    Handler pdCanceller = null;
    FrameLayout frameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_active_student);

        // gettingReadJson must run before IDs, because IDs reads user_type and binds classList to
        // the spinner.
        result = getIntent().getStringExtra("result");
        gettingReadJson();
        IDs();

        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("hourglass.json");
        animationView.loop(true);
        animationView.playAnimation();
        // The hourglass card shows until ListAction swaps in the student list.
        listView_studentlist_book.setVisibility(View.GONE);
        card_view.setVisibility(View.VISIBLE);

        spClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int classPOS = spClass.getSelectedItemPosition();
                // Position 0 is the placeholder and starts no request. With ids "12,15" and names
                // "A,B", choosing B (position 2) sends class id "15".
                if (classPOS >= 1) {
                    studList.clear();
                    String class_id = classListID.get(classPOS - 1);
                    // Parameters are the class id and the batch value "0", which go into the
                    // request JSON.
                    new StudentListTask().execute(class_id,"0");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        listView_studentlist_book.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works because the adapter draws row n from studList.get(n).
                StudentDetail studentDetail = studList.get(position);
                String studId = studentDetail.student_id;
                new MyAsyncStudentTask().execute(studId);
            }
        });



    }

    /**
     * Removing the callback before posting keeps at most one pending timeout, so each interaction
     * restarts the full AppConstants.DISCONNECT_TIMEOUT delay.
     */
    public void resetDisconnectTimer(){
        Utils.disconnectHandler.removeCallbacks(disconnectCallback);
        Utils.disconnectHandler.postDelayed(disconnectCallback, AppConstants.DISCONNECT_TIMEOUT);
    }

    public void stopDisconnectTimer(){
        Utils.disconnectHandler.removeCallbacks(disconnectCallback);
    }

    /**
     * Called for every touch or key event in this activity, so activity keeps the session alive.
     */
    @Override
    public void onUserInteraction() {
        resetDisconnectTimer();
    }

    /**
     * Runs after the delay with no interaction. It asks the user whether to continue and also
     * starts a 30 second fallback that closes the app's task stack if the user does not choose.
     */
    private Runnable disconnectCallback = new Runnable() {
        @Override public void run() {
            // Perform any required operation on disconnect

            new SweetAlertDialog(ActiveStudentActivity.this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Session Timeout!")
                    .setContentText("You want to continue!")
                    .setCancelText("No !")
                    .setConfirmText("Yes !")
                    .showCancelButton(true)
                    .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {

                            // Declining closes this activity and those below it in the task.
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

                            // pdCanceller and progressRunnable are assigned after show(), but this
                            // click runs later on the main thread, so both are set by then.
                            pdCanceller.removeCallbacks(progressRunnable);

                        }
                    })
                    .show();

            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ActiveStudentActivity.this, "Session TimeOut!", Toast.LENGTH_SHORT).show();
                    finishAffinity();
                }
            };

            pdCanceller = new Handler();
            // 30 * 1000 = 30000 ms, or 30 seconds, for the user to answer before the app closes
            // anyway.
            pdCanceller.postDelayed(progressRunnable, 30 * 1000);



        }
    };

    /**
     * Stops the timeout while the activity is not visible; onResume starts it again.
     */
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
        resetDisconnectTimer();
    }

    @Override protected void onUserLeaveHint() {
        super.onUserLeaveHint();

    }


    private void IDs() {
        animationView = findViewById(R.id.animation_view_active);
        card_view = findViewById(R.id.card_view);

        imb_back = findViewById(R.id.imb_back);
        imb_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        spClass = findViewById(R.id.spClass);
        dept_txt = findViewById(R.id.dept_txt);
        listView_studentlist_book = findViewById(R.id.listView_studentlist_book);


        // The adapter holds classList itself, so the entries added in gettingReadJson show without
        // another call.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ActiveStudentActivity.this, R.layout.my_spinner, classList);
        spClass.setAdapter(adapter);
        // Only these user types choose a class. For other types the spinner stays invisible, its
        // list stays empty, and no list request is made.
        if(user_type.equalsIgnoreCase("3") || user_type.equalsIgnoreCase("4") || user_type.equalsIgnoreCase("5"))
        {
            spClass.setVisibility(View.VISIBLE);
            dept_txt.setVisibility(View.GONE);

        }
        else
        {
            spClass.setVisibility(View.INVISIBLE);
            dept_txt.setVisibility(View.VISIBLE);
        }



    }

    /**
     * Parses the login JSON. For the user types that choose a class, it splits the comma separated
     * class ids and names and pairs them by index, behind the "Select" entry.
     */
    private void gettingReadJson() {
        try {
            JSONObject jsonObject = new JSONObject(result);
            jsonObject.getString("staff_id");
            String class_id = jsonObject.getString("class_id_hod");
            String class_name = jsonObject.getString("class_name_hod");
             user_type = jsonObject.getString("user_type");

            if(user_type.equalsIgnoreCase("3") || user_type.equalsIgnoreCase("4") || user_type.equalsIgnoreCase("5"))
            {
                String[] class_id_array = class_id.split(",");
                String[] class_name_array = class_name.split(",");
                classList.add("Select");
                for (int i = 0; i < class_id_array.length; i++) {

                    classList.add(class_name_array[i]);
                    classListID.add(class_id_array[i]);
                }

            }



        } catch (Exception e) {
            // On any parse error the lists keep whatever was added before the failure.
            Log.e("json Arrayyyyy", "exception");
        }
    }
    /**
     * Posts a student id, keeps the raw reply in studid_output for the profile screen, and stores
     * its photo URL for the image download that follows.
     */
    private class MyAsyncStudentTask extends AsyncTask<String, Object, String> {

        MyAsyncStudentTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared dialog field; MyRFIDStudentTask dismisses this same dialog when
            // the chain succeeds.
            progressDialog = new ProgressDialog(ActiveStudentActivity.this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);
        }


        @Override
        protected String doInBackground(String... params) {

            HttpsURLConnection httpURLConnection;
            // Cleared first, so that a failed request cannot return the previous student's details.
            studid_output = null;

            try {
                URL url = new URL("https://school-portal.example/app_service/nursing/rfid_info.php");
                httpURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                // setDoOutput(true) is needed before getOutputStream can send the JSON body.
                httpURLConnection.connect();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("student_id", params[0]);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());
                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                StringBuilder sb = new StringBuilder();
                try {
                    // The loop ends with studid_output null; the joined body is assigned to it
                    // just below.
                    while ((studid_output = br.readLine()) != null) {
                        sb.append(studid_output);
                    }
                } catch (Exception e) {
                    // Views and toasts belong to the main thread; the cut-off body is not used.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(ActiveStudentActivity.this, "No Data Found!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return null;
                }

                studid_output = sb.toString();
                Log.e("studid_output details", studid_output);

                wr.flush();
                wr.close();
                httpURLConnection.disconnect();

                if (studid_output != null) {
                    // A reply that is not a JSON object, or lacks either key, ends in the
                    // JSONException branch, which still returns the body text read so far.
                    JSONObject jsonObj = new JSONObject(studid_output);
                    photoURL = String.valueOf(jsonObj.get("photo_url"));
                    String.valueOf(jsonObj.getString("student_name"));
                    }
                    Log.e("rfid url", photoURL);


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

            // After a connection or read failure this is null, because the field was cleared at
            // the start.
            return studid_output;
        }

        /**
         * A null result or the literal text "null" stops the chain here. Any other reply starts
         * the photo download and leaves the dialog open for that task to close.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(result != null && !result.equalsIgnoreCase("null")) {
                LoadingStudentdetails();
            }
            else {
                progressDialog.dismiss();
                Toast.makeText(ActiveStudentActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Clearing first matters because the adapter constructor appends the parsed students to
     * studList rather than replacing them.
     */
    private void ListAction() {
        studList.clear();
        mAdapter = new StudentListAdapter(ActiveStudentActivity.this);
        // The adapter is not yet attached to the list, so the list draws its rows when setAdapter
        // is called below.
        mAdapter.notifyDataSetChanged();
        card_view.setVisibility(View.GONE);
        animationView.cancelAnimation();
        listView_studentlist_book.setVisibility(View.VISIBLE);
        listView_studentlist_book.setAdapter(mAdapter);

    }
    /**
     * Parses outputStud once, in its constructor, and serves rows straight from studList, so
     * studList and the adapter's rows stay in step.
     */
    private class StudentListAdapter extends BaseAdapter {
        Context context;

        public StudentListAdapter(Context mContext) {
            this.context = mContext;

            try {
                // A null outputStud or a reply without a "student" array throws, is caught below,
                // and leaves the list empty.
                JSONObject jsonObject = new JSONObject(outputStud);
                JSONArray jsonArray = new JSONArray("" + jsonObject.get("student"));
                Log.e("length of array", "" + jsonArray.length());

                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = new JSONObject("" + jsonArray.get(i));
                    String student_id = jsonObject.getString("student_id");
                    String student_name = jsonObject.getString("student_name");
                    String appno = jsonObject.getString("applicationnumber");
                    String annauni = jsonObject.getString("annauniv_regno");
                    studList.add(new StudentDetail(student_id, student_name, appno,annauni));
                }
                Log.d("json Arrayyyyy", String.valueOf(studList.size()));
            } catch (Exception e) {
                Log.e("json Arrayyyyy", "exception");
            }
        }

        @Override
        public int getCount() {
            return studList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than a StudentDetail; studList.get(position) gives the
            // row's data.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_student_oupass_book, parent, false);

            TextView id = (TextView) convertView.findViewById(R.id.stud_id);
            TextView name = (TextView) convertView.findViewById(R.id.stud_name);

            StudentDetail studentDetail = studList.get(position);
            // The id field of the row shows the application number, not the student id.
            id.setText(studentDetail.applicationnumber);
            name.setText(studentDetail.student_name);
            return convertView;
        }
    }
    /**
     * One parsed student; student_id is what a row tap sends to the detail request.
     */
    private class StudentDetail {
        String student_id, student_name, applicationnumber,annauniv_regno;

        StudentDetail(String student_id, String student_name, String applicationnumber, String annauniv_regno) {
            this.student_id = student_id;
            this.student_name = student_name;
            this.applicationnumber = applicationnumber;
            this.annauniv_regno = annauniv_regno;

        }
    }

    /**
     * Posts a class id and batch value and keeps the raw reply in outputStud, where ListAction
     * parses it.
     */
    private class StudentListTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(ActiveStudentActivity.this);
            progressDialog.setMessage("Processing...");
            progressDialog.show();
            progressDialog.setCancelable(false);

        }

        @Override
        protected String doInBackground(String... params) {
            HttpsURLConnection httpURLConnection;
            // Cleared first, so that a failed request cannot return the previous class's list.
            outputStud = null;
            try {
                URL url = new URL("https://school-portal.example/app_service/nursing/students.php");
                httpURLConnection = (HttpsURLConnection) url.openConnection();
                // This allows 15000 ms, or 15 seconds, to connect. A timeout ends in the
                // IOException branch and returns null.
                httpURLConnection.setConnectTimeout(15000);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
                httpURLConnection.connect();

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("class_id", params[0]);
                jsonObject.put("batch",params[1]);

                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                wr.writeBytes(jsonObject.toString());

                BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                StringBuilder sb = new StringBuilder();
                try {
                    // A read error is swallowed here, so any partial body read so far is kept and
                    // parsed.
                    while ((outputStud = br.readLine()) != null)
                        sb.append(outputStud);
                } catch (Exception e) {
                }
                outputStud = sb.toString();
                Log.e(" data for stud", outputStud);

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
            return outputStud;
        }

        /**
         * Both branches rebuild the list from the latest reply; only the toast differs.
         */
        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();

            // The comparison is exact and ignores case, so an empty array in other spacing or key
            // order goes to the else branch, where it also yields an empty list.
            if (result == null || result.equalsIgnoreCase("{\"student\":[]}")) {
                Toast.makeText(ActiveStudentActivity.this, "No Data Found !!!", Toast.LENGTH_SHORT).show();
                // Empties the list, so that the previous class's students are not shown for this one.
                ListAction();
            } else {
                ListAction();
            }

        }
    }

    /**
     * Starts the photo download for the student whose details were just fetched.
     */
    private void LoadingStudentdetails() {
        new MyRFIDStudentTask().execute(photoURL);
    }

    /**
     * Downloads the student's photo, then opens the profile screen with the detail reply and the
     * photo as bytes.
     */
    private class MyRFIDStudentTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                // A null photoURL makes this throw MalformedURLException, an IOException, so the
                // task returns a null bitmap.
                perirfidurl = new URL(params[0]);
                HttpsURLConnection urlConnection = (HttpsURLConnection) perirfidurl.openConnection();
                InputStream input = urlConnection.getInputStream();
                // Returns null if the stream does not decode to an image.
                myBitmap = BitmapFactory.decodeStream(input);
            } catch (IOException e) {
                e.printStackTrace();
                myBitmap = null;
            }
            return myBitmap;

        }

        /**
         * Ends the detail chain on the main thread, passing both extras and closing the dialog
         * opened by MyAsyncStudentTask.
         */
        @SuppressLint("WrongThread")
        @Override
        protected void onPostExecute(Bitmap bitmap) {

            super.onPostExecute(bitmap);
            // With no bitmap the extra is an empty array, so the profile screen always receives a
            // "bitmap" extra.
            byte[] byteArray = new byte[0];

            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byteArray = stream.toByteArray();
            }

            Intent intent = new Intent(ActiveStudentActivity.this, ActiveStudentProfileActivity.class);
            // The profile screen receives the full JSON text of the student detail reply.
            intent.putExtra("result", studid_output);
            intent.putExtra("bitmap", byteArray);
            startActivity(intent);
            progressDialog.dismiss();
        }

    }

}
