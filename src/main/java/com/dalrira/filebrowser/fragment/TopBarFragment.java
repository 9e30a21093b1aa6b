/*
 * Keeps the last selection counts reported by the GIF list and shows them. It sends select all,
 * unselect all and cancel back to the GifListFragment, which it reaches directly or through
 * GifSortActivity.
 */
package com.dalrira.filebrowser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.dlgcopmovactivity.GifSortActivity;

/**
 * Top bar of the GIF screen in select mode: "N of M selected", a select all / unselect all toggle
 * and a cancel button that leaves select mode.
 */
public class TopBarFragment extends Fragment {
    private GifListFragment hostFragment;
    private TextView countView;
    private TextView selectAllView;
    /**
     * The counts are kept on the fragment, so updates that arrive before the view exists are shown
     * when the view is created.
     */
    private int selected;
    private int total;

    public TopBarFragment() {
    }

    public void setHostFragment(GifListFragment hostFragment) {
        this.hostFragment = hostFragment;
    }

    // After a re-creation the host is found again through the activity.
    private GifListFragment host() {
        // After the fragment is recreated, the direct host reference is null, so the host is
        // looked up through GifSortActivity.
        return hostFragment != null ? hostFragment : ((GifSortActivity) getActivity()).getListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gif_topbar, container, false);
        countView = view.findViewById(R.id.gif_topbar_count);
        selectAllView = view.findViewById(R.id.gif_topbar_select_all);
        // Cancel resets the host page's state, which leaves select mode.
        view.findViewById(R.id.gif_topbar_cancel).setOnClickListener(v -> host().resetPageState());
        selectAllView.setOnClickListener(v -> {
            // One button does both jobs. At 3 of 5 selected, a tap selects all; at 5 of 5, a tap
            // unselects all. The label in showCount follows the same test.
            if (selected < total) {
                host().selectAll();
            } else {
                host().unselectAll();
            }
        });
        showCount();
        return view;
    }

    public void updateCount(int selected, int total) {
        this.selected = selected;
        this.total = total;
        showCount();
    }

    private void showCount() {
        // Only countView is checked, because both views are assigned together in onCreateView.
        if (countView != null) {
            countView.setText(getString(R.string.gif_selected_count, selected, total));
            selectAllView.setText(selected < total ? R.string.gif_select_all : R.string.gif_unselect_all);
        }
    }
}
