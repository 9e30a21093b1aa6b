/*
 * Lists the mounted volumes with name and icon in simple text rows. A tap switches
 * PathSelectActivity to a PathSelectStorageFileState rooted at that volume, carrying over the
 * activity's current operation.
 */
package com.dalrira.filebrowser.fragment.pathSelect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrira.filebrowser.state.pathSelect.PathSelectStorageFileState;
import com.dalrira.filebrowser.storage.MyStorageVolume;
import com.dalrira.filebrowser.storage.StorageFormatter;

import java.util.ArrayList;

/**
 * The mounted storage volumes; a tap opens the folders of that volume.
 */
public class PathSelectStorageListFragment extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Read once and shared by the adapter and the click listener, so a position maps to the
        // same volume in both.
        final ArrayList<MyStorageVolume> volumes =
                StorageFormatter.getInstance(getActivity(), false).getStorageVolumes(true);
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<MyStorageVolume>(getActivity(),
                android.R.layout.simple_list_item_1, volumes)
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // The platform adapter inflates or reuses a simple_list_item_1 row, which is a
                // TextView, so only its text and icon need setting here.
                TextView row = (TextView) super.getView(position, convertView, parent);
                MyStorageVolume volume = getItem(position);
                String name = volume.getName(getContext());
                // A volume without a name shows its full path.
                row.setText(name != null ? name : volume.getPath());
                // The volume icon goes on the left of the text.
                row.setCompoundDrawablesWithIntrinsicBounds(volume.getImageResource(), 0, 0, 0);
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                PathSelectActivity activity = (PathSelectActivity) getActivity();
                // The activity's current operation is passed into the new state, so it continues
                // into the folder level.
                activity.changeViewState(new PathSelectStorageFileState(
                        volumes.get(position).getPath(), activity.getOperation()));
            }
        });
        return listView;
    }
}
