/*
 * Backs the downloads list: each row shows one download's name, progress, speed and thumbnail, and
 * its buttons pause, resume, retry, restart or delete the download through the download
 * controller. Outside code pushes changes in with addDownload, updateProgress and updateDownload.
 * These find rows by download id and notify only the changed position. Completed rows open a file
 * options dialog for play, share, rename and delete, or in pick mode hand the file back as the
 * activity result. The adapter tracks at most one delete, one rename and one file options dialog.
 * Closing a delete or rename dialog tries a review request before falling back to an interstitial
 * ad.
 */
package com.torletor.download.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.torletor.listener.DownloadController;
import com.torletor.fbdownloader.activities.MainActivity;
import com.torletor.fbdownloader.activities.VideoPlayerActivity;
import com.torletor.fbdownloader.views.ClearableEditText;
import com.torletor.util.IntentLauncher;
import com.torletor.util.InterstitialAds;
import com.torletor.util.ReviewHelper;
import com.torletor.util.ReviewHelperProvider;
import com.torletor.util.SpeedFormatter;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;

import fbdownloadervideo.videofacebookdownloader.videodownloaderforfacebook.fbvideodownloader.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class DownloadsAdapter extends RecyclerView.Adapter {

    /**
     * Holds at most one delete dialog: each of the three paths that open one (long press, the
     * remove button, the file options list) dismisses the previous dialog before storing the new
     * one.
     */
    public AlertDialog deleteDialog;
    private AlertDialog fileOptionsDialog;
    /**
     * Rows in display order. New downloads go in at index 0, and every lookup matches rows by
     * downloadId rather than by position.
     */
    private final List<Entry> items = new ArrayList<>();
    public AlertDialog renameDialog;
    /**
     * Set by enablePickMode. The next showFileOptions call clears it, returns that file to the
     * caller and finishes the activity instead of showing options.
     */
    private boolean pickMode = false;
    public final DownloadController downloadController;
    public MainActivity activity;
    /**
     * Asked on each delete or rename dialog dismissal whether a review prompt was shown; when it
     * was not, an interstitial ad is shown instead.
     */
    ReviewHelper reviewHelper;

    public DownloadsAdapter(final DownloadController downloadController, MainActivity activity) {
        this.downloadController = downloadController;
        this.activity = activity;
        reviewHelper = ReviewHelperProvider.getReviewHelper(this.activity.getApplicationContext());
    }

    /**
     * Picks the 1024-based unit with log base 1024 and truncation. For 1,572,864 bytes the log is
     * about 2.06, giving group 2, so 1572864 / 1048576 = 1.5 formats as "1.5 MB". For 1,023 bytes
     * the group is 0, giving "1,023 B". A size of zero or below returns "0" before any logarithm
     * is taken.
     */
    private static String formatFileSize(final long sizeInBytes) {
        if (sizeInBytes <= 0) {
            return "0"; }

        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        final int digitGroups = (int) (Math.log10(sizeInBytes) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(sizeInBytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Keeps the directory and the last extension and swaps only the base name: "/dir/a.mp4" with
     * "b" becomes "/dir/b.mp4", and "/dir/a" becomes "/dir/b". An existing target is never
     * overwritten; a toast is shown instead.
     */
    private void renameFile(File file, String newName, int oldDownloadID) {
        String filepath = file.getAbsolutePath();
        // The extension is cut from the whole path only when the file name itself contains a dot,
        // so a dot in a directory name alone is never treated as an extension.
        String extension = file.getName().contains(".") ? filepath.substring(filepath.lastIndexOf(".")) : "";
        String fPath = filepath.substring(0, filepath.lastIndexOf("/") + 1) + newName + extension;
        File pathFile = new File(fPath);
        if (pathFile.exists()) {
            Toast.makeText(this.activity.getApplicationContext(), R.string.file_name_exists, Toast.LENGTH_LONG).show();
        } else {
            // The controller receives the new path first and the old path second, together with
            // the download id the rename applies to.
            this.downloadController.renameDownload(oldDownloadID, fPath, file.getAbsolutePath()); }
    }

    @Override // RecyclerView.Adapter
    public int getItemCount() {
        return this.items.size(); }

    @Override // RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return createDownloadViewHolder(parent, viewType); }

    /**
     * Moves the row that still carries oldDownloadId over to the new download and its id, in
     * place, so the row keeps its position. An unknown old id changes nothing. The flag decides
     * this rather than entry, because entry still holds the last row scanned when nothing matches.
     */
    public void updateDownload(final int oldDownloadId, final Download newDownload) {
        Entry entry = null;

        int index = -1;
        boolean containsEntry = false;
        for (int i = 0; i < this.items.size(); i++) {
            entry = this.items.get(i);
            if (entry.downloadId == oldDownloadId) {
                containsEntry = true;
                index = i;
                break; } }
        if (containsEntry) {
            entry.downloadId = newDownload.getId();
            entry.download = newDownload;
            notifyItemChanged(index); }
    }

    /**
     * Tries the review request first; the interstitial ad is shown only when requestReview returns
     * false.
     */
    public void handleDialogDismiss(DialogInterface dialog) {
        if (!this.reviewHelper.requestReview(this.activity)) {
            InterstitialAds.showAd(this.activity); }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindDownloadItem((DownloadViewHolder) holder, position); }

    /**
     * Deletes by the id of the entry's current download. The row is not removed here;
     * updateProgress drops it once the download's status becomes REMOVED or DELETED.
     */
    public void confirmDelete(Entry item, DialogInterface dialog, int which) {
        this.downloadController.deleteDownload(item.download.getId());
    }

    public void pauseDownload(Entry item, View v) {
        this.downloadController.pauseDownload(item.download.getId());
    }

    /**
     * Fills a holder from the entry at position and rebinds every listener, so a recycled holder
     * shows nothing of the row it displayed before.
     */
    public void bindDownloadItem(DownloadViewHolder viewHolder, int position) {
        viewHolder.actionButton.setOnClickListener(null);
        viewHolder.actionButton.setEnabled(true);

        final Entry entry = this.items.get(position);
        final Download download = entry.download;

        Uri.parse((download != null) ? download.getUrl() : "");
        final Status status = entry.download.getStatus();

        final Context appContext = viewHolder.itemView.getContext();

        // The title is the last segment of the download's file path.
        viewHolder.titleView.setText(new File(entry.download.getFile()).getName());

        int progress = entry.download.getProgress();
        // A progress of -1 is shown as 0, for both the bar and the percent text.
        if (progress == -1) {
            progress = 0; }
        viewHolder.progressBar.setProgress(progress);

        viewHolder.progressText.setText(appContext.getString(R.string.percent_progress, progress));

        // Speed is 0 until the first updateProgress for this row, and a speed of 0 leaves the
        // speed text blank.
        if (entry.speed == 0) {
            viewHolder.speedText.setText("");
        } else {
            viewHolder.speedText.setText(SpeedFormatter.formatSpeed(appContext, entry.speed)); }

        RequestBuilder<Drawable> requestBuilder;
        try {
            // Thumbnail, buttons and click handlers are rebound on every bind, as the action
            // listener was cleared above and a recycled holder may have shown another row.
            {
                // Only a completed download loads its own file as the thumbnail; any other status
                // shows a placeholder drawable.
                if (status == Status.COMPLETED) {
                    requestBuilder = Glide.with(appContext).load(Uri.fromFile(new File(download.getFile())));
                } else {
                    requestBuilder = Glide.with(appContext).load(R.drawable.unknown_video_thumbnail); }

                // thumbnail(0.1f) makes Glide first show a one-tenth size version while the full
                // image loads.
                requestBuilder.thumbnail(0.1f).into(viewHolder.thumbnailView);
                viewHolder.removeButton.setOnClickListener(new DeleteItemClickListener(appContext, entry));
                // The row click is cleared for every status and set again only for COMPLETED, so
                // unfinished rows never open the file options.
                viewHolder.itemView.setOnClickListener(null);
                viewHolder.lastStatus = status;

                // Chooses the action button per status. Pause applies to DOWNLOADING or QUEUED,
                // resume to PAUSED or ADDED, retry to FAILED and restart to CANCELLED; retry and
                // restart both end in the controller's resumeDownload. Any other status shows the
                // buttons with no action handler, as the listener was cleared at the start of the
                // bind.
                switch (status) {
                    case COMPLETED:
                        viewHolder.actionButton.setVisibility(View.INVISIBLE);
                        viewHolder.removeButton.setVisibility(View.INVISIBLE);
                        viewHolder.progressBar.setVisibility(View.INVISIBLE);
                        // For a finished row the percent text is replaced by the file's size on
                        // disk, formatted as for example "1.5 MB".
                        viewHolder.progressText.setText(formatFileSize(new File(download.getFile()).length()));
                        viewHolder.itemView.setOnClickListener(new OpenDownloadListener(this, entry));
                        break;

                    case FAILED:
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.actionButton.setVisibility(View.VISIBLE);
                        viewHolder.removeButton.setVisibility(View.VISIBLE);
                        viewHolder.actionButton.setImageResource(R.drawable.ic_file_download_black_24dp);
                        viewHolder.actionButton.setOnClickListener(new RetryDownloadListener(this, entry));
                        break;

                    case DOWNLOADING:
                    case QUEUED:
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.actionButton.setVisibility(View.VISIBLE);
                        viewHolder.removeButton.setVisibility(View.VISIBLE);
                        viewHolder.actionButton.setImageResource(R.drawable.ic_pause_black_24dp);
                        viewHolder.actionButton.setOnClickListener(new PauseDownloadListener(this, entry));
                        break;

                    case PAUSED:
                    case ADDED:
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.actionButton.setVisibility(View.VISIBLE);
                        viewHolder.removeButton.setVisibility(View.VISIBLE);
                        viewHolder.actionButton.setImageResource(R.drawable.ic_file_download_black_24dp);
                        viewHolder.actionButton.setOnClickListener(new ResumeDownloadListener(this, entry));
                        break;

                    case CANCELLED:
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.actionButton.setVisibility(View.VISIBLE);
                        viewHolder.removeButton.setVisibility(View.VISIBLE);
                        viewHolder.actionButton.setImageResource(R.drawable.ic_file_download_black_24dp);
                        viewHolder.actionButton.setOnClickListener(new RestartDownloadListener(this, entry));
                        break;

                    default:
                        viewHolder.progressBar.setVisibility(View.VISIBLE);
                        viewHolder.actionButton.setVisibility(View.VISIBLE);
                        viewHolder.removeButton.setVisibility(View.VISIBLE);
                        break; } }
            // Set after the switch, so a long press opens the delete dialog whatever the status.
            viewHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, entry, appContext));
        } catch (Exception e) {
        }
    }

    /**
     * Rejects a null or blank name with a toast. Otherwise the trimmed name goes to renameFile,
     * which keeps the file's directory and extension.
     */
    public void onRenameConfirmed(ClearableEditText editText, File file, int oldDownloadID, DialogInterface dialog, int which) {
        if (editText.getText() == null) {
            Toast.makeText(this.activity, "File name cannot be empty", Toast.LENGTH_LONG).show();
            return; }

        String newName = editText.getText().toString().trim();
        if (newName.isEmpty()) {
            Toast.makeText(this.activity, "File name cannot be empty", Toast.LENGTH_LONG).show();
            return; }

        renameFile(file, newName, oldDownloadID);
    }

    /**
     * Puts a row for an unseen id at the top, or replaces the download held by the row that
     * already has that id. On a match the loop leaves index at that row. When nothing matches,
     * index ends at the list size but is never used, because the insert path returns first.
     */
    public void addDownload(final Download download) {
        Entry entry = null;
        int index = -1;
        boolean containsEntry = false;

        for (index = 0; index < this.items.size(); index++) {
            entry = this.items.get(index);

            if (entry.downloadId == download.getId()) {
                containsEntry = true;
                break; } }

        if (!containsEntry) {
            entry = new Entry();
            entry.downloadId = download.getId();
            entry.download = download;
            this.items.add(0, entry);
            notifyItemInserted(0);
            return; }
        entry.download = download;
        notifyItemChanged(index);
    }

    /**
     * Updates the row with the download's id; unknown ids are ignored. REMOVED or DELETED drops
     * the row from the list. Other statuses store the download, the ETA and the speed
     * that bindDownloadItem shows.
     */
    public void updateProgress(final Download download, final long etaInMs, final long downloadedBytesPerSecond) {
        for (int index = 0; index < this.items.size(); index++) {
            final Entry entry = this.items.get(index);

            if (entry.downloadId == download.getId()) {
                final Status status = download.getStatus();

                if ((status == Status.REMOVED) || (status == Status.DELETED)) {
                    // Removing while iterating by index is fine here, since the break right after
                    // ends the loop.
                    this.items.remove(index);
                    notifyItemRemoved(index);
                } else {
                    entry.download = download;
                    entry.etaInMs = etaInMs;
                    entry.speed = downloadedBytesPerSecond;
                    notifyItemChanged(index); }
                break; } }
    }

    /**
     * Prefills the field with the directory and the extension that renameFile keeps stripped:
     * "/dir/clip.mp4" gives "clip", and "/dir/clip" gives "clip".
     */
    void showRenameDialog(final File file, final int downloadID) {
        final LayoutInflater inflater = LayoutInflater.from(this.activity);
        View dialogView = inflater.inflate(R.layout.rename_dialog, null);

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this.activity);
        dialogBuilder.setView(dialogView);
        ClearableEditText editText = dialogView.findViewById(R.id.rename_edittext);

        String filePath = file.getAbsolutePath();

        // The end index is the last dot of the whole path only when the name has a dot; otherwise
        // it is the path's length.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, file.getName().contains(".") ? filePath.lastIndexOf(".") : filePath.length());

        editText.setText(fileName);

        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(R.string.rename_dialog_ok, new RenameConfirmListener(this, editText, file, downloadID))
                .setNegativeButton(R.string.rename_dialog_cancel, CancelDialogListener.INSTANCE)
                .setOnDismissListener(new DismissListener(this));

        // Dismissing an open rename dialog first keeps renameDialog pointing at the one on screen,
        // which FocusSoftInputListener relies on.
        if (this.renameDialog != null) {
            this.renameDialog.dismiss();
        }
        this.renameDialog = dialogBuilder.create();

        // Once the name field gains focus, the dialog window is set to keep the soft keyboard
        // visible.
        editText.setOnFocusChangeListener(new FocusSoftInputListener());
        this.renameDialog.show();

        try {
            editText.requestFocus();
        } catch (Exception e) {
        }
    }

    /**
     * Opens a delete confirmation titled with the file name and returns true, so the long press
     * counts as consumed.
     */
    public boolean onItemLongClick(Entry item, Context appContext, View view) {
        Uri.parse(item.download.getUrl());

        if (this.deleteDialog != null) {
            this.deleteDialog.dismiss(); }

        final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this.activity);
        dialogBuilder.setTitle(appContext.getString(R.string.delete_title, new File(item.download.getFile()).getName()));

        dialogBuilder.setPositiveButton(R.string.delete, new ConfirmDeleteListener(this, item))
                .setNegativeButton(R.string.cancel, null)
                .setOnDismissListener(new StoragePermissionDismissListener(this));

        this.deleteDialog = dialogBuilder.show();

        return true;
    }

    public void retryDownload(final Entry item, final View v) {
        this.downloadController.resumeDownload(item.download.getId());
    }

    public void showFileOptions(final File file, final int downloadID) {
        // Counts an ad request on every call, including the pick mode path below.
        InterstitialAds.countRequest(this.activity);

        // In pick mode the file's URI becomes the activity result and the activity finishes. The
        // flag is cleared first, so one pick consumes it.
        if (pickMode) {
            pickMode = false;
            Uri fileUri = Uri.fromFile(file);
            Intent intent = new Intent();
            intent.setData(fileUri);
            this.activity.setResult(Activity.RESULT_OK, intent);
            this.activity.finish();
            return; }

        // The order of these five labels fixes the indexes FileOptionsListener.onClick tests: 0
        // play, 1 share, 2 rename, 3 delete, 4 cancel.
        final CharSequence[] items = {
                this.activity.getResources().getString(R.string.Play),
                this.activity.getResources().getString(R.string.Share),
                this.activity.getResources().getString(R.string.rename),
                this.activity.getResources().getString(R.string.Delete),
                this.activity.getResources().getString(R.string.Cancel)};

        if (this.fileOptionsDialog != null) {
            this.fileOptionsDialog.dismiss(); }

        final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this.activity);
        dialogBuilder.setItems(items, new FileOptionsListener(file, downloadID));
        this.fileOptionsDialog = dialogBuilder.show();
    }

    public DownloadViewHolder createDownloadViewHolder(final ViewGroup parent, final int viewType) {
        return new DownloadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false)); }

    public void resumeDownload(final Entry item, final View v) {
        this.downloadController.resumeDownload(item.download.getId()); }

    public void onItemClick(final Entry item, final View v) {
        // Opens the file options for the entry's current file and download id.
        showFileOptions(new File(item.download.getFile()), item.download.getId()); }

    /**
     * Closes the tracked dialogs without cancelling them; any of the three may be null and is then
     * skipped.
     */
    public void dismissDialogs() {
        if (this.deleteDialog != null) {
            this.deleteDialog.dismiss(); }
        if (this.fileOptionsDialog != null) {
            this.fileOptionsDialog.dismiss(); }
        if (this.renameDialog != null) {
            this.renameDialog.dismiss(); }
    }

    /**
     * Makes the same controller call as resumeDownload and retryDownload, by the entry's download
     * id.
     */
    public void restartDownload(final Entry item, final View v) {
        this.downloadController.resumeDownload(item.download.getId()); }

    public void enablePickMode() {
        this.pickMode = true; }

    /**
     * Unlike dismissDialogs, cancel also runs each dialog's cancel listener before the dialog is
     * dismissed.
     */
    public void cancelDialogs() {
        if (this.deleteDialog != null) {
            this.deleteDialog.cancel(); }
        if (this.fileOptionsDialog != null) {
            this.fileOptionsDialog.cancel(); }
        if (this.renameDialog != null) {
            this.renameDialog.cancel(); }
    }

    /**
     * Row model. equals and hashCode use downloadId only, so two entries for the same id are equal
     * whatever download object they hold.
     */
    public static class Entry {
        public int downloadId;
        public Download download;
        /**
         * ETA in milliseconds from the last updateProgress for this row.
         */
        long etaInMs;
        /**
         * Bytes per second from the last updateProgress; the default 0 leaves the speed text
         * blank.
         */
        long speed = 0;

        @Override
        public boolean equals(final Object other) {
            return (other == this) || ((other instanceof Entry) && (((Entry) other).downloadId == downloadId)); }

        @Override
        public int hashCode() {
            return downloadId; }

        @Override
        public String toString() {
            if (download == null) {
                return ""; }
            return download.toString(); }
    }

    /**
     * Remove button handler for one row. It opens the same kind of confirmation as a long press,
     * replacing any open delete dialog, but routes the confirm button through DeleteButtonListener
     * and the dismissal through DeleteDismissListener.
     */
    final class DeleteItemClickListener implements View.OnClickListener {
        final Context context;
        final Entry entry;

        DeleteItemClickListener(final Context appContext, final Entry entry) {
            this.context = appContext;
            this.entry = entry;
        }

        @SuppressLint("StringFormatInvalid")
        @Override
        public void onClick(final View v) {
            if (DownloadsAdapter.this.deleteDialog != null) { DownloadsAdapter.this.deleteDialog.dismiss(); }
            final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(DownloadsAdapter.this.activity);
            dialogBuilder.setTitle(this.context.getString(R.string.delete_title, new File(this.entry.download.getFile()).getName()));
            dialogBuilder.setPositiveButton(R.string.delete, new DeleteButtonListener(this, this.entry))
                    .setNegativeButton(R.string.cancel, null)
                    .setOnDismissListener(new DeleteDismissListener());
            DownloadsAdapter.this.deleteDialog = dialogBuilder.show();
        }

        /**
         * Deletes by the id of the entry's current download, like the adapter's confirmDelete.
         */
        public void confirmDelete(Entry item, DialogInterface dialog, int which) {
            DownloadsAdapter.this.downloadController.deleteDownload(item.download.getId());
        }

        class DeleteDismissListener implements DialogInterface.OnDismissListener {
            DeleteDismissListener() {
            }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!DownloadsAdapter.this.reviewHelper.requestReview(DownloadsAdapter.this.activity)) {
                    InterstitialAds.showAd(DownloadsAdapter.this.activity); } }
        }
    }

    /**
     * Looks each child view up once when the holder is created, so later binds only set values on
     * them.
     */
    static class DownloadViewHolder extends RecyclerView.ViewHolder {
        final ImageButton actionButton;
        /**
         * Status written at the last bind.
         */
        Status lastStatus = null;
        final TextView progressText;
        final ProgressBar progressBar;
        final ImageButton removeButton;
        final TextView speedText;
        final TextView titleView;
        final ImageView thumbnailView;

        DownloadViewHolder(final View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.titleTextView);
            this.progressBar = itemView.findViewById(R.id.download_progressBar);
            this.actionButton = itemView.findViewById(R.id.actionButton);
            this.removeButton = itemView.findViewById(R.id.removeDownloadActionButton);
            this.progressText = itemView.findViewById(R.id.progress_TextView);
            this.speedText = itemView.findViewById(R.id.downloadSpeedTextView);
            this.thumbnailView = itemView.findViewById(R.id.videoImageView);
        }
    }

    /**
     * Handles a choice from the file options list by its index, using the order built in
     * showFileOptions. Each instance is tied to one file and its download id.
     */
    final class FileOptionsListener implements DialogInterface.OnClickListener {
        final File file;
        final int downloadId;

        FileOptionsListener(final File file, final int downloadId) {
            this.file = file;
            this.downloadId = downloadId;
        }

        public void deleteDownload(int downloadId, DialogInterface dialog, int which) {
            DownloadsAdapter.this.downloadController.deleteDownload(downloadId);
        }

        @Override
        public void onClick(DialogInterface dialog, final int item) {
            //Play option
            try {
                // Play opens only paths ending in .mp4, in VideoPlayerActivity, passing the path
                // as "sd_videoUrl" and false as "streamed". Other files do nothing for index 0. An
                // exception while starting the activity ends the handler.
                if (item == 0 && file.getAbsolutePath().endsWith(".mp4")) {
                    Intent videoplayer = new Intent(DownloadsAdapter.this.activity, VideoPlayerActivity.class);
                    videoplayer.putExtra("sd_videoUrl", file.getAbsolutePath());
                    videoplayer.putExtra("streamed", false);
                    DownloadsAdapter.this.activity.startActivity(videoplayer); } } catch (Exception e) {
                return;
            }

            if (item == 1) {
                IntentLauncher.shareVideo(DownloadsAdapter.this.activity, file); }

            if (item == 2) {
                showRenameDialog(file, this.downloadId); }

            // Delete asks for confirmation in a new dialog that takes the shared deleteDialog
            // slot, after dismissing any delete dialog already open.
            if (item == 3) {
                if (DownloadsAdapter.this.deleteDialog != null) {
                    DownloadsAdapter.this.deleteDialog.dismiss(); }
                DownloadsAdapter.this.deleteDialog = new MaterialAlertDialogBuilder(DownloadsAdapter.this.activity)
                        .setTitle(DownloadsAdapter.this.activity.getString(R.string.delete_title, file.getName()))
                        .setPositiveButton(R.string.delete, new RemoveDownloadListener(this, this.downloadId))
                        .setNegativeButton(R.string.cancel, null)
                        .setOnDismissListener(new FileDeleteDismissListener())
                        .show();
            }
            if (item == 4) {
                dialog.dismiss(); }
        }

        class FileDeleteDismissListener implements DialogInterface.OnDismissListener {
            FileDeleteDismissListener() { }

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!DownloadsAdapter.this.reviewHelper.requestReview(DownloadsAdapter.this.activity)) {
                    InterstitialAds.showAd(DownloadsAdapter.this.activity); } }
        }
    }

    /**
     * Attached to the rename field only after renameDialog has been created, so the window it
     * changes is that of the rename dialog now showing.
     */
    class FocusSoftInputListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
                DownloadsAdapter.this.renameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); } }
    }
}
