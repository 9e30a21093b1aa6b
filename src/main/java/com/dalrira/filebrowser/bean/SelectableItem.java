/*
 * Wraps a group index of an ExpandableListView so callers can check, uncheck or count that group's
 * children. Every call looks the adapter up again through adapter(). adapter() returns null unless
 * the list's current adapter is an ExpandableFileAdapter that still has the group. As a result
 * each member quietly does nothing or returns zero instead of failing.
 */
package com.dalrira.filebrowser.bean;

import android.view.View;
import android.widget.Checkable;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.dalrira.filebrowser.adapter.ExpandableFileAdapter;

/**
 * One day group of the recent GIF list as a block that is checked or counted as a whole. It reads
 * the group from the list's current adapter, so it follows reloads and removals; a group that no
 * longer exists counts as empty.
 */
public class SelectableItem {
    private final ExpandableListView listView;
    private final int group;

    public SelectableItem(ExpandableListView listView, int group) {
        this.listView = listView;
        this.group = group;
    }

    private ExpandableFileAdapter adapter() {
        ExpandableListAdapter adapter = listView.getExpandableListAdapter();
        // The upper bound check keeps a stale index from reaching the adapter; for example, group
        // 3 after the list shrank to 2 groups yields null.
        if (adapter instanceof ExpandableFileAdapter && group < adapter.getGroupCount()) {
            return (ExpandableFileAdapter) adapter;
        }
        return null;
    }

    public void select(View row) {
        setChecked(row, true);
    }

    public void unselect(View row) {
        setChecked(row, false);
    }

    /**
     * The row's Checkable state is set even when adapter() is null, so the visible row can change
     * while no group data does.
     */
    private void setChecked(View row, boolean checked) {
        ExpandableFileAdapter adapter = adapter();
        if (adapter != null) {
            adapter.setGroupChecked(group, checked);
        }
        if (row instanceof Checkable) {
            ((Checkable) row).setChecked(checked);
        }
    }

    public int getTotalCount() {
        ExpandableFileAdapter adapter = adapter();
        return adapter == null ? 0 : adapter.getChildrenCount(group);
    }

    public int getSelectedCount() {
        ExpandableFileAdapter adapter = adapter();
        int selected = 0;
        // The null test sits in the loop condition, so a missing group counts 0; a group of 5
        // children with 2 checked returns 2.
        for (int i = 0; adapter != null && i < adapter.getChildrenCount(group); i++) {
            if (adapter.getChild(group, i).isChecked()) {
                selected++;
            }
        }
        return selected;
    }
}
