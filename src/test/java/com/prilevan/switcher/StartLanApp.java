package com.prilevan.switcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import appserver.LocalAppServer;

import ci.AppConfig;

import com.raltarel.ovh.R;
import com.raltarel.ovh.activity.MainActivity;
import com.raltarel.ovh.activity.StartActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The second start command (README): the host starts the LAN version's StartActivity by its
 * component (MAIN, no launcher icon) on a first run. The agreement shows, the user agrees, and the
 * main screen opens on its transfer tab; then the "me" tab, and the log tab's permission question.
 * Each screen is printed and drawn to target/lan-*.png. Not named *Test; run it with
 * mvn -q -B test -Dtest=StartLanApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartLanApp {
    @Test
    public void firstStart() throws Exception {
        System.setProperty(AppConfig.BROADCAST_ADDRESS_PROPERTY, "127.0.0.1");
        try (LocalAppServer server = LocalAppServer.start()) {
            System.out.println("app server stand-in: " + server.url());
            Intent intent = new Intent(Intent.ACTION_MAIN).setComponent(new ComponentName(RuntimeEnvironment.getApplication(), StartActivity.class));
            Activity start = Screens.launch(intent);
            AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
            showWithDialog("lan-1-start-agreement", start, agreement);

            System.out.println("-- tap \"" + agreement.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "\"");
            agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Activity main = null;
            for (int i = 0; i < 250 && main == null; i++) {
                Thread.sleep(20);
                Screens.idle();
                main = Screens.followNext(start);
            }
            if (main == null) {
                throw new AssertionError("the start screen opened no main screen");
            }
            Screens.show("lan-2-main-transfer", main);

            main.findViewById(R.id.Activity_Main_Layout_Btn2).performClick();
            Screens.idle();
            Screens.show("lan-3-main-me", main);

            main.findViewById(R.id.Activity_Main_Layout_Btn0).performClick();
            Screens.idle();
            showWithDialog("lan-4-main-log-permission", main, ShadowDialog.getLatestDialog());
            System.out.println("server requests: " + server.requests);
            // As leaving the screen does: the LAN-password thread stops.
            ((MainActivity) main).stopUdpThread();
        } finally {
            System.clearProperty(AppConfig.BROADCAST_ADDRESS_PROPERTY);
        }
    }

    /** Screens.show for a screen with a plain dialog over it. */
    private static void showWithDialog(String name, Activity activity, Dialog dialog) {
        System.out.print("== " + name + "\nactivity: " + activity.getClass().getName()
                + "\ntexts:    " + Screens.visibleTexts(activity.getWindow().getDecorView())
                + "\ndialog:   " + Screens.visibleTexts(dialog.getWindow().getDecorView()) + "\n");
        File png = new File("target", name + ".png");
        Screens.writePng(activity, dialog, png);
        System.out.println("png:      " + png.getPath());
    }
}
