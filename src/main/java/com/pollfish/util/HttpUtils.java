/*
 * Static helpers for HTTP work: reading a connection's body into a string, building a URL-encoded
 * query string, and posting a delayed task on the main thread. Each method handles errors
 * differently: readResponse returns null, buildQuery rethrows unchecked, runOnMainThreadDelayed
 * drops them.
 */
package com.pollfish.util;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.safedk.android.internal.partials.PollfishNetworkBridge;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.List;

public class HttpUtils {

    final static char HEX_DIGITS[] = "0123456789ABCDEF".toCharArray();

    /**
     * Lines are joined without their terminators, so a body "a\nb" comes back as "ab". Any
     * exception, including one midway through reading, yields null, and the stream is still closed
     * in finally.
     */
    public static String readResponse(HttpURLConnection connection) {

        BufferedInputStream is = null;

        StringBuffer responseFromServer = new StringBuffer();
        String res = null;

        try {
            is = new BufferedInputStream(PollfishNetworkBridge.urlConnectionGetInputStream(connection));

            BufferedReader bReader = new BufferedReader(new InputStreamReader(is));

            // Read the response line by line
            String line;
            while ((line = bReader.readLine()) != null) {
                responseFromServer.append(line);
            }

            res = responseFromServer.toString();

        } catch (Exception e) {
            //do nothing
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                //do nothing
            }
        }

        return res;
    }

    /**
     * Joins pairs as key=value separated by &, with both sides URL-encoded as UTF-8; for example
     * (q, "a b") and (n, "1") give q=a+b&n=1. An empty list yields an empty string.
     */
    public static String buildQuery(List<Pair<String, String>> params)  {

        try {
            StringBuilder sb = new StringBuilder();
            boolean first = true;

            for (int i = 0; i < params.size(); i++) {
                Pair<String, String> pair = params.get(i);

                if (first)
                    first = false;
                else
                    sb.append("&");

                sb.append(URLEncoder.encode(pair.first, "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(pair.second, "UTF-8"));
            }

            return sb.toString();
        } catch (Throwable t) {
            // Any throwable, including the checked UnsupportedEncodingException, propagates
            // unchanged even though the method declares no throws clause.
            throw HttpUtils.<RuntimeException>sneakyThrow(t);
        }
    }

    public static void runOnMainThreadDelayed(Context context, Runnable runnable, int delay){
        try {
            Handler handler = new Handler(context.getMainLooper());
            // The delay is in milliseconds; a null context makes getMainLooper throw, which is
            // caught, so the runnable is never posted.
            handler.postDelayed(runnable, delay);
        } catch(Exception ignore){ }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
