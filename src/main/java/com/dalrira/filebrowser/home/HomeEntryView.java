/*
 * Builds the home grid in code with four columns. The constructor merges the icon maps of
 * SortConfig with the fixed entries, then walks the titles in order and adds a tile only where
 * MainActivity.hasScreen accepts the title. Each tile stores its title resource as its tag, and
 * onClick passes that tag to MainActivity.openEntry.
 */
package com.dalrira.filebrowser.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.dalrira.android.filebrowser.R;
import com.dalrira.android.filebrowser.activity.MainActivity;
import com.dalrira.filebrowser.config.SortConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The home's entries for the screens MainActivity opens: the volume list, the categories of
 * SortConfig that have a screen, the app folders (WeChat, QQ), recent files and emoji. A tap
 * opens the entry's screen.
 */
public class HomeEntryView extends GridLayout implements View.OnClickListener {

    public HomeEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
        // Later puts overwrite earlier ones, so a title in both SortConfig maps takes its icon
        // from fileTypeIcons.
        HashMap<Integer, Integer> icons = new HashMap<>();
        icons.put(R.string.local, R.drawable.storage);
        icons.putAll(SortConfig.iconsByCategory);
        icons.putAll(SortConfig.fileTypeIcons);
        icons.put(R.string.recent_files, R.drawable.shell_recent);
        icons.put(R.string.emoji, R.drawable.shell_emoji);
        // The order of this list is the order of the tiles, filled row by row into four columns.
        List<Integer> titles = new ArrayList<>();
        titles.add(R.string.local);
        titles.addAll(SortConfig.sortCategoryIds);
        titles.addAll(SortConfig.fileTypeNames);
        titles.add(R.string.recent_files);
        titles.add(R.string.emoji);
        for (int title : titles) {
            if (MainActivity.hasScreen(title)) {
                addEntry(title, icons.get(title));
            }
        }
    }

    private void addEntry(int title, int icon) {
        TextView entry = new TextView(getContext());
        entry.setText(title);
        // The tag carries the title resource id, which onClick reads back to know which screen to
        // open.
        entry.setTag(title);
        entry.setGravity(Gravity.CENTER);
        entry.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        // These values are raw pixels, not density-independent units.
        entry.setPadding(8, 16, 8, 16);
        entry.setOnClickListener(this);
        // Weight 1 with width 0 makes the four columns share the row width equally.
        LayoutParams lp = new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f));
        lp.width = 0;
        addView(entry, lp);
    }

    @Override
    public void onClick(View v) {
        ((MainActivity) getContext()).openEntry((Integer) v.getTag());
    }
}
