/*
 * Reads and writes user settings in the app's default shared preferences, each stored under a key
 * taken from string resources. Every getter reads the preferences again on each call, so a changed
 * setting is picked up on the next call without any caching. Numeric and enum settings are stored
 * as strings and parsed on read, with defaults that also come from string resources. The one
 * setter saves its value with apply.
 */
package ir.hi.voice.dialer.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import ir.hi.voice.dialer.R;
import ir.hi.voice.dialer.ui.fab.FabPosition;

public class PrefUtils {
    public static boolean isAutoCallEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_auto_call), false);
    }

    public static boolean isAutoPickFirstContactEnabled(Context context) {
        // Unlike the other switches, this one defaults to true, so auto-pick is on until the user
        // turns it off.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_auto_pick), true);
    }

    public static boolean isShowingOnlyOneContactResultEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_one_contact), false);
    }

    /**
     * Get delay before the automatic call
     */
    public static int getDelayBeforeAutoCall(Context context) {
        // The delay is stored as a string and parsed here, so a stored value that is not an
        // integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.key_time_before_call),
                        context.getString(R.string.default_auto_call_delay)));
    }


    public static double getSearchTolerance(Context context) {
        // Parsed the same way as the delay, so a non-numeric value throws. StringSimilarityFinder
        // uses this value as the minimum similarity a contact must reach.
        return Double.parseDouble(PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(context.getString(R.string.key_search_tolerance),
                                context.getString(R.string.default_search_tolerance)));
    }

    public static boolean isRememberLastResultOn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_remember_last_result), false);
    }

    public static boolean isShowingDialWindowBeforeCallEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_show_dial_window_before_call), false);
    }

    public static boolean showRateDialog(Context context) {
        // Defaults to true, so the rate dialog shows until false is stored through
        // setShowRateDialog.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_show_rate_dialog), true);
    }

    public static void setShowRateDialog(Context context, boolean showRateDialog) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // later reads see the new value right away.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.key_show_rate_dialog), showRateDialog).apply();
    }

    public static FabPosition getFabPosition(Context context) {
        // valueOf needs the stored string to match a FabPosition constant name exactly; any other
        // value throws IllegalArgumentException.
        return FabPosition.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.key_fab_position),
                        context.getString(R.string.default_fab_position)));
    }
}
