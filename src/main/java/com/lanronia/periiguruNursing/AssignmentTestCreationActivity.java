/*
 * Lists the class and subject pairs a staff member handles and opens AssignmentTestDetailActivity
 * for the row tapped. onCreate reads the staff name, staff id and a JSON result from the Intent.
 * The adapter splits comma-joined fields of the first staff_details record into parallel arrays
 * and keeps only pairs whose subject type is not "0". A tap passes the staff fields and the chosen
 * subject and class names and ids to the next screen.
 */
package com.lanronia.periiguruNursing;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssignmentTestCreationActivity extends AppCompatActivity {

    Context context;
    ListView listAssiTest;
    String staffId, staffName, result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_assignment_test_creation);
        context = this;
        Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar_assignmentTest);
        setSupportActionBar(toolBar);
        // The toolbar's navigation arrow behaves the same as the back button.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                onBackPressed();
            }

        });
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Assignment/Test");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        listAssiTest = (ListView) findViewById(R.id.listView_assi_test);
        Intent intent = getIntent();
        staffName = intent.getStringExtra("staff_name");
        staffId = intent.getStringExtra("staff_id");
        // The "att_res" JSON must be read before the adapter is built at the next step, because
        // its constructor parses result.
        result = intent.getStringExtra("att_res");


        listAssiTest.setAdapter(new MyAdapterAssiTest(context));

        listAssiTest.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the SubjectAssigTest itself, so the cast holds for every row.
                SubjectAssigTest sub = (SubjectAssigTest) parent.getAdapter().getItem(position);
                String sub_name = sub.subject_name;
                String sub_id = sub.subject_id;
                String class_name = sub.class_name;
                String class_id = sub.class_id;

                Intent intent = new Intent(AssignmentTestCreationActivity.this, AssignmentTestDetailActivity.class);
                intent.putExtra("staff_name", staffName);
                intent.putExtra("staff_id", staffId);
                intent.putExtra("sub_name", sub_name);
                intent.putExtra("sub_id", sub_id);
                intent.putExtra("class_name", class_name);
                intent.putExtra("class_id", class_id);
                startActivity(intent);

            }
        });
    }

    private class MyAdapterAssiTest extends BaseAdapter {
        List<SubjectAssigTest> list = new ArrayList<>();
        Context context;
        SubjectAssigTest subjectAssigTest;

        MyAdapterAssiTest(Context context) {
            this.context = context;
            try {
                // Only the first staff_details record is used. Its comma-joined values are matched
                // up by position; for example, class_name "A,B" with subject_type "1,0" keeps only
                // class A. Any array shorter than class_array throws, and the rows added before
                // that point remain.
                JSONObject jsonObject = new JSONObject(result);
                JSONArray jsonArray = new JSONArray("" + jsonObject.get("staff_details"));

                JSONObject jsonObject1 = new JSONObject("" + jsonArray.get(0));
                String class_name = "" + jsonObject1.get("class_name");
                String subject_name = "" + jsonObject1.get("subject_name");
                String subject_type = "" + jsonObject1.get("subject_type");
                String class_id = "" + jsonObject1.get("class_id");
                String subject_id = jsonObject1.getString("subject_id");

                String[] class_array = class_name.split(",");
                String[] subject_array = subject_name.split(",");
                String[] subject_type_array = subject_type.split(",");
                String[] class_id_array = class_id.split(",");
                String[] subject_id_arrray = subject_id.split(",");

                for (int i = 0; i < class_array.length; i++) {
                    if (!subject_type_array[i].equalsIgnoreCase("0")) {
                        list.add(new SubjectAssigTest(class_array[i], subject_array[i], subject_type_array[i], class_id_array[i], subject_id_arrray[i]));
                    }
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.custom_cardview_assign_test, parent, false);

            TextView classs = (TextView) view.findViewById(R.id.textView_class);
            TextView subject = (TextView) view.findViewById(R.id.textView2_subject);
            SubjectAssigTest sub = list.get(position);
            subjectAssigTest = list.get(position);
            // Entries of type "0" were already left out in the constructor, so both texts are set
            // for every row.
            if (!sub.subject_type.equalsIgnoreCase("0")) {
                classs.setText(sub.class_name);
                subject.setText(sub.subject_name);
            }

            return view;
        }

    }

    /**
     * Holds one class and subject pair, taken from the same index of each split array.
     */
    private class SubjectAssigTest {
        String class_name, subject_name, subject_type, class_id, subject_id;

        SubjectAssigTest(String class_name, String subject_name, String subject_type, String class_id, String subject_id) {
            this.class_name = class_name;
            this.subject_name = subject_name;
            this.subject_type = subject_type;
            this.class_id = class_id;
            this.subject_id = subject_id;
        }
    }


}
