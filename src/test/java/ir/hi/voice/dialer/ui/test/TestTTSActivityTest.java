/*
 * Exercises the speech-test screen. The FAB launches the speech recognizer, the test feeds its
 * result back by hand, and pressing back opens the rating dialogs from BaseActivity. Those dialogs
 * are DialogFragments that exist only after the main looper runs, so dialog idles before looking
 * and clickPositive idles after clicking. rate sets the stars and confirms. A high rating leads to
 * the rate-app dialog and a store link, and a low one leads to the feedback-mail dialog and an
 * email chooser.
 */
package ir.hi.voice.dialer.ui.test;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ir.hi.voice.dialer.R;
import ir.hi.voice.dialer.base.BaseActivity;
import ir.hi.voice.dialer.common.CommonValues;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TestTTSActivityTest {

    private TestTTSActivity screen;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(TestTTSActivity.class).setup().get();
    }

    /** The shown dialog of the given DialogFragment class. */
    private AlertDialog dialog(Class<? extends DialogFragment> type) {
        // Idling commits pending fragment transactions, so a dialog shown just before is found.
        shadowOf(getMainLooper()).idle();
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return (AlertDialog) ((DialogFragment) fragment).getDialog();
        }
        // Returns null when no fragment of that type is present, which the low-rating test uses to
        // show the rate-app dialog never opened.
        return null;
    }

    private static ViewGroup custom(AlertDialog dialog) {
        // AppCompat's custom panel holds the view the dialog was given, so the tests reach the
        // dialog's own widgets through it.
        return dialog.findViewById(android.support.v7.appcompat.R.id.custom);
    }

    private static void clickPositive(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click commits any follow-up dialog that the click handler shows.
        shadowOf(getMainLooper()).idle();
    }

    private void rate(float stars) {
        // Here the back press opens the rating dialog instead of leaving the screen.
        screen.onBackPressed();
        AlertDialog ratingDialog = dialog(BaseActivity.RatingBarDialog.class);
        ((RatingBar) ((LinearLayout) custom(ratingDialog).getChildAt(0)).getChildAt(0)).setRating(stars);
        clickPositive(ratingDialog);
    }

    @Test
    public void showsTheFirstHypothesisOfTheRecognizer() {
        assertEquals("Speech test", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        screen.findViewById(R.id.fab_test).performClick();
        Intent recognizer = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());

        // Two hypotheses are returned, and only the first should reach the result text.
        shadowOf(screen).receiveResult(recognizer, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("call mom", "call tom"))));
        assertEquals("call mom", ((TextView) screen.findViewById(R.id.tv_test_result)).getText().toString());
    }

    @Test
    public void highRatingLeadsToTheStoreAndStopsTheRateDialog() {
        rate(5);
        // Five stars open the rate-app dialog, and confirming it starts a view intent for
        // RATE_APP_URL.
        clickPositive(dialog(BaseActivity.RateAppDialog.class));
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(CommonValues.RATE_APP_URL, store.getDataString());

        // Once the rating is done, a second back press finishes the screen instead of showing the
        // rating dialog again.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lowRatingLeadsToAFeedbackMail() {
        rate(2);
        AlertDialog mailDialog = dialog(BaseActivity.SendEmailDialog.class);
        ((EditText) custom(mailDialog).getChildAt(0)).setText("Too slow");
        clickPositive(mailDialog);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Too slow", mail.getStringExtra(Intent.EXTRA_TEXT));
        // A low rating goes straight to the mail dialog and never shows the rate-app dialog.
        assertNull(dialog(BaseActivity.RateAppDialog.class));
    }
}
