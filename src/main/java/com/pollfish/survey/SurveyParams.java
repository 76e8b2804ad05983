/*
 * Configuration for one survey: ten values, all set together by the single constructor. No method
 * reads or changes them afterwards, so an instance keeps exactly what it was built with.
 */
package com.pollfish.survey;

public class SurveyParams {
    private int surveyId;
    private String title;
    private String surveyUrl;
    private boolean showIndicator;
    private String locale;
    /**
     * The false initializers here and on closeOnBack are always overwritten by the constructor
     * argument.
     */
    private boolean enableLogging = false;
    private boolean debugMode;
    private String publisher;
    private String device;
    private boolean closeOnBack = false;

    public SurveyParams(int surveyId, String title, String surveyUrl,
                        boolean showIndicator, String locale,
                        boolean enableLogging, boolean debugMode, String publisher,
                        String device, boolean closeOnBack) {
        this.surveyId = surveyId;
        this.title = title;
        this.surveyUrl = surveyUrl;
        this.showIndicator = showIndicator;
        this.locale = locale;
        this.enableLogging = enableLogging;
        this.debugMode = debugMode;
        this.publisher = publisher;
        this.device = device;
        this.closeOnBack = closeOnBack;
    }

}
