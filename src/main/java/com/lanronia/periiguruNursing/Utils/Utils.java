/*
 * Provides a password rule check and a shared Handler.
 */
package com.lanronia.periiguruNursing.Utils;

import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    public static boolean isValidPassword(String password) {
        // Needs at least one digit and four or more characters: "abc1" passes, "abcd" and "123"
        // fail, and a null password throws.
        String passwordREGEX =  "^(?=.*[0-9]).{4,}$";
        Pattern pattern = Pattern.compile(passwordREGEX);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }
    /**
     * Created at class load with the no-argument constructor, so it binds to that thread's looper;
     * handleMessage ignores every message.
     */
    public static Handler disconnectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };




}
