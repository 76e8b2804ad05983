package com.pollfish.survey;

public class SurveyInfo {

    public String getSurveyToken() {
        throw null;
    }

    public String getSurveyUrl() {
        throw null;
    }

    public boolean isSurveyShown() {
        throw null;
    }
}
