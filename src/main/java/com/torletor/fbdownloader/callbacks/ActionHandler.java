/*
 * Turns a pasted, typed or shared Facebook link into a downloadable video. The link is normalized,
 * then a background task fetches the page with the WebView's cookies and scrapes SD and HD stream
 * URLs from it. A choice dialog then streams the video or queues it with the shared Fetch
 * downloader. The scraped URLs wait in the sdVideoUrl and hdVideoUrl fields between the task's
 * onPostExecute and the user's choice, and every choice or dismissal clears them. The paste and
 * download buttons share a two-second click guard that an acknowledged error resets, and each
 * queued download gets its own listener that broadcasts completion and then unregisters itself.
 */
package com.torletor.fbdownloader.callbacks;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.torletor.Application;
import com.torletor.fbdownloader.activities.HelpActivity;
import com.torletor.fbdownloader.activities.MainActivity;
import com.torletor.fbdownloader.activities.VideoPlayerActivity;
import com.torletor.fbdownloader.views.ClearableEditText;
import com.torletor.util.InterstitialAds;
import com.torletor.util.IntentLauncher;
import com.torletor.util.MediaScanner;
import com.torletor.util.ReviewHelper;
import com.torletor.util.ReviewHelperProvider;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download tab fragment. Both dialogs are built once in onViewCreated and reused, so the error
 * dialog's message is overwritten for each new error.
 */
public class ActionHandler extends TabFragment {

    /**
     * Built once by createDownloadDialog. Its dismiss listener clears both URLs and may show a
     * review prompt or an ad.
     */
    private AlertDialog downloadDialog;
    /**
     * HD row of the download dialog, which showDownloadChoices hides when no HD URL was found.
     */
    private LinearLayout hdChoiceLayout;
    private ClearableEditText urlInput;
    /**
     * Shared, non-cancelable error popup. It is public so FetchVideoTask can set its message and
     * show it after parsing.
     */
    public AlertDialog errorDialog;
    /**
     * Scraped stream URLs, set by FetchVideoTask.onPostExecute and read by the dialog buttons.
     * Null means nothing is pending.
     */
    public String sdVideoUrl = null;
    public String hdVideoUrl = null;
    /**
     * Elapsed-realtime stamp of the last accepted paste or download click. Clicks within 2000 ms
     * of it are ignored, and onErrorDialogCancelled resets it to 0.
     */
    private long lastClickTime = 0;
    private ReviewHelper reviewHelper;
    private AdView adBanner;

    /**
     * Cancelling the download dialog also runs its dismiss listener. Exceptions, such as from a
     * window that is already gone, are swallowed.
     */
    @Override
    public void cancelDialogs() {
        try {
            if (downloadDialog != null) {
                this.downloadDialog.cancel();
            }
            if (errorDialog != null) {
                this.errorDialog.cancel();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // TabFragment's super call clears the menu first, so only this tab's items remain.
        inflater.inflate(R.menu.url_downloader_menu, menu);
    }

    private static String normalizeUrl(String urlInput) {
        // CDN links are mapped onto the main domain so the later host rules and the facebook.com/
        // check accept them.
        String url = urlInput.replace("fbcdn.net/", "facebook.com/");

        if (!url.startsWith("http")) url = "https://" + url;

        if (url.contains("fb.com/")) url = url.replace("fb.com/", "facebook.com/");

        if (url.contains("//facebook.com/")) url = url.replace("//facebook.com/", "//m.facebook.com/");

        if (url.contains("//www.f")) url = url.replace("//www.f", "//m.f");

        if (url.contains("//web.f")) url = url.replace("//web.f", "//m.f");

        if (url.contains("//mbasic.f")) url = url.replace("//mbasic.f", "//m.f");

        // Only one trailing slash is stripped.
        if (url.endsWith("/")) url = url.substring(0, url.length() - 1);

        // remove any spaces
        url = url.replace(" ", "");

        // Runs last, after every host was folded to m., so parsePage tries the web host first;
        // parsePage can fall back to m. by itself.
        url = url.replace("//m.fa", "//web.fa");
        return url;
    }

    // no-op callback for failed enqueue
    static void onDownloadEvent(com.tonyodev.fetch2.Error error) {
    }

    // no-op callback for an enqueued request
    static void onRequestEnqueued(com.tonyodev.fetch2.Request request) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_url_downloader, container, false);
    }

    @Override
    public void onDestroy() {
        dismissDialogs();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_help:
                Intent helpIntent = new Intent(activity, HelpActivity.class);
                startActivity(helpIntent);
                return true;
            case R.id.web_version:
                IntentLauncher.openWebsite(activity);
                return true;
            case R.id.facebook_page:
                IntentLauncher.openFacebookPage(activity);
                return true;
            case R.id.action_privacy_policy:
                IntentLauncher.openPrivacyPolicy(activity);
                return true;
            case R.id.action_more_apps:
                IntentLauncher.openDeveloperPage(activity);
                return true;
            case R.id.action_share:
                IntentLauncher.shareApp(activity);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View fragmentView, Bundle savedInstanceState) {
        super.onViewCreated(fragmentView, savedInstanceState);
        reviewHelper = ReviewHelperProvider.getReviewHelper(activity.getApplicationContext());
        //initialize AdView
        adBanner = fragmentView.findViewById(R.id.url_downloader_admobBanner);
        // The banner loads an ad regardless of the remove-ads setting; onSubscriptionChanged only
        // toggles its visibility.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adBanner.loadAd(adRequest);
        Button paste = fragmentView.findViewById(R.id.btnpaste);
        urlInput = fragmentView.findViewById(R.id.editbox_url);
        Button download = fragmentView.findViewById(R.id.download_url_video);
        download.setOnClickListener(new DownloadButtonListener(this));
        final ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        createDownloadDialog();
        createErrorDialog();
        paste.setOnClickListener(new PasteClickListener(this, clipboard));

        activity.setActionHandler(this);
    }

    private void createErrorDialog() {
        MaterialAlertDialogBuilder errorBuilder = new MaterialAlertDialogBuilder(activity);
        errorDialog = errorBuilder.setPositiveButton(android.R.string.ok, new DialogClickListener(this))
                .setTitle(android.R.string.dialog_alert_title)
                .setCancelable(false)
                .create();
    }

    /**
     * Saves into a folder under external storage named by Application.folderName, with the current
     * epoch milliseconds plus ".mp4" as the file name. If mkdir fails, only a toast is shown and
     * the request is still enqueued.
     */
    private void queueDownload(final String url) {
        File root = new File(Environment.getExternalStorageDirectory() + File.separator + Application.folderName);
        if (!root.exists()) {
            if (!root.mkdir()) {
                Toast.makeText(activity, "Error creating directory", android.widget.Toast.LENGTH_LONG).show();
            }
        }
        String fileName = System.currentTimeMillis() + ".mp4";

        Request request = new Request(url, root.getPath() + File.separator + fileName);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        request.setAutoRetryMaxAttempts(10);
        request.setGroupId(423432);
        // The listener is attached to the process-wide default Fetch instance, which reports
        // events for all downloads, so the listener filters by this request's id.
        final com.tonyodev.fetch2.Fetch downloader = com.tonyodev.fetch2.Fetch.Impl.getDefaultInstance();
        downloader.addListener(new FetchDownloadListener(downloader, request.getId()));

        // DownloadEventHandler forwards an enqueue failure to the empty onDownloadEvent. The toast
        // below is shown at once, not on enqueue success.
        downloader.enqueue(request, FetchResultConsumer.INSTANCE, DownloadEventHandler.instance);
        Toast.makeText(activity, getString(R.string.added_to_queue), android.widget.Toast.LENGTH_LONG).show();
    }

    /**
     * Fills the URL box from the clipboard and starts fetching when the text contains
     * facebook.com/ or fb.com/ in any case; otherwise it shows the incorrect-URL error. A null
     * clipboard does nothing, but the click still counts toward the 2-second guard.
     */
    public void onPasteClicked(final ClipboardManager clipboard, final View btnPaste) {
        if (SystemClock.elapsedRealtime() - lastClickTime >= 2000) {
            lastClickTime = SystemClock.elapsedRealtime();
            String clipboardText = null;
            if (clipboard != null) {
                try {
                    // Any failure here (no clip, no items, a non-text item) is logged and leaves
                    // clipboardText null for the fallback below.
                    clipboardText = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (clipboardText == null) {
                    try {
                        // Falls back to the older getText API. If that also fails, the error
                        // dialog says nothing was copied.
                        clipboardText = clipboard.getText().toString();
                    } catch (Exception e) {
                        errorDialog.setMessage(getString(R.string.no_copied_text));
                        errorDialog.show();
                        return;
                    }
                }
                // An empty clip clears the box, then fails the link check below and shows the
                // incorrect-URL error.
                if (clipboardText.isEmpty()) {
                    urlInput.setText("");
                } else {
                    urlInput.setText(clipboardText);
                }
                // The raw text is checked here; it is normalized only inside fetchVideoUrl.
                if (clipboardText.toLowerCase().contains("facebook.com/") || clipboardText.toLowerCase().contains("fb.com/")) {
                    fetchVideoUrl(clipboardText);
                } else {
                    errorDialog.setMessage(getString(R.string.incorrect_url));
                    errorDialog.show();
                }
            }
        }
    }

    /**
     * Text shared into the app goes straight to fetchVideoUrl, which rejects it when no
     * facebook.com/ link results. Null or empty extras are ignored without any message.
     */
    @Override
    public void onIntentReceived(Intent intent) {
        String sharedUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
        if (sharedUrl != null && !sharedUrl.equals("")) {
            fetchVideoUrl(sharedUrl);
        }
    }

    /**
     * Reads the edit box under the same 2-second guard as paste. An empty box shows the
     * incorrect-URL error.
     */
    public void onDownloadClicked(View v) {
        if (SystemClock.elapsedRealtime() - lastClickTime >= 2000) {
            lastClickTime = SystemClock.elapsedRealtime();
            String url = null;
            if (urlInput.getText() != null) url = urlInput.getText().toString();
            if (url == null || url.isEmpty()) {
                this.errorDialog.setMessage(getString(R.string.incorrect_url));
                errorDialog.show();
            } else {
                fetchVideoUrl(url);
            }
        }
    }

    /**
     * Called from TabFragment when the menu is prepared and when the subscription broadcast
     * arrives. Exceptions, such as from a banner not yet bound before onViewCreated, are
     * swallowed.
     */
    @Override
    public void onSubscriptionChanged(boolean removeAds) {
        try {
            if (removeAds) {
                adBanner.setVisibility(View.GONE);
            } else {
                adBanner.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resetting lastClickTime lets the user retry at once after acknowledging an error, instead of
     * waiting out the 2-second guard.
     */
    public void onErrorDialogCancelled(DialogInterface dialog, int which) {
        errorDialog.cancel();
        lastClickTime = 0;
    }

    /**
     * Normalizes the link and rejects anything without facebook.com/. It then starts a
     * FetchVideoTask carrying the WebView cookies for that URL, so the page is requested with the
     * WebView session.
     */
    private void fetchVideoUrl(String videoUrl) {
        videoUrl = normalizeUrl(videoUrl);

        if (videoUrl == null || videoUrl.equals("") || !videoUrl.toLowerCase().contains("facebook.com/")) {
            errorDialog.setMessage(getString(R.string.incorrect_url));
            errorDialog.show();
            return;
        }
        // flush persists in-memory WebView cookies before they are read. On older releases the
        // read happens without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            android.webkit.CookieManager.getInstance().flush();
        }
        String cookieStr = android.webkit.CookieManager.getInstance().getCookie(videoUrl);
        // Open dialogs are cancelled so the progress dialog and the later result dialog do not
        // stack on top of them.
        cancelDialogs();
        FetchVideoTask task = new FetchVideoTask(this, videoUrl, cookieStr);
        task.execute();
    }

    /**
     * Runs for every way the download dialog closes, since cancel also dismisses. A review request
     * is tried first, and the interstitial is shown only when requestReview returns false.
     */
    public void onDownloadDialogDismissed(DialogInterface dialog) {
        this.sdVideoUrl = null;
        this.hdVideoUrl = null;
        if (!reviewHelper.requestReview(activity)) {
            InterstitialAds.showAd(activity);
        }
    }

    public void dismissDialogs() {
        try {
            if (downloadDialog != null) {
                downloadDialog.dismiss();
            }
            if (errorDialog != null) {
                errorDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Counts an ad request, then shows the dialog with the HD row hidden when hdVideoUrl is null.
     * An empty hdVideoUrl returns without showing anything, and exceptions are swallowed.
     */
    public void showDownloadChoices() {
        InterstitialAds.countRequest(activity);
        try {
            if (hdVideoUrl == null) {
                this.hdChoiceLayout.setVisibility(View.GONE);
            } else {
                if (hdVideoUrl.isEmpty()) {
                    return;
                }
                this.hdChoiceLayout.setVisibility(View.VISIBLE);
            }
            downloadDialog.show();
        } catch (Exception e) {
        }

    }

    /**
     * Its rows are wired to listener classes that receive this fragment. setCancelable(true) lets
     * back or an outside touch close the dialog, which still reaches onDownloadDialogDismissed.
     */
    private void createDownloadDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.activity);
        final View customview = getLayoutInflater().inflate(R.layout.download_dialog, null);
        hdChoiceLayout = customview.findViewById(R.id.hd_choice);
        hdChoiceLayout.setOnClickListener(new ItemClickListener(this));
        customview.findViewById(R.id.sd_choice).setOnClickListener(new SdDownloadClickForwarder(this));
        customview.findViewById(R.id.watch_choice).setOnClickListener(new ViewClickForwarder(this));
        customview.findViewById(R.id.close_dialog).setOnClickListener(new CancelClickListener(this));
        builder.setView(customview);
        this.downloadDialog = builder.create();
        this.downloadDialog.setOnDismissListener(new DialogDismissCallback(this));
        this.downloadDialog.setCancelable(true);
    }

    /**
     * Closes the dialog without any download. The cancel still triggers onDownloadDialogDismissed,
     * which may show a review prompt or an ad.
     */
    public void onCancelClicked(View view) {
        this.sdVideoUrl = null;
        this.hdVideoUrl = null;
        this.downloadDialog.cancel();
    }

    /**
     * Queues the SD URL, then clears both URLs. The queue call must come first because it reads
     * sdVideoUrl.
     */
    public void onSdDownloadClicked(View view) {
        this.queueDownload(sdVideoUrl);
        sdVideoUrl = null;
        hdVideoUrl = null;
        downloadDialog.cancel();
    }

    /**
     * The extras are copied into the intent before the fields are cleared. hd_videoUrl may be null
     * when no HD stream was found.
     */
    public void onWatchClicked(View v) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("sd_videoUrl", sdVideoUrl);
        intent.putExtra("hd_videoUrl", hdVideoUrl);
        intent.putExtra("streamed", true);
        sdVideoUrl = null;
        hdVideoUrl = null;
        downloadDialog.cancel();
        startActivity(intent);
    }

    /**
     * Cancels this tab's dialogs before the activity's exit dialog appears.
     */
    @Override
    public void refreshView() {
        cancelDialogs();
        activity.showExitDialog();
    }

    /**
     * Same order as the SD path: hdVideoUrl is read by queueDownload before it is cleared.
     */
    public void onHdDownloadClicked(View view) {
        this.queueDownload(hdVideoUrl);
        hdVideoUrl = null;
        sdVideoUrl = null;
        downloadDialog.cancel();
    }

    /**
     * Fetches the page off the main thread and scrapes stream URLs into sdUrl and hdUrl, which
     * onPostExecute copies to the fragment. The fragment is held weakly so a destroyed fragment is
     * not kept alive while the request runs; results are dropped if it is gone.
     */
    private static class FetchVideoTask extends AsyncTask {
        String sdUrl = null;
        String cookie;
        WeakReference<ActionHandler> fragmentRef;
        String hdUrl = null;
        /**
         * Stays empty when the request fails or returns no body. onPostExecute uses that to choose
         * between the no-content-found and invalid-URL errors.
         */
        String pageHtml = "";
        String pageUrl;
        ProgressDialog progressDialog;

        FetchVideoTask(ActionHandler fragment, String url, String cookie) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.pageUrl = url;
            this.cookie = cookie;
        }

        /**
         * Returns group 1 of the first match, or "" when nothing matches or group 1 does not
         * exist.
         */
        private static String extractGroup(String text, String pattern) {
            Matcher matcher = Pattern.compile(pattern).matcher(text);
            try {
                if (matcher.find()) {
                    return matcher.group(1);
                }
            } catch (Exception e) {
            }
            return "";
        }

        /**
         * Turns entity-escaped attribute text back into JSON characters; for example,
         * "&#123;&quot;src&quot;:&quot;a&quot;&#125;" becomes {"src":"a"}.
         */
        private static String unescapeHtml(String inputString) {
            return inputString.replace("&#123;", "{").replace("&#125;", "}").replace("&amp;", "&").replace("&gt;", ">").replace("&lt;", "<").replace("&quot;", "\"").replace("&apos;", "'");
        }

        /**
         * Downloads the page with a desktop user agent and the WebView cookies, then tries SD
         * sources in order: the og:video meta content, four sd_src variants, and finally the JSON
         * of the inline video attribute. HD is searched only once an SD URL exists. If a web. page
         * yields no SD URL but has a video tag and no /r.php? link, it retries once on the m.
         * host; that URL no longer contains //web.fa, so the recursion stops there. Failures end
         * silently with the fields unset.
         */
        void parsePage(String url) {
            try {
                // Create a URL for the desired page(url)
                URL requestUrl = new URL(url);
                HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
                // The 5-second connect and read limits bound how long the progress dialog can stay
                // up.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_11_1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/46.0.2490.71 Safari/537.36");
                connection.setRequestProperty("Cookie", this.cookie);

                StringBuilder builder = new StringBuilder();
                // Read all the text returned by the server
                BufferedReader inputReader = null;
                try {
                    inputReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    try {
                        // Lines are joined without separators, so the patterns never need to span
                        // a newline.
                        while ((line = inputReader.readLine()) != null) {
                            builder.append(line);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A read failure returns with pageHtml still empty, which onPostExecute
                        // reports as an invalid URL.
                        return;
                    } finally {
                        try {
                            inputReader.close();
                        } catch (Exception ignored) {
                        }
                        try {
                            connection.disconnect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (builder.length() == 0) {
                        return;
                    }
                    this.pageHtml = builder.toString();

                    Matcher ogVideoMatcher = Pattern.compile("<meta property=\"og:video\"(.+?)\" />").matcher(this.pageHtml);
                    if (ogVideoMatcher.find()) {
                        String tmp = this.pageHtml.substring(ogVideoMatcher.start(), ogVideoMatcher.end());

                        Matcher contentMatcher = Pattern.compile("content=\"(.+?)\"").matcher(tmp);
                        if (contentMatcher.find()) {
                            this.sdUrl = tmp.substring(contentMatcher.start(), contentMatcher.end()).replace("content=", "").replace("\"", "").replace("&amp;", "&");
                        }
                    }
                    if (this.sdUrl == null || this.sdUrl.isEmpty()) {
                        // Each match keeps the value's quotes. For example,
                        // sd_src":"https:\/\/x\/v.mp4" leaves "https:\/\/x\/v.mp4" in quotes, and
                        // the cleanup after the HD search strips the quotes and turns \/ into /.
                        Matcher sdSrcMatcher = Pattern.compile("sd_src\":\"(.*?)\"").matcher(this.pageHtml);
                        if (sdSrcMatcher.find()) {
                            this.sdUrl = this.pageHtml.substring(sdSrcMatcher.start(), sdSrcMatcher.end()).replace("sd_src\":", "");
                        } else {
                            Matcher sdSrcNoRateLimitMatcher = Pattern.compile("sd_src_no_ratelimit\":\"(.*?)\"").matcher(this.pageHtml);
                            if (sdSrcNoRateLimitMatcher.find()) {
                                this.sdUrl = this.pageHtml.substring(sdSrcNoRateLimitMatcher.start(), sdSrcNoRateLimitMatcher.end()).replace("sd_src_no_ratelimit\":", "");
                            } else {
                                Matcher sdSrcUnquotedMatcher = Pattern.compile("sd_src:\"(.*?)\"").matcher(this.pageHtml);
                                if (sdSrcUnquotedMatcher.find()) {
                                    this.sdUrl = this.pageHtml.substring(sdSrcUnquotedMatcher.start(), sdSrcUnquotedMatcher.end()).replace("sd_src:", "");
                                } else {
                                    Matcher sdSrcNoRateLimitUnquotedMatcher = Pattern.compile("sd_src_no_ratelimit:\"(.*?)\"").matcher(this.pageHtml);
                                    if (sdSrcNoRateLimitUnquotedMatcher.find()) {
                                        this.sdUrl = this.pageHtml.substring(sdSrcNoRateLimitUnquotedMatcher.start(), sdSrcNoRateLimitUnquotedMatcher.end()).replace("sd_src_no_ratelimit:", "");
                                    } else {
                                        // Last resort: the quoted attribute value just before
                                        // data-sigil="inlineVideo" is unescaped and parsed as
                                        // JSON. Its src is URL-decoded and backslashes are
                                        // removed.
                                        String inlineStr = extractGroup(this.pageHtml, "\"([^\"]+)\" data-sigil=\"inlineVideo\"");
                                        inlineStr = unescapeHtml(inlineStr);
                                        try {
                                            if (!inlineStr.isEmpty()) {
                                                JSONObject jsonObject = new JSONObject(inlineStr);

                                                String check = URLDecoder.decode(jsonObject.getString("src"), "UTF-8").replace("\\", "");
                                                if (check != null) {
                                                    try {
                                                        if (!check.isEmpty()) {
                                                            this.sdUrl = check;
                                                        }
                                                    } catch (Exception ignored) {
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // An empty result is normalized to null, so onPostExecute's checks see a
                    // single "not found" value.
                    if (this.sdUrl == null || this.sdUrl.isEmpty()) {
                        this.sdUrl = null;
                        // The recursive call overwrites pageHtml, sdUrl and hdUrl, and its result
                        // stands.
                        if (!this.pageHtml.contains("/r.php?") && this.pageHtml.contains("<video") && url.contains("//web.fa")) {
                            this.parsePage(url.replace("//web.fa", "//m.fa"));
                            return;
                        }
                    }
                    if (this.sdUrl != null && !this.sdUrl.isEmpty()) {
                        if (this.sdUrl.contains("//m.fa")) {
                        }
                        // HD mirrors the four SD key variants. When none matches, hdUrl stays null
                        // and the HD row is hidden later.
                        Matcher hdSrcMatcher = Pattern.compile("hd_src\":\"(.*?)\"").matcher(this.pageHtml);
                        if (hdSrcMatcher.find()) {
                            this.hdUrl = this.pageHtml.substring(hdSrcMatcher.start(), hdSrcMatcher.end()).replace("hd_src\":", "");
                        } else {
                            Matcher hdSrcNoRateLimitMatcher = Pattern.compile("hd_src_no_ratelimit\":\"(.*?)\"").matcher(this.pageHtml);
                            if (hdSrcNoRateLimitMatcher.find()) {
                                this.hdUrl = this.pageHtml.substring(hdSrcNoRateLimitMatcher.start(), hdSrcNoRateLimitMatcher.end()).replace("hd_src_no_ratelimit\":", "");
                            } else {
                                Matcher hdSrcUnquotedMatcher = Pattern.compile("hd_src:\"(.*?)\"").matcher(this.pageHtml);
                                if (hdSrcUnquotedMatcher.find()) {
                                    this.hdUrl = this.pageHtml.substring(hdSrcUnquotedMatcher.start(), hdSrcUnquotedMatcher.end()).replace("hd_src:", "");
                                } else {
                                    Matcher hdSrcNoRateLimitUnquotedMatcher = Pattern.compile("hd_src_no_ratelimit:\"(.*?)\"").matcher(this.pageHtml);
                                    if (hdSrcNoRateLimitUnquotedMatcher.find()) {
                                        this.hdUrl = this.pageHtml.substring(hdSrcNoRateLimitUnquotedMatcher.start(), hdSrcNoRateLimitUnquotedMatcher.end()).replace("hd_src_no_ratelimit:", "");
                                    }
                                }
                            }
                        }
                        if (this.sdUrl.endsWith("/")) {
                            this.sdUrl = this.sdUrl.substring(0, this.sdUrl.length() - 1);
                        }
                        this.sdUrl = this.sdUrl.replace("\"", "").replace("&amp;", "&").replace("\\/", "/");
                        // An empty HD value becomes null, so showDownloadChoices hides the HD row
                        // instead of returning early.
                        if (this.hdUrl == null || this.hdUrl.isEmpty()) {
                            this.hdUrl = null;
                            return;
                        }
                        this.hdUrl = this.hdUrl.replace("\"", "").replace("&amp;", "&").replace("\\/", "/");
                        if (this.hdUrl.endsWith("/")) {
                            this.hdUrl = this.hdUrl.substring(0, this.hdUrl.length() - 1);
                            return;
                        }
                        return;
                    }

                } //End of inner try
                catch (Exception e) {
                    if (inputReader != null) {
                        inputReader.close();
                    }
                    connection.disconnect();
                } finally {
                    if (inputReader != null) {
                        inputReader.close();
                    }
                    connection.disconnect();
                }

            } // End of outer try
            catch (Exception e) {

            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs only the network fetch and parse. All UI work stays in onPreExecute and
            // onPostExecute on the main thread.
            parsePage(this.pageUrl);
            return null;
        }

        @Override
        protected void onCancelled() {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
            }
            try {
                Log.d("Tadow", "0");
                ActionHandler fragment = this.fragmentRef.get();
                if (fragment != null) {
                    Log.d("Tadow", "01");
                    if (fragment.activity != null && !fragment.activity.isFinishing()) {
                        Log.d("Tadow", "02");
                        fragment.hdVideoUrl = this.hdUrl;
                        if (this.sdUrl != null && !this.sdUrl.isEmpty()) {
                            Log.d("Tadow", "05");
                            fragment.sdVideoUrl = this.sdUrl;
                            // Returns before the clearing below, so the URLs survive until the
                            // user picks an option.
                            fragment.showDownloadChoices();
                            return;
                        }
                        Log.d("Tadow", "03");
                        if (this.pageHtml != null) {
                            Log.d("Tadow", "04");
                            if (!this.pageHtml.isEmpty()) {
                                fragment.errorDialog.setMessage(fragment.getString(R.string.no_content_found));
                                fragment.errorDialog.show();
                                return;
                            }
                        }
                        fragment.errorDialog.setMessage(fragment.getString(R.string.invalid_url));
                        fragment.errorDialog.show();
                    }
                    Log.d("Tadow", "06");
                    fragment.sdVideoUrl = null;
                    fragment.hdVideoUrl = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                ActionHandler fragment = this.fragmentRef.get();
                if (fragment != null && fragment.activity != null) {
                    this.progressDialog = new ProgressDialog(fragment.activity);
                    this.progressDialog.setCancelable(false);
                    this.progressDialog.setMessage(fragment.getString(R.string.fetch_video_url));
                    this.progressDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An inner class rather than a static one, so it can reach the fragment's current activity
     * when the download completes. Every event from the shared Fetch instance arrives here and is
     * filtered by downloadId.
     */
    class FetchDownloadListener extends com.tonyodev.fetch2.AbstractFetchListener {
        final com.tonyodev.fetch2.Fetch downloader;
        /**
         * The id of the request this listener was added with: it speaks for that download alone,
         * and leaves the queue once that download is completed, deleted or removed.
         */
        final int downloadId;

        FetchDownloadListener(com.tonyodev.fetch2.Fetch fetchDownloader, int downloadId) {
            super();
            this.downloader = fetchDownloader;
            this.downloadId = downloadId;
        }

        @Override
        public void onDeleted(Download download) {
            super.onDeleted(download);
            // Events for other downloads are ignored. For this one, the download is cancelled and
            // the listener removed so listeners do not accumulate.
            if (download.getId() != downloadId) return;
            downloader.cancel(download.getId());
            downloader.removeListener(this);
        }

        @Override
        public void onCompleted(Download download) {
            super.onCompleted(download);
            MainActivity activity = ActionHandler.this.activity;
            // When the fragment is detached, activity is null and the scan and broadcast are
            // skipped, but the listener is still removed below.
            if (activity != null && download.getId() == downloadId) {
                // Hands the file to MediaScanner, then sends the app-local DOWNLOAD_SUCCESSFUL
                // broadcast with the path under "filePath".
                MediaScanner.scanFile(activity, download.getFile());
                Intent intent = new Intent("com.torletor.fbdownloader.DOWNLOAD_SUCCESSFUL");
                intent.putExtra("filePath", download.getFile());
                LocalBroadcastManager.getInstance(ActionHandler.this.activity).sendBroadcast(intent);
            }
            if (download.getId() == downloadId) downloader.removeListener(this);
        }

        @Override
        public void onRemoved(Download download) {
            super.onRemoved(download);
            // Removal of this download ends the listener's job as well.
            if (download.getId() == downloadId) downloader.removeListener(this);
        }
    }
}
