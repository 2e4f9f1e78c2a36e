package ir.hi.voice.dialer.sms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import ir.hi.voice.dialer.common.CommonValues;
import ir.hi.voice.dialer.data.Contact;
import ir.hi.voice.dialer.ui.call.CallScreenActivity;

/**
 * Static builders for intents. None of them are started here.
 */
public class IntentManager {

    /**
     * Get phone dialer app intent with a phone number filled in
     *
     * @param phoneNumber - destination phone number
     * @param justDial    -   pass in true if you want to open default dialer intent. In case of false
     *                    app will immediately initiate a call to the passed in phone number.
     * @return - intent for dialler app
     */
    public static Intent getCallAppIntent(@NonNull String phoneNumber, boolean justDial) {

        Intent intent = new Intent();
        // ACTION_CALL places the call at once and needs the CALL_PHONE permission. ACTION_DIAL
        // only opens the dialer with the number filled in.
        intent.setAction(justDial ? Intent.ACTION_DIAL : Intent.ACTION_CALL);
        // For example, "5551234" becomes "tel:5551234".
        intent.setData(Uri.parse(CommonValues.TEL_PREFIX + phoneNumber));

        return intent;
    }

    /**
     * Get the intent of the custom call screen activity for the given contact
     */
    public static Intent getCallActivityIntent(Context context, Contact contact) {

        Intent callIntent = new Intent(context, CallScreenActivity.class);
        // The contact travels as an extra under KEY_CONTACT, so Contact must be Serializable or
        // Parcelable for putExtra to accept it.
        callIntent.putExtra(CommonValues.KEY_CONTACT, contact);

        return callIntent;
    }

    /**
     * This method will provide the intent for SMS operation
     *
     * @param receiverNo - phone number of the receiver
     * @return - intent to start default SMS app with the pre filled data
     */
    public static Intent getSMSAppIntent(String receiverNo) {

        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        // The number is URI-encoded, so "+1 555" becomes "smsto:%2B1%20555". SENDTO with smsto:
        // targets only SMS apps.
        smsIntent.setData(Uri.parse("smsto:" + Uri.encode(receiverNo)));

        return smsIntent;
    }

    /**
     * This method returns the intent to send a mail to us via available mail apps
     *
     * @param text - e-mail body
     * @return - common e-mail intent so the user can choose which app to use
     */
    public static Intent sendEmail(@NonNull String text) {

        Intent sendToMeIntent = new Intent(Intent.ACTION_SEND);
        // EXTRA_EMAIL must be a String array, not a single String.
        sendToMeIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@voicedialer.example"});
        sendToMeIntent.putExtra(Intent.EXTRA_SUBJECT, "Voice dialer -  feedback");
        sendToMeIntent.putExtra(Intent.EXTRA_TEXT, text);
        // The message/rfc822 type limits the chooser to email-capable apps.
        sendToMeIntent.setType("message/rfc822");

        return sendToMeIntent;
    }

    public static Intent getMoreAppsIntent(String moreAppsUrl) {
        return new Intent(Intent.ACTION_VIEW,Uri.parse(moreAppsUrl));
    }

    public static Intent getRateAppIntent(String rateAppUrl) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(rateAppUrl));
    }


    public static Intent getPrivacyPolicyIntent(String privacyPolicyUrl) {
        return new Intent(Intent.ACTION_VIEW,Uri.parse(privacyPolicyUrl));
    }
}
