/*
 * Select-mode bottom bar of the GIF screen. It finds its list page through GifSortActivity and
 * acts on that page's checked paths. The list pushes the count in through updateSelectedCount, and
 * share and delete are enabled only when the count is above zero. Delete confirms in a dialog and
 * then delivers the answer by calling the page's onActivityResult directly with REQUEST_DELETE, so
 * no activity is started.
 */
package com.dalrira.filebrowser.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.dlgcopmovactivity.GifSortActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Bottom bar of the GIF screen in select mode: share and delete the checked GIFs. Delete asks
 * first; the answer goes to the list page as request 64, which then removes the files.
 */
public class BottomBarFragment2 extends Fragment {
    /**
     * Passed as the request code so the page can tell this answer apart from its other results.
     */
    public static final int REQUEST_DELETE = 64;

    protected TextView countView;
    private TextView shareView;
    private TextView deleteView;
    /**
     * Kept in the fragment, so onCreateView shows the last count pushed in.
     */
    protected int selectedCount;

    public BottomBarFragment2() {
    }

    protected GifListFragment host() {
        // Cast without a check; valid only while attached to GifSortActivity.
        return ((GifSortActivity) getActivity()).getListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gif_bottombar, container, false);
        countView = view.findViewById(R.id.gif_bottom_count);
        shareView = view.findViewById(R.id.gif_bottom_share);
        deleteView = view.findViewById(R.id.gif_bottom_delete);
        shareView.setOnClickListener(v -> share());
        deleteView.setOnClickListener(v -> confirmDelete());
        showCount();
        return view;
    }

    public void updateSelectedCount(int count) {
        selectedCount = count;
        showCount();
    }

    protected void showCount() {
        // deleteView is null until onCreateView sets all three views together, so this guard
        // covers shareView too.
        if (deleteView != null) {
            shareView.setEnabled(selectedCount > 0);
            deleteView.setEnabled(selectedCount > 0);
            // The count fills the label's placeholder; for example, 3 checked GIFs give the delete
            // text with 3.
            deleteView.setText(getString(R.string.gif_delete_count, selectedCount));
        }
    }

    private void share() {
        ArrayList<File> files = new ArrayList<>();
        // Paths are read from the page at tap time, not derived from selectedCount.
        for (String path : host().getCheckedPaths()) {
            files.add(new File(path));
        }
        GifSortActivity.share(getActivity(), files);
    }

    private void confirmDelete() {
        // The host is looked up once, when the dialog opens, and used by both buttons.
        final GifListFragment host = host();
        // Both buttons report to the page, with RESULT_OK or RESULT_CANCELED; dismissing the
        // dialog without a button reports nothing.
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.gif_delete_confirm, selectedCount))
                .setPositiveButton(R.string.gif_delete,
                        (d, w) -> host.onActivityResult(REQUEST_DELETE, Activity.RESULT_OK, null))
                .setNegativeButton(R.string.gif_cancel,
                        (d, w) -> host.onActivityResult(REQUEST_DELETE, Activity.RESULT_CANCELED, null))
                .show();
    }
}
