/*
 * Builds and colours a month grid for attendance. refreshDays fills the static day_string with one
 * "yyyy/MM/dd" string per cell. The cells start on the Sunday on or before the 1st and run in
 * whole weeks. getView numbers each cell and colours it from the matching collection entry.
 * setSelected moves the highlight between tapped cells, and getPositionList writes the tapped
 * day's hour statuses into AttendenceStudentActivity's static views.
 */
package com.lanronia.periiguruNursing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanronia.periiguruNursing.AttendenceStudentActivity;
import com.lanronia.periiguruNursing.Utils.AttandanceCalendarCollection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * The month grid of AttendenceStudentActivity: whole weeks from Sunday, so the shown month comes
 * with the leading and trailing days of the months around it. Each day is coloured present,
 * absent or NA from the collection; a date is "yyyy/MM/dd" in day_string and "yyyy-MM-dd" in the
 * collection.
 */
public class AttandanceCalendarAdapter extends BaseAdapter {
    /**
     * Static and reassigned by every refreshDays, so each instance counts and shows the days of
     * the adapter refreshed last.
     */
    public static List<String> day_string = new ArrayList<String>();
    private final Context context;
    private final GregorianCalendar month;
    private final ArrayList<AttandanceCalendarCollection> collection;
    /**
     * Locale.US keeps the digits ASCII, so the "/" splits and the month parse in paint work on
     * every device locale.
     */
    private final SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
    /**
     * The last highlighted cell, repainted to its status colours on the next selection.
     */
    private TextView previousView;
    private String selectedDate;

    public AttandanceCalendarAdapter(Context context, GregorianCalendar month, ArrayList<AttandanceCalendarCollection> collection) {
        this.context = context;
        this.month = month;
        this.collection = collection;
        refreshDays();
    }

    public void refreshDays() {
        day_string = new ArrayList<String>();
        // Cloned so stepping through days leaves the caller's month unchanged.
        GregorianCalendar day = (GregorianCalendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Number of cells before the 1st: Calendar.SUNDAY is 1, so a month starting on a Wednesday
        // (4) gets 3 leading days.
        int leading = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Rounds up to whole weeks: 3 leading days plus 31 plus 6 is 40, and 40/7 is 5 weeks, or
        // 35 cells with one trailing day. A 28-day month starting on Sunday gives exactly 4 weeks.
        int weeks = (leading + day.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
        day.add(Calendar.DAY_OF_MONTH, -leading);
        for (int i = 0; i < weeks * 7; i++) {
            day_string.add(df.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    @Override
    public int getCount() {
        return day_string.size();
    }

    @Override
    public Object getItem(int position) {
        return day_string.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new TextView each call, because convertView is not reused, so colours from an earlier
        // cell never leak in.
        TextView dayView = new TextView(context);
        String date = day_string.get(position);
        // Drops one leading zero from the day part, so a cell ending in "/05" shows "5".
        dayView.setText(date.split("/")[2].replaceFirst("^0", ""));
        dayView.setGravity(Gravity.CENTER);
        dayView.setPadding(0, 24, 0, 24);
        paint(dayView, date);
        if (date.equals(selectedDate)) {
            highlight(dayView);
        }
        return dayView;
    }

    private AttandanceCalendarCollection find(String date) {
        for (AttandanceCalendarCollection day : collection) {
            // The collection uses dashes, so the cell's slashes are swapped before comparing; the
            // first matching entry wins.
            if (day.date.equals(date.replace('/', '-'))) {
                return day;
            }
        }
        return null;
    }

    private void paint(TextView dayView, String date) {
        // Cells from the months around the shown one are grey. MONTH is zero-based, hence the +1,
        // and only the month is compared, not the year.
        boolean inMonth = Integer.parseInt(date.split("/")[1]) == month.get(Calendar.MONTH) + 1;
        dayView.setTextColor(inMonth ? Color.BLACK : Color.GRAY);
        AttandanceCalendarCollection day = find(date);
        // Days without an entry stay transparent, and any status other than "present" or "absent"
        // gets the third colour.
        if (day == null) {
            dayView.setBackgroundColor(Color.TRANSPARENT);
        } else if (day.status.equals("present")) {
            dayView.setBackgroundColor(Color.parseColor("#A5D6A7"));
        } else if (day.status.equals("absent")) {
            dayView.setBackgroundColor(Color.parseColor("#EF9A9A"));
        } else {
            dayView.setBackgroundColor(Color.parseColor("#FFE082"));
        }
        // The tag keeps the cell's date so setSelected can repaint it later without knowing its
        // position.
        dayView.setTag(date);
    }

    private void highlight(TextView dayView) {
        dayView.setBackgroundColor(Color.parseColor("#3F51B5"));
        dayView.setTextColor(Color.WHITE);
        previousView = dayView;
    }

    /**
     * Highlights the tapped day and puts the previous one back to its own colours.
     */
    public void setSelected(String date, View view, int position) {
        // Restores the old cell before selectedDate changes; the position argument is not used.
        if (previousView != null) {
            paint(previousView, (String) previousView.getTag());
        }
        selectedDate = date;
        highlight((TextView) view);
    }

    /**
     * Fills the activity's day panel with the hours of the tapped day. The ninth and tenth rows
     * show only when that day has them.
     */
    public void getPositionList(String date, AttendenceStudentActivity activity) {
        AttandanceCalendarCollection day = find(date);
        if (day == null) {
            // A date missing from the collection hides the whole day panel.
            AttendenceStudentActivity.atta_linear.setVisibility(View.GONE);
            return;
        }
        AttendenceStudentActivity.atta_linear.setVisibility(View.VISIBLE);
        AttendenceStudentActivity.attaDate.setText(day.date);
        AttendenceStudentActivity.attaFirstH.setText(label(day.first_h));
        AttendenceStudentActivity.attaSecH.setText(label(day.second_h));
        AttendenceStudentActivity.attaThirdH.setText(label(day.third_h));
        AttendenceStudentActivity.attaFourthH.setText(label(day.fourth_h));
        AttendenceStudentActivity.attaFivthH.setText(label(day.fiveth_h));
        AttendenceStudentActivity.attaSixthH.setText(label(day.sixth_h));
        AttendenceStudentActivity.attaSeventhH.setText(label(day.seventh_h));
        AttendenceStudentActivity.attaEightH.setText(label(day.eighth_h));
        AttendenceStudentActivity.attaNinethH.setText(label(day.nineth_h));
        AttendenceStudentActivity.attaTenthH.setText(label(day.tenth_h));
        // An empty ninth or tenth hour hides its row, so days with eight hours show eight rows.
        AttendenceStudentActivity.linear_nineth.setVisibility(day.nineth_h.isEmpty() ? View.GONE : View.VISIBLE);
        AttendenceStudentActivity.linear_tenth.setVisibility(day.tenth_h.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private static String label(String hour) {
        // Codes "1" to "4" map to Present, Absent, OD and Late; anything else, including an empty
        // string, shows "NA".
        switch (hour) {
            case "1":
                return "Present";
            case "2":
                return "Absent";
            case "3":
                return "OD";
            case "4":
                return "Late";
            default:
                return "NA";
        }
    }
}
