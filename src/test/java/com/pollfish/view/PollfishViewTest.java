/*
 * Robolectric tests of PollfishView driven through HostActivity: moving the overlay between
 * activities through OverlayManager, closing the panel by back key, close button and showPollfish
 * with a report sent to a local SurveyServer, passing attributes and video and focus events to the
 * page as javascript URLs, and the page's prompt bridge. Before each test a server is started on a
 * free port and PollfishView is pointed at it; after each test it is stopped. Results are read
 * from the view tree by tag and from the web view's last loaded URL once the main looper has run
 * what was posted.
 */
package com.pollfish.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.pollfish.activities.PollfishOverlayActivity;
import com.pollfish.overlay.OverlayManager;
import com.pollfish.status.ViewStatus;
import com.pollfish.survey.SurveyInfo;
import com.pollfish.webview.FullscreenVideoClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.SurveyServer;

@RunWith(RobolectricTestRunner.class)
public class PollfishViewTest {
    /**
     * Every call into the survey page is a javascript URL with this prefix, so assertions compare
     * the last loaded URL with the prefix plus the expected call.
     */
    private static final String PAGE = "javascript:Pollfish.mobile.interface.";
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    private SurveyServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which port() then reads back.
        server = new SurveyServer(0);
        // The server address is set on PollfishView itself, so it is set again before every test
        // to reach this test's server.
        PollfishView.setServerToConnect("http://127.0.0.1:" + server.port());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void overlayFollowsTheUserAcrossActivities() {
        // setup() runs create, start and resume, so the first onNewActivity comes before the page
        // has finished loading.
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        PollfishView overlay = host.get().overlay;
        finishPage(overlay);
        // Resuming again after the page has finished makes onNewActivity attach the overlay to the
        // host's window.
        host.pause().resume();
        assertSame(overlay, overlayIn(host.get()));
        // Attaching also starts PollfishOverlayActivity, which shows up as the host's next started
        // activity.
        assertEquals(PollfishOverlayActivity.class.getName(),
                shadowOf(host.get()).getNextStartedActivity().getComponent().getClassName());

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // Handing the manager another activity moves the same overlay there and takes it out of
        // the host, so only one window holds it.
        OverlayManager.onNewActivity(next);
        assertSame(overlay, overlayIn(next));
        assertNull(overlayIn(host.get()));

        // Creating PollfishOverlayActivity runs its onCreate, which hands it to the manager and
        // pulls the overlay in.
        Activity overlayActivity = Robolectric.buildActivity(PollfishOverlayActivity.class).create().get();
        assertSame(overlay, overlayIn(overlayActivity));
        // The layout change is posted, so the looper must run before the indicator layout is seen
        // to fill its parent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.indicatorLayout.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlay.indicatorLayout.getLayoutParams().height);
    }

    @Test
    public void overlayWaitsForItsPageAndIgnoresANullActivity() {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        // With the page not yet finished, resuming neither attaches the overlay nor starts another
        // activity.
        host.pause().resume();
        assertNull(overlayIn(host.get()));
        assertNull(shadowOf(host.get()).getNextStartedActivity());

        finishPage(host.get().overlay);
        // A null activity must not throw, and the later resume still attaches the overlay.
        OverlayManager.onNewActivity(null);
        host.pause().resume();
        assertSame(host.get().overlay, overlayIn(host.get()));
    }

    @Test
    public void backKeyClosesTheOpenPanelAndReportsItHidden() throws Exception {
        PollfishView overlay = Robolectric.buildActivity(HostActivity.class).setup().get().overlay;
        // Setting the status directly stands for an open panel without any user steps.
        overlay.setPollfishViewStatus(ViewStatus.PANEL_OPEN);
        // The back key is consumed while the panel is open and leaves only the indicator shown.
        assertTrue(overlay.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(ViewStatus.INDICATOR_SHOWN, overlay.getPollfishViewStatus());
        // The report is sent in the background and received on the server's thread, so poll waits
        // up to 10 seconds; a timeout gives null and the next line then fails.
        Map<String, String> report = server.received.poll(10, TimeUnit.SECONDS);
        assertEquals("survey-token", report.get("survey_token"));
        assertEquals("my-api-key", report.get("api_key"));
    }

    @Test
    public void closeButtonAndShowPollfishCloseOnlyAnOpenPanel() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        PollfishView overlay = host.overlay;
        // With no panel open the back key is not consumed.
        assertFalse(overlay.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));

        overlay.setPollfishViewStatus(ViewStatus.PANEL_OPEN);
        // The second child of the indicator layout is clicked as the close button.
        overlay.indicatorLayout.getChildAt(1).performClick();
        assertEquals(ViewStatus.INDICATOR_SHOWN, overlay.getPollfishViewStatus());
        assertEquals("survey-token", server.received.poll(10, TimeUnit.SECONDS).get("survey_token"));

        finishPage(overlay);
        overlay.setPollfishViewStatus(ViewStatus.PANEL_OPEN);
        // showPollfish(false) on an open panel falls back to the indicator, as the close button
        // does.
        overlay.showPollfish(false);
        assertEquals(ViewStatus.INDICATOR_SHOWN, overlay.getPollfishViewStatus());

        // A second overlay whose SurveyInfo has false as its third argument ends with nothing
        // shown instead of the indicator.
        PollfishView unshown = new PollfishView(host, "my-api-key",
                new SurveyInfo("unshown-token", "https://surveys.example/other", false), null);
        unshown.setPollfishViewStatus(ViewStatus.PANEL_OPEN);
        assertTrue(unshown.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        assertEquals(ViewStatus.NOTHING_SHOWN, unshown.getPollfishViewStatus());
        // The next report is this overlay's, so the showPollfish call above queued none ahead of
        // it.
        assertEquals("unshown-token", server.received.poll(10, TimeUnit.SECONDS).get("survey_token"));
        // A poll that gets nothing within 300 ms shows no further report reached the server.
        assertNull(server.received.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void attributesReachTheSurveyPage() throws Exception {
        PollfishView overlay = attachedOverlay();
        Map<String, String> attributes = new HashMap<>();
        attributes.put("gender", "female");
        attributes.put("age", "30");
        overlay.setAttributesMap(attributes);
        // setAttributesMap loads sendAttributes(json); as a javascript URL, so the JSON is cut out
        // between the prefix and the two closing characters.
        String url = lastUrl(overlay);
        assertTrue(url.startsWith(PAGE + "sendAttributes(") && url.endsWith(");"));
        JSONObject sent = new JSONObject(url.substring((PAGE + "sendAttributes(").length(), url.length() - 2));
        // The map arrives under an attributes key with its values kept as strings.
        assertEquals("female", sent.getJSONObject("attributes").getString("gender"));
        assertEquals("30", sent.getJSONObject("attributes").getString("age"));

        // With no survey set, setAttributesMap loads nothing, so the last URL stays the same.
        overlay.survey = null;
        overlay.setAttributesMap(new HashMap<String, String>());
        assertEquals(url, lastUrl(overlay));
    }

    @Test
    public void fullscreenVideoShowsOverTheOverlayAndReturnsWhenCompleted() {
        PollfishView overlay = attachedOverlay();
        Activity activity = (Activity) overlay.getContext();
        // The overlay's web view uses a FullscreenVideoClient as its chrome client.
        FullscreenVideoClient client = (FullscreenVideoClient) overlay.webView.getWebChromeClient();

        // Asking for the loading view also tells the page playVideo(), and the view stays visible
        // until onPrepared hides it.
        View loading = client.getVideoLoadingProgressView();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(PAGE + "playVideo();", lastUrl(overlay));
        client.onPrepared(null);
        assertEquals(View.GONE, loading.getVisibility());
        // A colour that can't be parsed falls back to white, while a valid one is applied as
        // given.
        client.setBackgroundColor("no colour");
        assertEquals(Color.WHITE, ((ColorDrawable) loading.getBackground()).getColor());
        client.setBackgroundColor("#336699");
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) loading.getBackground()).getColor());

        // The custom view is a frame holding a focused VideoView, as a page's fullscreen video
        // would give.
        FrameLayout fullscreen = new FrameLayout(activity);
        VideoView video = new VideoView(activity);
        fullscreen.addView(video);
        video.setFocusableInTouchMode(true);
        video.requestFocus();
        // Showing it adds the frame to the overlay with the last background colour, locks the
        // orientation and tells the page it lost focus.
        client.onShowCustomView(fullscreen, null);
        assertSame(overlay, fullscreen.getParent());
        assertEquals(Color.parseColor("#336699"), ((ColorDrawable) fullscreen.getBackground()).getColor());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, activity.getRequestedOrientation());
        assertEquals(PAGE + "loseFocus(true);", lastUrl(overlay));

        // Completion removes the frame, stops the video, frees the orientation and gives the page
        // its focus back.
        client.onCompletion(new MediaPlayer());
        assertNull(fullscreen.getParent());
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getPrevVideoState());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
        assertEquals(PAGE + "webViewFocus(true)", lastUrl(overlay));
    }

    @Test
    public void pagePromptWithTheBridgePrefixCallsTheOverlay() {
        PollfishView overlay = Robolectric.buildActivity(HostActivity.class).setup().get().overlay;
        finishPage(overlay);
        FullscreenVideoClient client = (FullscreenVideoClient) overlay.webView.getWebChromeClient();
        String[] answer = new String[1];
        // The result's receiver keeps the string confirmed to the page, so the answer can be
        // checked.
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        String call = "{\"name\":\"isWebViewLoaded\",\"args\":[]}";

        // A prompt whose text starts with JS_BRIDGE_PREFIX followed by a name and args call is
        // handled, and isWebViewLoaded answers true once the page has finished.
        assertTrue(client.onJsPrompt(overlay.webView, "", PollfishView.JS_BRIDGE_PREFIX + call, "", result));
        assertEquals("{\"result\":true}", answer[0]);
        // The same call without the prefix is not handled, which leaves the prompt to the default
        // behaviour.
        assertFalse(client.onJsPrompt(overlay.webView, "", call, "", result));
    }

    @Test
    public void windowFocusChangesReachThePage() {
        PollfishView overlay = attachedOverlay();
        // Focus changes are posted as runnables, and lastUrl runs them before reading the loaded
        // URL.
        overlay.webView.onWindowFocusChanged(true);
        assertEquals(PAGE + "webViewFocus(true)", lastUrl(overlay));
        overlay.webView.onWindowFocusChanged(false);
        assertEquals(PAGE + "webViewFocus(false)", lastUrl(overlay));
    }

    // The host's overlay with its page loaded, shown in the host's window.
    private static PollfishView attachedOverlay() {
        // The page must finish before the resume, because an overlay whose page has not loaded is
        // not attached.
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        finishPage(host.get().overlay);
        host.pause().resume();
        return host.get().overlay;
    }

    // What the web view does when the survey page has loaded.
    private static void finishPage(PollfishView overlay) {
        // Calls the panel's onPageFinished directly with the survey URL, so no page is really
        // loaded.
        overlay.getPollfishPanelObj().onPageFinished(overlay.webView, "https://surveys.example/survey");
    }

    /**
     * The overlay is found by its tag in the window's views, and null means it is not attached
     * there.
     */
    private static View overlayIn(Activity activity) {
        return activity.getWindow().getDecorView().findViewWithTag("pollfish_prior_overlay");
    }

    // The last URL the overlay's web view loaded, once the main looper has run what was posted.
    private static String lastUrl(PollfishView overlay) {
        // Calls into the page are posted to the main looper, so it is run first or the last URL
        // would be stale.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(overlay.webView).getLastLoadedUrl();
    }
}
