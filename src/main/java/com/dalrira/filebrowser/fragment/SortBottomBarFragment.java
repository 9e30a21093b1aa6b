package com.dalrira.filebrowser.fragment;

/**
 * Bottom bar of the category screens (videos, WeChat files): the batch bar, acting on the
 * checked files of the screen's list.
 */
public class SortBottomBarFragment extends BatchBottomBarFragment {
}
