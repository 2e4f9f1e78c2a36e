/*
 * Drives the call screen under Robolectric through its countdown, cancel and OK paths, and checks
 * which dialer intent it starts, if any. Each test goes through open, which writes the auto-call,
 * two-second delay and dial-window preferences before building the activity, so the activity reads
 * them during setup. Time moves only when a test idles the main looper, so countdown ticks and the
 * final call happen at moments the test chooses; getNextStartedActivity then shows what the screen
 * launched.
 */
package ir.hi.voice.dialer.ui.call;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import ir.hi.voice.dialer.R;
import ir.hi.voice.dialer.data.Contact;
import ir.hi.voice.dialer.sms.IntentManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallScreenActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so a test can pause and resume the same screen that open built.
     */
    private ActivityController<CallScreenActivity> controller;

    private CallScreenActivity open(boolean autoCall, boolean dialWindow) {
        // commit writes synchronously, so the values are in place before buildActivity reads them;
        // the delay is stored as a string, the same way the settings list stores it.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.key_auto_call), autoCall)
                .putString(context.getString(R.string.key_time_before_call), "2")
                .putBoolean(context.getString(R.string.key_show_dial_window_before_call), dialWindow)
                .commit();
        Intent intent = IntentManager.getCallActivityIntent(context, new Contact("John Doe", "5551234", null));
        // setup runs the activity through create, start and resume, so the fragment and any
        // countdown are already running when the assertions begin.
        controller = Robolectric.buildActivity(CallScreenActivity.class, intent).setup();
        CallScreenActivity screen = controller.get();
        // The name must match the contact packed into the intent above, which shows the intent
        // extras reached the view.
        assertEquals("John Doe", ((TextView) screen.findViewById(R.id.tv_contact_name)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.call_avatar).getVisibility());
        return screen;
    }

    private static String callingText(CallScreenActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_calling_to)).getText().toString();
    }

    @Test
    public void autoCallCountsDownAndThenCalls() {
        CallScreenActivity screen = open(true, false);
        // With a delay of 2, the full count shows before any tick, and one second later the text
        // uses the singular form. No started activity at that point means the call is not placed
        // early.
        assertEquals("Calling in 2 seconds", callingText(screen));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Calling in 1 second", callingText(screen));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // The second tick reaches zero and starts ACTION_CALL with a tel: URI built from the
        // contact's number, then the screen finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withAutoCallAResumedScreenNeverSaysAutoCallIsDisabled() {
        // checkActivities(true) makes Robolectric throw when a started intent resolves to no
        // activity, as the call intent does here. The test then checks that the screen that is
        // still open keeps showing the Calling text after a pause and resume.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        CallScreenActivity screen = open(true, false);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Calling…", callingText(screen));
        controller.pause().resume();
        assertEquals("Calling…", callingText(screen));
    }

    @Test
    public void okWithTheDialWindowSettingOpensTheDialler() {
        CallScreenActivity screen = open(false, true);
        // With auto-call off, the disabled message shows, and no call fires even after waiting
        // well past the two-second delay.
        assertEquals(context.getString(R.string.auto_call_disabled_tv_text), callingText(screen));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(screen).getNextStartedActivity());

        // With the dial-window setting on, OK opens the dialer with ACTION_DIAL rather than
        // placing the call, then finishes.
        screen.findViewById(R.id.btn_ok).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelDuringTheCountdownCallsNobody() {
        CallScreenActivity screen = open(true, false);
        // Cancel comes before the first tick. Idling well past the delay afterwards shows that the
        // pending countdown no longer starts a call.
        screen.findViewById(R.id.btn_cancel).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void updateTextSaysSecondsSecondOrCalling() {
        // Auto-call is off, so no countdown overwrites the text while updateText is driven by
        // hand; the fragment is found by its tag.
        CallingFragment fragment = (CallingFragment) open(false, false).getSupportFragmentManager()
                .findFragmentByTag(CallingFragment.FRAGMENT_TAG);
        TextView text = fragment.getView().findViewById(R.id.tv_calling_to);
        // "3" gives the plural form, "1" the singular, and "0" switches to the Calling text.
        fragment.updateText("3");
        assertEquals("Calling in 3 seconds", text.getText().toString());
        fragment.updateText("1");
        assertEquals("Calling in 1 second", text.getText().toString());
        fragment.updateText("0");
        assertEquals("Calling…", text.getText().toString());
    }
}
