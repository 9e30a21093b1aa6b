/*
 * Fragment showing the photo viewer's bottom bar, whose delete button forwards each tap to the
 * host activity.
 */
package com.dalrira.android.cleaner.storage.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrira.android.cleaner.storage.R;

/**
 * Bottom bar of the photo viewer with one delete button. The host activity receives the tap
 * through {@link BottomBarCallback}.
 */
public class BottomBarFragment extends Fragment {

    /** Implemented by the host activity. */
    public interface BottomBarCallback {
        void onDeleteRequested();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here, because the fragment manager adds the returned view.
        View root = inflater.inflate(R.layout.cleaner_photo_bottombar, container, false);
        root.findViewById(R.id.photo_bottombar_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked on every tap; when the fragment is detached, getActivity is null and
                // instanceof is false, so the tap is ignored.
                Activity activity = getActivity();
                if (activity instanceof BottomBarCallback) {
                    ((BottomBarCallback) activity).onDeleteRequested();
                }
            }
        });
        return root;
    }
}
