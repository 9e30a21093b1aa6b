/*
 * Base of the path picker's screens. It carries the operation code that every state passes on,
 * while subclasses place their fragments in change and name their screen through getViewState.
 */
package com.dalrira.filebrowser.state.pathSelect;

import com.dalrira.filebrowser.fragment.pathSelect.PathSelectActivity;

import java.io.Serializable;

/**
 * One screen state of PathSelectActivity. Saved in the activity's Bundle, so it holds only
 * serializable values (paths and codes), never a Context, Fragment or View.
 */
public abstract class PathSelectViewState implements Serializable
{
    private static final long serialVersionUID = 1L;

    /** View state code of the folder state; back at its root returns to the volume list. */
    public static final int VIEW_STATE_FILE = 1;
    public static final int VIEW_STATE_LIST = 0;

    /**
     * Set once in the constructor and never changed; the folder state passes it to its bottom menu
     * under "operation".
     */
    protected final int operation;

    protected PathSelectViewState(int operation)
    {
        this.operation = operation;
    }

    /** Places this state's fragments and bars in the activity. */
    public abstract void change(PathSelectActivity activity);

    public abstract int getViewState();

    /** True when the state handles back itself. */
    public boolean needListenerBackPressed(PathSelectActivity activity)
    {
        // By default back is not taken, and onBackPressed does nothing.
        return false;
    }

    public void onBackPressed(PathSelectActivity activity)
    {
    }
}
