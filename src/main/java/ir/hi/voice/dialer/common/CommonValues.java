/*
 * Holds app-wide constants in a class that cannot be instantiated: store and policy links, ad
 * identifiers, a contact extra key, the phone URI prefix and timing values.
 */
package ir.hi.voice.dialer.common;

public class CommonValues {

    // app info
    public static final String MORE_APPS_URL = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static final String RATE_APP_URL = "https://play.google.com/store/apps/details?id=ir.hi.voice.dialer";
    public static final String PRIVACY_POLICY_URL = "https://docs.google.com/document/d/PRIVACY_POLICY_DOCUMENT_ID/edit#";

    // ads ids
    public static final String FB_BANNER_AD_ID = "FB_BANNER_AD_ID_PLACEHOLDER";
    public static final String PUBLISHER_ID = "PUBLISHER_ID_PLACEHOLDER";

    // max amount of backup contacts
    public static final int MAX_BACKUP_CONTACTS_AMOUNT = 5;

    // contact key
    public static final String KEY_CONTACT = "KEY_CONTACT";

    /**
     * Prepended to a raw number by IntentManager.getCallAppIntent to build the dial or call URI,
     * so 555 becomes tel:555.
     */
    public static final String TEL_PREFIX = "tel:";

    public static final String ADDRESS = "address" ;
    public static final int ONE_SECOND_IN_MILLIS = 1000 ;
    /**
     * Resolves to 1000 milliseconds; the delay is written as a count of seconds multiplied by
     * ONE_SECOND_IN_MILLIS.
     */
    public static final int DELAY_BEFORE_AUTO_PICK_ACTION = 1 * ONE_SECOND_IN_MILLIS ;

    public static final String HIGH_VALUE = "0.5" ;
    public static final String NORMAL_VALUE = "0.6" ;
    public static final String LOW_VALUE = "0.7" ;

    public static final String EMPTY_STRING = "";

    /**
     * Private so the class only serves as a holder of static constants.
     */
    private CommonValues() {
    }
}
