/*
 * Stand-in for the ImmersionBar library (com.gyf.barlibrary), which is not served in a form that
 * builds beside the support library: which system bars ImmersionBar.hideBar hides.
 */
package com.gyf.barlibrary;

public enum BarHide {
    /** Hides the status bar and the navigation bar. */
    FLAG_HIDE_BAR
}
