/*
 * Backs the collection grid by binding one recycled cell per GifBean. Each bind does three things:
 * it asks the shared Universal Image Loader to draw the GIF from its local path, it sets the check
 * box's visibility from the static ViewStateHelper.gifSelectMode flag and its state from
 * GifBean.isSelect, and it routes taps on the box to the registered listener. The adapter itself
 * never changes a GifBean; whatever the listener does shows after the caller notifies.
 */
package com.dalrira.filebrowser.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dalrira.android.filebrowser.R;
import com.dalrira.filebrowser.bean.GifBean;
import com.dalrira.filebrowser.helper.ViewStateHelper;
import com.dalrira.filebrowser.view.QkCheckBoxExpand;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * The collection grid: one cell per GIF, its image loaded by Universal Image Loader, and a check
 * box shown while the grid is in select mode. The list given is kept, so refilling it in place and
 * notifying shows the new content.
 */
public class GridViewAdapter extends BaseAdapter {

    /**
     * Receives the position and the check box bound to that position when the tap happened.
     */
    public interface GridViewItemClickListener {
        void onItemCheckChanged(int position, QkCheckBoxExpand checkBox);
    }

    /**
     * Stored by reference and never copied, so count and items always follow the caller's list.
     */
    private final ArrayList<GifBean> gifList;
    private final Context context;
    private GridViewItemClickListener listener;

    public GridViewAdapter(ArrayList<GifBean> gifList, Context context) {
        this.gifList = gifList;
        this.context = context;
        // Run from the constructor, so displayImage in getView never reaches an uninited loader.
        initImageLoader(context);
    }

    /** Sets up the shared image loader once; it must be done before any list uses it. */
    public static void initImageLoader(Context context) {
        // The isInited test makes repeat calls from several screens skip init on the shared
        // singleton.
        if (!ImageLoader.getInstance().isInited()) {
            // Uses the application context, so the process-wide loader holds no activity.
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
        }
    }

    public void setGridViewItemClickListener(GridViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return gifList.size();
    }

    @Override
    public GifBean getItem(int position) {
        return gifList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is, so every value below must be set again on each bind.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_gif_grid, null);
        }
        GifBean gif = gifList.get(position);
        ImageLoader.getInstance().displayImage("file://" + gif.getPath(),
                (ImageView) convertView.findViewById(R.id.gif_image));
        final QkCheckBoxExpand checkBox = convertView.findViewById(R.id.gif_check);
        // Both visibility and checked state are set on every bind, since a recycled cell keeps the
        // previous GIF's values.
        checkBox.setVisibility(ViewStateHelper.gifSelectMode ? View.VISIBLE : View.GONE);
        checkBox.setChecked(gif.isSelect());
        // The click listener is replaced on each bind so a recycled box reports its current
        // position; with no listener set, the tap is ignored here.
        checkBox.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemCheckChanged(position, checkBox);
            }
        });
        return convertView;
    }
}
