package ir.hi.voice.dialer.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

import ir.hi.voice.dialer.Host;
import ir.hi.voice.dialer.MainActivity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdDialogTest {

    private MainActivity launcher;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.grantPermissions();
    }

    @After
    public void tearDown() {
        Host.servePromotion(null);
    }

    /** Launches the launcher, which fetches the promotion that the server answers with. */
    private AlertDialog launch(String xml) throws InterruptedException {
        Host.servePromotion(xml);
        launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        return shownDialog();
    }

    private static String promotion(String packageName) {
        return "<dialog title=\"Try Notes\" text=\"A notes app\" package=\"" + packageName
                + "\" link=\"market://details?id=" + packageName + "\" bicon=\"http://promo.test/icon.png\" />";
    }

    /** The promotion dialog shown, or null when none shows within two seconds. */
    private static AlertDialog shownDialog() throws InterruptedException {
        for (int wait = 0; wait < 40; wait++) {
            shadowOf(getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null) return dialog;
            Thread.sleep(50);
        }
        return null;
    }

    /** A new fetch, as the launcher makes it. */
    private AlertDialog fetch(String xml) throws InterruptedException {
        Host.servePromotion(xml);
        ShadowAlertDialog.reset();
        new AdDialog(launcher);
        return shownDialog();
    }

    @Test
    public void servedPromotionIsOfferedAndInstallOpensItsLink() throws Exception {
        Host.serve("http://promo.test/icon.png", Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png")));
        AlertDialog dialog = launch(promotion("com.example.notes"));
        assertEquals("Try Notes", shadowOf(dialog).getTitle().toString());
        assertEquals("A notes app", shadowOf(dialog).getMessage().toString());
        assertNotNull(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.notes", store.getDataString());
    }

    @Test
    public void installedOrDismissedPromotionsAreNotOffered() throws Exception {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        assertNull(launch(promotion("com.example.installed")));

        fetch(promotion("com.example.notes")).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(fetch(promotion("com.example.notes")));
        // a new promoted package resets the dismissal
        assertEquals("Try Notes", shadowOf(fetch(promotion("com.example.todo"))).getTitle().toString());
    }
}
