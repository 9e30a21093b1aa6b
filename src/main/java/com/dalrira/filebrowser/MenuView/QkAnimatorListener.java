package com.dalrira.filebrowser.MenuView;

import android.animation.Animator;

/**
 * Animator listener the menu widgets implement in full (start, end, cancel, repeat).
 */
public interface QkAnimatorListener extends Animator.AnimatorListener {
}
