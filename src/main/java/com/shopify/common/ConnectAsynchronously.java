/*
 * Sends a JSON object as a POST body and reads the whole reply as text. The call blocks the
 * calling thread until the reply is read, so it must run off the main thread, where Android
 * refuses network access. Any IOException is printed and becomes a null return.
 */
package com.shopify.common;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP call for background tasks: posts the JSON object to the url and returns the
 * response body, or null when the request fails.
 */
public class ConnectAsynchronously {

    public static String connectAsynchronously(String url, JSONObject object) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            // The body is sent as UTF-8 bytes, which matches the JSON content type.
            out.write(object.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws IOException for an HTTP error status of 400 or higher, so such
            // replies also return null.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            // readLine drops line breaks, so a reply of several lines comes back joined into one
            // string.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            return body.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
