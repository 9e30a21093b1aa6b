/*
 * Path bar for StorageFileFragment. It takes its volume and first path from the arguments, and
 * after that StorageFileFragment calls setPath whenever it changes folder.
 */
package com.dalrira.filebrowser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrira.filebrowser.storage.MyStorageVolume;

import com.dalrira.android.filebrowser.R;

/**
 * Path bar: the volume's name, then the folders below its root ("Storage > DCIM > Camera").
 */
public class StorageNavigationFragment extends Fragment {

    private MyStorageVolume volume;
    private TextView pathView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.storage_navigation, container, false);
        pathView = view.findViewById(R.id.nav_path);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // May be null when the arguments carry no volume; setPath then shows the full path.
        volume = (MyStorageVolume) args.getSerializable("key_storage_volume");
        setPath(args.getString("key_path"));
        return view;
    }

    /** Shows path, relative to the volume's root. */
    public void setPath(String path) {
        // Calls made before the view exists are dropped. onCreateView shows key_path itself once
        // the view is ready.
        if (pathView == null || path == null) {
            return;
        }
        String root = volume != null ? volume.getPath() : "";
        String name = volume != null ? volume.getName(getContext()) : null;
        StringBuilder text = new StringBuilder(name != null ? name : root);
        // With root "/storage/emulated/0" and path "/storage/emulated/0/DCIM/Camera", rest is
        // "/DCIM/Camera". That gives "name > DCIM > Camera", because the empty part before the
        // leading slash is skipped.
        String rest = path.startsWith(root) ? path.substring(root.length()) : path;
        for (String part : rest.split("/")) {
            if (part.length() > 0) {
                text.append(" > ").append(part);
            }
        }
        pathView.setText(text);
    }
}
