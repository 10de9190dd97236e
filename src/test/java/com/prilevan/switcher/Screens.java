package com.prilevan.switcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import app.resource.AppInitializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the start command and the start tests do with screens: launch the app as the launcher does,
 * follow the activity it starts next, describe what is on screen and draw it to a PNG.
 */
final class Screens {
    private Screens() {
    }

    /**
     * A fresh process with the given saved setting (Gson JSON of AppSetting); null is a fresh install
     * (no saved setting, the Nearby installer in its manifest state). Robolectric keeps static fields
     * and component states between tests, so the once-only AppInitializer and Main2Activity's shared
     * managers are dropped and App.onCreate runs again.
     */
    static App newProcess(String savedSettingJson) {
        App app = (App) RuntimeEnvironment.getApplication();
        SharedPreferences.Editor prefs = app.getSharedPreferences("preferences_app_setting", 0).edit().clear();
        if (savedSettingJson != null) {
            prefs.putString("key_app_setting", savedSettingJson);
        } else {
            app.getPackageManager().setComponentEnabledSetting(
                    new ComponentName(app, "com.huawei.hms.nearby.framework.internal.NearbyInstaller"),
                    PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP);
        }
        prefs.commit();
        AppInitializer.instance = null;
        Main2Activity.transferManager = null;
        Main2Activity.radarManager = null;
        Main2Activity.shouldFinishOnResume = false;
        app.onCreate();
        return app;
    }

    /** The intent a tap on the app's icon sends: the package manager's launch intent. */
    static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            throw new AssertionError("no launcher activity in the manifest");
        }
        return intent;
    }

    /** Creates, starts, resumes and shows the activity the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A launch(Intent intent) {
        ComponentName component = intent.getComponent();
        try {
            Class<A> type = (Class<A>) Class.forName(component.getClassName());
            ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Launches the activity that the given one started last (null when it started none). */
    static Activity followNext(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : launch(next);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The fragment on screen: the navigation host's current page, else the last added fragment. */
    static Fragment currentFragment(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        Fragment last = null;
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof NavHostFragment) {
                return ((NavHostFragment) f).getChildFragmentManager().getPrimaryNavigationFragment();
            }
            if (!(f instanceof DialogFragment)) {
                last = f;
            }
        }
        return last;
    }

    /** The dialog fragment showing over the activity, if any. */
    static DialogFragment showingDialog(Activity activity) {
        if (!(activity instanceof FragmentActivity)) {
            return null;
        }
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                Dialog d = ((DialogFragment) f).getDialog();
                if (d != null && d.isShowing()) {
                    return (DialogFragment) f;
                }
            }
        }
        return null;
    }

    /** The texts of the shown TextViews under the view, in layout order. */
    static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim().replaceAll("\\s+", " "));
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** Prints the screen (activity, fragment, dialog, visible texts) and writes target/<name>.png. */
    static String show(String name, Activity activity) {
        return show(name, activity, true);
    }

    /** As show(name, activity), with or without the dialog showing over the activity. */
    static String show(String name, Activity activity, boolean withDialog) {
        Fragment fragment = currentFragment(activity);
        DialogFragment dialog = withDialog ? showingDialog(activity) : null;
        StringBuilder sb = new StringBuilder();
        sb.append("== ").append(name).append('\n');
        sb.append("activity: ").append(activity.getClass().getName()).append('\n');
        sb.append("fragment: ").append(fragment == null ? "-" : fragment.getClass().getName()).append('\n');
        sb.append("texts:    ").append(visibleTexts(activity.getWindow().getDecorView())).append('\n');
        if (dialog != null) {
            sb.append("dialog:   ").append(dialog.getClass().getName()).append('\n');
            sb.append("  texts:  ").append(visibleTexts(dialog.getDialog().getWindow().getDecorView())).append('\n');
        }
        File png = new File("target", name + ".png");
        writePng(activity, dialog == null ? null : dialog.getDialog(), png);
        sb.append("png:      ").append(png.getPath()).append('\n');
        System.out.print(sb);
        return sb.toString();
    }

    /** Draws the activity's window, and a dialog's window centred over it with the dim, to a PNG. */
    static void writePng(Activity activity, Dialog dialog, File file) {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width <= 0 || height <= 0) {
            width = activity.getResources().getDisplayMetrics().widthPixels;
            height = activity.getResources().getDisplayMetrics().heightPixels;
            layout(decor, width, height, true);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        if (dialog != null) {
            View d = dialog.getWindow().getDecorView();
            if (d.getWidth() <= 0 || d.getHeight() <= 0) {
                layout(d, width, height, false);
            }
            canvas.drawColor(Color.argb(0x99, 0, 0, 0));
            canvas.save();
            canvas.translate((width - d.getWidth()) / 2f, (height - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void layout(View v, int width, int height, boolean exact) {
        int mode = exact ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST;
        v.measure(View.MeasureSpec.makeMeasureSpec(width, mode), View.MeasureSpec.makeMeasureSpec(height, mode));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
    }
}
