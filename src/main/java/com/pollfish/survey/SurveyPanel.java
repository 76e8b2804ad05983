package com.pollfish.survey;

public class SurveyPanel {

    public boolean isReady() {
        throw null;
    }
}
