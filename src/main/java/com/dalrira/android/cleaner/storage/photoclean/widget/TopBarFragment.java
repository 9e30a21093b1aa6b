/*
 * Builds the bar from its arguments when the view is created, while setTitle may be called at any
 * time, before or after the view exists; the title field bridges the two. onDestroyView clears the
 * view reference, so later setTitle calls only update the stored text until a new view is made.
 */
package com.dalrira.android.cleaner.storage.photoclean.widget;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrira.android.cleaner.storage.R;

/**
 * Top bar of the photo screens: a back arrow that closes the activity and a title. Arguments:
 * "key_name" (string res of the first title) and "key_background" (colour res of the bar).
 */
public class TopBarFragment extends Fragment {
    public static final String KEY_NAME = "key_name";
    public static final String KEY_BACKGROUND = "key_background";

    private TextView titleView;
    // Kept so a title set before the view exists shows once it is made.
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cleaner_photo_topbar, container, false);
        titleView = root.findViewById(R.id.photo_topbar_title);
        Bundle args = getArguments();
        if (args != null) {
            // A title already given through setTitle wins over the argument, and 0 means no title
            // resource was passed, which is also what Bundle.getInt returns for a missing key.
            if (title == null && args.getInt(KEY_NAME) != 0) {
                title = getString(args.getInt(KEY_NAME));
            }
            // The background is changed only when a colour resource was passed; otherwise the
            // layout's own background stays.
            if (args.getInt(KEY_BACKGROUND) != 0) {
                root.setBackgroundColor(getActivity().getColor(args.getInt(KEY_BACKGROUND)));
            }
        }
        titleView.setText(title);
        root.findViewById(R.id.photo_topbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return root;
    }

    public void setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference keeps setTitle from writing into a view that is gone.
        titleView = null;
        super.onDestroyView();
    }
}
