/*
 * Plain holder for a GIF's path and its select-mode check; GridViewAdapter reads both on every
 * bind, so a setSelect change shows once the grid is notified.
 */
package com.dalrira.filebrowser.bean;

/** One GIF of the collection grid and whether it is checked in select mode. */
public class GifBean {
    private String path;
    private boolean select;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
