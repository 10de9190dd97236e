/*
 * Inflates the test layout and starts the ripple animation on its RippleBackground as soon as the
 * activity is created.
 */
package com.raltarel.ovh.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.raltarel.ovh.R;
import com.raltarel.ovh.widget.RippleBackground;

public class TestActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        // The cast requires the view with this id to be a RippleBackground. Any other type throws
        // ClassCastException.
        RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.Activity_Test_RippleBackground);
        rippleBackground.startRippleAnimation();
    }
}
