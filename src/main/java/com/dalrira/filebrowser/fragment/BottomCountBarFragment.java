/*
 * Reuses the GIF bar's share and delete, and also shows the shared count view with the selected
 * number.
 */
package com.dalrira.filebrowser.fragment;

import android.view.View;

import com.dalrira.android.filebrowser.R;

/** The select-mode bottom bar of the recent GIF list: the same actions, plus the checked count. */
public class BottomCountBarFragment extends BottomBarFragment2 {

    public BottomCountBarFragment() {
    }

    @Override
    protected void showCount() {
        super.showCount();
        // countView is null until the view has been created.
        if (countView != null) {
            countView.setVisibility(View.VISIBLE);
            countView.setText(getString(R.string.gif_selected, selectedCount));
        }
    }
}
