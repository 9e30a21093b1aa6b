/*
 * Backs an ExpandableListView with files grouped by day. setData keeps the caller's nested list
 * and derives a parallel list of day titles from each group's first file. getChildView binds each
 * row and wires its tap, check box and long press to the checked flag on each FileItem, which
 * select mode reads and clears. Every toggle or mode change redraws the list and, when the context
 * is a GifSortActivity, reports the mode to it. Checked paths and names are read back by walking
 * all groups in order.
 */
package com.dalrira.filebrowser.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrira.android.cleaner.ads.data.CnAdsPosition;
import com.dalrira.android.cleaner.ads.loader.AdsLoader;
import com.dalrira.android.cleaner.ads.model.AdsItem;
import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.data.DataSource;
import com.dalrira.filebrowser.dlgcopmovactivity.GifSortActivity;
import com.dalrira.filebrowser.model.FileItem;
import com.dalrira.filebrowser.util.FileScanner;
import com.dalrira.filebrowser.view.QkCheckBoxExpand;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Files grouped by day: one group header per day, one row per file. A long press on a row enters
 * select mode with that row checked; in select mode taps and check boxes toggle rows. On the GIF
 * screen every selection change is reported to GifSortActivity, which shows the bars and counts.
 */
public class ExpandableFileAdapter extends BaseExpandableListAdapter {
    private final Context context;
    /**
     * Day groups of files: the same list object the caller passed, never copied.
     */
    private List<List<FileItem>> childList = new ArrayList<>();
    /**
     * Day titles, one per group, in the same order as childList.
     */
    private final List<String> groupList = new ArrayList<>();
    private List<AdsItem> adsList = new ArrayList<>();
    private AdsLoader adsLoader;
    private DataSource dataSource;
    private CnAdsPosition adsPosition;
    /**
     * True while rows show check boxes and taps toggle them.
     */
    private boolean selectionMode;

    public ExpandableFileAdapter(Context context, List<List<FileItem>> data, boolean selectionMode) {
        this.context = context;
        this.selectionMode = selectionMode;
        setData(data);
    }

    /** Replaces the groups; null means no files. The list given is kept and edited in place. */
    public void setData(List<List<FileItem>> data) {
        childList = data != null ? data : new ArrayList<List<FileItem>>();
        groupList.clear();
        for (List<FileItem> group : childList) {
            // Only the first file of a group sets its title, so a group's files are taken to share
            // a day; an empty group gets no day text.
            groupList.add(group.isEmpty() ? "" : FileScanner.dayOf(group.get(0).getLastModified()));
        }
        notifyDataSetChanged();
    }

    /** Replaces the groups and keeps a copy of the ads loaded for the list. */
    public void setData(List<List<FileItem>> data, List<AdsItem> ads) {
        // The ads copy is set before setData, whose notify then redraws both at once.
        adsList = ads != null ? new ArrayList<>(ads) : new ArrayList<AdsItem>();
        setData(data);
    }

    public void setAdsData(List<AdsItem> ads) {
        adsList = ads != null ? new ArrayList<>(ads) : new ArrayList<AdsItem>();
        notifyDataSetChanged();
    }

    public void setAdsLoader(AdsLoader adsLoader) {
        this.adsLoader = adsLoader;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setAdsPosition(CnAdsPosition adsPosition) {
        this.adsPosition = adsPosition;
    }

    /** The live groups of files; callers may remove from them and then notify. */
    public List<List<FileItem>> getChildList() {
        // Titles are built only in setData, so a caller that removes a whole group here must
        // remove its title from getGroupList too, or the headers shift.
        return childList;
    }

    /** The live group titles, parallel to getChildList(). */
    public List<String> getGroupList() {
        return groupList;
    }

    public List<FileItem> getAllFiles() {
        List<FileItem> all = new ArrayList<>();
        for (List<FileItem> group : childList) {
            all.addAll(group);
        }
        return all;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /** Enters or leaves select mode; leaving drops all checks. */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        if (!selectionMode) {
            // Checks live on the FileItem objects, so leaving select mode clears them in every
            // group, not just on visible rows.
            for (FileItem item : getAllFiles()) {
                item.setChecked(false);
            }
        }
        notifyDataSetChanged();
        // Reported on entering as well as leaving, after the redraw is queued.
        onSelectionChanged();
    }

    public void setGroupChecked(int group, boolean checked) {
        // Checks every file of one group; it neither enters select mode nor reports to
        // GifSortActivity.
        for (FileItem item : childList.get(group)) {
            item.setChecked(checked);
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getCheckedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        // Walks groups in order, so paths come in display order; the list is empty when nothing is
        // checked.
        for (FileItem item : getAllFiles()) {
            if (item.isChecked()) {
                paths.add(item.getPath());
            }
        }
        return paths;
    }

    public ArrayList<String> getCheckedNames() {
        ArrayList<String> names = new ArrayList<>();
        for (FileItem item : getAllFiles()) {
            if (item.isChecked()) {
                names.add(item.getName());
            }
        }
        return names;
    }

    private void onSelectionChanged() {
        // Any other host gets no report.
        if (context instanceof GifSortActivity) {
            ((GifSortActivity) context).onListSelectionChanged(selectionMode);
        }
    }

    @Override
    public int getGroupCount() {
        return childList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return childList.get(groupPosition).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public FileItem getChild(int groupPosition, int childPosition) {
        return childList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, hence hasStableIds returns false: they change whenever groups
        // are removed.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The header's root view is a TextView showing the day title and the file count through
        // R.string.gif_group_title; a recycled header is simply retitled.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_expandable_group, null);
        }
        ((TextView) convertView).setText(context.getString(R.string.gif_group_title,
                getGroup(groupPosition), getChildrenCount(groupPosition)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_expandable_file, null);
        }
        // Rows are recycled, so every view and listener below is reset for this item. The lambdas
        // capture the current item, so a reused row never toggles the file it showed before. Only
        // the time of day is shown, since the header gives the date.
        final FileItem item = getChild(groupPosition, childPosition);
        ImageView icon = convertView.findViewById(R.id.file_icon);
        // Thumbnails need ImageLoader to be set up; before that, and for non-images, a fixed icon
        // chosen by extension is shown.
        if (isImage(item.getName()) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage("file://" + item.getPath(), icon);
        } else {
            icon.setImageResource(iconOf(item.getName()));
        }
        ((TextView) convertView.findViewById(R.id.file_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.file_info)).setText(
                Formatter.formatFileSize(context, item.getSize()) + "  "
                        + DateFormat.format("HH:mm", item.getLastModified()));
        final QkCheckBoxExpand checkBox = convertView.findViewById(R.id.file_check);
        // Check boxes appear only in select mode, but their state always mirrors the item's flag.
        checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(item.isChecked());
        checkBox.setOnClickListener(v -> toggle(item));
        convertView.setOnClickListener(v -> {
            // Outside select mode a tap on the row does nothing here.
            if (selectionMode) {
                toggle(item);
            }
        });
        convertView.setOnLongClickListener(v -> {
            // A long press in select mode is consumed without toggling. Outside it, the item is
            // checked before setSelectionMode(true), so the redraw and the report already include
            // it.
            if (!selectionMode) {
                item.setChecked(true);
                setSelectionMode(true);
            }
            return true;
        });
        return convertView;
    }

    private void toggle(FileItem item) {
        item.setChecked(!item.isChecked());
        notifyDataSetChanged();
        onSelectionChanged();
    }

    private static boolean isImage(String name) {
        // Locale.US keeps the lower-casing of ASCII extensions independent of the device language,
        // so "PHOTO.JPG" is treated like "photo.jpg".
        String n = name.toLowerCase(Locale.US);
        return n.endsWith(".gif") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")
                || n.endsWith(".webp") || n.endsWith(".bmp");
    }

    private static int iconOf(String name) {
        String n = name.toLowerCase(Locale.US);
        if (isImage(n)) return R.drawable.sort_photos;
        // matches needs the whole name to fit, so "clip.mp4" matches but "clip.mp4.part" does not
        // and falls through to the document icon.
        if (n.matches(".*\\.(mp4|3gp|mkv|avi|mov|wmv|flv)")) return R.drawable.sort_video;
        if (n.matches(".*\\.(mp3|wav|amr|aac|ogg|flac|m4a)")) return R.drawable.sort_audio;
        if (n.endsWith(".apk")) return R.drawable.sort_apk;
        if (n.matches(".*\\.(zip|rar|7z|tar|gz)")) return R.drawable.sort_rar;
        // Anything unmatched, including a name with no extension, gets the document icon.
        return R.drawable.sort_document;
    }
}
