/*
 * An activity with no behaviour beyond what FragmentActivity provides.
 */
package com.prilevan.switcher.ui;

import androidx.fragment.app.FragmentActivity;

public class EmptyTestActivity extends FragmentActivity {}
