/*
 * Holds the string constants the app shares: full endpoint addresses of the nursing web service,
 * key names for values passed around or stored, the name of the preferences file, and one timeout
 * in milliseconds. Shared_preference takes its file name and all of its keys from here, so
 * changing one of those values leaves data written under the old text unreadable. Every member is
 * a static final compile-time constant, so Java inlines the values into the classes that use them,
 * and changing a value means rebuilding those classes too.
 */
package com.lanronia.periiguruNursing.Utils;

public class AppConstants {

    /**
     * Key under which Shared_preference stores the user type string.
     */
    public static final String USERTYPE="user_type";


    /**
     * Key for the staff id in the preferences file; STAFFID further down holds the same text, so
     * both names address one stored value.
     */
    public static final String STAFF_ID="staff_id";
    public static final String STAFF_NAME="staff_name";

    // API endpoints
    public static final String VERIFYDEVICE="https://api.campus.example/app_service/nursing/verify_device.php";
    /**
     * Each endpoint is a complete address, so callers use it as it stands without joining it to a
     * base path.
     */
    public static final  String LOGIN="https://api.campus.example/app_service/nursing/login_test.php";
    public static final  String ATTANDANCE="https://api.campus.example/app_service/nursing/students_corner/attendance_cal.php";
    public static final String TESTADVISORY="https://api.campus.example/app_service/nursing/students_corner/test_cal.php";
    public static final String ADVISORYLIST="https://api.campus.example/app_service/nursing/advisorlist.php";
    public static final String SENDOTP="https://api.campus.example/app_service/nursing/send_otp.php";
    public static final String OTPSUCCESS="https://api.campus.example/app_service/nursing/otp_success.php";
    public static final String CHANGEPASSWORD="https://api.campus.example/app_service/nursing/change_pass.php";
    /**
     * Same address as CHANGEPASSWORD, so both names reach one server script.
     */
    public static final String ENTERNEWPASSWORD="https://api.campus.example/app_service/nursing/change_pass.php";
    public static final String MARK="https://api.campus.example/app_service/nursing/students_corner/marks.php";
    public static final String FEESDUES="https://api.campus.example/app_service/nursing/students_corner/student_fee.php";
    public static final String ARREAR="https://api.campus.example/app_service/nursing/students_corner/arrear_details.php";
    public static final String FACULTYACTIVITYREPORT="https://api.campus.example/app_service/nursing/faculty_activity.php";
    public static final String FACULTYACTIVITYPROCESS="https://api.campus.example/app_service/nursing/faculty_activity_process.php";

    public static final String COMMUNICATION="https://api.campus.example/app_service/nursing/students_corner/student_comm.php";

    public static final String DICIPLINARY="https://api.campus.example/app_service/nursing/students_corner/student_disp.php";

    public static final String ASSIGNMENTSUBJECTMASTER="https://api.campus.example/app_service/nursing/ass_master.php";
    public static final String ASSIGNMENTCLASSSTUDENTLIST="https://api.campus.example/app_service/nursing/ass_class_list.php";
    public static final String ASSIGNMENTDETAILUPLOAD="https://api.campus.example/app_service/nursing/ass_create.php";
    public static final  String TESTSUBJECTMASTER="https://api.campus.example/app_service/nursing/test_master.php";
    public static final  String PLACEMENT="https://api.campus.example/app_service/nursing/placement.php";

    public static final String DBINSERT="https://api.campus.example/app_service/nursing/db_insert.php";
    public static final String DBASSIGNMENTINSERT="https://api.campus.example/app_service/nursing/db_assignment_update.php";

    public static final String BUSATTENDENCE="https://api.campus.example/app_service/nursing/bus_att.php";

    public static final String ATTENDENCECLASSPERIODS="https://api.campus.example/app_service/nursing/class.php";

    public static final String STUDENTATTENDENCE="https://api.campus.example/app_service/nursing/students.php";

    public static final String HOSTELATTENDENCE="https://api.campus.example/app_service/nursing/hostel_att.php";

    public static final String HOSTELSTUDENTATTENDENCE="https://api.campus.example/app_service/nursing/hostel_students.php";
    public static final String HOSTELATTENDENCESTAY="https://api.campus.example/app_service/nursing/hostel_att_stay.php";

    public static final String PLACEMENTATTENDENCE="https://api.campus.example/app_service/nursing/placement_att.php";

    public static final String STUDENTBUSATTENDENCE="https://api.campus.example/app_service/nursing/bus_students.php";

    public static final String ISSUEOUTPASS="https://api.campus.example/app_service/nursing/issue_outpass.php";

    public static final String STUDENTOUTPASSLIST="https://api.campus.example/app_service/nursing/students_outpass.php";


    public static final String UPDATEOUTPASS="https://api.campus.example/app_service/nursing/update_outpass.php";

    /**
     * The value contains a space, unlike the other keys, so any code matching on it must use this
     * exact text.
     */
    public static final String FIREBASE_TOKEN="firebase token";


    /**
     * Plain key strings rather than addresses.
     */
    public static final String CLASS_ID="class_id";
    public static final String SUBJECT_ID="sub_id";
    public static final String APPNO="app_no";
    public static final String EXAMID="exam_id";
    public static final String EXAMNAME="exam_name";

    /* SHAREDPREFERENCES */
    public static final String SHARED_PREFERENCES="sh_preference";
    /**
     * All keys from here to PASSWORD_CHECK live in the file named by SHARED_PREFERENCES; USER and
     * PASSWORD are separate keys from USERREMEMBER and PASSWORDREMEMBER, so writing one pair
     * leaves the other untouched.
     */
    public static final String USER="user";
    public static final String PASSWORD="password";
    public static final String PASSWORDREMEMBER="password_remember";
    public static final String USERREMEMBER="user_remember";
    public static final String SAVELOGIN="savelogin";
    public static final String PASSWORD_CHECK="password_check";

    public static final String PLACEMENTEVENTS="https://api.campus.example/app_service/nursing/placement_events.php";
    public static final String PLACEMENTRESULT="https://api.campus.example/app_service/nursing/placement_result.php";
    public static final String EVENTINFO="https://api.campus.example/app_service/nursing/event_info.php";
    public static  final String EVENTROUNDINFO="https://api.campus.example/app_service/nursing/event_round_info.php";
    public static  final String CLASS_NAME="class_name";
    public static  final String SUBJECT_NAME="sub_name";
    public static final String EVENT_ID="event_id";
    public static  final String SUPPORT="https://api.campus.example/app_service/nursing/students_corner/support.php";
    public static  final String ADDSUPPORT="https://api.campus.example/app_service/nursing/students_corner/add_support.php";
    public static final String PLACEMENTDATA="placement_data";
    public static final String PLACEMENTDATAEVENTS="placement_data_events";
    public static final String FCMID="fcm_id";
    public static final String MACID="mac_id";
    public static final String RFIDINFO="https://api.campus.example/app_service/nursing/rfid_info.php";
    /**
     * Same text as STAFF_ID, so reading or writing through either constant reaches the same stored
     * entry.
     */
    public static final String STAFFID="staff_id";

    public static final String HOSTELREGULAR="hostel_regular";
    public static final String BITMAP="bitmap";
    public static final long DISCONNECT_TIMEOUT = 300000; // 5 min = 5 * 60 * 1000 ms

    public static final String MARKRESULTS = "mark_results";
    public static final String RESULT = "result";

    public static final String STUDENTID = "student_id";

    public static final String OLD_ATTENDANCE = "old_attendance";

    public static final String OUTPASSCHECK = "out_pass";

}
