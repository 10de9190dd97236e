package com.prilevan.switcher;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.fragment.PrivacyDialog;
import app.resource.AppInitializer;
import appserver.LocalAppServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): a first-time user taps the app's icon. The splash shows, the privacy
 * dialog asks for consent, the user agrees, and the main screen opens with its bottom tabs and the
 * home tab. Each screen is printed (activity, fragment, visible texts) and drawn to target/*.png.
 * Not named *Test, so "mvn test" leaves it out; run it with
 * mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void firstStart() throws Exception {
        try (LocalAppServer server = LocalAppServer.start()) {
            System.out.println("app server stand-in: " + server.url());

            Activity splash = Screens.launch(Screens.launcherIntent());
            Screens.show("start-1-splash", splash, false);
            Screens.show("start-2-privacy-dialog", splash);

            DialogFragment dialog = Screens.showingDialog(splash);
            if (!(dialog instanceof PrivacyDialog)) {
                throw new AssertionError("no privacy dialog on the splash");
            }
            TextView agree = ((PrivacyDialog) dialog).agreeButton;
            System.out.println("-- tap \"" + agree.getText() + "\"");
            agree.performClick();
            Screens.idle();
            Screens.show("start-3-splash-agreed", splash);

            // The splash stays at least 3 s, then opens the main screen.
            Screens.idleFor(Duration.ofSeconds(3));
            Activity main = Screens.followNext(splash);
            if (main == null) {
                throw new AssertionError("the splash opened no next screen");
            }
            Screens.show("start-4-main-home", main);
            System.out.println("consent saved: " + AppInitializer.instance.appSetting.agreenXieyi()
                    + "; global setting from the server: " + !AppInitializer.instance.appSetting.refreshGlobalSetting()
                    + "; server requests: " + server.requests);
        }
    }
}
