package com.tc.library.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.prilevan.switcher.ui.setting.ActivitySetting;
import com.tc.library.AppSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.databinding2.PsdBinding;
import app.resource.AppInitializer;
import json.GsonProvider;

/** App lock: set from settings (entered twice), verify on coming to the foreground, clear from settings. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    @Before public void setUp() {
        AppInitializer.instance = new AppInitializer(RuntimeEnvironment.getApplication());
    }

    /** Taps the settings entry and opens the lock screen it starts. */
    static PsdActivity fromSettings(int expectedType) {
        ActivitySetting s = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        shadowOf(s).clearNextStartedActivities();
        s.binding.psdItem.performClick();
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(expectedType, i.getIntExtra("psdType", -1));
        return Robolectric.buildActivity(PsdActivity.class, i).setup().get();
    }

    static void type(PsdActivity a, String digits) {
        PsdBinding b = a.binding;
        View[] keys = {b.key0, b.key1, b.key2, b.key3, b.key4, b.key5, b.key6, b.key7, b.key8, b.key9};
        for (char c : digits.toCharArray()) keys[c - '0'].performClick();
    }

    static String saved() {
        String json = RuntimeEnvironment.getApplication().getSharedPreferences("preferences_app_setting", 0).getString("key_app_setting", null);
        return GsonProvider.gson.fromJson(json, AppSetting.class).userPsd;
    }

    @Test public void settingsSetsCodeEnteredTwice() {
        PsdActivity a = fromSettings(1);
        assertEquals("请输入新密码", a.binding.tipText.getText().toString());
        type(a, "1234");
        assertEquals("请再次输入新密码", a.binding.tipText.getText().toString());
        assertFalse(a.binding.dot1.isSelected());
        type(a, "1234");
        assertTrue(a.isFinishing());
        assertEquals("1234", saved());
        assertNotNull(AppInitializer.instance.lifecyclerChecker);
    }

    /** Every key enters its own digit; delete drops the last; a differing confirmation starts over. */
    @Test public void keysDeleteAndMismatchedConfirmation() {
        PsdActivity a = fromSettings(1);
        type(a, "567");
        a.binding.keyDelete.performClick();
        assertFalse(a.binding.dot3.isSelected());
        type(a, "78");
        assertEquals("5678", a.sb1.toString());
        type(a, "9012");
        assertEquals("请输入新密码", a.binding.tipText.getText().toString());
        assertFalse(a.binding.dot1.isSelected());
        assertFalse(a.isFinishing());
        assertFalse(AppInitializer.instance.appSetting.havePsd());
        type(a, "34");
        assertEquals("34", a.sb1.toString());
    }

    @Test public void foregroundAsksForTheCodeUntilItIsRight() {
        PsdActivity set = fromSettings(1);
        type(set, "25802580");
        // Background then foreground, on the process lifecycle the app registers the lock with (driven
        // directly: activities other tests leave started would hold its own counters).
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PsdActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(2, lock.getIntExtra("psdType", -1));

        PsdActivity a = Robolectric.buildActivity(PsdActivity.class, lock).setup().get();
        assertEquals(View.GONE, a.binding.cancelButton.getVisibility());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        type(a, "0000");
        assertFalse(a.isFinishing());
        assertFalse(a.binding.dot1.isSelected());
        type(a, "2580");
        assertTrue(a.isFinishing());
        assertEquals("2580", saved());
    }

    @Test public void settingsClearsOnlyAfterTheRightCode() {
        type(fromSettings(1), "47104710");
        PsdActivity a = fromSettings(3);
        assertEquals("请输入密码", a.binding.tipText.getText().toString());
        type(a, "4711");
        assertEquals("4710", saved());
        type(a, "4710");
        assertTrue(a.isFinishing());
        assertEquals("", saved());
        assertNull(AppInitializer.instance.lifecyclerChecker);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(1, fromSettings(1).psdType);
    }
}
