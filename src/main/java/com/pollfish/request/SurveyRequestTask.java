/*
 * Sends one form-encoded POST to a given URL carrying a survey's token, a survey type, an API key
 * and a session id, and writes the reply or the failure to the log. A caller builds the task and
 * then calls executeTask, which runs run on a new thread; calling run directly does the same work
 * on the caller's thread.
 */
package com.pollfish.request;

import android.app.Activity;
import android.util.Log;
import android.util.Pair;

import com.pollfish.listener.PanelCallback;
import com.pollfish.survey.SurveyInfo;
import com.pollfish.survey.SurveyPanel;
import com.pollfish.util.HttpUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class SurveyRequestTask implements Runnable {
    private final SurveyInfo survey;
    private final String url;
    private final int surveyType;
    private final String apiKey;
    private final int sessionId;

    public SurveyRequestTask(SurveyInfo survey, String url, int surveyType, String apiKey, String deviceInfo,
                             PanelCallback settings, Activity activity, boolean retry, String attributes,
                             SurveyPanel panel, String userId, String params, int sessionId, String extra) {
        this.survey = survey;
        this.url = url;
        this.surveyType = surveyType;
        this.apiKey = apiKey;
        this.sessionId = sessionId;
    }

    /**
     * Sends the request on a background thread.
     */
    public void executeTask() {
        new Thread(this).start();
    }

    /**
     * POSTs survey_token, survey_type, api_key and session_id as a form to the url and logs the reply.
     */
    @Override
    public void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // HttpUtils.buildQuery form-encodes each pair and joins them with & and no trailing
            // separator, so a token "a b" goes out as survey_token=a+b.
            String body = HttpUtils.buildQuery(Arrays.asList(
                    new Pair<>("survey_token", survey.getSurveyToken()),
                    new Pair<>("survey_type", String.valueOf(surveyType)),
                    new Pair<>("api_key", apiKey),
                    new Pair<>("session_id", String.valueOf(sessionId))));
            // Closing the stream here ends the request body before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            // readResponse joins the reply's lines without their breaks and gives null, not an
            // exception, when the reply can't be read, so such a reply is logged as null.
            Log.d("PollFish", "Survey request to " + url + ": " + HttpUtils.readResponse(connection));
        } catch (Exception e) {
            // Every failure is logged and swallowed here, so the caller is never told the request
            // failed.
            Log.e("PollFish", "Survey request to " + url + " failed", e);
        }
    }
}
