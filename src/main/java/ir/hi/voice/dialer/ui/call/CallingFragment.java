/*
 * Shows who is about to be called and a status line, with OK and Cancel buttons that are forwarded
 * to the hosting activity through OnCallScreenButtonsClick. newInstance stores the contact in the
 * arguments, and onCreateView reads it back to fill in the name and photo. If auto call is off in
 * preferences, the status line shows a fixed text. The activity calls updateText on each countdown
 * tick and on OK to turn a number of seconds into that status line.
 */
package ir.hi.voice.dialer.ui.call;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ir.hi.voice.dialer.R;
import ir.hi.voice.dialer.app.AppConfiguration;
import ir.hi.voice.dialer.base.BaseFragment;
import ir.hi.voice.dialer.common.CommonValues;
import ir.hi.voice.dialer.data.Contact;
import ir.hi.voice.dialer.utils.LogUtils;
import ir.hi.voice.dialer.utils.PrefUtils;

import mehdi.sakout.fancybuttons.FancyButton;

public class CallingFragment extends BaseFragment implements View.OnClickListener {

    public final static String FRAGMENT_TAG = "CallingFragmentTag";

    private String TAG = LogUtils.makeLogTag(CallingFragment.class);
    /**
     * Read in onCreateView and used again by onResume, so it reflects the preference at view
     * creation.
     */
    private boolean isAutoCallEnabled;
    /**
     * Set in onAttach; the activity receives every button tap through it.
     */
    private OnCallScreenButtonsClick actionCallback;

    private Contact contact;

    private FancyButton btnOk;
    private FancyButton btnCancel;

    /**
     * Placeholder avatar, shown only when the contact has no image URL.
     */
    private FancyButton contactPhotoUnknown;
    private ImageView contactPhoto;
    private TextView tvCallingTo;
    private TextView tvContactName;


    /**
     * The contact travels in the arguments under KEY_CONTACT, the same key the activity reads
     * from its intent.
     */
    public static CallingFragment newInstance(Contact contactData) {

        Bundle args = new Bundle();
        args.putParcelable(CommonValues.KEY_CONTACT, contactData);
        CallingFragment fragment = new CallingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any host activity must implement OnCallScreenButtonsClick; otherwise attaching fails
            // with a ClassCastException that names the activity.
            actionCallback = (OnCallScreenButtonsClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCallScreenButtonsClick");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching the view to the fragment manager.
        View view = inflater.inflate(R.layout.fragment_call, container, false);

        contactPhotoUnknown = (FancyButton) view.findViewById(R.id.call_avatar);
        contactPhoto = (ImageView) view.findViewById(R.id.iv_avatar);
        btnOk = (FancyButton) view.findViewById(R.id.btn_ok);
        btnCancel = (FancyButton) view.findViewById(R.id.btn_cancel);
        tvCallingTo = (TextView) view.findViewById(R.id.tv_calling_to);
        tvContactName = (TextView) view.findViewById(R.id.tv_contact_name);

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        Bundle extras = getArguments();

        // Arguments are null only when the fragment was not built through newInstance; the views
        // then keep their layout defaults and contact stays null.
        if (extras != null) {
            contact = extras.getParcelable(CommonValues.KEY_CONTACT);
            if (!AppConfiguration.IS_PROD_MODE)
                Log.i(TAG, "onCreateView: contact: " + contact);

            if (contact != null) {
                if (contact.getName() != null)
                    tvContactName.setText(contact.getName());

                if (contact.getImageUrl() != null) {
                    // Glide loads the image asynchronously. INVISIBLE hides the placeholder but
                    // keeps its layout space, so the layout does not shift.
                    Glide.with(getContext()).load(contact.getImageUrl()).into(contactPhoto);
                    contactPhotoUnknown.setVisibility(View.INVISIBLE);
                } else {
                    contactPhotoUnknown.setVisibility(View.VISIBLE);
                }

            }
        }

        // Must match the preference the activity read, or the fixed text and the countdown would
        // overwrite each other.
        isAutoCallEnabled = PrefUtils.isAutoCallEnabled(getActivity());

        if (!isAutoCallEnabled) {
            tvCallingTo.setText(R.string.auto_call_disabled_tv_text);
        }

        return view;

    }


    @Override
    public void onResume() {
        super.onResume();

        // onResume runs after onCreateView. Without auto call, every resume resets this text; with
        // it, the countdown's last text stays.
        if (!isAutoCallEnabled)
            tvCallingTo.setText(R.string.auto_call_disabled_tv_text);
    }

    /**
     * calledTime must be a decimal integer string, because Integer.parseInt throws
     * NumberFormatException otherwise. It needs an attached activity for the strings. "3" gives
     * calling_in_text + "3" + seconds, "1" uses the singular, and "0" shows only calling.
     */
    public void updateText(String calledTime) {
        if (!AppConfiguration.IS_PROD_MODE)
            Log.i(TAG, "updateText: " + calledTime);

        StringBuilder tvText = new StringBuilder();
        // Parsed only to choose the wording; the original string is what gets appended.
        int theTime = Integer.parseInt(calledTime);

        // Negative values also take this branch and use the singular, since only values above 1
        // choose the plural.
        if (theTime != 0) {
            tvText.append(getActivity().getString(R.string.calling_in_text));
            tvText.append(calledTime);
            // For example, "2" gives the plural and "1" the singular.
            tvText.append(theTime > 1 ? getActivity().getString(R.string.seconds) : getActivity().getString(R.string.second));
            if (!AppConfiguration.IS_PROD_MODE)
                Log.i(TAG, "updateText: " + tvText.toString());
        } else {
            tvText.setLength(0);
            tvText.append(getActivity().getString(R.string.calling));
        }

        tvCallingTo.setText(tvText.toString());

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Passes the contact read from the arguments, which is null if none was given.
                actionCallback.onOkButtonClick(contact);
                if (!AppConfiguration.IS_PROD_MODE)
                    Log.i(TAG, "onClick: OK clicked - let make a call");
                break;
            case R.id.btn_cancel:
                if (!AppConfiguration.IS_PROD_MODE)
                    Log.i(TAG, "onClick: CANCEL clicked - kill activity and back to contacts list.");
                // The activity stops any countdown and finishes.
                actionCallback.onAbortButtonClick();
                break;
        }
    }
}
