/*
 * The path picker's first screen fills the content with the volume list and hides the navigation
 * and bottom bars, which the folder state shows again.
 */
package com.dalrira.filebrowser.state.pathSelect;

import com.dalrira.filebrowser.fragment.pathSelect.PathSelectActivity;
import com.dalrira.filebrowser.fragment.pathSelect.PathSelectStorageListFragment;

/**
 * The list of storage volumes; no navigation bar and no bottom menu.
 */
public class PathSelectStorageListState extends PathSelectViewState
{
    private static final long serialVersionUID = 1L;

    public PathSelectStorageListState(int operation)
    {
        super(operation);
    }

    @Override
    public void change(PathSelectActivity activity)
    {
        // A new fragment each time, so re-entering this state rebuilds the list.
        activity.replaceContent(new PathSelectStorageListFragment());
        activity.hideNavigationBar();
        activity.hideBottomBar();
    }

    @Override
    public int getViewState()
    {
        return VIEW_STATE_LIST;
    }
}
