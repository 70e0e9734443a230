/*
 * Shows one student's attendance as a month calendar. onCreate parses the records passed in as a
 * JSON array string into the shared static list AttandanceCalendarCollection.atta_collection_arr,
 * giving each day a present, absent or NA status, and hands that list with cal_month to the
 * calendar adapter. The previous and next buttons, and taps on days of a neighbouring month, move
 * cal_month and then call refreshCalendar so the grid and header match it. The static view fields
 * hold the day detail panel and the percentage label, and every month step hides that panel.
 * Connectivity changes swap the content for an offline animation and report the change in a
 * Snackbar.
 */
package com.lanronia.periiguruNursing;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;
import com.lanronia.periiguruNursing.Utils.AttandanceCalendarCollection;
import com.lanronia.periiguruNursing.Utils.UtilConstants;
import com.lanronia.periiguruNursing.adapter.AttandanceCalendarAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendenceStudentActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener {
    /**
     * cal_month is the month on show, kept on day 1; the month steps change it in place and it is
     * formatted for the header.
     */
    public GregorianCalendar cal_month, cal_month_copy;
    private AttandanceCalendarAdapter attandance_cal_adapter;
    private TextView tv_month;
    private TextView selectedDateTv;
    String result = null;
    /**
     * Static, so one set of views is shared by every instance of this activity and each onCreate
     * reassigns them.
     */
    public static LinearLayout linear_nineth, linear_tenth, linear_eigth, atta_linear, linear_seventh;
    public static TextView attaDate, attaFirstH, attaSecH, attaThirdH, attaFourthH, attaFivthH, attaSixthH,
            attaSeventhH, attaEightH, attaNinethH, attaTenthH, attd_per;
    /**
     * Overwritten for each record in fetchingAttandanceListData before that record is stored.
     */
    String status;
    private TextView title_header;
    LinearLayout linear_main;
    Typeface face;
    LottieAnimationView animationView;
    FrameLayout frameLayout;
    boolean internet;
    UtilConstants utilConstants;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_attendence_student);
        utilConstants=new UtilConstants(AttendenceStudentActivity.this);
        linear_main=findViewById(R.id.main_linear);
        animationView=findViewById(R.id.animation_view_attd);
        frameLayout=findViewById(R.id.frame_attd);

        Intent intent=getIntent();
        // result is the attendance JSON array string; when it is absent the list stays empty.
        result=intent.getStringExtra("result");
        String student_id=intent.getStringExtra("student_id");
        String App_no=intent.getStringExtra("app_no");
        atta_linear=findViewById(R.id.atta_linear);

        attaDate=findViewById(R.id.atta_date);
        attaFirstH=findViewById(R.id.first_h);
        attaSecH=findViewById(R.id.second_h);
        attaThirdH=findViewById(R.id.third_h);
        attaFourthH=findViewById(R.id.fourth_h);
        attaFivthH=findViewById(R.id.fivth_h);
        attaSixthH=findViewById(R.id.sixth_h);
        attaSeventhH=findViewById(R.id.seventh_h);
        attaEightH=findViewById(R.id.eigth_h);
        attaNinethH=findViewById(R.id.nineth_h);
        attaTenthH=findViewById(R.id.tenth_h);
        attd_per=findViewById(R.id.attd_per);
        linear_nineth=findViewById(R.id.linear_nineth);
        linear_tenth=findViewById(R.id.linear_tenth);

        final Toolbar toolBar = (Toolbar) findViewById(R.id.list_view_tool_bar_attend);
        setSupportActionBar(toolBar);

        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttendenceStudentActivity.this.onBackPressed();
            }
        });

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(student_id);
            getSupportActionBar().setSubtitle(App_no);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // A fresh list on every onCreate, so records from an earlier opening of this screen do not
        // carry over into the adapter.
        AttandanceCalendarCollection.atta_collection_arr = new ArrayList<AttandanceCalendarCollection>();
        if (result!=null) {
            fetchingAttandanceListData();
        }
        cal_month = (GregorianCalendar) GregorianCalendar.getInstance();
        // Day 1, so that stepping the month on the 29th-31st cannot overflow into the month after.
        cal_month.set(GregorianCalendar.DAY_OF_MONTH, 1);
        cal_month_copy = (GregorianCalendar) cal_month.clone();

        // The adapter receives the month and the record list built above.
        attandance_cal_adapter = new AttandanceCalendarAdapter(this, cal_month, AttandanceCalendarCollection.atta_collection_arr);
        tv_month = (TextView) findViewById(R.id.tv_month);
        tv_month.setText(android.text.format.DateFormat.format("MMMM yyyy", cal_month));

        ImageButton previous = (ImageButton) findViewById(R.id.ib_prev);
        previous.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setPreviousMonth();
                refreshCalendar();
            }
        });

        ImageButton next = (ImageButton) findViewById(R.id.Ib_next);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setNextMonth();
                refreshCalendar();

            }
        });




        GridView gridview = (GridView) findViewById(R.id.gv_calendar);
        gridview.setAdapter(attandance_cal_adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                // The third '/'-separated part of the date string is the day number, with leading
                // zeros stripped before parsing, so "07" becomes 7.
                String selectedGridDate = AttandanceCalendarAdapter.day_string.get(position);

                String gridvalueString = selectedGridDate.split("/")[2].replaceFirst("^0*","");
               // The first grid row (positions 0 to 7) can hold a day above 10 only when it
               // belongs to the previous month, and the last rows can hold a day below 7 only for
               // the next month. For example, position 3 showing 29 steps back, and position 30
               // showing 2 steps forward.
               int gridvalue = Integer.parseInt(gridvalueString);

                // Tapping a leading/trailing day of a neighbouring month switches to that month
                if ((gridvalue > 10) && (position < 8)){
                    setPreviousMonth();
                    refreshCalendar();
                } else if ((gridvalue < 7) && (position > 28)) {
                    setNextMonth();
                    refreshCalendar();
                }
                ((AttandanceCalendarAdapter)arg0.getAdapter()).setSelected(selectedGridDate,view,position);
                ((AttandanceCalendarAdapter)arg0.getAdapter()).getPositionList(selectedGridDate,AttendenceStudentActivity.this);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // register connection status listener
        MyApplication.getInstance().setConnectivityListener(AttendenceStudentActivity.this);
    }

    /**
     * Appends one AttandanceCalendarCollection per array element. A missing key throws
     * JSONException, which is caught once outside the loop, so records parsed before the failure
     * stay in the list and the percentage label is not set.
     */
    private void fetchingAttandanceListData(){
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray =new JSONArray(result);
            Log.e("length of array",""+jsonArray.length());
            for (int i=0;i<jsonArray.length();i++) {
                // Each element is turned back into text and parsed again, so every element must
                // itself be a JSON object.
                jsonObject= new JSONObject(jsonArray.get(i)+"");
                final String first_h = jsonObject.getString("first_hour");
                final String second_h = jsonObject.getString("second_hour");
                final String third_h = jsonObject.getString("third_hour");
                final String fourth_h = jsonObject.getString("fourth_hour");
                final String fifth_h = jsonObject.getString("fifth_hour");
                final String sixth_h = jsonObject.getString("sixth_hour");
                final String seventh_h = jsonObject.getString("seventh_hour");
                final String eighth_h = jsonObject.getString("eighth_hour");
                final String nineth_h = jsonObject.getString("nineth_hour");
                final String tenth_h = jsonObject.getString("tenth_hour");
                final String att_date = jsonObject.getString("att_date");
                final String att_percentage = jsonObject.getString("att_per");
                // A non-numeric class_hour throws NumberFormatException, which ends the loop like a
                // missing key. The value is stored but plays no part in the status.
                final  int class_hour = Integer.parseInt(jsonObject.getString("class_hour"));

                // The number of hours in a day comes from the last non-empty hour field: ten if
                // tenth_hour is set, nine if only nineth_hour is, and eight otherwise. A day is
                // present only when every counted hour is "1", absent only when every one is "2",
                // and NA for any mix or other value. Example: eight hours of "1" with ninth and
                // tenth empty gives present, and the same day with one hour "2" gives NA.
                if (!tenth_h.equalsIgnoreCase("")){
                    if (first_h.equalsIgnoreCase("1") && second_h.equalsIgnoreCase("1") && third_h.equalsIgnoreCase("1") &&
                            fourth_h.equalsIgnoreCase("1") && fifth_h.equalsIgnoreCase("1") && sixth_h.equalsIgnoreCase("1")
                            && seventh_h.equalsIgnoreCase("1") && eighth_h.equalsIgnoreCase("1") && nineth_h.equalsIgnoreCase("1")&&
                            tenth_h.equalsIgnoreCase("1")){
                        status="present";
                    }else if(first_h.equalsIgnoreCase("2") && second_h.equalsIgnoreCase("2") && third_h.equalsIgnoreCase("2") &&
                            fourth_h.equalsIgnoreCase("2") && fifth_h.equalsIgnoreCase("2") && sixth_h.equalsIgnoreCase("2")
                            && seventh_h.equalsIgnoreCase("2") && eighth_h.equalsIgnoreCase("2") && nineth_h.equalsIgnoreCase("2") &&
                            tenth_h.equalsIgnoreCase("2")){
                        status="absent";
                    }else {
                        status="NA";
                    }
                }else if(!nineth_h.equalsIgnoreCase("")){
                    if (first_h.equalsIgnoreCase("1") && second_h.equalsIgnoreCase("1") && third_h.equalsIgnoreCase("1") &&
                            fourth_h.equalsIgnoreCase("1") && fifth_h.equalsIgnoreCase("1") && sixth_h.equalsIgnoreCase("1")
                            && seventh_h.equalsIgnoreCase("1") && eighth_h.equalsIgnoreCase("1") && nineth_h.equalsIgnoreCase("1")){
                        status="present";
                    }else if(first_h.equalsIgnoreCase("2") && second_h.equalsIgnoreCase("2") && third_h.equalsIgnoreCase("2") &&
                            fourth_h.equalsIgnoreCase("2") && fifth_h.equalsIgnoreCase("2") && sixth_h.equalsIgnoreCase("2")
                            && seventh_h.equalsIgnoreCase("2") && eighth_h.equalsIgnoreCase("2") && nineth_h.equalsIgnoreCase("2")){
                        status="absent";
                    }else {
                        status="NA";
                    }
                }else if (first_h.equalsIgnoreCase("1") && second_h.equalsIgnoreCase("1") && third_h.equalsIgnoreCase("1") &&
                        fourth_h.equalsIgnoreCase("1") && fifth_h.equalsIgnoreCase("1") && sixth_h.equalsIgnoreCase("1")
                         && seventh_h.equalsIgnoreCase("1") && eighth_h.equalsIgnoreCase("1")){
                    status="present";
                }else if(first_h.equalsIgnoreCase("2") && second_h.equalsIgnoreCase("2") && third_h.equalsIgnoreCase("2") &&
                       fourth_h.equalsIgnoreCase("2") && fifth_h.equalsIgnoreCase("2") && sixth_h.equalsIgnoreCase("2")
                            && seventh_h.equalsIgnoreCase("2") && eighth_h.equalsIgnoreCase("2")){
                    status="absent";
                }else {
                    status="NA";
                }

                // Records are stored in the order the array gives them, each with its computed
                // status and class_hour.
                AttandanceCalendarCollection.atta_collection_arr.add(new AttandanceCalendarCollection(first_h,second_h,third_h, fourth_h,
                        fifth_h,sixth_h,seventh_h,eighth_h,nineth_h,tenth_h, att_date,status,att_percentage, class_hour));
            }

            // Only the first record's att_per is displayed, so later records' percentages never
            // reach the label.
            if (AttandanceCalendarCollection.atta_collection_arr!=null && !AttandanceCalendarCollection.atta_collection_arr.isEmpty()) {
                AttandanceCalendarCollection cal_per = AttandanceCalendarCollection.atta_collection_arr.get(0);
                attd_per.setText(cal_per.att_percentage+" %");

            }

        }catch (JSONException | NumberFormatException e) {
            // On failure the stack trace is printed and the screen keeps whatever was parsed
            // before it.
            e.printStackTrace();
        }
    }

    /**
     * The month advances only while the two values compared differ, that is up to today's month.
     * Both count months from year 0, so the same month of another year differs. December rolls to
     * January of the next year with the day set to 1. The day detail panel is hidden either way.
     */
    protected void setNextMonth() {
        atta_linear.setVisibility(View.GONE);
        Calendar today = Calendar.getInstance();
        // Months are counted as year times 12 plus the month index, with January as 0. For
        // example, June 2024 is 2024*12+5 = 24293, so a single comparison covers both year and
        // month.
        int currentMonth = today.get(Calendar.YEAR) * 12 + today.get(Calendar.MONTH);
        int shownMonth = cal_month.get(Calendar.YEAR) * 12 + cal_month.get(Calendar.MONTH);
        if (currentMonth != shownMonth && cal_month.get(GregorianCalendar.MONTH) == cal_month.getActualMaximum(GregorianCalendar.MONTH)) {
            cal_month.set((cal_month.get(GregorianCalendar.YEAR) + 1), cal_month.getActualMinimum(GregorianCalendar.MONTH), 1);
        } else if (currentMonth != shownMonth) {
            cal_month.set(GregorianCalendar.MONTH,
                    cal_month.get(GregorianCalendar.MONTH) + 1);
        }
    }

    /**
     * Steps back one month with no lower bound. January becomes December of the year before with
     * the day set to 1. Other months just decrement MONTH, relying on the day 1 set in onCreate.
     * The day detail panel is hidden.
     */
    protected void setPreviousMonth() {
        atta_linear.setVisibility(View.GONE);
        if (cal_month.get(GregorianCalendar.MONTH) == cal_month.getActualMinimum(GregorianCalendar.MONTH)) {
            cal_month.set((cal_month.get(GregorianCalendar.YEAR) - 1), cal_month.getActualMaximum(GregorianCalendar.MONTH), 1);
        } else {
            cal_month.set(GregorianCalendar.MONTH,
                    cal_month.get(GregorianCalendar.MONTH) - 1);
        }
    }

    /**
     * Called after every change to cal_month: the adapter is asked to refreshDays,
     * notifyDataSetChanged makes the GridView redraw, and the header is reformatted, for example
     * as "May 2024".
     */
    public void refreshCalendar() {
        attandance_cal_adapter.refreshDays();
        attandance_cal_adapter.notifyDataSetChanged();
        tv_month.setText(android.text.format.DateFormat.format("MMMM yyyy", cal_month));

    }

    // Showing the status in Snackbar
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        showSnack(isConnected);
    }


    /**
     * When connected, it shows the main layout and hides the frame with its animation stopped.
     * When disconnected, it loads the looping antenna.json animation with its images from the
     * images/ assets folder, hides the main layout and shows the frame. In both cases a long
     * Snackbar anchored on the main layout reports the state, with white text when connected and
     * red when not.
     */
    private void showSnack(boolean isConnected) {
        String message;
        int color;
        if (isConnected) {
            message = "Good! Connected to Internet";
            color = Color.WHITE;
            linear_main.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.GONE);
            animationView.cancelAnimation();


        }
        else {
            message = "Sorry! Not connected to internet";
            color = Color.RED;
            //Animation to show the internet not connected
            animationView.setImageAssetsFolder("images/");
            animationView.setAnimation("antenna.json");
            animationView.loop(true);
            animationView.playAnimation();
            linear_main.setVisibility(View.GONE);
            frameLayout.setVisibility(View.VISIBLE);

        }

        Snackbar snackbar = Snackbar
                .make(findViewById(R.id.main_linear), message, Snackbar.LENGTH_LONG);

        View sbView = snackbar.getView();
        // snackbar_text is the Material Snackbar's message view, looked up only to recolour its
        // text.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(color);
        snackbar.show();
    }

}
