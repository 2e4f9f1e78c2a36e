/*
 * Builds the settings screen from an XML resource and writes the current auto-call delay and
 * search tolerance into the summaries of their list entries. Both summaries are set once in
 * onCreate. They are rewritten together whenever any shared preference changes while the fragment
 * is resumed, since the listener is added in onResume and removed in onPause. Tapping the privacy
 * policy entry opens a policy page, and any failure to start it is ignored.
 */
package ir.hi.voice.dialer.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import ir.hi.voice.dialer.R;
import ir.hi.voice.dialer.common.CommonValues;
import ir.hi.voice.dialer.sms.IntentManager;
import ir.hi.voice.dialer.utils.PrefUtils;

public class SettingsFragment extends PreferenceFragment
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    private String delayBeforeCallValue;
    private String searchToleranceValue;

    private ListPreference delayBeforeCallPref;
    private ListPreference searchTolerancePref;
    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The preferences must be inflated before findPreference can return them; both list
        // entries are then cast to ListPreference.
        addPreferencesFromResource(R.xml.settings);
        delayBeforeCallPref = (ListPreference) findPreference(
                getString(R.string.key_time_before_call));
        searchTolerancePref =  (ListPreference) findPreference(
                getString(R.string.key_search_tolerance));
        // The change listener fires only on later changes, so the first summaries are written
        // here.
        replaceDelayBeforeCall();
        replaceSearchTolerance();

        Preference setting = findPreference(getString(R.string.key_privacy_policy));
        setting.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showPrivacyPolicy();
                return true;
            }
        });
    }

    private void showPrivacyPolicy() {
        try {
            // If no app can open the page, or starting it fails, the exception is swallowed and
            // the tap does nothing.
            startActivity(IntentManager.getPrivacyPolicyIntent("https://privacy.example/policy"));
        } catch (ActivityNotFoundException | NullPointerException | SecurityException ignored) {
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // The key is not checked, so any preference change rewrites both summaries.
        replaceDelayBeforeCall();
        replaceSearchTolerance();
    }

    private void replaceDelayBeforeCall() {
        delayBeforeCallValue = String.valueOf(
                PrefUtils.getDelayBeforeAutoCall(getActivity()));
        replaceStringPrefs(this.delayBeforeCallPref, delayBeforeCallValue, getString(R.string.delay));
    }

    private void replaceSearchTolerance() {
        searchToleranceValue = String.valueOf(PrefUtils
                .getSearchTolerance(getActivity()));
        replaceStringPrefs(searchTolerancePref,
                mapToleranceValueToSummary(searchToleranceValue),
                getString(R.string.tolerance));
    }

    /**
     * Builds the summary from the current_value template. Each "$" is replaced by the value first,
     * then each occurrence of the R.string.value text is replaced by the label. For a template
     * such as "value: $" with value text "value", a delay of 5 and the label "delay" give "delay:
     * 5".
     */
    private void replaceStringPrefs(Preference pref,
                                    String value,
                                    String strippedKey) {
        pref.setSummary(getString(R.string.current_value)
                .replace("$", value)
                .replace(getString(R.string.value), strippedKey));
    }

    /**
     * Turns the stored tolerance into a translated label for the three known constants; any other
     * value yields an empty string, so the summary shows no value.
     */
    private String mapToleranceValueToSummary(String searchToleranceValue) {
        String val;
        switch (searchToleranceValue) {
            case CommonValues.LOW_VALUE:
                val = getActivity().getString(R.string.low_tolerance);
                break;
            case CommonValues.NORMAL_VALUE:
                val = getActivity().getString(R.string.normal_tolerance);
                break;
            case CommonValues.HIGH_VALUE:
                val = getActivity().getString(R.string.high_tolerance);
                break;
            default:
                val = "";
        }
        return val;
    }
}
