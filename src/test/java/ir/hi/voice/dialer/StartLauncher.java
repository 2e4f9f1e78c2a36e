package ir.hi.voice.dialer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The start command (see README): plays the host with a few contacts, launches the launcher under
 * Robolectric, prints each tab's title and the names it shows, and saves target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartLauncher {

    @Test
    public void start() throws Exception {
        Host.contacts(new Object[]{"John Doe", "+1 555 0101", null, true},
                new Object[]{"Sally Doe", "+1 555 0102", "content://com.android.contacts/photo/2", false},
                new Object[]{"Mark John", "+1 555 0103", null, true},
                new Object[]{"Pat Richards", "+1 555 0104", null, false});
        Host.grantPermissions();
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = launcher.findViewById(R.id.pager);
        TabLayout tabs = launcher.findViewById(R.id.tabs);
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            pager.setCurrentItem(tab);
            shadowOf(getMainLooper()).idle();
            StringBuilder names = new StringBuilder();
            RecyclerView list = ((android.support.v4.app.Fragment) pager.getAdapter()
                    .instantiateItem(pager, tab)).getView().findViewById(R.id.rv_all);
            for (int row = 0; row < list.getChildCount(); row++) {
                names.append(" | ").append(((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText());
            }
            System.out.println(tabs.getTabAt(tab).getText() + ":" + names);
        }
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        View screen = launcher.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream png = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screenshot: target/launcher.png");
    }
}
