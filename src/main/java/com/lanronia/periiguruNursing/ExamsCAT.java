/*
 * Pairs an exam id with its name, both strings set in the constructor.
 */
package com.lanronia.periiguruNursing;

class ExamsCAT {
    String exam_id;
    String exam_name;

    ExamsCAT(String exam_id, String exam_name) {
        this.exam_id = exam_id;
        this.exam_name = exam_name;
    }
}
