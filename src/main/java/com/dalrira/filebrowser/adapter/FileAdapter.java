/*
 * Shows a flat list of paths and doubles as the list's scroll listener. Row clicks go through the
 * listeners from getOnItemClickListener and getOnItemLongClickListener: outside batch mode a tap
 * opens the path and a long press enters batch mode and checks the row, while in batch mode taps
 * toggle rows. Checks are kept as a set of path strings apart from the list, so they survive a
 * list replacement for paths still present. Entering and leaving batch mode also shows and hides
 * the host's bottom bar when one was set.
 */
package com.dalrira.filebrowser.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.state.StorageFileState;
import com.dalrira.filebrowser.util.DirCatalog;
import com.dalrira.filebrowser.util.FileTypeChecker;
import com.dalrira.filebrowser.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A list of files by path. A tap opens the file (a folder opens in the storage browser); a long
 * press starts batch mode, where taps check and uncheck rows.
 */
public class FileAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    private final MainActivity activity;
    /**
     * The caller's list, kept without copying; getAllPath returns it live.
     */
    private ArrayList<String> paths;
    // Background of checked rows.
    private final int checkedBackground;
    /**
     * Icon for types that iconOf has no case for; 0 means the generic file icon is used.
     */
    private int defaultImage;
    private Fragment batchBottomBar;
    private boolean batch;
    /**
     * Checked paths; a path listed twice is checked or unchecked as one.
     */
    private final Set<String> checked = new HashSet<>();

    public FileAdapter(MainActivity activity, ArrayList<String> paths, int res) {
        this.activity = activity;
        this.paths = paths != null ? paths : new ArrayList<String>();
        this.checkedBackground = res;
    }

    public void setDefaultImage(int defaultImage) {
        this.defaultImage = defaultImage;
    }

    /** The bar shown while in batch mode. */
    public void setBatchBottomBar(Fragment bar) {
        this.batchBottomBar = bar;
    }

    public void setPathList(ArrayList<String> list) {
        paths = list != null ? list : new ArrayList<String>();
        // Drops checks on paths no longer listed, so getCheckedPaths cannot return stale ones.
        checked.retainAll(paths);
        notifyDataSetChanged();
    }

    public ArrayList<String> getAllPath() {
        return paths;
    }

    public boolean isBatch() {
        return batch;
    }

    /** Enters or leaves batch mode; leaving unchecks every row. */
    public void setBatch(boolean on) {
        // Returns early so repeated calls don't re-show the bar or redraw.
        if (batch == on) {
            return;
        }
        batch = on;
        if (!on) {
            checked.clear();
        }
        // Without a bar only the rows change.
        if (batchBottomBar != null) {
            if (on) {
                activity.setBottomBar(batchBottomBar);
                activity.showBottomBar();
            } else {
                activity.hideBottomBar();
            }
        }
        notifyDataSetChanged();
    }

    /** The checked paths, in list order. */
    public ArrayList<String> getCheckedPaths() {
        ArrayList<String> list = new ArrayList<>();
        // Follows list order rather than the set's order.
        for (String p : paths) {
            if (checked.contains(p)) {
                list.add(p);
            }
        }
        return list;
    }

    private void toggle(String path) {
        // remove reports whether the path was checked; if it was not, it becomes checked.
        if (!checked.remove(path)) {
            checked.add(path);
        }
        notifyDataSetChanged();
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows: with one header, position 3 is item 2.
                String path = getItem(position - offset(parent));
                if (batch) {
                    toggle(path);
                } else {
                    open(path);
                }
            }
        };
    }

    public AdapterView.OnItemLongClickListener getOnItemLongClickListener() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press always toggles. Outside batch mode it enters the mode and checks
                // the row; inside it, it may uncheck a row that is already checked.
                String path = getItem(position - offset(parent));
                if (!batch) {
                    setBatch(true);
                }
                toggle(path);
                return true;
            }
        };
    }

    // Rows above the adapter's first item (list headers).
    private static int offset(AdapterView<?> parent) {
        return parent instanceof android.widget.ListView ? ((android.widget.ListView) parent).getHeaderViewsCount() : 0;
    }

    /** Opens a folder in the storage browser, a file with the system's viewer. */
    private void open(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            // Folders open as a new storage state in the main activity rather than in an outside
            // app.
            activity.openState(new StorageFileState(activity, path), true);
            return;
        }
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.US);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // The content URI uses the authority "<package>.fileprovider", which must match the app's
        // declared FileProvider; the read grant lets the viewer open it.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.i("FileAdapter", "no viewer for " + path);
            Toast.makeText(activity, R.string.shell_no_viewer, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public String getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.file_list_item, parent, false);
        ImageView icon = row.findViewById(R.id.file_icon);
        TextView name = row.findViewById(R.id.file_name);
        TextView info = row.findViewById(R.id.file_info);
        CheckBox check = row.findViewById(R.id.file_check);
        String path = getItem(position);
        File file = new File(path);
        int type = FileTypeChecker.getType(file);
        // A recycled row may still have a pending thumbnail for its old path. Cancelling it and
        // resetting the icon first keeps that image from landing on this row.
        ImageLoader.getInstance().cancelDisplayTask(icon);
        icon.setImageResource(iconOf(type));
        name.setText(file.getName());
        if (type == FileTypeChecker.FOLDER) {
            // Folder rows get their name and info text from DirCatalog.
            DirCatalog.updateFolderView(activity, name, info, file);
        } else {
            // A recycled row may have shown a folder, so its R.id.shell_row_file tags are cleared
            // and info made visible again before the file details are set.
            name.setTag(R.id.shell_row_file, null);
            info.setTag(R.id.shell_row_file, null);
            info.setVisibility(View.VISIBLE);
            info.setText(Formatter.formatFileSize(activity, file.length()) + "  "
                    + DateFormat.getDateFormat(activity).format(file.lastModified()));
            if (type == FileTypeChecker.IMAGE) {
                // Only images get a thumbnail; other files keep the type icon.
                ImageLoader.getInstance().displayImage(Uri.fromFile(file).toString(), icon);
            }
        }
        boolean isChecked = checked.contains(path);
        check.setVisibility(batch ? View.VISIBLE : View.GONE);
        check.setChecked(isChecked);
        // Background 0 removes the highlight, so a recycled checked row does not keep it.
        row.setBackgroundResource(batch && isChecked ? checkedBackground : 0);
        return row;
    }

    private int iconOf(int type) {
        switch (type) {
            case FileTypeChecker.FOLDER: return R.drawable.shell_folder;
            case FileTypeChecker.IMAGE: return R.drawable.sort_photos;
            case FileTypeChecker.AUDIO: return R.drawable.sort_audio;
            case FileTypeChecker.VIDEO: return R.drawable.sort_video;
            case FileTypeChecker.DOCUMENT: return R.drawable.sort_document;
            case FileTypeChecker.APK: return R.drawable.sort_apk;
            case FileTypeChecker.ARCHIVE: return R.drawable.sort_rar;
            // Unknown types use the setDefaultImage icon when one is set, otherwise the generic
            // file icon.
            default: return defaultImage != 0 ? defaultImage : R.drawable.shell_file;
        }
    }

    /** Thumbnails pause while the list flings. */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loading pauses during a fling and resumes on any other state, including idle and touch
        // scrolling.
        if (scrollState == SCROLL_STATE_FLING) {
            ImageLoader.getInstance().pause();
        } else {
            ImageLoader.getInstance().resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
