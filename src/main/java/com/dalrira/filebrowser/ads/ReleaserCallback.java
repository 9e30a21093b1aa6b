package com.dalrira.filebrowser.ads;

/**
 * Handed to FileBrowserReleaser.init by the page that owns the ad slot.
 */
public interface ReleaserCallback {
}
