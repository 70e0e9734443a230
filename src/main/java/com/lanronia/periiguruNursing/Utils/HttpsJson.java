package com.lanronia.periiguruNursing.Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * The request the screens' tasks make, for the sign-in, change password and university marks
 * screens: POSTs a JSON body and returns the reply's lines joined without separators.
 */
public class HttpsJson {

    public static String post(String url, JSONObject body) throws IOException {
        HttpsURLConnection httpURLConnection = (HttpsURLConnection) new URL(url).openConnection();
        httpURLConnection.setDoOutput(true);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.connect();
        DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
        wr.writeBytes(body.toString());
        wr.flush();

        BufferedReader br = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        wr.close();
        httpURLConnection.disconnect();
        return sb.toString();
    }
}
