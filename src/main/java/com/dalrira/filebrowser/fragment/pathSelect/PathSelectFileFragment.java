/*
 * Shows one folder path in a single-line TextView built in code. The path lives in the fragment
 * arguments, and getCurrentPath reads it from there.
 */
package com.dalrira.filebrowser.fragment.pathSelect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Navigation bar of the folder state: shows the folder being picked, which confirm returns.
 */
public class PathSelectFileFragment extends Fragment
{
    private static final String KEY_PATH = "path";

    /**
     * The path goes into the arguments, which Android restores with the fragment; the view and
     * getCurrentPath both read it from there.
     */
    public static PathSelectFileFragment newInstance(String path)
    {
        PathSelectFileFragment fragment = new PathSelectFileFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PATH, path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        TextView pathView = new TextView(getActivity());
        // Eight density-independent pixels converted to pixels, so on a density of 2 the padding
        // is 16 px.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        pathView.setPadding(padding, padding, padding, padding);
        pathView.setSingleLine(true);
        // Long paths are cut at the start, which keeps the last folders of the path visible.
        pathView.setEllipsize(android.text.TextUtils.TruncateAt.START);
        pathView.setText(getCurrentPath());
        return pathView;
    }

    /** Absolute path of the folder shown. */
    public String getCurrentPath()
    {
        Bundle args = getArguments();
        // Returns null when the fragment was created without arguments.
        return args != null ? args.getString(KEY_PATH) : null;
    }
}
