/*
 * Lets the user pick a directory for an operation code passed in the start intent, optionally
 * starting inside a given path. On a fresh start it fills the top bar, navigation, content and
 * bottom slots with fragments. It then picks a view state: a file state for the passed path, or
 * else a storage list state. The current PathSelectViewState is applied through change(this),
 * saved across recreation, and given the first claim on back presses. A locale change cancels the
 * result and closes the screen, and other code switches slots through the show, hide and replace
 * helpers.
 */
package com.dalrira.filebrowser.fragment.pathSelect;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.BaseActivity;
import com.dalrira.filebrowser.fragment.PathSelectTopBarFragment;
import com.dalrira.filebrowser.fragment.blank.BlankFragment;
import com.dalrira.filebrowser.fragment.blank.BlankFragmentAlt;
import com.dalrira.filebrowser.fragment.blank.BlankListFragment;
import com.dalrira.filebrowser.state.pathSelect.PathSelectStorageFileState;
import com.dalrira.filebrowser.state.pathSelect.PathSelectStorageListState;
import com.dalrira.filebrowser.state.pathSelect.PathSelectViewState;
import com.dalrira.filebrowser.util.LogUtil;
import com.dalrira.filebrowser.util.UiUtils;

public class PathSelectActivity extends BaseActivity
{
    /**
     * Operation code from the intent, defaulting to 0. It chooses the top bar title and is passed
     * to every view state built here.
     */
    private int operation;
    /**
     * Start path from the intent. Null means start at the storage list.
     */
    private String currentPath;
    /**
     * Set by restoreViewState and changeViewState, and saved under saveInstanceStateKey.
     */
    private PathSelectViewState viewState;

    IntentFilter localeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
    BroadcastReceiver localeReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Any locale change ends the picker with RESULT_CANCELED, so the caller receives no
            // path.
            PathSelectActivity.this.setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent startIntent = getIntent();
        if (startIntent != null)
        {
            try
            {
                // If reading the extras throws, the error is only printed, operation keeps 0, and
                // currentPath stays null.
                operation = startIntent.getIntExtra("operation", 0);
                currentPath = startIntent.getStringExtra("currentPath");

            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        LogUtil.log(getClass().getName(), "user select path");
        UiUtils.setSystemBarColor(this, R.color.system_bar);
        setContentView(R.layout.activity_main);

        // Fragments are added only on a fresh start, because after recreation the FragmentManager
        // restores them and adding again would stack duplicates.
        if (savedInstanceState == null) setupFragments();
        // Runs after the layout and the fragment transactions are set up, so the chosen state is
        // applied to an activity whose slots exist.
        restoreViewState(savedInstanceState);
        registerLocaleReceiver();
    }

    private void registerLocaleReceiver()
    {
        registerReceiver(localeReceiver, localeFilter);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerLocaleReceiver, which onCreate calls on every creation.
        unregisterReceiver(localeReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        LogUtil.log(getClass().getName(),"save activity ViewState because systeme exit");
        // The state object is stored whole as a Serializable, so each state class and its fields
        // must be serializable.
        outState.putSerializable("saveInstanceStateKey",viewState);
    }

    @Override
    public void onBackPressed()
    {
        // The state gets first claim on back. From the file view state, back returns to the
        // storage list; otherwise the activity closes.
        if(viewState.needListenerBackPressed(this))
        {
            viewState.onBackPressed(this);
        }
        else if(viewState.getViewState() == PathSelectViewState.VIEW_STATE_FILE)
        {
            // Builds a fresh list state with the same operation, and the file state is discarded.
            changeViewState(new PathSelectStorageListState(operation));
        }
        else
        {
            super.onBackPressed();
        }
    }

    private void restoreViewState(Bundle savedInstanceState)
    {
        if(savedInstanceState == null)
        {
            if (currentPath != null)
            {
                viewState = new PathSelectStorageFileState(currentPath, operation);
            }
            else
            {
                viewState = new PathSelectStorageListState(operation);
            }
        }
        else
        {
            LogUtil.log(getClass().getName(),"replay activity ViewState because systeme exit");
            // Only the two known state types are restored. Any other stored object leaves
            // viewState unassigned.
            Object state = savedInstanceState.getSerializable("saveInstanceStateKey");
            if(state instanceof PathSelectStorageFileState)
            {
                LogUtil.log(getClass().getName(),"replay activity ViewState PathSelectStorageFileState");
                viewState = (PathSelectStorageFileState)state;
            }
            else if(state instanceof PathSelectStorageListState)
            {
                LogUtil.log(getClass().getName(),"replay activity ViewState PathSelectStorageListState");
                viewState = (PathSelectStorageListState)state;
            }

        }
        // Applies the chosen state on both the fresh and the restored path.
        viewState.change(this);
    }

    private void setupFragments()
    {
        // The top bar comes first, then placeholder fragments for the other three slots, each
        // committed in its own transaction.
        setupTopBar();
        addFragment(R.id.navigation_bar, new BlankFragmentAlt());
        addFragment(R.id.content, new BlankListFragment());
        addFragment(R.id.bottom_bar, new BlankFragment());
    }

    private void setupTopBar()
    {
        int topbarTitleRes = getTopBarTitleRes();
        PathSelectTopBarFragment topBarFragment = new PathSelectTopBarFragment();
        Bundle args = new Bundle();
        // The title id is stored under key_name, and it is 0 when the operation has no title.
        args.putInt("key_name", topbarTitleRes);
        topBarFragment.setArguments(args);
        addFragment(R.id.topbar,topBarFragment);
    }

    private int getTopBarTitleRes()
    {
        // Only these four codes get the select_path title. For example, operation 0 from a missing
        // extra returns 0.
        if(operation == 1100
            || operation == 1120
            || operation == 1130
            || operation == 1140)
        {
            return R.string.select_path;
        }
        return 0;
    }

    private void addFragment(int id, Fragment fragment)
    {
        LogUtil.log(fragment.getClass().getName(), "add Preview fragment");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(id, fragment);
        // commit is asynchronous, so findFragmentById may not see this fragment until the
        // transaction has run.
        transaction.commit();
    }

    /**
     * 隐藏BottomBar
     */
    public void hideBottomBar()
    {
        LogUtil.log(getClass().getName(), "hide BottomBar");
        View view = findViewById(R.id.bottom_bar);
        // GONE also frees the slot's layout space, not just its pixels.
        view.setVisibility(View.GONE);
    }

    /**
     * 显示BottomBar
     */
    public void showBottomBar()
    {
        LogUtil.log(getClass().getName(), "show BottomBar");
        View view = findViewById(R.id.bottom_bar);
        view.setVisibility(View.VISIBLE);
    }

    public void replaceContent(Fragment fragment)
    {
        LogUtil.log(fragment.getClass().getName(),"replace Content fragment");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment currently sits in content.
        transaction.replace(R.id.content,fragment);
        transaction.commit();
    }

    public void hideNavigationBar()
    {
        LogUtil.log(getClass().getName(), "hide NavigationBar");
        View view = findViewById(R.id.navigation_bar);
        view.setVisibility(View.GONE);
    }

    public void showNavigationBar()
    {
        LogUtil.log(getClass().getName(), "show NavigationBar");
        View view = findViewById(R.id.navigation_bar);
        view.setVisibility(View.VISIBLE);
    }

    public Fragment getContentFragment()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // May return null before any content fragment has been committed.
        return fragmentManager.findFragmentById(R.id.content);
    }

    public Fragment getNavigationFragment()
    {
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.findFragmentById(R.id.navigation_bar);
    }

    public void replaceNavigation(Fragment fragment)
    {
        LogUtil.log(fragment.getClass().getName(),"replace NavigationBar fragment");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.navigation_bar,fragment);
        transaction.commit();
    }

    public void replaceBottomBar(Fragment fragment)
    {
        LogUtil.log(fragment.getClass().getName(),"replace BottomBar fragment");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.bottom_bar,fragment);
        transaction.commit();
    }

    public void changeViewState(PathSelectViewState viewState)
    {
        // No history is kept, so the previous state is dropped and back navigation depends only on
        // onBackPressed's rules.
        LogUtil.log(getClass().getName(),"change viewState not record");
        this.viewState = viewState;
        viewState.change(this);
    }

    public int getOperation()
    {
        return operation;
    }

    public PathSelectViewState getViewState()
    {
        return viewState;
    }
}
