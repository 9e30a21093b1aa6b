/*
 * Lists the sub folders of the folder held in its arguments, sorted by name, with an empty-state
 * text when there are none. A tap hands the child path to the activity's
 * PathSelectStorageFileState, which opens that folder. createNewFolder asks for a name in a
 * dialog. makeFolder then creates the folder and relists with loadFolders, or shows a toast if
 * creation fails. The adapter is created in onCreateView, so loadFolders and makeFolder need the
 * view to exist.
 */
package com.dalrira.filebrowser.fragment.pathSelect;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.ui.ClearEditText;
import com.dalrira.filebrowser.bean.RenameableFragment;
import com.dalrira.filebrowser.helper.LengthLimitFilter;
import com.dalrira.filebrowser.state.pathSelect.PathSelectStorageFileState;
import com.dalrira.filebrowser.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Content of the folder state: the sub folders of one folder. A tap enters a folder, and
 * createNewFolder makes one here.
 */
public class PathSelectFolderListFragment extends Fragment implements RenameableFragment
{
    private static final String KEY_PATH = "path";
    /** Longest folder name the input takes. */
    static final int MAX_NAME_LENGTH = 80;

    private ArrayAdapter<String> adapter;

    public static PathSelectFolderListFragment newInstance(String path)
    {
        PathSelectFolderListFragment fragment = new PathSelectFolderListFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    private String getPath()
    {
        // Expects the arguments set by newInstance; a fragment created without them has none to
        // read.
        return getArguments().getString(KEY_PATH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FrameLayout root = new FrameLayout(getActivity());
        ListView listView = new ListView(getActivity());
        TextView emptyView = new TextView(getActivity());
        emptyView.setText(R.string.path_select_no_folder);
        emptyView.setGravity(Gravity.CENTER);
        root.addView(listView);
        root.addView(emptyView);
        // ListView shows the empty text by itself whenever the adapter holds no items.
        listView.setEmptyView(emptyView);
        // Starts empty; loadFolders fills it before the view is returned.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                PathSelectActivity activity = (PathSelectActivity) getActivity();
                // Taps are ignored unless the activity is in the folder state. The child path is
                // the shown folder joined with the tapped name.
                if (activity.getViewState() instanceof PathSelectStorageFileState)
                {
                    ((PathSelectStorageFileState) activity.getViewState()).openFolder(activity,
                            new File(getPath(), adapter.getItem(position)).getPath());
                }
            }
        });
        loadFolders();
        return root;
    }

    /** Lists the sub folders by name. */
    private void loadFolders()
    {
        ArrayList<String> names = new ArrayList<String>();
        // listFiles gives null for an unreadable folder, which leaves the list empty and shows the
        // empty text.
        File[] files = new File(getPath()).listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                // Files are skipped; only folders can be picked.
                if (file.isDirectory())
                {
                    names.add(file.getName());
                }
            }
        }
        // Sorting without case puts "apps", "Books" and "camera" in that order.
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        // Clearing first makes each call replace the list, so a reload after makeFolder does not
        // add duplicates.
        adapter.clear();
        adapter.addAll(names);
    }

    @Override
    public void createNewFolder()
    {
        final ClearEditText nameView = new ClearEditText(getActivity());
        nameView.setSingleLine(true);
        nameView.setHint(R.string.path_select_folder_name);
        nameView.setFilters(new InputFilter[] {new LengthLimitFilter(MAX_NAME_LENGTH, nameView)});
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add)
                .setView(nameView)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The name is trimmed, so input of only spaces becomes empty and
                        // makeFolder creates nothing.
                        makeFolder(nameView.getText().toString().trim());
                    }
                })
                .show();
    }

    /** An empty name makes nothing. */
    private void makeFolder(String name)
    {
        if (name.isEmpty())
        {
            return;
        }
        File folder = new File(getPath(), name);
        LogUtil.log(getClass().getName(), "new folder " + folder);
        // mkdir returns false when the name already exists, the parent is missing or creation is
        // refused, and the user then sees a toast. On success the list is reloaded, which puts the
        // new folder in its sorted place.
        if (folder.mkdir())
        {
            loadFolders();
        }
        else
        {
            Toast.makeText(getActivity(), R.string.path_select_folder_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
