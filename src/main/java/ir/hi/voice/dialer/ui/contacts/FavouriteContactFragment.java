/*
 * Shows the favourite contacts from the ContactsRepo singleton, using the same layout, list setup
 * and row handling as the all-contacts page. Call and SMS taps on a row are turned into a Contact
 * by position and passed to the host activity through OnRowButtonsActionClick. Search narrows the
 * adapter to favourites whose name contains the query, ignoring case. resetListAfterSearch fetches
 * the favourites from the repo again and gives them back to the adapter.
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

public class FavouriteContactFragment extends BaseFragmentWithContactList implements ContactsAdapter.ClickHandler {

    private static final String TAG = LogUtils.makeLogTag(FavouriteContactFragment.class);

    private BaseFragment.OnRowButtonsActionClick actionCallback;

    private RecyclerView contactList;
    private ContactsAdapter contactsAdapter;
    private List<Contact> favContacts;
    /**
     * Set only when an adapter was built, so a reset cannot reach a null adapter.
     */
    private boolean canResetList = false;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment after state
     * loss.
     */
    public FavouriteContactFragment() {
    }

    public static FavouriteContactFragment newInstance() {

        Bundle args = new Bundle();

        FavouriteContactFragment fragment = new FavouriteContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Attaching to an activity without OnRowButtonsActionClick fails at once with a
            // ClassCastException naming that activity.
            actionCallback = (BaseFragment.OnRowButtonsActionClick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnRowButtonsActionClick");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Shares fragment_all and its rv_all list with the all-contacts page; only the data source
        // differs.
        View view = inflater.inflate(R.layout.fragment_all, container, false);
        contactList = (RecyclerView) view.findViewById(R.id.rv_all);

        // A null result leaves the list without an adapter, so it shows nothing and row taps
        // cannot occur.
        favContacts = ContactsRepo.getInstance().getFavContactsFromRepo();

        if(favContacts != null) {
            contactsAdapter = new ContactsAdapter(favContacts, getActivity(), this);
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
        // The position is relative to what the adapter currently shows, which after a search is
        // the filtered list.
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
    public void filterContactsByString(@NonNull String string)  {

        List<Contact> mappedList = new ArrayList<>();

        // Favourites and the adapter are set together, so a non-null list also means the adapter
        // exists.
        if (favContacts != null) {

            for (Contact contact : favContacts) {

                String contactName = contact.getName();
                if (contactName != null) {
                    // Case-insensitive substring match: "MAR" finds "Omar". An empty query keeps
                    // every favourite that has a name, and favourites without a name are always
                    // dropped.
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

            // Reloads from the repo so a favourite added or removed since view creation shows up
            // once the search ends.
            favContacts = ContactsRepo.getInstance().getFavContactsFromRepo();

            contactsAdapter.swap(favContacts);

        }

    }
}
