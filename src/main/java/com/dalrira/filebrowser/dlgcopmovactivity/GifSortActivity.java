/*
 * Hosts the GIF screen's fragments in three containers — top bar, list content and bottom bar —
 * and swaps the bars as the list enters and leaves select mode. The list fragment calls
 * onListSelectionChanged. That call either restores the title bar and hides the bottom bar, or
 * installs a TopBarFragment and a BottomCountBarFragment and then has the list fill in its counts.
 * The activity also offers a preview dialog with share and delete, a static share helper that the
 * bottom bar reuses, and a back key that clears a selection before leaving.
 */
package com.dalrira.filebrowser.dlgcopmovactivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.adapter.GridViewAdapter;
import com.dalrira.filebrowser.fragment.BottomCountBarFragment;
import com.dalrira.filebrowser.fragment.GifListFragment;
import com.dalrira.filebrowser.fragment.PathSelectTopBarFragment;
import com.dalrira.filebrowser.fragment.TopBarFragment;
import com.dalrira.filebrowser.helper.ViewStateHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The GIF (emoji) screen: a top bar, the GifListFragment with its "All" and "Collection" tabs, and
 * a bottom bar shown in select mode.
 */
public class GifSortActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image loader must be ready before the lists create their scroll listeners.
        GridViewAdapter.initImageLoader(this);
        // The select-mode flag is static and read by GridViewAdapter, so it is cleared here to
        // stop a previous visit's state from showing check boxes.
        ViewStateHelper.gifSelectMode = false;
        setContentView(R.layout.activity_gif_sort);
        // Only on a fresh start; after recreation, the fragment manager restores the list and bars
        // itself.
        if (savedInstanceState == null) {
            initTopBar();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.gif_content, new GifListFragment()).commit();
        }
    }

    public GifListFragment getListFragment() {
        // Cast without a check; returns null until the content transaction has run.
        return (GifListFragment) getSupportFragmentManager().findFragmentById(R.id.gif_content);
    }

    public Fragment getTopBar() {
        return getSupportFragmentManager().findFragmentById(R.id.gif_topbar);
    }

    public Fragment getBottomBar() {
        return getSupportFragmentManager().findFragmentById(R.id.gif_bottombar);
    }

    /**
     * commit runs later on the main thread, so getTopBar returns the old fragment until then.
     */
    public void changeTopBar(Fragment topBar) {
        getSupportFragmentManager().beginTransaction().replace(R.id.gif_topbar, topBar).commit();
    }

    public void changeBottomBar(Fragment bottomBar) {
        getSupportFragmentManager().beginTransaction().replace(R.id.gif_bottombar, bottomBar).commit();
    }

    public void showBottomBar() {
        findViewById(R.id.gif_bottombar).setVisibility(View.VISIBLE);
    }

    public void hideBottomBar() {
        findViewById(R.id.gif_bottombar).setVisibility(View.GONE);
    }

    /** The normal top bar: the screen title. */
    public void initTopBar() {
        Bundle bundle = new Bundle();
        // PathSelectTopBarFragment reads "key_name" as a string resource id for the title.
        bundle.putInt("key_name", R.string.emoji);
        PathSelectTopBarFragment topBar = new PathSelectTopBarFragment();
        topBar.setArguments(bundle);
        changeTopBar(topBar);
    }

    /**
     * The recent list entered or left select mode, or its checks changed: show the select-mode
     * bars with the counts, or the normal bars again. Bars are swapped by async commits, so new
     * bars get their counts in a message posted after the commit.
     */
    public void onListSelectionChanged(boolean selectionMode) {
        // Looked up once and captured by the runnable, which may run after this method returns.
        final GifListFragment list = getListFragment();
        if (!selectionMode) {
            initTopBar();
            hideBottomBar();
            return;
        }
        Runnable updateCounts = () -> {
            list.updateTopBar(true);
            list.updateBottomBar();
        };
        // An existing TopBarFragment means select mode was already on, so only the counts change.
        if (getTopBar() instanceof TopBarFragment) {
            updateCounts.run();
        } else {
            TopBarFragment topBar = new TopBarFragment();
            // The list is set as the top bar's host before the bar is committed.
            topBar.setHostFragment(list);
            changeTopBar(topBar);
            changeBottomBar(new BottomCountBarFragment());
            showBottomBar();
            // The posted message is queued after the pending commits, so the new bars exist when
            // updateTopBar and updateBottomBar look them up.
            new Handler(Looper.getMainLooper()).post(updateCounts);
        }
    }

    /** Shows the GIF with a share button; with showDelete it also offers to delete it. */
    public void showShareDialog(final File file, boolean showDelete) {
        ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        // Loaded the same way as the grid cells, from the local path.
        ImageLoader.getInstance().displayImage("file://" + file.getPath(), preview);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(file.getName())
                .setView(preview)
                .setPositiveButton(R.string.gif_share, (d, w) -> {
                    // Sharing one GIF reuses the list-based share helper.
                    ArrayList<File> files = new ArrayList<>();
                    files.add(file);
                    share(this, files);
                })
                .setNegativeButton(R.string.gif_cancel, null);
        if (showDelete) {
            // Delete hands the single path to ViewStateHelper.removeFiles; the dialog closes
            // whichever button is used.
            builder.setNeutralButton(R.string.gif_delete, (d, w) -> {
                ArrayList<String> paths = new ArrayList<>();
                paths.add(file.getPath());
                ViewStateHelper.removeFiles(this, paths);
            });
        }
        builder.show();
    }

    /** Hands the files to the system share sheet through this app's file provider. */
    public static void share(Context context, List<File> files) {
        // An empty list starts nothing.
        if (files.isEmpty()) {
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (File file : files) {
            // The authority is the package name plus ".fileprovider"; FileProvider throws if the
            // file is outside that provider's configured paths.
            uris.add(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        }
        Intent intent;
        // One file is sent with ACTION_SEND and a single stream; two or more use
        // ACTION_SEND_MULTIPLE with the whole list.
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType("image/gif");
        // The read grant lets the receiving app open the content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.gif_share)));
    }

    @Override
    public void onBackPressed() {
        GifListFragment list = getListFragment();
        // With a selection, back only resets the page state; otherwise the activity closes as
        // usual.
        if (list != null && list.hasSelection()) {
            list.resetPageState();
            return;
        }
        super.onBackPressed();
    }
}
