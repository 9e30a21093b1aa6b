/*
 * Lists the mounted volumes in a ListView built in code. Each row shows the volume's name and
 * icon. A tap asks MainActivity to open a StorageFileState for the chosen volume.
 */
package com.dalrira.filebrowser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.state.StorageFileState;
import com.dalrira.filebrowser.storage.MyStorageVolume;
import com.dalrira.filebrowser.storage.StorageFormatter;

import java.io.File;
import java.util.List;

/**
 * The mounted volumes, each with its name and icon; a tap opens the volume.
 */
public class StorageListFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        // Read once when the view is created. The adapter and the click listener share this list,
        // so a row position always indexes the same volume.
        final List<MyStorageVolume> volumes =
                StorageFormatter.getInstance(getActivity(), false).getStorageVolumes(true);
        // Resource id 0 is passed because getView inflates its own row layout.
        listView.setAdapter(new ArrayAdapter<MyStorageVolume>(getActivity(), 0, volumes) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled rows are reused; only rows that have never been created are inflated.
                View row = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.storage_list_item, parent, false);
                MyStorageVolume volume = getItem(position);
                // A volume without a name shows the last part of its path, so a path ending in
                // "/0" is labelled "0".
                String name = volume.getName(getContext());
                ((TextView) row.findViewById(R.id.storage_name)).setText(
                        name != null ? name : new File(volume.getPath()).getName());
                ((ImageView) row.findViewById(R.id.storage_icon)).setImageResource(volume.getImageResource());
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity) getActivity()).openState(new StorageFileState(volumes.get(position)), true);
            }
        });
        return listView;
    }
}
