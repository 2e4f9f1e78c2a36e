package ir.hi.voice.dialer.ui.settings;

import android.os.Bundle;

import ir.hi.voice.dialer.base.BaseActivity;

/**
 * Shows SettingsFragment.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
