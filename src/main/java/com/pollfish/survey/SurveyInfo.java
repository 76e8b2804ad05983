/*
 * Read-only holder of a survey's token, page URL and shown flag. PollfishView loads the URL,
 * checks the flag when hiding, and SurveyRunnable reads the token as a null check.
 */
package com.pollfish.survey;

public class SurveyInfo {
    private final String surveyToken;
    private final String surveyUrl;
    private final boolean surveyShown;

    public SurveyInfo(String surveyToken, String surveyUrl, boolean surveyShown) {
        this.surveyToken = surveyToken;
        this.surveyUrl = surveyUrl;
        this.surveyShown = surveyShown;
    }

    public String getSurveyToken() {
        return surveyToken;
    }

    public String getSurveyUrl() {
        return surveyUrl;
    }

    public boolean isSurveyShown() {
        return surveyShown;
    }
}
