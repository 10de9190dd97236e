/*
 * Abstract splash screen that, after a wait, calls the subclass's goHome and finishes. onCreate
 * runs SDK setup, reads display options from the launching intent and starts the timer if
 * permissions are already held; otherwise onRequestPermissionsResult starts it. For three listed
 * channels no timer is started at all when appSetting.agreenXieyi() is true. The main-thread
 * handler holds the pending finish task, and onDestroy clears it.
 */
package app.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltarel.ovh.R;
import app.base.BaseActivity;
import app.resource.AppInitializer;

public abstract class SplashActivity2 extends BaseActivity {
    /**
     * Shown only when the custom_skip_btn extra is true.
     */
    public TextView skipView;
    public int activityType;
    /**
     * Set in onCreate; startAfterDelay measures elapsed time from it.
     */
    public long startTime;
    /**
     * Set by onResume and cleared by onPause; onResume ends the splash only if it finds this still
     * true.
     */
    public boolean resumed = false;
    /**
     * Read from need_start_demo_list; when false, the onResume exit finishes without calling
     * goHome.
     */
    public boolean needStartDemoList = true;
    /**
     * Runs the delayed SplashFinishTask on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public final void startAfterDelay() {
        boolean me = true;
        String string = AppInitializer.instance.channelInfo.channel;
        // Channel names are compared ignoring case; me stays true only for these three names.
        if (!"OPPO".equalsIgnoreCase(string)
                && !"VIVO".equalsIgnoreCase(string)
                && !"PUGONGYING".equalsIgnoreCase(string)) {
            me = false;
        }
        if(me){
            // For those channels, a true agreenXieyi() leaves the splash waiting with no task
            // posted.
            if(AppInitializer.instance.appSetting.agreenXieyi()){
                return;
            }
        }

        // More than 3000 ms since onCreate, for example after a long permission prompt, means
        // leave at once; otherwise wait a further full 3000 ms.
        if (System.currentTimeMillis() - startTime > 3000) {
            goHome();
            finish();
        } else {
            handler.postDelayed(new SplashFinishTask(this), 3000);
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Subclass SDK setup runs before the layout is set and before startTime is taken.
        initSdk();
        setContentView(R.layout.activity_splash);
        startTime = System.currentTimeMillis();

        ViewGroup container = findViewById(R.id.splash_container);

        Intent intent = getIntent();
        if (intent != null) {
            activityType = intent.getIntExtra("activityType", 0);
            String adId = intent.getStringExtra("adId");
            boolean customSkipBtn = intent.getBooleanExtra("custom_skip_btn", false);
            if (customSkipBtn) {
                // 设置此参数可由用户自定义'跳过'按钮
                skipView = findViewById(R.id.skip_view);
                skipView.setVisibility(View.VISIBLE);
            }
            // Defaults to true; false hides the logo view.
            boolean needLogo = intent.getBooleanExtra("need_logo", true);
            needStartDemoList = intent.getBooleanExtra("need_start_demo_list", true);
            boolean loadAdOnly = intent.getBooleanExtra("load_ad_only", false);
            if (!needLogo) {
                findViewById(R.id.app_logo).setVisibility(View.GONE);
            }
        }
        // Without permissions the timer waits for onRequestPermissionsResult, which starts it
        // whatever the grant results are.
        if (hasPermissions()) {
            startAfterDelay();
        }
    }

    public abstract void initSdk();

    public abstract boolean hasPermissions();

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes the pending SplashFinishTask so goHome is not called after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // The Back (4) and Home (3) key codes are consumed, so they do nothing on this screen.
        if (i == 4 || i == 3) {
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public final void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public final void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(i, strArr, iArr);
        startAfterDelay();
    }


    @Override
    public final void onResume() {
        super.onResume();
        // Reached only when onResume runs again with no onPause in between. The splash then ends,
        // going home first if needStartDemoList is set.
        if (resumed) {
            if (resumed) {
                if (needStartDemoList) {
                    goHome();
                }
                finish();
            } else {
                resumed = true;
            }
        }
        resumed = true;
    }

    public abstract void goHome();
}
