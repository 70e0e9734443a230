/*
 * Holds one test entry as a date, a status and a mark string, with a static list shared across
 * callers that starts as null.
 */
package com.lanronia.periiguruNursing.Utils;

import java.util.ArrayList;

public class TestCalendarCollection {

    public String date="";
    public String status="";
    public String mark="";
    public static ArrayList<TestCalendarCollection> test_collection_arr;

    public TestCalendarCollection(String date,String status,String mark) {
        this.date=date;
        this.status=status;
        this.mark=mark;
    }



}
