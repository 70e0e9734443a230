/*
 * Holds one day's attendance row: a status string for each of up to ten class hours, the date, an
 * overall status, an attendance percentage and a class hour count. All fields are public and set
 * together by the single constructor, and the static list atta_collection_arr lets one set of rows
 * be shared across the app.
 */
package com.lanronia.periiguruNursing.Utils;

import java.util.ArrayList;

public class AttandanceCalendarCollection {
    public String first_h="";
    public String second_h="";
    public String third_h="";
    public String fourth_h="";
    public String fiveth_h="";
    public String sixth_h="";
    public String seventh_h="";
    public String eighth_h="";
    public String nineth_h="";
    public String tenth_h="";
    public String date="";
    public String status="";
    public String att_percentage="";
    public int class_hour;
    /**
     * Static, so one list is shared by every caller; it starts as null and nothing in this class
     * creates it, so readers must allow for null until a caller assigns it.
     */
    public static ArrayList<AttandanceCalendarCollection> atta_collection_arr;

    /**
     * Copies each argument as given, so the empty-string defaults above are always overwritten and
     * a null argument leaves a null field.
     */
    public AttandanceCalendarCollection
            (String first_h, String second_h, String third_h,
             String fourth_h, String fiveth_h, String sixth_h,
             String seventh_h, String eighth_h, String nineth_h,
             String tenth_h, String date, String status, String att_percentage, int class_hour) {
        this.first_h = first_h;
        this.second_h = second_h;
        this.third_h = third_h;
        this.fourth_h = fourth_h;
        this.fiveth_h = fiveth_h;
        this.sixth_h = sixth_h;
        this.seventh_h = seventh_h;
        this.eighth_h = eighth_h;
        this.nineth_h = nineth_h;
        this.tenth_h = tenth_h;
        this.date = date;
        this.status = status;
        this.att_percentage=att_percentage;
        this.class_hour=class_hour;
    }
}
