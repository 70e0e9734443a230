/*
 * Lists a student's fee payments from a JSON array passed as the result extra, one row per payment
 * with amount, receipt number, paid date, mode and status. onCreate attaches a
 * StudentFeesDuesAdapter only when the extra is present; with no extra the list view gets no
 * adapter. The adapter's constructor parses the array into feesList, the activity's list, and
 * getView builds each row from that list by index.
 */
package com.lanronia.periiguruNursing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeesDuesActivity extends AppCompatActivity {

    ListView listView_student_fees;
    String result=null;
    List<StudentDetailFeesDue> feesList = new ArrayList<StudentDetailFeesDue>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_fees_dues);

        //toolbar
        Toolbar toolBar = (Toolbar) findViewById(R.id.toolbar_fee);

        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // In this class the toolbar is never passed to setSupportActionBar, so these settings
        // apply only when the theme supplies its own action bar.
        if (getSupportActionBar() != null){
            getSupportActionBar().setTitle("Fees Dues");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        //getting intent data
        result=getIntent().getStringExtra("result");
        listView_student_fees=findViewById(R.id.listView_studentlist_fee);

        // feesList is cleared first because the adapter constructor appends to this same list.
        if (result!=null){
            feesList.clear();
            listView_student_fees.setAdapter(null);

            listView_student_fees.setAdapter(new StudentFeesDuesAdapter(FeesDuesActivity.this));
        }



    }

    private class StudentFeesDuesAdapter extends BaseAdapter
    {
        Context context;

        /**
         * Parses result as an array of objects, each needing amount, receiptno, paid_date, mode
         * and status. A missing key or a malformed element ends the loop with only a log line, so
         * rows parsed before it still show and later ones are dropped.
         */
        public StudentFeesDuesAdapter(Context mContext)
        {
            context = mContext;
            try
            {
                JSONObject temp = new JSONObject();

                JSONArray jsonArray = new JSONArray(result);

                Log.e("length of array",""+jsonArray.length());

                for(int loop = 0 ; loop < jsonArray.length() ; loop++)
                {
                    temp = new JSONObject(""+jsonArray.get(loop));

                    String amount=temp.getString("amount");
                    String receiptno=temp.getString("receiptno");
                    String paid_date=temp.getString("paid_date");
                    String mode=temp.getString("mode");
                    String status=temp.getString("status");


                    // Keeps the text before the first run of whitespace. A value such as "<date>
                    // <time>" shows only its first part, a value with no whitespace stays whole,
                    // and leading whitespace yields an empty first part.
                    String[] splited=paid_date.split("\\s+");
                    String date=splited[0];

                    feesList.add(new StudentDetailFeesDue(amount,receiptno,date,mode,status));

                }

                Log.d("json Arrayyyyy",String.valueOf(feesList.size()));

            }catch(Exception e)
            {
                Log.e("json Arrayyyyy","exception");
            }
        }

        @Override
        public int getCount() {

            return feesList.size();
        }

        /**
         * Returns the position itself rather than the record; getView reads rows from feesList
         * directly.
         */
        @Override
        public Object getItem(int i) {

            return i;
        }

        @Override
        public long getItemId(int i) {

            return i;
        }

        /**
         * Inflates a new row on every call without reusing the recycled view argument. Each label
         * is fixed text followed by the record's field, and the amount is prefixed by the rs
         * string resource.
         */
        @Override
        public View getView(int i, View view, final ViewGroup viewgroup) {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

           View vi =  mInflater.inflate(R.layout.custom_feesdue,viewgroup,false);
            TextView textView_amt=(TextView) vi.findViewById(R.id.textView_amt);
            TextView textView_recptno=(TextView) vi.findViewById(R.id.textView_resp_no);
            TextView textView_date=(TextView) vi.findViewById(R.id.textView_paid_date);
            TextView textView_mode=(TextView) vi.findViewById(R.id.textView_pay_mode);
            TextView textView_status=(TextView) vi.findViewById(R.id.textView_status);


            StudentDetailFeesDue feeDetail = feesList.get(i);

            String rs=getResources().getString(R.string.rs);
            textView_amt.setText(rs+" "+feeDetail.amount);
            textView_recptno.setText("Receipt No : " +feeDetail.receiptno);
            textView_date.setText("Paid On : " +feeDetail.paid_date);
            textView_mode.setText("Payment Mode : " +feeDetail.mode);
            textView_status.setText("Status : " +feeDetail.status);


            return vi;
        }
    }

    /**
     * Holds one payment as display strings; paid_date arrives already cut to its first part by the
     * adapter.
     */
    private class StudentDetailFeesDue{
        String amount,receiptno,paid_date,mode,status;


        StudentDetailFeesDue(String amount, String receiptno, String paid_date, String mode, String status) {
            this.amount = amount;
            this.receiptno = receiptno;
            this.paid_date = paid_date;
            this.mode = mode;
            this.status = status;
        }
    }

}
