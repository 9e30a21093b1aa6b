/*
 * Builds a two-button bar in code and acts on the FileAdapter found in MainActivity's content
 * fragment. Delete removes each checked path recursively, logs any path that fails, ends batch
 * mode and refreshes the content fragment. Cancel only ends batch mode. Every action does nothing
 * when the adapter cannot be found.
 */
package com.dalrira.filebrowser.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.adapter.FileAdapter;
import com.dalrira.filebrowser.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Bottom bar of a list in batch mode: delete the checked files, or leave batch mode. It acts on
 * the list of MainActivity's content fragment.
 */
public class BatchBottomBarFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout bar = new LinearLayout(getActivity());
        bar.setGravity(Gravity.CENTER);
        Button delete = addButton(bar, R.string.lists_delete);
        delete.setOnClickListener(v -> deleteChecked());
        Button cancel = addButton(bar, R.string.lists_cancel);
        cancel.setOnClickListener(v -> {
            FileAdapter adapter = findAdapter();
            if (adapter != null) {
                adapter.setBatch(false);
            }
        });
        return bar;
    }

    private Button addButton(LinearLayout bar, int textId) {
        Button b = new Button(getActivity());
        b.setText(textId);
        // A width of 0 with weight 1 gives each button an equal share of the bar.
        bar.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return b;
    }

    /** Deletes the checked files (folders with their content), leaves batch mode and reloads the list. */
    void deleteChecked() {
        FileAdapter adapter = findAdapter();
        // Outside batch mode nothing is deleted, even if the adapter still reports checked paths.
        if (adapter == null || !adapter.isBatch()) {
            return;
        }
        ArrayList<String> paths = adapter.getCheckedPaths();
        for (String path : paths) {
            // A failure is only logged and the loop goes on; for example, 3 paths with 1
            // undeletable file still removes the other 2.
            if (!delete(new File(path))) {
                LogUtil.d("BatchBottomBarFragment", "not deleted: " + path);
            }
        }
        // Batch mode ends and the list reloads even when some deletes failed, so those files stay
        // in the list.
        adapter.setBatch(false);
        Fragment content = ((MainActivity) getActivity()).getContentFragment();
        if (content instanceof BaseFragment) {
            ((BaseFragment) content).refresh();
        }
    }

    private static boolean delete(File f) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion. Children go first because File.delete only removes an empty folder. A child's
        // failure is ignored here, but it makes the parent's delete fail and get logged.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return f.delete();
    }

    // The FileAdapter of the content fragment's list (child 0 of its list view), or null.
    FileAdapter findAdapter() {
        // With any other host activity there is no content fragment to search.
        if (!(getActivity() instanceof MainActivity)) {
            return null;
        }
        Fragment content = ((MainActivity) getActivity()).getContentFragment();
        View view = content != null ? content.getView() : null;
        // Only the first child of the fragment's root ViewGroup is inspected; a list placed
        // anywhere else gives null.
        if (view instanceof ViewGroup && ((ViewGroup) view).getChildAt(0) instanceof ListView) {
            ListAdapter adapter = ((ListView) ((ViewGroup) view).getChildAt(0)).getAdapter();
            if (adapter instanceof FileAdapter) {
                return (FileAdapter) adapter;
            }
        }
        return null;
    }
}
