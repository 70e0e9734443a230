package com.lanronia.periiguruNursing.Model;

/**
 * One student row of a test: name, application number, Anna University number and the typed mark.
 */
public class Test {
    private final String studentName, applicationNo, annauniverNo;
    private String marks;

    public Test(String studentName, String applicationNo, String annauniverNo) {
        this.studentName = studentName;
        this.applicationNo = applicationNo;
        this.annauniverNo = annauniverNo == null ? "" : annauniverNo;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getApplicationNo() {
        return applicationNo;
    }

    public String getAnnauniverNo() {
        return annauniverNo;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }
}
