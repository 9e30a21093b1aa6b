/*
 * Base of MainActivity's screens: change runs a fixed sequence of steps that each subclass fills
 * in, and the back hooks let a screen take over the back key.
 */
package com.dalrira.filebrowser.state;

import com.dalrira.android.filebrowser.activity.MainActivity;

/**
 * One screen of MainActivity: it fills the top bar, navigation bar, content and bottom bar.
 */
public abstract class ViewState {

    // Screen code; each state sets its own value in changeState.
    protected int view_state;

    public void change(MainActivity activity) {
        // changeState runs first, so view_state holds this screen's code before the bars and
        // content are rebuilt.
        changeState();
        changeTopBar(activity);
        changeNavigationBar(activity);
        changeContent(activity);
        changeBottomBar(activity);
    }

    protected abstract void changeState();

    protected abstract void changeTopBar(MainActivity activity);

    protected abstract void changeNavigationBar(MainActivity activity);

    protected abstract void changeContent(MainActivity activity);

    protected abstract void changeBottomBar(MainActivity activity);

    /** True when the state handles back itself (onBackPressed is then called). */
    public boolean needListenerBackPressed(MainActivity activity) {
        // By default the screen leaves the back key to the activity.
        return false;
    }

    public void onBackPressed(MainActivity activity) {
    }
}
