/*
 * Shows a plural item count. The count may arrive through setItemCount before the view exists and
 * is applied once the view is created; otherwise it is taken from the content fragment.
 */
package com.dalrira.filebrowser.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;

/**
 * Bottom bar of the storage browser ("key_type_id" 1): the number of items in the folder shown.
 */
public class BottomBarFragment extends Fragment {

    private TextView textView;
    /**
     * -1 means no count known yet.
     */
    private int count = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shell_bottom_bar, container, false);
        textView = view.findViewById(R.id.bottom_bar_text);
        Fragment content = ((MainActivity) getActivity()).getContentFragment();
        // When no count was stored, it is read from the content fragment, but only if that
        // fragment is a StorageFileFragment.
        if (count < 0 && content instanceof StorageFileFragment) {
            count = ((StorageFileFragment) content).getItemCount();
        }
        // The text stays as the layout has it while the count is unknown.
        if (count >= 0) {
            setItemCount(count);
        }
        return view;
    }

    /**
     * Before onCreateView, textView is null and the value is only stored for later.
     */
    public void setItemCount(int count) {
        this.count = count;
        if (textView != null) {
            // The count both picks the plural form and fills the placeholder, so 1 and 12 can read
            // differently.
            textView.setText(getResources().getQuantityString(R.plurals.shell_item_count, count, count));
        }
    }
}
