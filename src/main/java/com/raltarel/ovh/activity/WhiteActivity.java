/*
 * An empty activity that adds nothing to what AppCompatActivity already provides.
 */
package com.raltarel.ovh.activity;

import androidx.appcompat.app.AppCompatActivity;

public class WhiteActivity extends AppCompatActivity {
}
