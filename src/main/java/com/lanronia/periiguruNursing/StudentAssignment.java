/*
 * Holds one student assignment record as plain package-private string fields.
 */
package com.lanronia.periiguruNursing;

class StudentAssignment{

    String stud_appln_no,stud_status,ass_date,ass_times,ass_creation_date,staff_id;

    String stud_id,class_id, sub_id,topic_id,day_id,stud_mark;


}
