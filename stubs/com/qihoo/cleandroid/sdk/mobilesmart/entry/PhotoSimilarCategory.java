// Stand-in for the closed photo-similarity SDK (com.qihoo.cleandroid.sdk), written from its callers.
package com.qihoo.cleandroid.sdk.mobilesmart.entry;

import com.qihoo.cleandroid.sdk.i.IPhotoSimilar.EnumPhotoSimilarType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos of one type. Each group keeps its first photo; the others make the single list.
 */
public class PhotoSimilarCategory {
    public final EnumPhotoSimilarType type;
    private final List<List<PhotoSimilarItemInfo>> groups = new ArrayList<>();

    public PhotoSimilarCategory(EnumPhotoSimilarType type) {
        this.type = type;
    }

    public synchronized void setGroups(List<List<PhotoSimilarItemInfo>> found) {
        groups.clear();
        groups.addAll(found);
    }

    /** The copies still on the storage, beyond the first photo of each group. */
    public synchronized List<PhotoSimilarItemInfo> getSingleList() {
        List<PhotoSimilarItemInfo> list = new ArrayList<>();
        for (List<PhotoSimilarItemInfo> group : groups) {
            for (int i = 1; i < group.size(); i++) {
                if (new File(group.get(i).imagePath).exists()) {
                    list.add(group.get(i));
                }
            }
        }
        return list;
    }

    public synchronized void remove(PhotoSimilarItemInfo item) {
        for (List<PhotoSimilarItemInfo> group : groups) {
            group.remove(item);
        }
    }
}
