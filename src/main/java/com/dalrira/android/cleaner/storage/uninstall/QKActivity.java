/*
 * Thin helpers over the platform action bar for subclasses, plus handling of the up arrow in
 * onOptionsItemSelected.
 */
package com.dalrira.android.cleaner.storage.uninstall;

import android.app.ActionBar;
import android.app.Activity;
import android.view.MenuItem;

/**
 * Base activity of the cleaner screens with an action bar: title, up arrow, shown or hidden.
 * The setters work before setContentView, since getActionBar installs the window decor.
 */
public class QKActivity extends Activity {

    public void setActionBarTitle(int titleRes) {
        // getActionBar returns null when the theme has no action bar, so these setters need a
        // theme that has one.
        getActionBar().setTitle(titleRes);
    }

    public void setHomeAsUpEnabled(boolean enabled) {
        getActionBar().setDisplayHomeAsUpEnabled(enabled);
    }

    public void setActionBarEnabled(boolean enabled) {
        ActionBar bar = getActionBar();
        if (enabled) {
            bar.show();
        } else {
            bar.hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Any other item falls through to the platform handling.
        return super.onOptionsItemSelected(item);
    }
}
