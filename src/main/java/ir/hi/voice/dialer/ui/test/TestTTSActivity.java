/*
 * A test screen for speech recognition: each tap on the floating button starts the recognizer, and
 * the first returned phrase is shown in a text view. A tap counter makes every second result show
 * an interstitial ad, if one is loaded. Ads are created only in the consent callback, and only
 * when the request location is known to be outside the EEA; after that, each open, click or close
 * starts loading the next interstitial. Back presses go through showRateDialog, which either shows
 * a rating dialog or shows an ad and closes the screen.
 */
package ir.hi.voice.dialer.ui.test;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import ir.hi.voice.dialer.R;
import ir.hi.voice.dialer.base.BaseActivity;
import ir.hi.voice.dialer.common.CommonValues;
import ir.hi.voice.dialer.sms.IntentManager;
import ir.hi.voice.dialer.ui.settings.SettingsActivity;
import ir.hi.voice.dialer.utils.PrefUtils;

import java.util.ArrayList;

public class TestTTSActivity extends BaseActivity
{
    private static final int SPEECH_RECOGNITION_CODE = 2;
    private FloatingActionButton fab;
    private TextView tvResult;
    /**
     * Counts button taps; its parity decides whether a recognition result shows an interstitial.
     */
    private int counter = 0;
    /**
     * Stays null until the consent callback creates it, so showInterstitial does nothing before
     * then, including the call in onCreate.
     */
    private InterstitialAd mInterstitialAd;
    private boolean userInEEAorUnknown;
    private AdView mAdView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setActionBar(getString(R.string.test));
        showBanner();
        loadInterstitial();
        showInterstitial();

        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {"pub-0000000000000000"};
        // The update runs in the background, so onCreate carries on and the callback sets up ads
        // later, if at all.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                userInEEAorUnknown = ConsentInformation.getInstance(TestTTSActivity.this)
                        .isRequestLocationInEeaOrUnknown();
                if(!userInEEAorUnknown){
                    mAdView = (AdView) findViewById(R.id.adView);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    mInterstitialAd = new InterstitialAd(TestTTSActivity.this);
                    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    AdRequest adRequestInterstitial = new AdRequest.Builder().build();
                    mInterstitialAd.loadAd(adRequestInterstitial);
                    // Each close, click or open starts a new load, so another ad is being fetched
                    // as soon as one has been used.
                    mInterstitialAd.setAdListener(new AdListener()
                    {
                        @Override
                        public void onAdClosed()
                        {
                            // Load the next interstitial.
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                        @Override
                        public void onAdClicked()
                        {
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }

                        @Override
                        public void onAdOpened()
                        {
                            mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    });
                }
            }
            // A failed update leaves mInterstitialAd null, so no interstitial is ever shown.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
            }
        });

        fab = (FloatingActionButton) findViewById(R.id.fab_test);
        tvResult = (TextView) findViewById(R.id.tv_test_result);

        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Counting before recognition starts means the result handler sees this tap's
                // number: taps 1 and 3 show no ad, taps 2 and 4 do.
                counter++;
                loadInterstitial();
                startSpeechToText(SPEECH_RECOGNITION_CODE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        //noinspection SimplifiableIfStatement
        int id = item.getItemId();

        if (id == R.id.action_settings)
        {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_moreapps)
        {
            try {
                startActivity(
                        IntentManager.getMoreAppsIntent(CommonValues.MORE_APPS_URL)
                );
            } catch (ActivityNotFoundException ignored) {}
            // The settings and more-apps branches return true, while the rate branch falls through
            // to the superclass after starting its intent.
            return true;
        } else if (id == R.id.action_rate_app)
        {
            try {
                startActivity(
                        IntentManager.getRateAppIntent(CommonValues.RATE_APP_URL)
                );
            } catch (ActivityNotFoundException ignored) { }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case SPEECH_RECOGNITION_CODE:
            {
                // A cancelled recognition or missing data leaves the shown text unchanged.
                if (resultCode == RESULT_OK && null != data)
                {
                    ArrayList<String> result = data.getStringArrayListExtra(
                            RecognizerIntent.EXTRA_RESULTS);
                    // Only the first candidate phrase is shown.
                    String text = result.get(0);
                    tvResult.setText(text);
                    if (counter % 2 == 0)
                    {
                        showInterstitial();
                    }
                }
                break;
            }
        }
    }

    /**
     * When PrefUtils allows it, the rating dialog is shown and the screen stays open. Otherwise a
     * loaded interstitial is shown and super.onBackPressed closes the screen, bypassing the
     * override below.
     */
    private void showRateDialog()
    {
        if (PrefUtils.showRateDialog(this))
        {
            RatingBarDialog.newInstance()
                    .show(getSupportFragmentManager(), RatingBarDialog.class.getName());
        } else
        {
            showInterstitial();
            super.onBackPressed();
        }
    }

    public void showInterstitial()
    {
        // An ad not yet created or still loading is skipped without any message.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded())
        {
            mInterstitialAd.show();
        }
    }

    public void showBanner() {
    }

    public void loadInterstitial() {
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // Every back press goes through the rate prompt instead of closing directly.
        showRateDialog();
    }
}
