/*
 * Web view service that builds a full-screen dialog on the UI thread, holding a title bar, a close
 * button and a WebView, and loads a URL into it while reporting to WebViewEventReporter. The entry
 * points either open the stored resource URL, bare or with query parameters, or pass a rating
 * target to openMarket. Only one dialog exists at a time: show closes the previous one before
 * building a new one, and close destroys the WebView and clears both fields. Visibility is
 * reported true after the dialog shows and false on close or dismiss. close removes the dismiss
 * listener first, so false is reported once.
 */
package com.jalnoren.plugin.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.KeyChainUtil;
import com.jalnoren.helper.MarketNavigator;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.helper.ThreadUtil;
import com.jalnoren.modules.api.WebViewService;

/**
 * 网页
 * <p/>
 * Shows pages in a full-screen dialog over the main activity and feeds what happens there to
 * WebViewEventReporter: the open, page titles, link taps, jumps out of the page, and the commands
 * a page sends through the "jalnoren" JavaScript object. The navigator's home page is the resource
 * domain RemoteConfigLoader stores under "resource_url".
 */
public class PluginWebView extends BasePlugin implements WebViewService {

    /**
     * Page scripts call PageEvents through this name, so changing it breaks every page that uses
     * it.
     */
    public static final String JS_OBJECT = "jalnoren";

    /**
     * Set together with webView in show and cleared together in close; non-null means a page is
     * open.
     */
    private Dialog dialog;
    private WebView webView;

    /**
     * index picks the reporter's key set (WebViewEventReporter.VARIANT_A/B/C).
     */
    @Override
    public void openWebNavigator(int index) {
        // The variant is set even when no resource URL is stored and nothing opens.
        WebViewEventReporter.getInstance().setVariant(index);
        openWebNavigator(getResourceUrl());
    }

    @Override
    public void openWebNavigator(String url) {
        // A null or empty URL is logged and ends the call before any event is reported.
        if (TextUtils.isEmpty(url)) {
            AppLog.error("openWebNavigator: no url");
            return;
        }
        WebViewEventReporter.getInstance().reportStartEvent();
        show(url, null, null);
    }

    /**
     * A page of the resource domain for this user and game, with the title above it and the close
     * button labelled button.
     */
    @Override
    public void openLink(String title, String button, String userId, String gameId, int nativeRes) {
        String home = getResourceUrl();
        if (TextUtils.isEmpty(home)) {
            AppLog.error("openLink: no resource_url");
            return;
        }
        String url = Uri.parse(home).buildUpon()
                .appendQueryParameter("user_id", userId)
                .appendQueryParameter("game_id", gameId)
                .appendQueryParameter("native_res", String.valueOf(nativeRes))
                .build().toString();
        // Reported as a secondary event rather than a start event, which tells openLink apart from
        // openWebNavigator.
        WebViewEventReporter.getInstance().reportSecondaryEvent();
        show(url, title, button);
    }

    /**
     * Rates this app: url when one is given, else this package's market page.
     */
    @Override
    public void giveMePraise(String url) {
        // With no url, the package name contains no colon, so openMarket passes it to
        // MarketNavigator.
        openMarket(TextUtils.isEmpty(url) ? App.get().packageName : url);
    }

    @Override
    public void openOtherMarket(String url) {
        openMarket(url);
    }

    @Override
    public void onDestroy() {
        close();
    }

    private String getResourceUrl() {
        // The key chain is used when App.useKeyChain is set, else SpUtil with an empty default;
        // either way an unset value ends the caller early.
        return App.useKeyChain
                ? KeyChainUtil.get().getString("resource_url")
                : SpUtil.getString("resource_url", "");
    }

    /**
     * A bare package name goes to MarketNavigator; a URI (market://, https://, ...) goes to
     * whichever app handles it.
     */
    private void openMarket(String target) {
        if (TextUtils.isEmpty(target)) {
            return;
        }
        if (!target.contains(":")) {
            MarketNavigator.openInMarket(target);
            return;
        }
        Activity activity = App.get().getMainActivity();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(target));
            // NEW_TASK starts the handling app in its own task rather than on top of the game's.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLog.error("no app for " + target);
        }
    }

    private void show(final String url, final String title, final String button) {
        // Everything below creates or touches views, so it is posted to the UI thread, and the
        // caller returns before the page shows.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closing the old page first keeps one dialog and one WebView, and reports the old
                // page hidden before the new one is reported visible.
                close();
                Activity activity = App.get().getMainActivity();
                LinearLayout root = new LinearLayout(activity);
                root.setOrientation(LinearLayout.VERTICAL);
                LinearLayout bar = new LinearLayout(activity);
                TextView titleView = new TextView(activity);
                titleView.setText(title == null ? "" : title);
                // Zero width with weight 1 lets the title take all the space the close button
                // leaves.
                bar.addView(titleView, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                Button closeButton = new Button(activity);
                // Falls back to "X" when no label is given, which is always the case from
                // openWebNavigator.
                closeButton.setText(TextUtils.isEmpty(button) ? "X" : button);
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
                bar.addView(closeButton);
                root.addView(bar);

                webView = new WebView(activity);
                // Script must be enabled for pages to reach the jalnoren object, so without this
                // line PageEvents is never called.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.setWebViewClient(new ReportingClient());
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onReceivedTitle(WebView view, String pageTitle) {
                        if (pageTitle != null) {
                            // Each title the page receives goes to the reporter; null titles are
                            // skipped.
                            WebViewEventReporter.getInstance().handleTitle(pageTitle);
                        }
                    }
                });
                webView.addJavascriptInterface(new PageEvents(), JS_OBJECT);
                // Zero height with weight 1 makes the WebView fill everything below the bar.
                root.addView(webView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

                dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                dialog.setContentView(root);
                // Catches dismissals that do not go through close, such as the back key cancelling
                // the dialog, and reports the page hidden.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface d) {
                        WebViewEventReporter.getInstance().setVisible(false);
                    }
                });
                dialog.show();
                // Visible is reported only after the dialog shows and before the load starts.
                WebViewEventReporter.getInstance().setVisible(true);
                webView.loadUrl(url);
            }
        });
    }

    /**
     * Ends the page's on-screen time here: the dismiss listener runs only later, after a page
     * opened over this one has started its own.
     */
    private void close() {
        if (dialog != null) {
            // The listener is removed first, so the dismiss below does not report hidden a second
            // time.
            dialog.setOnDismissListener(null);
            if (dialog.isShowing()) {
                WebViewEventReporter.getInstance().setVisible(false);
            }
            dialog.dismiss();
            // The WebView is destroyed after the dismiss, and both fields are nulled, so a second
            // close does nothing.
            webView.destroy();
            dialog = null;
            webView = null;
        }
    }

    /**
     * Web links stay in the view and count as taps on the current page; any other scheme leaves
     * the page as a jump.
     */
    private class ReportingClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // view.getTitle() is still the title of the page being left, so the tap or jump is
            // credited to that page.
            String title = view.getTitle() == null ? "" : view.getTitle();
            Uri uri = Uri.parse(url);
            // Returning false lets the WebView load http and https links itself. Returning true
            // below stops it from loading any other scheme and passes that URL to openMarket
            // instead.
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                WebViewEventReporter.getInstance().handleEvent(title, uri.getHost(), uri.getPath());
                return false;
            }
            WebViewEventReporter.getInstance().routeEvent(title, url, view.getUrl());
            // Example: tel:123 is reported as a jump from view.getUrl() and opened by whichever
            // app handles it, while the page stays where it is.
            openMarket(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // A finished page's title goes to handleCall, separately from the handleTitle call
            // made when the title arrives.
            if (view.getTitle() != null) {
                WebViewEventReporter.getInstance().handleCall(view.getTitle());
            }
        }
    }

    /**
     * Called by the page's script, e.g. jalnoren.command("嘟嘟") or jalnoren.swipe("left").
     */
    private static class PageEvents {

        /**
         * Methods marked JavascriptInterface run on a WebView background thread rather than the UI
         * thread, so the reporter is entered from that thread.
         */
        @JavascriptInterface
        public void command(String command) {
            WebViewEventReporter.getInstance().onCommand(command);
        }

        @JavascriptInterface
        public void swipe(String direction) {
            WebViewEventReporter.getInstance().reportSwipe(direction);
        }

        @JavascriptInterface
        public void action(String value) {
            WebViewEventReporter.getInstance().reportAction(value);
        }
    }
}
