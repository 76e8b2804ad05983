/*
 * A RelativeLayout survey overlay. When built, it puts a web view and a Close button in an inner
 * layout, wires SurveyPanel as the page client and FullscreenVideoClient as the chrome client,
 * loads the survey URL and registers itself with OverlayManager. Finishing the page load sets
 * webViewLoaded. Close, the back key and showPollfish can each lead to notifySurveyHidden, which
 * may post a hidden report and moves viewStatus out of PANEL_OPEN. Server URL, API key and hide
 * flag are static, so every instance shares them.
 */
package com.pollfish.view;

import android.app.Activity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.pollfish.listener.PanelCallback;
import com.pollfish.overlay.OverlayManager;
import com.pollfish.request.SurveyRequestTask;
import com.pollfish.status.ViewStatus;
import com.pollfish.survey.SurveyInfo;
import com.pollfish.survey.SurveyPanel;
import com.pollfish.util.HttpUtils;
import com.pollfish.util.SdkState;
import com.pollfish.webview.FullscreenVideoClient;
import com.pollfish.webview.PollfishWebView;
import com.safedk.android.internal.partials.PollfishNetworkBridge;

public class PollfishView extends RelativeLayout {
    private WeakReference<Activity> activityRef;

    private SurveyPanel panel;
    private PanelCallback settings;

    /**
     * Shared by all instances; notifySurveyHidden builds its report URL by appending a path to it.
     */
    private static String serverUrl;

    private int sessionId;


    private static int surveyType = -1;
    private static String apiKey;

    private boolean webViewLoaded;

    private static boolean shouldHide;

    private Button closeButton;

    // A page prompt that starts with this calls a public method of the overlay.
    static final String JS_BRIDGE_PREFIX = "pollfish-bridge:";

    RelativeLayout indicatorLayout;
    boolean panelHidden;

    private Activity getCurrentPollfishActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    SurveyInfo survey;
    PollfishWebView webView;
    private ViewStatus viewStatus;

    public static String getServerToConnect() {
        return serverUrl;
    }

    public static void setServerToConnect(String server) {
        serverUrl = server;
    }

    /**
     * Nothing is posted once the weakly held activity has been collected, because the null check
     * fails.
     */
    public void applyFullscreenLayout() {
        FullscreenLayoutRunnable fullscreenRunnable = new FullscreenLayoutRunnable(this);
        if (getCurrentPollfishActivity() != null) {
            HttpUtils.runOnMainThreadDelayed(getCurrentPollfishActivity().getApplicationContext(), fullscreenRunnable, 0);
        }
    }

    public void setActivity(Activity context) {
        activityRef = new WeakReference<>(context);
    }

    /**
     * View.post queues the runnable on the UI thread, so the script is sent later, not during this
     * call.
     */
    public void sendAttributes(JSONObject json) {
        post(new SurveyRunnable(this, json));
    }

    public void dismissPanel(boolean asAction) {
        if (panel != null) {
            if (this.survey.isSurveyShown()) {
                notifySurveyHidden(asAction, false);
            }
        }
    }

    /**
     * Reports the survey as hidden to the server when requested and leaves the panel-open state.
     */
    public void notifySurveyHidden(boolean fromAction, boolean notifyServer) {
        // A server report needs a panel, panelHidden false, a non-null survey and notifyServer
        // true; the status change below does not depend on it.
        if (panel != null && !panelHidden) {
            if (survey != null && notifyServer) {
                new SurveyRequestTask(survey,
                        serverUrl + "/v2/device/set/survey/hidden",
                        surveyType, apiKey, null, settings,
                        getCurrentPollfishActivity(),
                        false, null, panel, null, null, sessionId, null).executeTask();
            }
        }
        // Runs on every call, undoing the touch-mode focus that onKeyDown turns on before calling
        // here.
        setFocusableInTouchMode(false);

        // Only PANEL_OPEN changes: it becomes INDICATOR_SHOWN if the survey is flagged shown, else
        // NOTHING_SHOWN. Clearing the Close listener stops later taps from reporting hidden again.
        if (indicatorLayout != null && viewStatus == ViewStatus.PANEL_OPEN) {
            if (closeButton != null) {
                closeButton.setOnClickListener(null);
            }

            if (indicatorLayout != null) {
                viewStatus = ViewStatus.NOTHING_SHOWN;
                if (survey.isSurveyShown()) {
                    viewStatus = ViewStatus.INDICATOR_SHOWN;
                }
            }
        }
    }

    /**
     * Acts only after SurveyPanel has marked the page loaded; dismissPanel then passes
     * notifyServer false, so no report is sent, and any exception is swallowed.
     */
    public void showPollfish(boolean asAction) {
        Log.w("PollFish", "Developer called show Pollfish");
        SdkState.overlayShowing = false;
        setShouldHide(false);

        if (webViewLoaded) {
            try {
                dismissPanel(asAction);
            } catch (Exception ignored) {

            }
        }
    }

    public boolean isWebViewLoaded() {
        return webViewLoaded;
    }

    public SurveyPanel getPollfishPanelObj() {
        return panel;
    }

    public ViewStatus getPollfishViewStatus() {
        return viewStatus;
    }

    /**
     * Back is consumed only while the panel is open: it takes focus, reports hidden to the server
     * and returns true. Any other key or status, or a thrown exception, returns false so normal
     * handling continues.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (indicatorLayout != null && viewStatus == ViewStatus.PANEL_OPEN) {
                try {
                    setFocusableInTouchMode(true);
                    requestFocus();
                    notifySurveyHidden(true, true);
                    return true;
                } catch (Exception ignore) {

                }
            }
        }
        return false;
    }

    /**
     * Wraps the map one level deep, e.g. {"age":"30"} becomes {"attributes":{"age":"30"}}, before
     * it is handed to the page script; any failure only logs.
     */
    public void setAttributesMap(Map<String, String> attributes) {
        Map<String, JSONObject> wrapper = new HashMap<>();

        try {
            wrapper.put("attributes", new JSONObject(attributes));
            sendAttributes(new JSONObject(wrapper));
        } catch (Exception ignored) {
            Log.e("PollFish", "Something is wrong with your attributes. Please follow suggested guidelines");
        }
    }

    public void setPollfishViewStatus(ViewStatus viewStatus) {
        this.viewStatus = viewStatus;
    }

    public void setShouldHide(boolean shouldHide) {
        PollfishView.shouldHide = shouldHide;
    }

    public void setWebViewLoaded(boolean webViewLoaded) {
        this.webViewLoaded = webViewLoaded;
    }


    /**
     * Clients are attached to the web view before the survey URL is loaded at the end, so the
     * finished-load callback reaches SurveyPanel, which sets webViewLoaded.
     */
    public PollfishView(Activity activity, String apiKey, SurveyInfo survey, PanelCallback settings) {
        super(activity);
        setActivity(activity);
        PollfishView.apiKey = apiKey;
        this.survey = survey;
        this.settings = settings;
        // OverlayLayoutHelper.replaceOverlay finds the overlay by this tag.
        setTag("pollfish_prior_overlay");

        indicatorLayout = new RelativeLayout(activity);
        addView(indicatorLayout);

        webView = new PollfishWebView(activity);
        panel = new SurveyPanel(this);
        webView.setWebViewClient(panel);
        // This view is passed both as the container that fullscreen content is added to and as the
        // bridge object whose public methods prompts can invoke.
        webView.setWebChromeClient(new FullscreenVideoClient(activity, webView, this,
                new ProgressBar(activity), this, JS_BRIDGE_PREFIX));
        indicatorLayout.addView(webView);

        closeButton = new Button(activity);
        closeButton.setText("Close");
        closeButton.setOnClickListener(v -> notifySurveyHidden(true, true));
        indicatorLayout.addView(closeButton);

        PollfishNetworkBridge.webviewLoadUrl(webView, survey.getSurveyUrl());
        OverlayManager.setCurrentOverlay(this);
    }
}
