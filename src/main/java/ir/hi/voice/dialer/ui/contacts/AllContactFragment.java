/*
 * Lists every contact from the ContactsRepo singleton in a vertical RecyclerView with dividers.
 * Each row's call and SMS taps are turned into a Contact by position and forwarded to the hosting
 * activity through OnRowButtonsActionClick. For search, filterContactsByString gives the adapter
 * the contacts whose name contains the query, ignoring case, and resetListAfterSearch fetches the
 * full list from the repo again and hands it to the adapter.
 */
package ir.hi.voice.dialer.ui.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.hi.voice.dialer.R;
import ir.hi.voice.dialer.app.AppConfiguration;
import ir.hi.voice.dialer.base.BaseFragment;
import ir.hi.voice.dialer.base.BaseFragmentWithContactList;
import ir.hi.voice.dialer.data.Contact;
import ir.hi.voice.dialer.list.ContactsAdapter;
import ir.hi.voice.dialer.list.DividerItemDecorator;
import ir.hi.voice.dialer.repo.ContactsRepo;
import ir.hi.voice.dialer.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AllContactFragment extends BaseFragmentWithContactList implements ContactsAdapter.ClickHandler {

    private static final String TAG = LogUtils.makeLogTag(AllContactFragment.class);
    private BaseFragment.OnRowButtonsActionClick actionCallback;
    
    private RecyclerView contactList;
    private ContactsAdapter contactsAdapter;
    private List<Contact> allContacts;
    /**
     * True only once the adapter exists, so resetting never touches a null adapter.
     */
    private boolean canResetList = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnRowButtonsActionClick; otherwise attaching fails
            // with a ClassCastException naming it.
            actionCallback = (BaseFragment.OnRowButtonsActionClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnRowButtonsActionClick");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public static AllContactFragment newInstance() {

        Bundle args = new Bundle();
        AllContactFragment fragment = new AllContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all, container, false);
        contactList = (RecyclerView) view.findViewById(R.id.rv_all);


        // If the repo returns null, no adapter is made, the list stays empty and no row taps can
        // arrive.
        allContacts = ContactsRepo.getInstance().getAllContactsFromRepo();

        if (allContacts != null) {
            contactsAdapter = new ContactsAdapter(allContacts, getActivity(), this);
            canResetList = true;
        }


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        contactList.setLayoutManager(linearLayoutManager);
        contactList.setItemAnimator(new DefaultItemAnimator());
        contactList.addItemDecoration(new DividerItemDecorator(getActivity(), DividerItemDecorator.VERTICAL_LIST));
        contactList.setAdapter(contactsAdapter);


        return view;
    }



    @Override
    public void onMyCallButtonClicked(int position) {
        // The position comes from the adapter's click handler, so it indexes the adapter's
        // current, possibly filtered, data rather than allContacts.
        Contact contactData = contactsAdapter.getItem(position);
        if (!AppConfiguration.IS_PROD_MODE)
            Log.i(TAG, "onMyCallButtonClicked:  returned position: " + position + " " + contactData.toString());

        actionCallback.onCallButtonClick(contactData);

    }

    @Override
    public void onMySmsButtonClicked(int position) {

        Contact contactData = contactsAdapter.getItem(position);
        if (!AppConfiguration.IS_PROD_MODE)
            Log.i(TAG, "onMySMSButtonClicked:  returned position: " + position + " " + contactData.toString());

        actionCallback.onSmsButtonClick(contactData);
    }


    @Override
    public void filterContactsByString(@NonNull String string) {

        List<Contact> mappedList = new ArrayList<>();

        // The adapter exists exactly when allContacts was non-null at view creation, so this check
        // also guards the swap.
        if (allContacts != null) {

            for (Contact contact : allContacts) {
                String contactName = contact.getName();
                // Contacts without a name never match and drop out of the results.
                if (contactName != null) {
                    // Matching is a case-insensitive substring test, so "ann" matches "Joanna". An
                    // empty query matches every contact with a name.
                    if (StringUtils.containsIgnoreCase(contactName, string)) {
                        mappedList.add(contact);
                    }
                }
            }

            contactsAdapter.swap(mappedList);
        }
    }

    @Override
    public void resetListAfterSearch() {
        if (canResetList) {

            // The full list is fetched again from the repo instead of being reused, so changes in
            // the repo since the view was created show up after a search.
            allContacts = ContactsRepo.getInstance().getAllContactsFromRepo();

            contactsAdapter.swap(allContacts);
        }

    }
}
