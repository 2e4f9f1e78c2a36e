/*
 * Declares how contact lists are stored and read: a full list, a favourites list and the latest
 * search result, which also has its own update call.
 */
package ir.hi.voice.dialer.repo;

import ir.hi.voice.dialer.data.Contact;

import java.util.List;

public interface RepoOperations {

    void saveAllContactsInRepo(List<Contact> allContacts);

    void saveFavContactsInRepo(List<Contact> favContacts);

    List<Contact> getAllContactsFromRepo();

    List<Contact> getFavContactsFromRepo();

    void saveResultInRepo(List<Contact> contactList);

    List<Contact> getResultFromRepo();

    void updateResultInRepo(List<Contact> updatedList);
}
