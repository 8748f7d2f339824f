/*
 * Hosts a WebView on the mobile site and turns the videos on its pages into download, stream or HD
 * choices. WebClient injects script that wires inline videos to processVideo through the
 * JavaScript interface, and it also intercepts video redirect links. Both paths store the SD URL
 * and start VideoUrlTask, which fetches the video page off the main thread, pulls out an HD URL
 * and then calls showVideoDialog. The dialog's buttons pass sdVideoUrl or hdVideoUrl to
 * downloadVideo, which queues a Fetch request, or to the video player, and each button and the
 * dismiss listener clear both URLs. Network errors start ReactiveNetwork watches that resume or
 * reload the page once connectivity returns, steered by the shared paused, pageFinished and
 * reloadOnResume flags. File chooser requests from pages are answered through a camera-or-gallery
 * chooser and onActivityResult.
 */
package com.torletor.fbdownloader.callbacks;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appbrain.AppBrainBanner;
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingSettings;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy.SocketInternetObservingStrategy;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.torletor.Application;
import com.torletor.util.IntentLauncher;
import com.torletor.util.InterstitialAds;
import com.torletor.util.MediaScanner;
import com.torletor.util.ReviewHelper;
import com.torletor.util.ReviewHelperProvider;
import com.torletor.fbdownloader.activities.HelpActivity;
import com.torletor.fbdownloader.activities.MainActivity;
import com.torletor.fbdownloader.activities.VideoPlayerActivity;
import com.thefinestartist.Base;
import com.thefinestartist.finestwebview.FinestWebView;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class BrowserFragment extends TabFragment {

    /**
     * Consulted after the video dialog closes; when it does not request a review, an interstitial
     * ad is shown instead.
     */
    private ReviewHelper reviewHelper;

    /**
     * Output file for a camera capture, set by launchImageCapture before the chooser starts. It is
     * returned when an OK result carries no intent, and it is the path given to the media scanner.
     */
    private Uri photoUri;

    public WebView webView;
    public ProgressBar progressBar;

    /**
     * Connectivity watch started when a load fails while a page is still loading; it reloads once
     * the connection returns. While non-null it blocks a second retry watch and any resume watch.
     */
    public Disposable errorRetrySubscription;
    /**
     * Connectivity watch started when an error arrives after the page finished; it only restarts
     * JavaScript timers. While non-null it blocks a second one.
     */
    public Disposable resumeSubscription;

    private SwipeRefreshLayout refreshLayout;

    /**
     * Records which of the two user agent strings the WebView has. onViewCreated sets it by API
     * level, and onLoadResource flips it once when it sees an .mp4 resource. The click-wiring
     * script is injected only while it is true.
     */
    public boolean userAgentIsDesktop = true;

    /**
     * True between onPause and onResume, and after onDestroy. While it is set, connectivity
     * callbacks don't resume the WebView and external links are not opened.
     */
    public boolean paused = false;
    /**
     * When set, the next onPageFinished clears the WebView history, so after a logout the freshly
     * loaded start page is the only entry.
     */
    public boolean clearingHistory = false;

    private AppBrainBanner appBrainBanner;

    /**
     * False from onPageStarted to onPageFinished. onReceivedError uses it to tell a failure during
     * a load (error dialog, then reload) from one afterwards (timers paused until connectivity
     * returns).
     */
    public boolean pageFinished = true;

    public InternetObservingSettings internetObservingSettings;

    /**
     * Set when connectivity returns while the fragment is paused or has no activity; onResume then
     * reloads once and clears it.
     */
    public boolean reloadOnResume = false;

    /**
     * The HD URL that VideoUrlTask found. Null hides the HD choice in the dialog, and an empty
     * string makes showVideoDialog return without showing the dialog.
     */
    public String hdVideoUrl = null;
    /**
     * URL taken from the clicked element or from the redirect link; it is used for the SD download
     * and for streaming.
     */
    public String sdVideoUrl = null;

    /**
     * Pending callback from onShowFileChooser, which expects a Uri array; onMultiFileResult
     * answers it and then clears it.
     */
    public ValueCallback fileCallback;
    /**
     * Single-Uri callback answered by onFileChooserResult; onActivityResult checks it before
     * fileCallback.
     */
    private ValueCallback uploadCallback;

    /**
     * Built once in setupErrorDialog and shown when a load fails while a page is still loading.
     */
    public AlertDialog errorDialog;

    /**
     * Download choice dialog built in setupVideoDialog; its dismiss listener clears both URLs.
     */
    private AlertDialog videoDialog;

    /**
     * Shown or hidden by showVideoDialog, depending on whether an HD URL was found.
     */
    private LinearLayout hdChoiceLayout;

    /**
     * Answers uploadCallback with one Uri, then drops the callback so it is answered only once. On
     * RESULT_OK, a null intent means the camera wrote to photoUri, so that Uri is sent; otherwise
     * the picked Uri is sent, or null when the intent has no data. Any other result code sends
     * null, which is how WebView learns that the chooser was cancelled.
     */
    private void onFileChooserResult(int resultCode, Intent intent) {
        if (Activity.RESULT_OK == resultCode) {
            // Runs for every OK result, including a gallery pick; scanMediaFile ignores any
            // failure.
            scanMediaFile();
            if (intent == null) {
                uploadCallback.onReceiveValue(photoUri);
            } else {
                Uri result = intent.getData();
                if (result != null) {
                    uploadCallback.onReceiveValue(result);
                } else {
                    uploadCallback.onReceiveValue(null);
                }
            }
        } else {
            uploadCallback.onReceiveValue(null);
        }
        uploadCallback = null;
    }

    /**
     * Makes the same decision as onFileChooserResult but wraps the Uri in a one-element array, as
     * the onShowFileChooser callback takes Uri[]. Clearing fileCallback afterwards lets
     * onActivityResult tell a pending request from a stale result.
     */
    private void onMultiFileResult(int resultCode, Intent intent) {
        if (Activity.RESULT_OK == resultCode) {
            scanMediaFile();
            if (intent == null) {
                fileCallback.onReceiveValue(new Uri[]{photoUri});
            } else {
                Uri result = intent.getData();
                if (result != null) {
                    fileCallback.onReceiveValue(new Uri[]{result});
                } else {
                    fileCallback.onReceiveValue(null);
                }
            }
        } else {
            fileCallback.onReceiveValue(null);
        }
        fileCallback = null;
    }

    // No-op callbacks for the error dialog button and the download queue
    static void onErrorDialogClick(DialogInterface dialog, int which) {

    }

    static void ignoreFetchError(Error error) {

    }

    static void ignoreFetchRequest(Request request) {

    }

    /**
     * One listener per enqueued request on the shared default Fetch instance. That instance
     * reports events for every download, so each callback compares the download id before acting.
     */
    class DownloadQueueListener extends AbstractFetchListener {

        final Fetch queue;
        /**
         * The id of the request this listener was added with: it speaks for that download alone,
         * and leaves the queue once that download is completed, deleted or removed.
         */
        final int downloadId;

        DownloadQueueListener(Fetch fetch, int downloadId) {
            queue = fetch;
            this.downloadId = downloadId;
        }

        @Override
        public void onDeleted(Download download) {
            super.onDeleted(download);
            // Events for other downloads on the shared instance are ignored.
            if (download.getId() != downloadId) return;
            // Cancels the deleted download and detaches this listener, so it doesn't outlive its
            // request.
            queue.cancel(download.getId());
            queue.removeListener(this);
        }

        @Override
        public void onCompleted(Download download) {
            super.onCompleted(download);
            // The activity check guards against a completion that arrives after the fragment has
            // left its activity; the listener is still removed below in that case.
            if (activity != null && download.getId() == downloadId) {
                // Adds the finished file to the media store and broadcasts its path locally under
                // the DOWNLOAD_SUCCESSFUL action, for receivers within the app.
                MediaScanner.scanFile(activity, download.getFile());
                Intent intent = new Intent("com.torletor.fbdownloader.DOWNLOAD_SUCCESSFUL");
                intent.putExtra("filePath", download.getFile());
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
            // Kept apart from the check above so the listener leaves the queue even when there is
            // no activity.
            if (download.getId() == downloadId) queue.removeListener(this);
        }

        @Override
        public void onRemoved(Download download) {
            super.onRemoved(download);
            if (download.getId() == downloadId) queue.removeListener(this);
        }
    }

    /**
     * Queues url on the default Fetch instance into a folder on external storage named by
     * Application.folderName, creating the folder when needed. The file name is the current time
     * in milliseconds plus .mp4, for example 1600000000000.mp4. The listener bound to this
     * request's id is added before the request is queued, so no event for it is missed.
     */
    private void downloadVideo(String url) {
        String saveFolder = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + Application.folderName;
        File folder = new File(saveFolder);
        if(!folder.exists()){
            // mkdir creates only the final folder, so the parent storage directory must already
            // exist.
            folder.mkdir();
        }
        String saveFileName  =  System.currentTimeMillis() + ".mp4";
        Request request = new Request(url, folder.getPath() + File.separator + saveFileName);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        // Allows up to ten automatic retries, and NetworkType.ALL lets the download run on any
        // connection type.
        request.setAutoRetryMaxAttempts(10);
        // Every download started from this screen shares this fixed group id.
        request.setGroupId(423432);
        final Fetch fetch = Fetch.Impl.getDefaultInstance();
        fetch.addListener(new DownloadQueueListener(fetch, request.getId()));

        // Both enqueue callbacks are no-ops, so the toast below appears whatever the outcome.
        fetch.enqueue(request, BrowserFragment::ignoreFetchRequest, BrowserFragment::ignoreFetchError);

        Toast.makeText(activity, getString(R.string.added_to_queue),
                Toast.LENGTH_LONG).show();
    }

    /**
     * Drives the WebView's page behaviour: it injects the click script, tracks loading, handles
     * network errors and routes links.
     */
    public class WebClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            String js;
            // On KitKat and later the flip happens only while the desktop agent is set; below
            // KitKat, only while the mobile one is set. Each case therefore runs once, starting
            // from the agent onViewCreated chose. Example: API 19 starts on desktop, the first
            // .mp4 resource switches to mobile and sets the flag false, and later .mp4 loads match
            // neither branch.
            if (url.toLowerCase().contains(".mp4") && userAgentIsDesktop == (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)) {
                // A video resource: switch the user agent and reload the page, once, as the reload
                // loads the video again
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    view.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
                    userAgentIsDesktop = false;
                } else {
                    view.getSettings().setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.71 Safari/537.36");
                    userAgentIsDesktop = true;
                }

                // Stops the current load before loading the same URL again under the new agent.
                view.stopLoading();
                view.loadUrl(view.getUrl());
            } else if (userAgentIsDesktop) {
                // Make inline videos call processVideo() when clicked
                js = "javascript:var el = document.querySelectorAll('div[data-sigil]');" +
                        "for(var i=0;i<el.length; i++){" +
                        "var sigil = el[i].dataset.sigil;" +
                        "if(sigil.indexOf('inlineVideo') > -1){" +
                        "delete el[i].dataset.sigil;" +
                        "console.log(i);" +
                        "var jsonData = JSON.parse(el[i].dataset.store);" +
                        "el[i].setAttribute('onclick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                        "}} " +
                        "var elements = document.querySelectorAll('a._zh1'); " +
                        "for(var i = 0; i< elements.length; i++) {" +
                        "if(elements[i].href.indexOf('.mp4') > -1) { " +
                        "elements[i].style.display = 'block';}" +
                        "}" +
                        "void(0);";
                // A javascript: URL runs the script in the current page instead of navigating, and
                // the trailing void(0) keeps its result from replacing the page. The script is
                // injected for every loaded resource, and deleting data-sigil stops an element
                // from being wired twice.
                view.loadUrl(js);
            }

            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Set first so that onReceivedError treats any later error as post-load.
            pageFinished = true;

            if (userAgentIsDesktop) {
                // The same script as in onLoadResource, run once more after the load finishes, so
                // elements present only then are wired too.
                String jsCode =
                        "javascript:var el = document.querySelectorAll('div[data-sigil]');" +
                                "for(var i=0;i<el.length; i++){" +
                                "var sigil = el[i].dataset.sigil;" +
                                "if(sigil.indexOf('inlineVideo') > -1){" +
                                "delete el[i].dataset.sigil;" +
                                "console.log(i);" +
                                "var jsonData = JSON.parse(el[i].dataset.store);" +
                                "el[i].setAttribute('onclick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                                "}} " +
                                "var elements = document.querySelectorAll('a._zh1'); " +
                                "for(var i = 0; i< elements.length; i++) {" +
                                "if(elements[i].href.indexOf('.mp4') > -1) { " +
                                "elements[i].style.display = 'block';}" +
                                "}" +
                                "void(0);";
                view.loadUrl(jsCode);
            }

            progressBar.setVisibility(View.INVISIBLE);

            super.onPageFinished(view, url);
            // Clearing here, after the new page has finished, leaves that page as the only history
            // entry.
            if (clearingHistory) {
                clearingHistory = false;
                view.clearHistory();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Reset so that errors during this load take the error dialog path.
            pageFinished = false;
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Adapts the connectivity stream to resumeAfterLoad. Each emitted value is cast to Boolean
         * and forwarded, and any exception is printed instead of being passed on.
         */
        final class ResumeConsumer implements Consumer {

            private final WebView webView;

            private final WebClient client;

            public ResumeConsumer(WebClient client, WebView webView) {
                this.client = client;
                this.webView = webView;
            }

            @Override
            public final void accept(Object connected) {
                try {
                    client.resumeAfterLoad(webView, (Boolean) connected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Called on the main thread for each connectivity value. False values are ignored and the
         * watch keeps running. On the first true, it restarts JavaScript timers unless the
         * fragment is paused, then ends the watch and nulls it so a later error can start a new
         * one.
         */
        public void resumeAfterLoad(WebView view, Boolean success) {
            if (success) {
                if (!paused) {
                    view.resumeTimers();
                }
                resumeSubscription.dispose();
                resumeSubscription = null;
            }
        }

        /**
         * Same adapter as ResumeConsumer, forwarding to reloadAfterError instead.
         */
        final class RetryConsumer implements Consumer {

            private final WebView webView;

            private final WebClient client;

            public RetryConsumer(WebClient client, WebView webView) {
                this.client = client;
                this.webView = webView;
            }

            @Override
            public final void accept(Object connected) {
                try {
                    client.reloadAfterError(webView, (Boolean) connected);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * On the first true value, it reloads at once when the fragment is active and has an
         * activity; otherwise it defers the reload through reloadOnResume. Either way the watch
         * ends and its field is nulled, which lets onReceivedError start watches again.
         */
        public void reloadAfterError(WebView view, Boolean success) {
            if (success) {
                if (!paused && activity != null) {
                    view.onResume();
                    view.resumeTimers();
                    view.reload();
                } else {
                    reloadOnResume = true;
                }
                errorRetrySubscription.dispose();
                errorRetrySubscription = null;
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Does nothing once the host activity is gone or finishing, as the dialog needs a live
            // window.
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (pageFinished) {
                view.pauseTimers();
                if (resumeSubscription == null && errorRetrySubscription == null) {
                    // Connectivity is checked on an io thread, and results are delivered on the
                    // main thread, where WebView calls are allowed.
                    resumeSubscription = ReactiveNetwork.observeInternetConnectivity(internetObservingSettings)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResumeConsumer(this, view));
                }
            } else {
                // While a page is still loading
                if (errorRetrySubscription == null) {
                    errorDialog.show();
                    errorRetrySubscription = ReactiveNetwork.observeInternetConnectivity(internetObservingSettings)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new RetryConsumer(this, view));
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // On newer platforms this overload is called for failing subresources as well as
            // pages, and all of them reach the same handling.
            onReceivedError(view, error.getErrorCode(), error.getDescription().toString(), request.getUrl().toString());
        }

        @TargetApi(21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Counts the navigation for interstitial ads, then uses the string overload for
            // routing.
            InterstitialAds.countRequest(activity);
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A video redirect link carries the video URL in its src parameter and an id
            // parameter. Both are extracted and the HD lookup starts, and the navigation itself is
            // always blocked.
            if (url.contains("facebook.com/video_redirect/?src=")) {
                if (activity == null || activity.isFinishing()) {
                    return true;
                }

                String videoID = null;
                try {
                    // Takes the first id= value up to the next &, so a link ending in &id=123&x=1
                    // gives 123. When nothing matches, videoID stays null.
                    String pattern = "id=([^&]+)";
                    Pattern patt = Pattern.compile(pattern);
                    Matcher m = patt.matcher(url);
                    if (m.find()) {
                        videoID = m.group(1);
                    }
                } catch (PatternSyntaxException ex) {

                }
                // Closes any open dialog first, so the new result replaces it.
                cancelDialogs();
                // The SD URL is set now and the HD URL later by the task; showVideoDialog reads
                // both.
                sdVideoUrl = extractRedirectUrl(url).trim();
                new VideoUrlTask(BrowserFragment.this, videoID).execute();
                return true;
            } else if (!url.contains("facebook.com/") &&
                    !url.contains("akamaihd.net") &&
                    !url.contains("fbcdn.net") &&
                    !url.contains("fbsbx.com/")) {
                // External links open in a separate browser screen
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "https://" + url;
                }
                // While paused, the link is not opened at all, but the return below still consumes
                // it.
                if (!paused) {
                    if (activity == null || activity.isFinishing()) {
                        return true;
                    }

                    Base.initialize(activity.getApplicationContext());
                    new FinestWebView.Builder(activity).show(url);
                    InterstitialAds.showAd(activity);
                }
                // With the mobile agent, the WebView also steps back one history entry; with the
                // desktop agent, it stays where it is.
                if (!userAgentIsDesktop) {
                    view.goBack();
                }
            } else {
                // Site links load in this same WebView. Returning true after loading them here
                // keeps the platform from loading them a second time.
                view.loadUrl(url);
            }
            return true;
        }
    }

    public class ChromeClient extends WebChromeClient {

        /**
         * Stores the callback for onActivityResult and opens the camera-or-gallery chooser.
         * Returning true tells WebView the callback will be answered, which onMultiFileResult does
         * once.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            fileCallback = filePathCallback;
            launchImageCapture();
            return true;
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // Prefers the platform poster. Otherwise it decodes the app's placeholder drawable, or
            // returns an empty 50 by 50 ARGB bitmap when there is no activity.
            Bitmap bmp = super.getDefaultVideoPoster();
            if (bmp != null) {
                return bmp;
            }

            MainActivity activity = BrowserFragment.this.activity;
            if (activity != null) {
                return BitmapFactory.decodeResource(activity.getResources(), R.drawable.unknown_video_thumbnail);
            } else {
                return Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            }
        }
    }

    /**
     * Downloads the WebView itself would start go to whichever app handles an ACTION_VIEW of the
     * URL. If no app does, startActivity throws and the exception is dropped.
     */
    public class DownloadStartListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    /**
     * Receives the removeAllCookies result on Lollipop and later. The Boolean is not checked, so
     * the cache is cleared and the start page loaded whether or not cookies were removed.
     */
    class CookieCallback implements ValueCallback {

        @Override
        public void onReceiveValue(Object removed) {
            clearAndReload((Boolean) removed);
        }

        public void clearAndReload(Boolean success) {
            webView.clearCache(true);
            // The history is cleared once the start page finishes, through onPageFinished.
            clearingHistory = true;
            webView.loadUrl("https://m.facebook.com");
        }
    }

    /**
     * Fetches the video's page off the main thread and extracts the HD URL, showing a progress
     * dialog meanwhile. It holds the fragment only through a WeakReference, so a running task
     * doesn't keep a destroyed fragment alive, and each result path checks that reference.
     */
    private static class VideoUrlTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        WeakReference<BrowserFragment> fragmentRef;

        private String videoId;
        private String videoUrl;

        VideoUrlTask(BrowserFragment fragment, String id) {
            fragmentRef = new WeakReference<>(fragment);
            videoId = id;
        }

        /**
         * Downloads the page at url with five-second connect and read timeouts and joins its lines
         * without separators. It then searches for four HD keys in turn and returns the first
         * match with JSON escapes removed. It returns null when a request or read fails, or when
         * no key matches.
         */
        private String parseVideoUrl(String url) {
            HttpURLConnection urlConnection = null;
            try {
                URL requestUrl = new URL(url);
                urlConnection = (HttpURLConnection) requestUrl.openConnection();
                urlConnection.setConnectTimeout(5000);
                urlConnection.setReadTimeout(5000);
                // Sends the same desktop agent string the WebView uses.
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.71 Safari/537.36");
                StringBuilder stringBuilder = new StringBuilder();
                BufferedReader reader = null;
                try {
                    // A failed connection or an HTTP error surfaces here. onCancelled is called
                    // directly to close the progress dialog, and null is returned.
                    reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                } catch (Exception e) {
                    e.printStackTrace();
                    urlConnection.disconnect();
                    onCancelled();
                    return null;
                }
                String line;
                // Lines are appended without newlines; the patterns below look for a key and its
                // value within one line's text.
                while ( true ) {
                    try {
                        if ((line = reader.readLine()) != null) {
                            stringBuilder.append(line);
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        try {
                            reader.close();
                        } catch (Exception closeError) {
                            closeError.printStackTrace();
                        }
                        urlConnection.disconnect();
                        onCancelled();
                        return null;
                    }
                }
                // The finally below disconnects on every path through this close, including the
                // early return.
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    urlConnection.disconnect();
                    onCancelled();
                    return null;
                }
                finally {
                    urlConnection.disconnect();
                }

                // Each pattern matches the key and then the shortest quoted value. The match still
                // holds the key and quotes, which the replace calls strip. Example: the matched
                // text hd_src":"a\/v.mp4" loses its key here and becomes "a\/v.mp4", then becomes
                // a/v.mp4 once the escaped slashes and quotes are removed below.
                Matcher hdMatcher = Pattern.compile("hd_src\":\"(.*?)\"").matcher(stringBuilder);
                String hdUrl = null;
                if (hdMatcher.find()) {
                    hdUrl = stringBuilder.substring(hdMatcher.start(), hdMatcher.end());
                    hdUrl = hdUrl.replace("hd_src\":", "");
                } else {
                    // Fallbacks, in order: the no-rate-limit key, then both keys in unquoted
                    // object form, key:"value".
                    hdMatcher = Pattern.compile("hd_src_no_ratelimit\":\"(.*?)\"").matcher(stringBuilder);
                    if (hdMatcher.find()) {
                        hdUrl = stringBuilder.substring(hdMatcher.start(), hdMatcher.end());
                        hdUrl = hdUrl.replace("hd_src_no_ratelimit\":", "");
                    } else {
                        hdMatcher = Pattern.compile("hd_src:\"(.*?)\"").matcher(stringBuilder);
                        if (hdMatcher.find()) {
                            hdUrl = stringBuilder.substring(hdMatcher.start(), hdMatcher.end());
                            hdUrl = hdUrl.replace("hd_src:", "");
                        } else {
                            hdMatcher = Pattern.compile("hd_src_no_ratelimit:\"(.*?)\"").matcher(stringBuilder);
                            if (hdMatcher.find()) {
                                hdUrl = stringBuilder.substring(hdMatcher.start(), hdMatcher.end());
                                hdUrl = hdUrl.replace("hd_src_no_ratelimit:", "");
                            }
                        }
                    }
                }

                // When no pattern matched, hdUrl is still null, so this line throws and the outer
                // catch returns null, the same result as a video without an HD version.
                hdUrl = hdUrl.replace("\\/", "/").replace("\"", "");
                return hdUrl;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                BrowserFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    MainActivity activity = fragment.activity;
                    if (activity != null) {
                        progressDialog = new ProgressDialog(activity);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(fragment.getString(R.string.fetch_video_url));
                        progressDialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Builds the page address from the id. The result is kept in a field because the
            // task's result type is Void.
            videoUrl = parseVideoUrl("https://www.facebook.com/video.php?v=" + videoId);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
            try {
                BrowserFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    if (fragment.activity == null || fragment.activity.isFinishing()) {
                        fragment.hdVideoUrl = null;
                    } else {
                        fragment.hdVideoUrl = videoUrl;
                        fragment.showVideoDialog();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String extractRedirectUrl(String url) {
        String sub = url.replace("%3A", ":").replace("%2F", "/")
                .replace("%26", "&").replace("%3F", "?").replace("%3D", "=")
                .replace("?src=", " cut1 ").replace("%25", "%");
        // Six is the length of the " cut1 " marker, so the substring starts right after it.
        int index = sub.indexOf(" cut1 ") + 6;
        sub = sub.substring(index);
        sub = sub.replace("&source=", " cut ");
        index = sub.indexOf(" cut ");
        // Without a source parameter the link ends the video URL.
        sub = index < 0 ? sub : sub.substring(0, index);
        return sub;
    }

    /**
     * Counts a request for interstitial ads, then shows the dialog, with the HD choice only when
     * an HD URL exists. An empty HD URL returns early without showing anything, and exceptions
     * from a dialog whose window is gone are ignored.
     */
    public void showVideoDialog() {
        InterstitialAds.countRequest(activity);
        try {
            if (hdVideoUrl != null) {
                if (hdVideoUrl.isEmpty()) {
                    return;
                }
                hdChoiceLayout.setVisibility(View.VISIBLE);
            } else {
                hdChoiceLayout.setVisibility(View.GONE);
            }
            videoDialog.show();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Runs whenever the dialog closes, whichever way. It clears both URLs so a stale one can't
     * reach the next dialog. It then asks for a review, or shows an interstitial when the helper
     * returns false.
     */
    public void onVideoDialogDismiss(DialogInterface dialogInterface) {
        sdVideoUrl = null;
        hdVideoUrl = null;
        if (!reviewHelper.requestReview(activity)) {
            InterstitialAds.showAd(activity);
        }
    }

    /**
     * Registers the captured photo with the media scanner. Any failure, such as a null photoUri or
     * activity, is ignored.
     */
    private void scanMediaFile() {
        try {
            MediaScanner.scanFile(activity.getApplicationContext(), photoUri.getPath());
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Built once from onViewCreated, with one handler for each of the four views in
     * download_dialog. Because the dialog is cancelable, back or an outside tap also closes it and
     * reaches the dismiss listener.
     */
    private void setupVideoDialog() {
        MaterialAlertDialogBuilder videoDialogBuilder = new MaterialAlertDialogBuilder(activity);

        View view = getLayoutInflater().inflate(R.layout.download_dialog, null);

        hdChoiceLayout = view.findViewById(R.id.hd_choice);
        hdChoiceLayout.setOnClickListener(this::onHdDownloadClick);

        view.findViewById(R.id.sd_choice).setOnClickListener(this::onSdDownloadClick);
        view.findViewById(R.id.watch_choice).setOnClickListener(this::onWatchClick);
        view.findViewById(R.id.close_dialog).setOnClickListener(this::onCloseDialog);

        videoDialogBuilder.setView(view);

        videoDialog = videoDialogBuilder.create();
        videoDialog.setOnDismissListener(this::onVideoDialogDismiss);
        videoDialog.setCancelable(true);
    }

    /**
     * Not cancelable, so only its neutral button closes it; that button's listener does nothing
     * beyond the dialog's own dismiss.
     */
    private void setupErrorDialog() {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);

        errorDialog = dialogBuilder.create();
        errorDialog.setTitle(getString(android.R.string.dialog_alert_title));
        errorDialog.setMessage(getString(R.string.error_desc));
        errorDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.confirm_ok), BrowserFragment::onErrorDialogClick);
        errorDialog.setCancelable(false);
    }

    // Callback methods

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The helper is taken from the application context, so it doesn't hold the activity.
        reviewHelper = ReviewHelperProvider.getReviewHelper(activity.getApplicationContext());

        appBrainBanner = view.findViewById(R.id.browser_appBrainBanner);

        progressBar = view.findViewById(R.id.progressBar);

        refreshLayout = view.findViewById(R.id.browserSwipeRefreshLayout);

        webView = view.findViewById(R.id.webView1);

        // The dialogs are built before the WebView clients are set, since those clients show them.
        setupVideoDialog();
        setupErrorDialog();

        refreshLayout.setOnRefreshListener(this::reloadPage);

        final WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Exposes this fragment's @JavascriptInterface methods, of which processVideo is the only
        // one, to page script under the FBDownloader name that the injected script calls.
        webView.addJavascriptInterface(this, "FBDownloader");
        webView.setDownloadListener(new DownloadStartListener());

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setSavePassword(true);
        // Cached content is used whenever it exists, even if stale; the network is used only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // The agent chosen here must match userAgentIsDesktop, which the condition in
        // onLoadResource reads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setUserAgentString("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.71 Safari/537.36");
            userAgentIsDesktop = true;
        } else {
            webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
            userAgentIsDesktop = false;
        }

        // Accept cookies, and third-party cookies from Lollipop on
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        CookieSyncManager.getInstance().startSync();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(webView, true);
        }

        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new ChromeClient());

        refreshLayout.bringToFront();
        webView.bringToFront();
        progressBar.bringToFront();

        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);

        // Both connectivity watches use these settings: socket checks against the start host.
        InternetObservingSettings.Builder builder =
                InternetObservingSettings.builder();
        builder.host("https://m.facebook.com");
        builder.strategy(new SocketInternetObservingStrategy());

        internetObservingSettings = builder.build();

        // After recreation, the saved WebView state restores the page and its history. On a fresh
        // start the start page loads only when selectFragment returns false.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            if (!activity.selectFragment(this)) {
                webView.loadUrl("https://m.facebook.com");
            }
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The same bundle is restored again here after onViewCreated has done it.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // webView is null when no view was ever created, so state is saved only when it exists.
        if (webView != null) {
            webView.saveState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        // Clears paused, restarts the WebView and its JavaScript timers, and performs any reload
        // deferred by reloadAfterError; the flag is reset afterwards either way.
        super.onResume();
        paused = false;
        webView.onResume();
        webView.resumeTimers();
        if (reloadOnResume) {
            webView.reload();
        }
        reloadOnResume = false;
    }

    @Override
    public void onPause() {
        // Set first so that connectivity callbacks arriving from now on defer their work.
        // pauseTimers stops JavaScript timers for every WebView in the process, not only this one.
        paused = true;
        webView.pauseTimers();
        webView.onPause();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_browser, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.browser_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help_browser :
            case R.id.action_help :
                Intent intent = new Intent(activity, HelpActivity.class);
                startActivity(intent);
                return true;
            // Stops loading and clears cookies. On Lollipop and later the removal is asynchronous,
            // and CookieCallback clears the cache and loads the start page afterwards; older
            // versions do the same synchronously here.
            case  R.id.action_logout :
                webView.stopLoading();
                // Set before the start page loads, so onPageFinished clears history once that page
                // has finished.
                clearingHistory = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager manager = CookieManager.getInstance();
                    manager.removeAllCookies(new CookieCallback());
                } else {
                    CookieManager.getInstance().removeAllCookie();
                    webView.clearCache(true);
                    clearingHistory = true;
                    webView.loadUrl("https://m.facebook.com");
                }
                return true;
            case R.id.web_version :
                IntentLauncher.openWebsite(activity);
                return true;

            case R.id.action_more_apps:
                IntentLauncher.openDeveloperPage(activity);
                return true;

            case R.id.action_share:
                IntentLauncher.shareApp(activity);
                return true;

            case R.id.facebook_page:
                IntentLauncher.openFacebookPage(activity);
                return true;

            case R.id.action_privacy_policy:
                IntentLauncher.openPrivacyPolicy(activity);
                return true;

            // Goes through a blank page before loading the URL again; a null or empty URL falls
            // back to the start page.
            case R.id.action_refresh_webview :
                if (webView != null) {
                    webView.stopLoading();
                    String url = webView.getUrl();
                    if (url == null || url.equals("")) {
                        url = "https://m.facebook.com";
                    }
                    webView.loadUrl("about:blank");
                    webView.stopLoading();
                    webView.loadUrl(url);
                }
                return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // Destroys the WebView, marks the fragment paused so late connectivity callbacks defer,
        // ends any running watches and dismisses both dialogs, all before the superclass call.
        if (webView != null) {
            webView.destroy();
        }
        paused = true;
        if (errorRetrySubscription != null && !errorRetrySubscription.isDisposed()) {
            errorRetrySubscription.dispose();
            errorRetrySubscription = null;
        }
        if (resumeSubscription != null && !resumeSubscription.isDisposed()) {
            resumeSubscription.dispose();
            resumeSubscription = null;
        }
        dismissDialogs();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1234 is the request code launchImageCapture uses; results for other codes are left to
        // the superclass call above.
        if (requestCode != 1234) {
            return;
        }

        // A result that arrives with neither callback pending shows an error toast.
        if (uploadCallback != null) {
            onFileChooserResult(resultCode, data);
        } else if (fileCallback != null) {
            onMultiFileResult(resultCode, data);
        } else {
            Toast.makeText(activity, getString(R.string.error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * dismiss closes the dialogs without firing cancel listeners; cancelDialogs below uses cancel,
     * which fires them.
     */
    public void dismissDialogs() {
        try {
            if (videoDialog != null) {
                videoDialog.dismiss();
            }
            if (errorDialog != null) {
                errorDialog.dismiss();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void cancelDialogs() {
        try {
            if (videoDialog != null) {
                videoDialog.cancel();
            }
            if (errorDialog != null) {
                errorDialog.cancel();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    // END Callback methods

    @Override
    public void refreshView() {
        String url;

        // Handles a back request: steps back in history, or asks to exit when there is no history
        // to go back to.
        if (webView.canGoBack()) {
            try {
                url = webView.getUrl();
                if (lastUrl.equals(url)) {
                    // Same page as the last back press: jump back past its history entries, from
                    // the first of the run of entries that ends at the current one
                    WebBackForwardList history = webView.copyBackForwardList();
                    for (int i = history.getSize() - 1; i >= 0; i--) {
                        WebHistoryItem item = history.getItemAtIndex(i);
                        String histUrl = item.getUrl();
                        if (histUrl.equals(url) && i <= history.getCurrentIndex()
                                && (i == 0 || !history.getItemAtIndex(i - 1).getUrl().equals(url))) {
                            // The step count reaches the entry just before the run. Example:
                            // entries A, B, B, B with current index 3 match at i=1, giving
                            // 3-1+1=3, and stepping back three lands on A.
                            int histIndex = history.getCurrentIndex() - i + 1;
                            // When the run starts at the first entry, the step reaches past it, so
                            // the history is cleared and the exit dialog shown instead.
                            if (webView.canGoBackOrForward(-histIndex)) {
                                webView.stopLoading();
                                webView.goBackOrForward(-histIndex);
                            } else {
                                webView.clearHistory();
                                activity.showExitDialog();
                            }
                            break;
                        }
                    }
                    lastUrl = url;
                    return;
                }

                lastUrl = url;
                webView.stopLoading();
                webView.goBack();
            } catch (Exception e) {
                webView.stopLoading();
                webView.loadUrl("about:blank");
                webView.clearHistory();
                webView.loadUrl("https://m.facebook.com");
                lastUrl = "";
            }
        } else {
            activity.showExitDialog();
        }
    }

    /**
     * URL seen at the previous back press; it starts empty and is reset to empty when the history
     * walk fails.
     */
    private String lastUrl = "";

    /**
     * Offers a gallery pick with camera capture as an extra chooser entry. The camera writes to a
     * timestamped file in the public Pictures folder, and its Uri is kept in photoUri for the
     * result. hh is a 12-hour clock, so a capture at 13:05:09 ends in _010509.jpg.
     */
    public void launchImageCapture() {
        File imageStorageDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator);
        String file = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.getDefault())) + ".jpg";
        File cap = new File(imageStorageDir.toString() + File.separator + file);
        photoUri = Uri.fromFile(cap);

        Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        Intent chooser = Intent.createChooser(pickIntent, "Image Chooser");
        // EXTRA_INITIAL_INTENTS lists the camera intent in the chooser alongside the apps that
        // handle the pick.
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        startActivityForResult(chooser, 1234);
    }

    /**
     * Queues the SD URL, then cancels the dialog; the URLs are also cleared directly here.
     */
    public void onSdDownloadClick(View v) {
        downloadVideo(sdVideoUrl);
        videoDialog.cancel();
        sdVideoUrl = null;
        hdVideoUrl = null;
    }
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Same as the SD handler, using the HD URL; the HD choice is visible only when hdVideoUrl was
     * non-null.
     */
    public void onHdDownloadClick(View v) {
        downloadVideo(hdVideoUrl);
        hdVideoUrl = null;
        sdVideoUrl = null;
        videoDialog.cancel();
    }

    /**
     * Pull-to-refresh handler: reloads the current URL through a blank page, and stops the spinner
     * after one second whether or not the load has finished.
     */
    public void reloadPage() {
        webView.stopLoading();
        String url = webView.getUrl();
        if (url == null || url.equals("")) url = "https://m.facebook.com";
        webView.loadUrl("about:blank");
        webView.stopLoading();
        webView.loadUrl(url);
        new Handler().postDelayed(this::stopRefresh, 1000);
    }

    public void onWatchClick(View v) {
        // The extras take the URL values before the fields are cleared below, so clearing them
        // doesn't affect the player.
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("sd_videoUrl", this.sdVideoUrl);
        intent.putExtra("hd_videoUrl", hdVideoUrl);
        intent.putExtra("streamed", true);
        this.sdVideoUrl = null;
        hdVideoUrl = null;
        videoDialog.cancel();
        startActivity(intent);
    }

    public void onCloseDialog(View v) {
        sdVideoUrl = null;
        hdVideoUrl = null;
        videoDialog.cancel();
    }
    /**
     * Called from page script when a wired inline video is clicked, on the WebView's JavaScript
     * bridge thread rather than the main thread. It stores src as the SD URL and starts the HD
     * lookup; any exception is ignored.
     */
    @JavascriptInterface
    public void processVideo(String src, String videoID) {
        try {
            cancelDialogs();
            sdVideoUrl = src;
            new VideoUrlTask(this, videoID).execute();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Accepts only http or https links whose host, compared case-insensitively, is one of the two
     * domains or a subdomain of one. Because the suffix check includes the dot, a host such as
     * xfacebook.com fails.
     */
    private static boolean isFacebookLink(Uri data) {
        String scheme = data.getScheme();
        String host = data.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals("facebook.com") || host.endsWith(".facebook.com")
                || host.equals("fb.com") || host.endsWith(".fb.com");
    }

    /**
     * Rebuilds the incoming link from its scheme, host, path and encoded query, which drops any
     * port and fragment. It then rewrites known site variants to the mobile host before loading
     * the link. Example: a www, web or mbasic host becomes the m host, and a bare host gains m in
     * front.
     */
    @Override
    public void onIntentReceived(Intent intent) {
        Uri data = intent.getData();
        if (data != null && isFacebookLink(data)) {
            String url = null;
            try {
                URL mobileUrl = new URL(data.getScheme(),
                        data.getHost(), data.getPath() + (data.getEncodedQuery() == null ? "" : "?" + data.getEncodedQuery()));
                url = mobileUrl.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            if (url != null && !"".equals(url)) {
                // Open Facebook links in the mobile site
                if (url.contains("//www.f")) {
                    url = url.replace("//www.f", "//m.f");
                }
                if (url.contains("//web.f")) {
                    url = url.replace("//web.f", "//m.f");
                }
                if (url.contains("//mbasic.f")) {
                    url = url.replace("//mbasic.f", "//m.f");
                }
                // The rewrites above have already replaced any www, web or mbasic prefix, so here
                // //facebook.com matches only a host with no prefix.
                if (url.contains("//facebook.com")) {
                    url = url.replace("//facebook.com", "//m.facebook.com");
                }
                if (url.contains("//fb.com")) {
                    url = url.replace("//fb.com", "//m.fb.com");
                }

                webView.stopLoading();
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public void onSubscriptionChanged(boolean hasSubscription) {
        try {
            // Hides the banner while a subscription is active; the call is ignored when the banner
            // view isn't set up yet.
            appBrainBanner.setVisibility(hasSubscription ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            // ignore
        }
    }
}
