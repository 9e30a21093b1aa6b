/*
 * Static lookup tables that pair category string-resource ids with drawable icons, filled once by
 * the static initializer when the class is first used. categoryIds and sortCategoryIds list the
 * same eight categories in two orders, and the two icon maps give each of them the same icon.
 * fileTypeNames and fileTypeIcons add two further entries with their icons. The references are
 * final but the collections are mutable and shared, so a change by any caller is seen by all.
 */
package com.dalrira.filebrowser.config;

import com.dalrira.android.filebrowser.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SortConfig {

    public static final ArrayList<Integer> categoryIds = new ArrayList();
    /**
     * Same eight ids as categoryIds, reordered so download comes third and apk comes before
     * document.
     */
    public static final ArrayList<Integer> sortCategoryIds = new ArrayList();
    public static final HashMap<Integer, Integer> iconsByCategory = new HashMap();
    /**
     * A HashMap keeps no insertion order, so iterating it does not follow the sorted order; use
     * sortCategoryIds for ordering.
     */
    public static final HashMap<Integer, Integer> iconsByCategoryOrdered = new HashMap();
    public static final ArrayList<Integer> fileTypeNames = new ArrayList();
    /**
     * Filled in step with fileTypeNames, so every name listed there has an icon here.
     */
    public static final HashMap<Integer, Integer> fileTypeIcons = new HashMap();

    static {
        categoryIds.add(R.string.video);
        categoryIds.add(R.string.photos);
        categoryIds.add(R.string.audio);
        categoryIds.add(R.string.document);
        categoryIds.add(R.string.download);
        categoryIds.add(R.string.apk);
        categoryIds.add(R.string.rar);
        categoryIds.add(R.string.favorites);
        sortCategoryIds.add(R.string.video);
        sortCategoryIds.add(R.string.photos);
        sortCategoryIds.add(R.string.download);
        sortCategoryIds.add(R.string.audio);
        sortCategoryIds.add(R.string.apk);
        sortCategoryIds.add(R.string.document);
        sortCategoryIds.add(R.string.rar);
        sortCategoryIds.add(R.string.favorites);
        iconsByCategory.put(R.string.video, R.drawable.sort_video);
        iconsByCategory.put(R.string.photos, R.drawable.sort_photos);
        iconsByCategory.put(R.string.audio, R.drawable.sort_audio);
        iconsByCategory.put(R.string.document, R.drawable.sort_document);
        iconsByCategory.put(R.string.download, R.drawable.sort_download);
        iconsByCategory.put(R.string.apk, R.drawable.sort_apk);
        iconsByCategory.put(R.string.rar, R.drawable.sort_rar);
        iconsByCategory.put(R.string.favorites, R.drawable.sort_favorites);
        iconsByCategoryOrdered.put(R.string.video, R.drawable.sort_video);
        iconsByCategoryOrdered.put(R.string.photos, R.drawable.sort_photos);
        iconsByCategoryOrdered.put(R.string.download, R.drawable.sort_download);
        iconsByCategoryOrdered.put(R.string.audio, R.drawable.sort_audio);
        iconsByCategoryOrdered.put(R.string.apk, R.drawable.sort_apk);
        iconsByCategoryOrdered.put(R.string.document, R.drawable.sort_document);
        iconsByCategoryOrdered.put(R.string.rar, R.drawable.sort_rar);
        iconsByCategoryOrdered.put(R.string.favorites, R.drawable.sort_favorites);
        fileTypeIcons.put(R.string.weixin_file, R.drawable.wechat);
        fileTypeNames.add(R.string.weixin_file);
        fileTypeIcons.put(R.string.qq_file, R.drawable.qq);
        fileTypeNames.add(R.string.qq_file);
    }

}
