/*
 * Callback contract that receives a SurveyParams object through its single onSurvey method.
 */
package com.pollfish.listener;

import com.pollfish.survey.SurveyParams;

public interface PanelCallback {
    void onSurvey(SurveyParams params);
}
