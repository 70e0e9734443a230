/*
 * Renders one row per testItems entry for the test screen, each with a name, an identifying
 * number, a mark field and four toggles of which one is checked. Rows read and write the
 * activity's static lists by position: typed marks go into TestBookSubmitActivity.StudentMarkList,
 * and a toggle click sets stud_status on the matching studentList entry, which submitTest later
 * sends. Rows rely on testItems, studentList and StudentMarkList sharing the same order and
 * length.
 */
package com.lanronia.periiguruNursing;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lanronia.periiguruNursing.Model.Test;

import java.util.ArrayList;

import net.colindodd.toggleimagebutton.ToggleImageButton;

class TestListAdapter extends ArrayAdapter<Test> {

    ArrayList<Test> testItems;
    LayoutInflater inflater;
    Context mContext;


    public TestListAdapter(TestBookSubmitActivity testBookActivity, int custom_test_bookview, ArrayList<Test> testItems) {
        super(testBookActivity, custom_test_bookview, testItems);
        this.mContext = testBookActivity;
        this.testItems = testItems;
        // The inflater comes from the activity context passed in and is used for every row.
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        // The toggle listeners below capture this entry, so each click updates this position's
        // entry in the static studentList.
        TestBookSubmitActivity.TestStudentDetail testStudentDetail = TestBookSubmitActivity.studentList.get(position);

        if (view == null) {
            // view starts as null, so this branch runs on every call and a fresh row is inflated.
            // The watcher added below is therefore tied to this call's position.
            view = inflater.inflate(R.layout.custom_test_bookview, null);
            final ViewHolder holder = new ViewHolder();
            holder.student_name_text = (TextView) view.findViewById(R.id.stud_name_test);
            holder.student_applNo_text = (TextView) view.findViewById(R.id.stud_id_test);

            holder.tgPass = (ToggleImageButton) view.findViewById(R.id.tgTestPass);
            holder.tgFail = (ToggleImageButton) view.findViewById(R.id.tgTestFail);
            holder.tgAbsent = (ToggleImageButton) view.findViewById(R.id.tgTestAB);
            holder.tgWaided = (ToggleImageButton) view.findViewById(R.id.tgTestWA);

            holder.studentMarks = (EditText) view.findViewById(R.id.marks);
            holder.studentMarks.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The tag holds this row's Test, so the typed text is also stored on that
                    // model object.
                    Test element = (Test) holder.studentMarks.getTag();
                    element.setMarks(s.toString());

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String v = s.toString();
                    // position is the one captured when the row was built. This mark index matches
                    // the studentList index that submitTest pairs it with.
                    TestBookSubmitActivity.StudentMarkList.set(position, v);
                }
            });
            holder.student_name_text.setTag(testItems.get(position));
            holder.student_applNo_text.setTag(testItems.get(position));

            // The tag must be set before the setText call further down, because setText fires
            // onTextChanged, which reads this tag.
            holder.studentMarks.setTag(testItems.get(position));

            view.setTag(holder);
        } else {
            ((ViewHolder) view.getTag()).student_name_text.setTag(testItems.get(position));
            ((ViewHolder) view.getTag()).student_applNo_text.setTag(testItems.get(position));

            ((ViewHolder) view.getTag()).studentMarks.setTag(testItems.get(position));
        }

        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.student_name_text.setText(testItems.get(position).getStudentName());
        // Shows the annauni number when present. If it is an empty string, the row falls back to
        // the application number instead.
        if (testItems.get(position).getAnnauniverNo().length() == 0) {
            holder.student_applNo_text.setText(testItems.get(position).getApplicationNo());
        } else {
            holder.student_applNo_text.setText(testItems.get(position).getAnnauniverNo());
        }


        // Restores the mark last typed at this position. The watcher fires and writes the same
        // text straight back into StudentMarkList.
        holder.studentMarks.setText(TestBookSubmitActivity.StudentMarkList.get(position));

        // Starts in the P state. The stored status below then decides which toggle stays checked,
        // and an unrecognised status leaves P shown.
        holder.tgPass.setChecked(true);
        holder.tgAbsent.setChecked(false);
        holder.tgFail.setChecked(false);
        holder.tgWaided.setChecked(false);
        if (TestBookSubmitActivity.studentList.get(position).stud_status.equals("P")) {
            holder.tgPass.setChecked(true);
        } else if (TestBookSubmitActivity.studentList.get(position).stud_status.equals("F")) {
            holder.tgFail.setChecked(true);
            holder.tgPass.setChecked(false);
            holder.tgAbsent.setChecked(false);
            holder.tgWaided.setChecked(false);
        } else if (TestBookSubmitActivity.studentList.get(position).stud_status.equals("A")) {
            holder.tgAbsent.setChecked(true);
            holder.tgPass.setChecked(false);
            holder.tgFail.setChecked(false);
            holder.tgWaided.setChecked(false);
        } else if (TestBookSubmitActivity.studentList.get(position).stud_status.equals("W")) {
            holder.tgAbsent.setChecked(false);
            holder.tgPass.setChecked(false);
            holder.tgFail.setChecked(false);
            holder.tgWaided.setChecked(true);
        }else{
            holder.tgFail.setChecked(false);
            holder.tgPass.setChecked(true);
        }

        // Each click checks only its own toggle and records its letter on the captured entry, so
        // the four stay mutually exclusive.
        holder.tgPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tgPass.setChecked(true);
                holder.tgAbsent.setChecked(false);
                holder.tgFail.setChecked(false);
                holder.tgWaided.setChecked(false);

                Log.e("clicked id ", v.getId() + "");

                testStudentDetail.stud_status = "P";
            }
        });
        holder.tgFail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tgPass.setChecked(false);
                holder.tgAbsent.setChecked(false);
                holder.tgFail.setChecked(true);
                holder.tgWaided.setChecked(false);

                testStudentDetail.stud_status = "F";
            }
        });
        holder.tgAbsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tgPass.setChecked(false);
                holder.tgAbsent.setChecked(true);
                holder.tgFail.setChecked(false);
                holder.tgWaided.setChecked(false);

                testStudentDetail.stud_status = "A";
            }
        });
        holder.tgWaided.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.tgPass.setChecked(false);
                holder.tgAbsent.setChecked(false);
                holder.tgFail.setChecked(false);
                holder.tgWaided.setChecked(true);

                testStudentDetail.stud_status = "W";
            }
        });

        return view;
    }

    /**
     * Holds the row's views so the listeners and later view.getTag() lookups can reach them.
     */
    static class ViewHolder {
        protected TextView student_name_text, student_applNo_text;
        protected EditText studentMarks;
        protected ToggleImageButton tgPass, tgFail, tgAbsent, tgWaided;
    }
}
