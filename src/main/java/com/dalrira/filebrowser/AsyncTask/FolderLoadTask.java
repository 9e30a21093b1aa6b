/*
 * Works out a row's title and size text off the main thread and writes them back only to views
 * that still show the same file. The constructor tags the views on the calling thread.
 * doInBackground looks the path up in DirCatalog by its volume-relative key, then counts a
 * folder's children or formats a file's length. onPostExecute compares the tags before setting any
 * text. relativePath is public so other code can build the same catalog key.
 */
package com.dalrira.filebrowser.AsyncTask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Formatter;
import android.widget.TextView;

import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.storage.MyStorageVolume;
import com.dalrira.filebrowser.storage.StorageFormatter;
import com.dalrira.filebrowser.util.DirCatalog;

import java.io.File;
import java.util.Locale;

/**
 * Fills a folder row in the background: its title (a well-known folder's name from
 * DirCatalog.catalogTitles, else the given title, else the file name) and its item count, or a
 * file's size. The views are tagged with the file, so a recycled row is left alone.
 */
public class FolderLoadTask extends AsyncTask<Void, Void, String[]> {

    private final Context context;
    private final TextView titleView;
    private final TextView sizeView;
    private final File file;
    private final String title;

    public FolderLoadTask(Context context, TextView titleView, TextView sizeView, File file, String title) {
        // Keeps only the application context, so the task holds no activity while it runs.
        this.context = context.getApplicationContext();
        this.titleView = titleView;
        this.sizeView = sizeView;
        this.file = file;
        this.title = title;
        // onPostExecute checks this tag; a row that has been rebound to another file has a
        // different tag by then.
        titleView.setTag(R.id.shell_row_file, file);
        if (sizeView != null) {
            sizeView.setTag(R.id.shell_row_file, file);
        }
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        // The key is the volume-relative, lower-case path; a catalog match takes precedence over
        // the given title.
        Integer res = DirCatalog.catalogTitles.get(relativePath(context, file));
        String name = res != null ? context.getString(res) : (title != null ? title : file.getName());
        String size;
        if (file.isDirectory()) {
            String[] children = file.list();
            // list() returns null when the directory cannot be read, which counts as zero items;
            // hidden entries are counted too.
            int count = children == null ? 0 : children.length;
            size = context.getResources().getQuantityString(R.plurals.shell_item_count, count, count);
        } else {
            size = Formatter.formatFileSize(context, file.length());
        }
        return new String[]{name, size};
    }

    @Override
    protected void onPostExecute(String[] result) {
        // Skips a view that now shows another file.
        if (file.equals(titleView.getTag(R.id.shell_row_file))) {
            titleView.setText(result[0]);
        }
        if (sizeView != null && file.equals(sizeView.getTag(R.id.shell_row_file))) {
            sizeView.setText(result[1]);
        }
    }

    /**
     * The path below the volume holding file, lower case with a leading "/" (the catalog's key
     * form); the whole path when no volume holds it.
     */
    public static String relativePath(Context context, File file) {
        String path = file.getAbsolutePath();
        for (MyStorageVolume v : StorageFormatter.getInstance(context, false).getStorageVolumes(true)) {
            String root = v.getPath();
            // Matching the root plus "/" stops /storage/x0 from matching root /storage/x, and a
            // path equal to a root is not treated as inside it. For example, root
            // /storage/emulated/0 and path /storage/emulated/0/DCIM/Camera give /dcim/camera.
            if (root.length() > 0 && path.startsWith(root + "/")) {
                // Locale.US makes the lower-casing the same whatever the device locale.
                return path.substring(root.length()).toLowerCase(Locale.US);
            }
        }
        return path.toLowerCase(Locale.US);
    }
}
