package ir.hi.voice.dialer.repo;

import ir.hi.voice.dialer.data.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * This class will save all contacts and fav contacts list
 * and also keep the list of result which is found by search
 */
public class ContactsRepo implements RepoOperations {


    /**
     * Created eagerly with a private constructor, so every caller shares these same lists.
     */
    private static final ContactsRepo INSTANCE = new ContactsRepo();
    private List<Contact> allContacts;
    private List<Contact> favContacts;
    private List<Contact> searchResult;

    private ContactsRepo() {
        allContacts = new ArrayList<>();
        favContacts = new ArrayList<>();
        searchResult = new ArrayList<>();
    }


    public static ContactsRepo getInstance() {
        return ContactsRepo.INSTANCE;
    }

    /**
     * This method returns true if we have no contacts stored
     *
     * @return true if the list of all contacts is empty
     */
    public boolean isAllContactListEmpty() {
        return allContacts.isEmpty();
    }

    /**
     * This method returns true if we have no fav contacts stored
     *
     * @return true if the list of fav contacts is empty
     */
    public boolean isFavContactListEmpty() {
        return favContacts.isEmpty();
    }


    @Override
    public void saveAllContactsInRepo(List<Contact> contactList) {

        // Appends and never replaces, so saving the same list twice duplicates entries. Null or
        // empty input leaves the list unchanged.
        if (contactList != null && !contactList.isEmpty()) {

            allContacts.addAll(contactList);
        }
    }

    @Override
    public void saveFavContactsInRepo(List<Contact> contactList) {

        // Same append rule as for all contacts.
        if (contactList != null && !contactList.isEmpty()) {

            favContacts.addAll(contactList);
        }
    }

    /**
     * save recognised contact list to repo
     *
     * @param recognisedIdList
     */
    @Override
    public void saveResultInRepo(List<Contact> recognisedIdList) {

        // A null result keeps the previous search result; an empty one clears it.
        if (recognisedIdList != null) {

            /*
            we have to clear the current search result in the repo
            because we will have new search and the old entries
            will reside there otherwise
             */
            searchResult.clear();

            searchResult.addAll(recognisedIdList);
        }
    }

    /**
     * Get recognised contacts
     *
     * @return list of contacts
     */
    @Override
    public List<Contact> getResultFromRepo() {
        // Returns the live list, unlike the other getters. Changes made by the caller affect the
        // repo, and the next save clears them.
        return searchResult;
    }

    @Override
    public void updateResultInRepo(List<Contact> updatedList) {
        // Not implemented
    }

    @Override
    public List<Contact> getAllContactsFromRepo() {
        // Returns a copy, so callers cannot modify the stored list.
        return new ArrayList<>(allContacts);
    }

    @Override
    public List<Contact> getFavContactsFromRepo() {
        return new ArrayList<>(favContacts);
    }
}
