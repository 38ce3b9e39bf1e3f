/*
 * Blocking HTTP helpers built on HttpURLConnection: httpPost sends a map as a URL-encoded form
 * body, and requestGet issues a plain GET. Both read the response line by line, join the lines
 * with no separator, and disconnect and close the reader in finally. They differ on failure:
 * httpPost returns the exception's text and requestGet returns null. Both block on network I/O,
 * and EventSubmit calls httpPost from a worker thread.
 */
package com.ralbelio.gdevice;

import androidx.annotation.Nullable;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class HttpUtils {
    /**
     * A null map still sends a POST, with an empty body.
     */
    public static String httpPost(String url, @Nullable HashMap<String, String> params) {
        HttpURLConnection huc = null;
        InputStreamReader isr = null;
        String strResult = "";
        String strParams = "";

        if (params != null) {
            try {
                // If encoding fails, strParams stays "" and the request goes out with no body.
                strParams = urlParamsFormat(params, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        try {
            URL realUrl = new URL(url);
            huc = (HttpURLConnection) realUrl.openConnection();
            huc.setDoInput(true);
            huc.setDoOutput(true);
            huc.setRequestMethod("POST");
            // The body's encoding comes from urlParamsFormat; these headers only describe it.
            huc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            huc.setRequestProperty("Charset", "utf-8");

            DataOutputStream dos = new DataOutputStream(huc.getOutputStream());
            // writeBytes keeps only the low byte of each char, which loses nothing here because
            // URL-encoded text is ASCII.
            dos.writeBytes(strParams);
            dos.flush();
            dos.close();

            // For a 4xx or 5xx status getInputStream throws an IOException, so the error path
            // below handles it.
            isr = new InputStreamReader(huc.getInputStream());
            BufferedReader br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();

            String responseLine;
            // readLine drops line breaks, so a body of "a\nb" is returned as "ab".
            while ((responseLine = br.readLine()) != null) {
                builder.append(responseLine);
            }
            strResult = builder.toString();

        } catch (Exception e) {
            // Failures return text rather than null, e.g. the exception class and message for a
            // refused connection, so a caller cannot tell them from a body by checking for null.
            strResult = e.toString();
            e.printStackTrace();
        } finally {

            if (huc != null) {
                huc.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return strResult;
    }

    /**
     * Pairs come out in HashMap iteration order, not insertion order. Keys and values are encoded
     * separately, so {"code": "1 2"} becomes "code=1+2".
     */
    private static String urlParamsFormat(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        Set<Entry<String, String>> entrySet = params.entrySet();
        for (Entry<String, String> entry : entrySet) {
            String key = entry.getKey();
            key = URLEncoder.encode(key, charset);

            String value = entry.getValue();
            value = URLEncoder.encode(value, charset);

            // The "&" goes only between pairs, so there is none at the start or end.
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(key).append("=").append(value);
        }
        return builder.toString();
    }

    /**
     * No request method is set, so HttpURLConnection's default GET is used; the reader is built on
     * the platform default charset.
     */
    public static String requestGet(String requestUrl) {
        HttpURLConnection huc = null;
        InputStreamReader isr = null;
        String strResult = null;

        try {
            URL realUrl = new URL(requestUrl);
            huc = (HttpURLConnection) realUrl.openConnection();
            isr = new InputStreamReader(huc.getInputStream());
            BufferedReader br = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();

            String responseLine;
            while ((responseLine = br.readLine()) != null) {
                builder.append(responseLine);
            }
            strResult = builder.toString();

        } catch (Exception e) {
            // The error is only printed; strResult stays null, which the caller receives.
            e.printStackTrace();
        } finally {
            if (huc != null) {
                huc.disconnect();
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return strResult;
    }
}
