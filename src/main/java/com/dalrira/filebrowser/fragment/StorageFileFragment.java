/*
 * Browses one volume folder by folder inside MainActivity. onCreateView reads the root and start
 * folder from the arguments and connects the list to a FileAdapter. Folder taps go to enterFolder,
 * which records the row to return to in the activity's StorageFileState. backToParent later gets
 * that path back. Every folder change goes through showFolder, which relists the folder, restores
 * the scroll and updates the path bar and the bottom bar's item count. onResume relists the
 * current folder, so changes made elsewhere appear when the screen returns.
 */
package com.dalrira.filebrowser.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.adapter.FileAdapter;
import com.dalrira.filebrowser.model.StorageInfo;
import com.dalrira.filebrowser.state.StorageFileState;
import com.dalrira.filebrowser.state.ViewState;
import com.dalrira.filebrowser.storage.MyStorageVolume;
import com.dalrira.filebrowser.storage.StorageFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The files and folders of one folder on a volume ("key_storage_path" is the root,
 * "KEY_CURRENT_PATH" the folder shown). A folder tap enters it; back goes up (see
 * StorageFileState).
 */
public class StorageFileFragment extends Fragment {

    /**
     * Read from the arguments each time the view is created; isRootLevel compares currentPath
     * against it.
     */
    private String rootPath;
    /**
     * Kept on the fragment instance, so a recreated view reopens the folder last shown instead of
     * the start folder.
     */
    private String currentPath;
    private ListView listView;
    private View emptyView;
    private FileAdapter adapter;
    /**
     * Set before the list is shown and cleared by onResume once the dialog is up.
     */
    private boolean showCleanDialog;

    /** Shows the storage's clean-up dialog once, when the list is shown. */
    public void setShowCleanDialog(boolean show) {
        showCleanDialog = show;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.storage_file_fragment, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        rootPath = args.getString("key_storage_path");
        // Only the first view creation takes the start folder; later ones keep the folder
        // navigated to. Without KEY_CURRENT_PATH the list opens at the volume root.
        if (currentPath == null) {
            currentPath = args.getString("KEY_CURRENT_PATH", rootPath);
        }
        listView = view.findViewById(R.id.storage_file_list);
        emptyView = view.findViewById(R.id.storage_file_empty);
        // The adapter's first list is replaced almost at once by the relisting in onResume.
        adapter = new FileAdapter((MainActivity) getActivity(), list(currentPath), R.drawable.topbar_background);
        listView.setAdapter(adapter);
        // Kept so that file taps and taps in batch mode still get the adapter's own handling.
        final AdapterView.OnItemClickListener open = adapter.getOnItemClickListener();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                File file = new File(adapter.getItem(position));
                // In batch mode a folder tap goes to the adapter like a file tap, so a folder is
                // never entered while items are being checked.
                if (file.isDirectory() && !adapter.isBatch()) {
                    enterFolder(file.getPath());
                } else {
                    open.onItemClick(parent, v, position, id);
                }
            }
        });
        listView.setOnItemLongClickListener(adapter.getOnItemLongClickListener());
        // The adapter itself is the scroll listener.
        listView.setOnScrollListener(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the path of the first visible row rather than its position, so the same entry stays
        // on top when entries are added or removed above it.
        int first = listView.getFirstVisiblePosition();
        showFolder(currentPath, first < adapter.getCount() ? adapter.getItem(first) : null);
        // The flag is cleared before the dialog is shown, so a later onResume does not show it
        // again.
        if (showCleanDialog) {
            showCleanDialog = false;
            showCleanDialog();
        }
    }

    private void showCleanDialog() {
        StorageInfo info = new StorageInfo(volume());
        new AlertDialog.Builder(getActivity()).setTitle(R.string.shell_clean_title)
                .setMessage(getString(R.string.storage_desc_2, info.getAvailableText(), info.getTotalText()))
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Returns the mounted volume whose path equals rootPath. If none matches, it returns a bare
     * volume carrying only that path, so StorageInfo always gets a volume.
     */
    private MyStorageVolume volume() {
        for (MyStorageVolume v : StorageFormatter.getInstance(getActivity(), false).getStorageVolumes(true)) {
            if (v.getPath().equals(rootPath)) {
                return v;
            }
        }
        MyStorageVolume v = new MyStorageVolume();
        v.setPath(rootPath);
        return v;
    }

    /** The folder's entries: folders first, then files, each by name. */
    private static ArrayList<String> list(String path) {
        // A null path, or one that listFiles cannot read as a folder, gives an empty list instead
        // of null.
        File[] files = path == null ? null : new File(path).listFiles();
        ArrayList<String> out = new ArrayList<>();
        if (files == null) {
            return out;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders always sort before files, and names compare without case. For example, a
                // file "b", a folder "Z" and a file "a" sort as Z, a, b.
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File f : files) {
            out.add(f.getPath());
        }
        return out;
    }

    /** Lists path and scrolls to firstVisiblePath (when given and listed). */
    private void showFolder(String path, String firstVisiblePath) {
        currentPath = path;
        ArrayList<String> items = list(path);
        adapter.setPathList(items);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        // No path gives the top row. A path no longer listed gives indexOf -1, which max turns
        // into row 0.
        int position = firstVisiblePath == null ? 0 : Math.max(0, items.indexOf(firstVisiblePath));
        listView.setSelection(position);
        MainActivity activity = (MainActivity) getActivity();
        // The path bar and the bottom bar are only updated when their containers hold the expected
        // fragment types; otherwise they are left alone.
        Fragment nav = activity.getSupportFragmentManager().findFragmentById(R.id.navigation_bar);
        if (nav instanceof StorageNavigationFragment) {
            ((StorageNavigationFragment) nav).setPath(path);
        }
        Fragment bar = activity.getSupportFragmentManager().findFragmentById(R.id.bottom_bar);
        if (bar instanceof BottomBarFragment) {
            ((BottomBarFragment) bar).setItemCount(items.size());
        }
    }

    /** Enters a folder; the state keeps the path and this level's first visible row. */
    private void enterFolder(String path) {
        // The first visible row is read before showFolder replaces the list. Read afterwards, it
        // would give a row of the new folder.
        ViewState state = ((MainActivity) getActivity()).getCurrentState();
        if (state instanceof StorageFileState) {
            int first = listView.getFirstVisiblePosition();
            ((StorageFileState) state).setFirstVisibleItemPath(first < adapter.getCount() ? adapter.getItem(first) : null);
            ((StorageFileState) state).setCurrentPath(path);
        }
        showFolder(path, null);
    }

    /** Goes up one level and scrolls back to firstVisibleItemPath. */
    public void backToParent(String firstVisibleItemPath) {
        // Meant to receive the path that enterFolder saved, so the parent reopens scrolled to
        // where the user left it.
        String parent = new File(currentPath).getParent();
        showFolder(parent, firstVisibleItemPath);
    }

    public int getItemCount() {
        // The adapter is null until onCreateView has run, and the count is 0 until then.
        return adapter == null ? 0 : adapter.getCount();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public boolean isRootLevel() {
        // True before any folder is set and when the volume root itself is shown.
        return currentPath == null || currentPath.equals(rootPath);
    }

    public boolean isChoiceMode() {
        return adapter != null && adapter.isBatch();
    }

    public void exitChoiceMode() {
        // Needs the view to exist, because the adapter is only created in onCreateView.
        adapter.setBatch(false);
    }
}
