/*
 * Shows the contacts found by a search and lets each row start a call or an SMS through the host
 * activity. The list starts from the result held by ContactsRepo when the view is built, and is
 * replaced whenever a MessageEvent arrives while the fragment is started. searchResult keeps the
 * full result, and filtering or resetting swaps narrower or restored lists into the adapter. When
 * the auto-pick preference is on, a non-empty result also schedules a call to the first row after
 * a delay; onStop holds that call back and onStart reposts it.
 */
package ir.hi.voice.dialer.ui.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ir.hi.voice.dialer.MessageEvent;
import ir.hi.voice.dialer.R;
import ir.hi.voice.dialer.app.AppConfiguration;
import ir.hi.voice.dialer.base.BaseFragment;
import ir.hi.voice.dialer.base.BaseFragmentWithContactList;
import ir.hi.voice.dialer.common.CommonValues;
import ir.hi.voice.dialer.data.Contact;
import ir.hi.voice.dialer.list.ContactsAdapter;
import ir.hi.voice.dialer.list.DividerItemDecorator;
import ir.hi.voice.dialer.repo.ContactsRepo;
import ir.hi.voice.dialer.utils.LogUtils;
import ir.hi.voice.dialer.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchContactFragment extends BaseFragmentWithContactList implements ContactsAdapter.ClickHandler {
    private static final String TAG = LogUtils.makeLogTag(SearchContactFragment.class);

    private RecyclerView contactList;
    /**
     * The host activity, cast in onAttach; both row buttons and the auto pick hand their contact
     * to it, so it must be set before any click arrives.
     */
    private BaseFragment.OnRowButtonsActionClick actionCallback;
    /**
     * Becomes true once searchResult holds a list: the repo result or a MessageEvent's. Until
     * then, resetListAfterSearch does nothing.
     */
    private boolean canResetList = false;

    /**
     * The full, unfiltered result. Filtering reads from it and never changes it, so the adapter
     * can always be restored from it.
     */
    private List<Contact> searchResult;
    private ContactsAdapter contactsAdapter;
    private TextView tvTapTo;

    private TextView tvStartSearch;

//    todo better init from shared prefs!
    private boolean isAutoPickingOn;

    private final Handler autoPickHandler = new Handler();
    /** True from a result until its auto pick runs; a stop holds the pick back until the next start. */
    private boolean isAutoPickPending;
    /**
     * Runs once for each scheduled pick. It checks the adapter again because filtering may have
     * emptied the list during the delay; with no rows it only clears the pending flag.
     */
    private final Runnable autoPick = new Runnable() {
        @Override
        public void run() {
            isAutoPickPending = false;
            if (contactsAdapter.getItemCount() > 0)
                onMyCallButtonClicked(0);
        }
    };

    public static SearchContactFragment newInstance() {
        Bundle args = new Bundle();

        SearchContactFragment fragment = new SearchContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Casting here makes a host that lacks the interface fail at attach time, with a message
        // naming it, instead of at the first button tap.
        try {
            actionCallback = (BaseFragment.OnRowButtonsActionClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnRowButtonsActionClick");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        // A pick that onStop held back gets the full delay again, not the time that was left.
        if (isAutoPickPending)
            autoPickHandler.postDelayed(autoPick, CommonValues.DELAY_BEFORE_AUTO_PICK_ACTION);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Only the queued runnable is dropped; isAutoPickPending stays true so the next onStart
        // reposts it.
        autoPickHandler.removeCallbacks(autoPick);
    }

    /**
     * With no thread mode given, EventBus calls this on the posting thread, and since it changes
     * views the event must be posted from the main thread.
     */
    @Subscribe
    @UiThread
    public void onMessageEvent(MessageEvent event) {
        tvTapTo.setVisibility(View.INVISIBLE);
        tvStartSearch.setVisibility(View.INVISIBLE);

        contactsAdapter.swap(event.contactList);
//        todo less important but maybe copy is better
        searchResult = event.contactList;
        canResetList = true;
        if (!AppConfiguration.IS_PROD_MODE)
            Log.i(TAG, "onMessageEvent: isAutoPickingOn: " + isAutoPickingOn
                    + "contacts: " + contactsAdapter.getItemCount());
        // The preference is read again for each result, so a change made in settings applies from
        // the next search on.
        isAutoPickingOn = PrefUtils.isAutoPickFirstContactEnabled(getActivity());
        // A new result replaces the pick still pending from the previous one.
        autoPickHandler.removeCallbacks(autoPick);
        // For example, with the preference on and three contacts this is true and a pick is
        // posted; with the preference off, or with no contacts, it is false and nothing is queued.
        isAutoPickPending = isAutoPickingOn && contactsAdapter.getItemCount() > 0;
        if (isAutoPickPending) {
            // After that delay this calls whatever contact sits at position 0 at that moment, if
            // any. If filtering has changed the adapter in the meantime, that contact may differ
            // from the first result.
            autoPickHandler.postDelayed(autoPick, CommonValues.DELAY_BEFORE_AUTO_PICK_ACTION);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        tvTapTo = (TextView) view.findViewById(R.id.tap_to);
        tvStartSearch = (TextView) view.findViewById(R.id.start_search);
        contactList = (RecyclerView) view.findViewById(R.id.rv_all);

        // A result stored in the repo before this view was built is shown at once, and the hint
        // texts are hidden only when it has at least one contact.
        List<Contact> resultFromRepo = ContactsRepo.getInstance().getResultFromRepo();
        if (resultFromRepo.size() > 0) {
            tvTapTo.setVisibility(View.INVISIBLE);
            tvStartSearch.setVisibility(View.INVISIBLE);
        }
        contactsAdapter = new ContactsAdapter(resultFromRepo,
                getActivity(), this);
        searchResult = resultFromRepo;
        canResetList = true;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        contactList.setLayoutManager(linearLayoutManager);
        contactList.setItemAnimator(new DefaultItemAnimator());
        contactList.addItemDecoration(new DividerItemDecorator(getActivity(), DividerItemDecorator.VERTICAL_LIST));
        contactList.setAdapter(contactsAdapter);

        return view;
    }

    /**
     * Looks the contact up by adapter position, so it acts on the row as currently shown, which
     * may be from a filtered list; autoPick also calls this with position 0.
     */
    @Override
    public void onMyCallButtonClicked(int position) {
        Contact resultContact = contactsAdapter.getItem(position);
        if (!AppConfiguration.IS_PROD_MODE)
            Log.i(TAG, "onMyCallButtonClicked:  returned position: " + position
                    + " " + resultContact.toString());
        actionCallback.onCallButtonClick(resultContact);
    }

    @Override
    public void onMySmsButtonClicked(int position) {
        Contact resultContact = contactsAdapter.getItem(position);
        if (!AppConfiguration.IS_PROD_MODE)
            Log.i(TAG, "onMySMSButtonClicked:  returned position: " + position
                    + " " + resultContact.toString());
        actionCallback.onSmsButtonClick(resultContact);

    }

    @Override
    public void filterContactsByString(@NonNull String text) {
        List<Contact> filteredList = new ArrayList<>();
        // Before any result exists there is nothing to filter, and the adapter is left as it is.
        if (searchResult == null)
            return;
        for (Contact contact : searchResult) {
            String contactName = contact.getName();
            if (contactName != null && (StringUtils.containsIgnoreCase(contactName, text))) {
                filteredList.add(contact);
            }
        }
        contactsAdapter.swap(filteredList);
    }

    @Override
    public void resetListAfterSearch() {
        // Hands the adapter a copy of the full result, so the adapter never holds searchResult
        // itself.
        if (canResetList)
            contactsAdapter.swap(new ArrayList<>(searchResult));
    }
}
