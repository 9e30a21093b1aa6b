package com.dalrira.filebrowser.bean;

/**
 * A content fragment that can make a new folder in the folder it shows.
 */
public interface RenameableFragment
{
    /** Asks for a name and creates that folder in the folder shown. */
    void createNewFolder();
}
