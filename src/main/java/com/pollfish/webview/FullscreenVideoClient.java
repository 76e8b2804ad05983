/*
 * A WebChromeClient for the survey web view that moves HTML5 fullscreen content into a container
 * and back, and lets page prompts call Java methods. onShowCustomView adds a FrameLayout over the
 * container and locks orientation. For a VideoView it registers this class for prepared,
 * completion and error events. Video completion and onHideCustomView stop the video, remove the
 * view, restore orientation and clear state. The loading view is shown when the page asks for a
 * progress view and hidden once video is prepared. The focus listener hears true on show and false
 * on hide.
 */
package com.pollfish.webview;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.partials.PollfishNetworkBridge;
import com.safedk.android.internal.partials.PollfishVideoBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullscreenVideoClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {
    /**
     * Object whose public methods a prefixed prompt may call by name; a null bridge turns prompt
     * handling off through bridgeEnabled.
     */
    private Object jsBridge;
    private String bridgePrefix;

    private boolean bridgeEnabled = false;
    private WeakReference<Activity> activityRef;

    private PollfishWebView webView;

    private FrameLayout customView;
    private View loadingView;

    private ViewGroup container;

    private CustomViewCallback customViewCallback;

    private boolean inFullscreen;
    private VideoView videoView;

    // -2 means there is no orientation to restore
    private int originalOrientation = -2, backgroundColor = Color.WHITE;
    private FocusListener focusListener;

    public FullscreenVideoClient(Activity activity, PollfishWebView webView, ViewGroup container,
                                 View loadingView, Object jsBridge, String bridgePrefix) {
        this.activityRef = new WeakReference<>(activity);
        this.webView = webView;
        this.container = container;
        this.loadingView = loadingView;
        this.jsBridge = jsBridge;
        this.bridgePrefix = bridgePrefix;
        this.bridgeEnabled = jsBridge != null;
        // Taken from the web view's focusHandler and told true when fullscreen starts and false
        // when it ends.
        this.focusListener = webView.focusHandler;
        this.originalOrientation = activity.getRequestedOrientation();
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /* Background Color */
    public void setBackgroundColor(String color) {
        // A parsable color such as "#FF0000" is stored for later fullscreen views and painted on
        // the loading view. On a parse failure the loading view turns white and the stored color
        // keeps its previous value.
        if (loadingView != null) {
            try {
                backgroundColor = Color.parseColor(color);
                loadingView.setBackgroundColor(backgroundColor);
            } catch (Exception ignorable) {
                loadingView.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /* Progress Bar */
    @Override
    public View getVideoLoadingProgressView() {
        // Shows the loading view and asks the page to play its video; onPrepared hides the view
        // again once the player is ready.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            if (webView != null) {
                PollfishNetworkBridge.webviewLoadUrl(webView, "javascript:Pollfish.mobile.interface.playVideo();");
            }
            return loadingView;
        }
        return super.getVideoLoadingProgressView();

    }


    /**
     * Completion ends fullscreen through handleCompletion, the same teardown as onHideCustomView.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.d("Pollfish|SafeDK: Execution> Lcom/pollfish/e/h;->onCompletion(Landroid/media/MediaPlayer;)V");
        CreativeInfoManager.onVideoCompleted("com.pollfish", mp);
        handleCompletion(mp);
    }

    /**
     * Returning false tells the player this listener did not handle the error.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }

    /**
     * Orientation is restored only if one was captured, the API level is at least 18 and the
     * activity still exists.
     */
    @Override
    public void onHideCustomView() {
        if (originalOrientation != -2) {
            Activity activity = getActivity();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && activity != null) {
                activity.setRequestedOrientation(originalOrientation);
            }
        }

        // Teardown runs only while in fullscreen, so a repeated call changes nothing beyond
        // orientation.
        if (inFullscreen) {
            if (videoView != null) {
                videoView.pause();
                PollfishVideoBridge.VideoViewStop(videoView);
                videoView.suspend();
            }
            container.removeView(customView);
            container.requestFocus();

            // Callbacks whose class name contains ".chromium." are dropped without being called;
            // all others are told the view was hidden.
            if (customViewCallback != null && !customViewCallback.getClass().getName().contains(".chromium.")) {
                customViewCallback.onCustomViewHidden();
            }
            // Clearing these lets the next onShowCustomView start from a clean state.
            inFullscreen = false;
            customView = null;
            customViewCallback = null;
            if (focusListener != null) {
                focusListener.onFocusChanged(false);
            }
        }
    }


    public interface FocusListener {
        void onFocusChanged(boolean isWindowFocused);
    }

    /**
     * Handles only prompts that start with the prefix. For example,
     * "pollfish-bridge:{"name":"isWebViewLoaded","args":[]}" invokes that method and confirms
     * {"result":true}. Every argument is converted to a string, so a parameter that cannot take a
     * String, a wrong count or bad JSON throws, is caught, and returns false. Returning false also
     * happens for unknown names and leaves the prompt to default handling.
     */
    @Override
    public boolean onJsPrompt(final WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (bridgeEnabled && !TextUtils.isEmpty(message) && message.startsWith(bridgePrefix)) {
            try {
                message = message.substring(bridgePrefix.length());
                JSONObject obj = new JSONObject(message);
                String name = obj.getString("name");

                for (Method method : jsBridge.getClass().getMethods()) { // We don't support different method signatures
                    if (method.getDeclaringClass() != Object.class && method.getName().equals(name)) {
                        JSONArray args = obj.getJSONArray("args");
                        Object[] arguments = new Object[args.length()];
                        for (int i = 0; i < args.length(); i++) {
                            arguments[i] = args.get(i).toString();
                        }
                        Object ret = method.invoke(jsBridge, arguments);
                        JSONObject reply = new JSONObject();
                        // A void method returns null, and putting null removes the key, so the
                        // reply is then "{}".
                        reply.put("result", ret);
                        result.confirm(reply.toString());
                        return true;
                    }
                }
            } catch (IllegalArgumentException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (JSONException e) {
            }
        }
        return false;
    }

    /**
     * Pairs with getVideoLoadingProgressView: the loading view is hidden once the player is ready.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The requested orientation is ignored; both overloads share one path.
     */
    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Views that are not FrameLayouts are ignored, leaving inFullscreen false and the callback
        // unstored.
        if (view instanceof FrameLayout) {
            FrameLayout fullscreen = (FrameLayout) view;
            // The focused child is read before the view is moved, so the video-or-page choice
            // below uses the original focus.
            View focusedChild = fullscreen.getFocusedChild();

            inFullscreen = true;
            customView = fullscreen;
            customViewCallback = callback;

            try {
                customView.setBackgroundColor(backgroundColor);
            } catch (Exception ignorable) {
            }

            container.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            customView.setFocusable(true);
            customView.setFocusableInTouchMode(true);
            customView.bringToFront();
            customView.requestFocus();

            // Locks the current orientation while fullscreen; onHideCustomView later restores
            // originalOrientation.
            if (originalOrientation != -2) {
                Activity activity = getActivity();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                }
            }

            // For a video, this class becomes its prepared, completion and error listener, so the
            // end of playback closes fullscreen.
            if (focusedChild instanceof VideoView) {
                // video element
                videoView = (VideoView) focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);

            } else {
                // web page
                if (focusedChild != null) {
                    focusedChild.bringToFront();
                    focusedChild.requestFocus();
                }
            }

            if (focusListener != null) {
                focusListener.onFocusChanged(true);
            }
        }
    }

    public void handleCompletion(MediaPlayer mp) {
        onHideCustomView();
    }
}
