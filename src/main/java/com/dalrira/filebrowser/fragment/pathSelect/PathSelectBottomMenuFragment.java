/*
 * Three-button bottom bar for the path picker: a confirm button whose icon and label depend on the
 * operation code, an add button, and a cancel button. Confirm returns the navigation fragment's
 * current path as the currentPath extra with RESULT_OK. It returns RESULT_CANCELED when the
 * navigation slot does not hold a PathSelectFileFragment. Add asks the content fragment to create
 * a folder. Click handlers are chosen by the label resource each button was given, so labels and
 * handlers must stay in step.
 */
package com.dalrira.filebrowser.fragment.pathSelect;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dalrira.android.cleaner.utils.ScreenUtils;
import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.bean.RenameableFragment;
import com.dalrira.filebrowser.util.LogUtil;

public class PathSelectBottomMenuFragment extends Fragment
{
    /**
     * Read from the operation argument, and it stays 0 when there are no arguments.
     */
    private int operation;
    /**
     * Set in onCreateView before the menu is built, because setMenuIcon reads it.
     */
    private boolean useTint = false;
    private final View.OnClickListener cancelListener = new CancelClickListener();
    private final View.OnClickListener confirmListener = new View.OnClickListener(){
        @Override
        public void onClick(View v)
        {
            String path = getSelectedPath();
            if(path != null)
            {
                Intent intent = new Intent();
                intent.putExtra("currentPath",path);
                getActivity().setResult(Activity.RESULT_OK,intent);
            }
            else
            {
                getActivity().setResult(Activity.RESULT_CANCELED);
            }
            // The activity finishes in both branches, so the caller always gets a result code.
            getActivity().finish();
        }

        private String getSelectedPath()
        {
            // The path comes from the navigation slot, not the content slot. Any other fragment
            // type there yields null.
            PathSelectActivity activity = (PathSelectActivity) getActivity();
            Fragment fragment = activity.getNavigationFragment();
            if(fragment instanceof PathSelectFileFragment)
            {
                PathSelectFileFragment fileFragment = (PathSelectFileFragment) fragment;
                return fileFragment.getCurrentPath();
            }

            return null;
        }
    };

    private class CancelClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
        }
    }

    private final View.OnClickListener addListener = new View.OnClickListener(){

        @Override
        public void onClick(View v)
        {
            PathSelectActivity activity = (PathSelectActivity) getActivity();
            Fragment fragment = activity.getContentFragment();
            // Does nothing when the content fragment is not a RenameableFragment.
            if(fragment instanceof RenameableFragment)
            {
                LogUtil.log(getClass().getName()," new folder rename ");
                RenameableFragment contentFragment = (RenameableFragment) fragment;
                contentFragment.createNewFolder();
            }

        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null)
        {
            operation = args.getInt("operation");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View mainMenuView = View.inflate(getActivity(), R.layout.fragement_bottom_3_menu, null);
        // Must come before setupMenu, since icon tinting depends on it.
        this.useTint = ScreenUtils.isTintEnabled(getContext());
        setupMenu(mainMenuView);
        return mainMenuView;
    }

    private void setupMenu(View mainMenuView)
    {
        // Codes 1130 and 1140 get their own confirm icon and label. Every other code, including 0,
        // gets the past icon and label.
        if (operation == 1130)
        {
            setupMenuItem(mainMenuView, R.id.menu_1,
                R.drawable.bottom_past, R.string.item_uncompress);
        }
        else if (operation == 1140)
        {
            setupMenuItem(mainMenuView, R.id.menu_1,
                R.drawable.bottom_compress, R.string.item_compress);
        }
        else
        {
            setupMenuItem(mainMenuView, R.id.menu_1,
                R.drawable.bottom_past, R.string.past);
        }
        setupMenuItem(mainMenuView, R.id.menu_2, R.drawable.bottom_add, R.string.add);
        setupMenuItem(mainMenuView, R.id.menu_3, R.drawable.bottom_cancel, R.string.cancle);
    }

    private void setupMenuItem(View parent, int viewId, int iconRes, int labelRes)
    {
        View menuItem = parent.findViewById(viewId);
        setMenuIcon(menuItem, R.id.menu_image, iconRes);
        setMenuLabel(menuItem, R.id.menu_name, labelRes);
        // The handler is picked from labelRes, so a new label must also be added to bindMenuClick
        // or the item gets no listener.
        bindMenuClick(menuItem, labelRes);
    }
    private void setMenuIcon(View parentView, int id, int iconRes)
    {
        ImageView iconView = parentView.findViewById(id);
        iconView.setImageResource(iconRes);
        if(useTint)
        {
            // Tints the icon with a single solid color for every state.
            ColorStateList colorList =
                    ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.top_bar_color_nn));
            iconView.setImageTintList(colorList);
        }
    }

    private void setMenuLabel(View parentView, int id, int labelRes)
    {
        TextView labelView = parentView.findViewById(id);
        labelView.setText(labelRes);
    }

    private void bindMenuClick(View menuItem, int labelRes)
    {
        switch(labelRes)
        {
            case R.string.past:
            case R.string.item_compress:
            case R.string.item_uncompress:
                menuItem.setOnClickListener(confirmListener);
                break;
            case R.string.add:
                menuItem.setOnClickListener(addListener);
                break;
            case R.string.cancle:
                menuItem.setOnClickListener(cancelListener);
                break;
            // Any other label leaves the item without a click listener.
            default:
                break;
        }
    }
}
