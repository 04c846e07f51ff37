/*
 * Stand-in for the AutoLayout library (com.zhy.autolayout), which no registry serves. The real
 * base class scales layouts written in pixels to the screen; here it is only the base class the
 * screens extend, and their layouts are used as they are.
 */
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
