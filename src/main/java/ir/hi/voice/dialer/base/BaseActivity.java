/*
 * Shared activity base that offers fragment transaction helpers, a styled action-bar title, a
 * speech-recognition launch, a contacts projection with its column indices, and four dialog
 * fragments for exiting, rating and feedback. The dialogs chain together. RatingBarDialog reads a
 * star rating and opens RateAppDialog for 4 or more, otherwise SendEmailDialog. Those two clear
 * the show-rate flag through PrefUtils before starting an external intent. Each dialog overrides
 * show to commit its own add transaction and swallow IllegalStateException. A show after the host
 * has saved its state therefore displays nothing instead of crashing.
 */
package ir.hi.voice.dialer.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.speech.RecognizerIntent;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import ir.hi.voice.dialer.R;
import ir.hi.voice.dialer.common.CommonValues;
import ir.hi.voice.dialer.sms.IntentManager;
import ir.hi.voice.dialer.utils.PrefUtils;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {

    /**
     * The column order matches the index constants below: _ID at 0, name at DISPLAY_NAME 1, number
     * at PHONE_NUMBER 2, photo at CONTACT_IMAGE_URI 3. A cursor built from this projection is read
     * with those indices, so reordering one requires reordering the other.
     */
    public static final String[] PROJECTION;

    static {
        PROJECTION = new String[]{
                Phone._ID,
                Phone.DISPLAY_NAME,
                Phone.NUMBER,
                Phone.PHOTO_URI,
        };
    }

    /**
     * Two distinct list-mode values, kept separate from the column indices that follow.
     */
    public static final int ALL_CONTACTS = 0;
    public static final int FAV_CONTACTS = 1;

    public static final int DISPLAY_NAME = 1;
    public static final int PHONE_NUMBER = 2;
    public static final int CONTACT_IMAGE_URI = 3;

    /**
     * Sets fragment with added fragment and tag to container view
     */
    protected void addFragment(@IdRes int containerViewId,
                               @NonNull Fragment fragment,
                               @NonNull String stringTag) {
        // Not placed on the back stack, so Back does not remove it. The commit runs asynchronously
        // and throws if issued after the activity has saved its state.
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .add(containerViewId, fragment, stringTag)
                .disallowAddToBackStack()
                .commit();
    }

    /**
     * Replaces fragment and adds the transaction to the back stack under backStackText
     */
    protected void replaceFragment(@IdRes int containerViewId,
                                   @NonNull Fragment fragment,
                                   @NonNull String stringTag,
                                   @Nullable String backStackText) {
        // Back pops this transaction and restores what the container held before. The tag lets the
        // fragment be found again by findFragmentByTag.
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(containerViewId, fragment, stringTag)
                .addToBackStack(backStackText)
                .commit();
    }

    public void setActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The title is placed between two string resources, and the joined string is parsed as
            // HTML. Markup inside the title itself is therefore interpreted too.
            actionBar.setTitle(Html.fromHtml(
                    getString(R.string.font_color_open) + title +
                            getString(R.string.font_color_close)));
        }
    }

    /**
     * Starts the speech recognizer; its result comes back to onActivityResult under requestCode.
     */
    protected void startSpeechToText(int requestCode)
    {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        Locale locale = Locale.getDefault();
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, locale);

        // Free-form model, so any spoken phrase is accepted rather than search-style queries.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // The prompt is formatted with the default locale's country display name.
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, String.format(locale,
                getString(R.string.speak_something), locale.getDisplayCountry()));
        try
        {
            // A device with no recognizer, or a refused launch, ends in a toast instead of a
            // crash. No result then reaches onActivityResult.
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException a)
        {
            Toast.makeText(getApplicationContext(),
                    "Sorry! Speech recognition is not supported in this device.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static class ExitDialog extends DialogFragment {
        public static ExitDialog newInstance() {
            Bundle args = new Bundle();

            final ExitDialog exitDialog = new ExitDialog();
            exitDialog.setArguments(args);
            return exitDialog;
        }

        /**
         * Replaces DialogFragment.show with a plain add and commit. If the host has already saved
         * its state, the commit throws, the exception is swallowed and nothing appears.
         */
        @Override
        public void show(FragmentManager manager, String tag) {
            try {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.add(this, tag);
                fragmentTransaction.commit();
            } catch (IllegalStateException e) {
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The first setMessage is replaced by the later exit_app_description message. Only
                // that one is displayed, under the exit_app_title title.
                builder.setMessage(getActivity().getString(R.string.exit_app_dialog_title))
                        .setTitle(getActivity().getString(R.string.exit_app_title))
                        .setMessage(getActivity().getString(R.string.exit_app_description))
                        .setIcon(R.drawable.ic_launcher)
                        .setNeutralButton(getActivity().getString(R.string.exit), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Exit finishes the host activity, not just the dialog.
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton(getActivity().getString(R.string.like_rate), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the rating target built from CommonValues.RATE_APP_URL.
                                // Unlike RateAppDialog, this launch has no
                                // ActivityNotFoundException handler.
                                startActivity(IntentManager.getRateAppIntent(CommonValues.RATE_APP_URL));
                            }
                        });
            return builder.create();
        }
    }

    public static class RateAppDialog extends DialogFragment {
        public static RateAppDialog newInstance() {
            Bundle args = new Bundle();

            final RateAppDialog rateAppDialog = new RateAppDialog();
            rateAppDialog.setArguments(args);
            return rateAppDialog;
        }

        @Override
        public void show(FragmentManager manager, String tag) {
            try {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.add(this, tag);
                fragmentTransaction.commit();
            } catch (IllegalStateException e) {
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // The first message is replaced by rate_also_on_gp, which is the one displayed.
            builder.setMessage(getActivity().getString(R.string.exit_app_dialog_title))
                    .setMessage(R.string.rate_also_on_gp)
                    .setIcon(R.drawable.ic_launcher)
                    .setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                // The flag is cleared before the launch. If no app handles the
                                // intent and the exception is swallowed, the rate prompt still
                                // stays off.
                                PrefUtils.setShowRateDialog(getActivity(), false);
                                startActivity(IntentManager.getRateAppIntent(CommonValues.RATE_APP_URL));
                            } catch (ActivityNotFoundException anfe) {
                            }
                        }
                    });
            return builder.create();
        }
    }

    public static class SendEmailDialog extends DialogFragment {
        public static SendEmailDialog newInstance() {
            Bundle args = new Bundle();

            final SendEmailDialog sendEmailDialog = new SendEmailDialog();
            sendEmailDialog.setArguments(args);
            return sendEmailDialog;
        }

        @Override
        public void show(FragmentManager manager, String tag) {
            try {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.add(this, tag);
                fragmentTransaction.commit();
            } catch (IllegalStateException e) {
            }
        }

        @Override
        @SuppressLint("RestrictedApi")
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Free-text field whose content becomes the email body when Send is pressed.
            final EditText input = new EditText(getActivity());
            input.setPadding(5, 5, 5, 5);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // This setView overload takes spacing around the view. The RestrictedApi suppression
            // on the method covers it.
            builder.setView(input, 20, 20, 20, 20)
                    .setMessage(R.string.improve_wrong)
                    .setIcon(R.drawable.ic_launcher)
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    })
                    .setPositiveButton(R.string.send, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                //don't show rate dialog again
                                PrefUtils.setShowRateDialog(getActivity(), false);
                                // A chooser lets the user pick an email app for the intent built
                                // from the typed text.
                                startActivity(Intent.createChooser(
                                        IntentManager.sendEmail(input.getText().toString()),
                                        getActivity().getString(R.string.select_email)));
                            } catch (ActivityNotFoundException anfe) {
                            }
                        }
                    });
            return builder.create();
        }
    }

    public static class RatingBarDialog extends DialogFragment {
        /**
         * Defaults to 5, so pressing Rate without touching the stars takes the RateAppDialog
         * branch.
         */
        float rating = 5.0f;

        public static RatingBarDialog newInstance() {
            Bundle args = new Bundle();

            final RatingBarDialog ratingBarDialog = new RatingBarDialog();
            ratingBarDialog.setArguments(args);
            return ratingBarDialog;
        }

        @Override
        public void show(FragmentManager manager, String tag) {
            try {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                fragmentTransaction.add(this, tag);
                fragmentTransaction.commit();
            } catch (IllegalStateException e) {
            }
        }

        @Override
        @NonNull
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final LinearLayout linearLayout;
            final RatingBar ratingBar;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            linearLayout = new LinearLayout(getActivity());
            ratingBar = new RatingBar(getActivity());

            linearLayout.setGravity(Gravity.CENTER);
            ratingBar.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            ratingBar.setNumStars(5);
            // Five stars in half-star steps give ratings 0, 0.5, 1 … 5.
            ratingBar.setStepSize(0.5f);

            linearLayout.addView(ratingBar);
            builder.setView(linearLayout);

            builder.setIcon(R.drawable.ic_launcher);
            builder.setTitle(R.string.how_much_like_app);
            builder.setMessage(R.string.if_you_like_give_rate);
            builder.setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    // Example: 3.5 opens SendEmailDialog, while 4.0 or 4.5 opens RateAppDialog.
                    // The next dialog is added to the activity's fragment manager before this one
                    // is dismissed.
                    if (rating >= 4) {
                        RateAppDialog.newInstance().show(getActivity().getSupportFragmentManager(), null);
                        if (dialog != null) dialog.dismiss();
                    } else {
                        BaseActivity.SendEmailDialog.newInstance().show(getActivity().getSupportFragmentManager(), null);
                        if (dialog != null) dialog.dismiss();
                    }

                }

            });

            builder.setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    if (dialog != null) dialog.dismiss();
                    // Later also finishes the host activity, not only the dialog.
                    getActivity().finish();
                }

            });

            // Keeps the field in step with every change, including ones not made by the user. The
            // Rate button reads that field, not the bar itself.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                @Override
                public void onRatingChanged(RatingBar ratingBar, float rate, boolean fromUser) {
                    rating = rate;
                }
            });

            return builder.create();
        }
    }
}
