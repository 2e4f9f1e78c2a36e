/*
 * Shows a full-screen call confirmation for the contact passed in the launching intent and hosts a
 * CallingFragment in call_container. When auto call is on in preferences, it also runs a countdown
 * that dials the number when it reaches zero. The countdown is an UpdaterRunnable posted on
 * timerHandler that reposts the shared updater field once a second. onPause, onDestroy and
 * onAbortButtonClick each remove that callback and clear the field. The fragment reports OK and
 * Cancel taps back through OnCallScreenButtonsClick: OK dials at once and closes the screen, and
 * Cancel stops the countdown and closes it.
 */
package ir.hi.voice.dialer.ui.call;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.widget.Toast;

import ir.hi.voice.dialer.R;
import ir.hi.voice.dialer.app.AppConfiguration;
import ir.hi.voice.dialer.base.BaseActivity;
import ir.hi.voice.dialer.base.BaseFragment;
import ir.hi.voice.dialer.common.CommonValues;
import ir.hi.voice.dialer.data.Contact;
import ir.hi.voice.dialer.sms.IntentManager;
import ir.hi.voice.dialer.utils.LogUtils;
import ir.hi.voice.dialer.utils.PrefUtils;

public class CallScreenActivity extends BaseActivity implements  BaseFragment.OnCallScreenButtonsClick{

    public static String TAG = LogUtils.makeLogTag(CallScreenActivity.class);

    /**
     * Created while the activity is constructed, which happens on the main thread, so every
     * countdown tick runs on the UI thread and may touch views directly.
     */
    private final Handler timerHandler = new Handler();
    /**
     * Each tick reposts whatever this field holds rather than itself, so the field must point at
     * the live UpdaterRunnable while a countdown runs.
     */
    private Runnable updater;
    private boolean isAutoCallEnabled;
    /**
     * Counts OK taps; the count is shown through updateText just before dialing, so the first tap
     * shows the one-second text.
     */
    private int okCount = 0;
    /**
     * Only a default; it is replaced by the stored preference when auto call is enabled.
     */
    private int delayToAutoCall = 2;
    private Contact contact;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_call_screen);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // The intent must carry extras, because bundle is dereferenced without a check; the
        // contact is read under the same KEY_CONTACT key the fragment uses.
        Bundle bundle = getIntent().getExtras();
        contact = bundle.getParcelable(CommonValues.KEY_CONTACT);
        // Without a contact no fragment is added, so the screen stays empty.
        if (contact != null) {
            if (!AppConfiguration.IS_PROD_MODE)
                Log.i(TAG, "onCreate: received contact: " + contact.toString());
            addFragment(R.id.call_container, CallingFragment.newInstance(contact), CallingFragment.FRAGMENT_TAG);
        }


        isAutoCallEnabled = PrefUtils.isAutoCallEnabled(this);

        if (isAutoCallEnabled) {
            delayToAutoCall = PrefUtils.getDelayBeforeAutoCall(this);
            // The lookup can return null if the add transaction has not run yet; the runnable then
            // looks the fragment up again on its first tick.
            startAutoCallCountdown((CallingFragment) getSupportFragmentManager().findFragmentByTag(CallingFragment.FRAGMENT_TAG), delayToAutoCall);
        }


    }

    /**
     * Posts the first tick with no delay. With a delay of 3, the ticks show 3, 2 and 1 one second
     * apart, and the fourth tick, about three seconds after start, shows calling and dials.
     */
    void startAutoCallCountdown(CallingFragment cf, int delayToAutoCall) {
        updater = new UpdaterRunnable(timerHandler, cf, delayToAutoCall, contact.getNumber());
        timerHandler.post(updater);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacks(updater);
        updater = null;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stopping here means leaving the screen, including when the dialer app opens, cancels any
        // countdown; onCreate is the only place that starts one, so it does not resume on return.
        timerHandler.removeCallbacks(updater);
        updater = null;
        // Replaces the exit animation with a fade-out of this screen and no enter animation for
        // the next one.
        overridePendingTransition(0, android.R.anim.fade_out);
    }


    @Override
    public void onOkButtonClick(Contact contactData) {
        CallingFragment cf = (CallingFragment) getSupportFragmentManager().findFragmentByTag(CallingFragment.FRAGMENT_TAG);
        okCount++;
        // Writes the tap count into the status line through the same method the countdown uses.
        cf.updateText(String.valueOf(okCount));
        try {
            // The second argument passes the preference for showing the dial window before the
            // call is placed.
            startActivity(IntentManager.getCallAppIntent(contactData.getNumber(), PrefUtils.isShowingDialWindowBeforeCallEnabled(this)));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(), "Sorry! No app can place this call.", Toast.LENGTH_SHORT).show();
        }
        // Closes the screen even if no app can handle the call intent; the toast above says so.
        finish();
    }

    @Override
    public void onAbortButtonClick() {
        timerHandler.removeCallbacks(updater);
        updater = null;
        finish();
    }

    /**
     * Inner class so each tick can reach the activity's fragment manager, startActivity, finish
     * and the shared updater field.
     */
    class UpdaterRunnable implements Runnable {

        private Handler timeHandler;
        private CallingFragment callingFragment;
        private String phoneNr;
        /**
         * Seconds left; it is decremented after each display, so the value shown is the one before
         * the decrement.
         */
        private int number;

        UpdaterRunnable(Handler handler, CallingFragment callingFragment, int number, String phoneNr) {
            this.callingFragment = callingFragment;
            this.number = number;
            this.timeHandler = handler;
            this.phoneNr = phoneNr;
        }

        @Override
        public void run() {

            // A delay of 0 skips straight to dialing on the first tick. Below 0, neither branch
            // runs and the countdown ends silently.
            if (number > 0) {
                if (!AppConfiguration.IS_PROD_MODE)
                    Log.i(TAG, "run: " + number);

                if (callingFragment == null) {
                    // Covers a fragment reference that was null when the countdown started.
                    callingFragment = (CallingFragment) getSupportFragmentManager().findFragmentByTag(CallingFragment.FRAGMENT_TAG);
                }

                callingFragment.updateText(String.valueOf(number));
                number = number - 1;
                // Schedules the next tick through the activity's field, so clearing the field and
                // removing callbacks elsewhere is what stops the chain.
                timeHandler.postDelayed(updater, CommonValues.ONE_SECOND_IN_MILLIS);
            } else if (number == 0 && phoneNr != null) {
                callingFragment.updateText(String.valueOf(number));

                try {
                    startActivity(IntentManager.getCallAppIntent(phoneNr, PrefUtils.isShowingDialWindowBeforeCallEnabled(callingFragment.getContext())));
                    // Only finishes when the call intent started. If it fails, the screen stays
                    // open with the "calling" text and a toast says why.
                    finish();
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getApplicationContext(), "Sorry! No app can place this call.", Toast.LENGTH_SHORT).show();
                }
            }


        }
    }
}
