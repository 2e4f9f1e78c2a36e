/*
 * Builds the settings screen and edits its preferences through the preference objects, checking
 * that each change updates its shown summary and is what PrefUtils reads back. setUp finds the
 * PreferenceFragment that the activity places in android.R.id.content. preference looks entries up
 * by their string-resource keys, so every test depends on those keys matching the preference XML.
 * The last test clicks the final list row and expects a browser view intent.
 */
package ir.hi.voice.dialer.ui.settings;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ir.hi.voice.dialer.R;
import ir.hi.voice.dialer.ui.fab.FabPosition;
import ir.hi.voice.dialer.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private SettingsActivity screen;
    private PreferenceFragment settings;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings = (PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * The unchecked cast takes whatever type the caller assigns to. A mismatch only shows up as a
     * ClassCastException at the call site.
     */
    private <T> T preference(int key) {
        return (T) settings.findPreference(screen.getString(key));
    }

    @Test
    public void delayAndToleranceSummariesFollowTheirValues() {
        ListPreference delay = preference(R.string.key_time_before_call);
        ListPreference tolerance = preference(R.string.key_search_tolerance);
        // These are the defaults before any edit: a delay of 3 and the normal tolerance label.
        assertEquals("Current delay (seconds): 3", delay.getSummary());
        assertEquals("Current tolerance: normal", tolerance.getSummary());

        // setValue stores the value and refreshes the summary. The tolerance 0.5 is shown by its
        // label, high, while PrefUtils returns the raw values, 5 as an int and 0.5 as a number.
        delay.setValue("5");
        tolerance.setValue("0.5");
        assertEquals("Current delay (seconds): 5", delay.getSummary());
        assertEquals("Current tolerance: high", tolerance.getSummary());
        assertEquals(5, PrefUtils.getDelayBeforeAutoCall(screen));
        // A delta of 0 requires the stored string to parse to exactly 0.5.
        assertEquals(0.5, PrefUtils.getSearchTolerance(screen), 0);
    }

    @Test
    public void everySettingTakesEffectInPrefUtils() {
        int[] checkBoxes = {R.string.key_auto_call, R.string.key_one_contact,
                R.string.key_remember_last_result, R.string.key_show_dial_window_before_call};
        // All four checkboxes are set to true. Auto-pick is set to false, so at least one getter
        // is checked against the other value.
        for (int key : checkBoxes) ((CheckBoxPreference) preference(key)).setChecked(true);
        ((CheckBoxPreference) preference(R.string.key_auto_pick)).setChecked(false);
        ((ListPreference) preference(R.string.key_fab_position)).setValue("START");

        assertTrue(PrefUtils.isAutoCallEnabled(screen));
        assertTrue(PrefUtils.isShowingOnlyOneContactResultEnabled(screen));
        assertTrue(PrefUtils.isRememberLastResultOn(screen));
        assertTrue(PrefUtils.isShowingDialWindowBeforeCallEnabled(screen));
        assertEquals(false, PrefUtils.isAutoPickFirstContactEnabled(screen));
        assertEquals(FabPosition.START, PrefUtils.getFabPosition(screen));
    }

    @Test
    public void privacyPolicyOpensTheBrowser() {
        ListView list = settings.getView().findViewById(android.R.id.list);
        // The position counts top-level preferences, so the click hits the privacy entry only
        // while that entry stays last on the screen.
        shadowOf(list).performItemClick(settings.getPreferenceScreen().getPreferenceCount() - 1);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://privacy.example/policy", browser.getDataString());
    }
}
