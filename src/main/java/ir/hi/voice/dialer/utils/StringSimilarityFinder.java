/*
 * Scores each contact name against a recognized text with Jaro-Winkler similarity and chooses
 * which contacts to return. matchContactsToResult first reloads the tolerance and single-result
 * settings through getPrefs. It then scores every contact and sorts the list with
 * ContactsComparator. Finally it keeps either the first sorted entry or every entry at or above
 * the tolerance, and when none is kept it falls back to the first few sorted entries.
 */
package ir.hi.voice.dialer.utils;

import android.content.Context;
import android.util.Log;

import info.debatty.java.stringsimilarity.JaroWinkler;

import ir.hi.voice.dialer.app.AppConfiguration;
import ir.hi.voice.dialer.common.CommonValues;
import ir.hi.voice.dialer.data.Contact;
import ir.hi.voice.dialer.data.ContactWithSimilarityLvl;
import ir.hi.voice.dialer.data.ContactsComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StringSimilarityFinder {

    private static final String TAG = LogUtils.makeLogTag(StringSimilarityFinder.class);
    private JaroWinkler jaroWinkler;
    private Context context;
    /**
     * Both settings are refreshed by getPrefs at the start of every search, so a change in the
     * settings takes effect on the next call.
     */
    private double tolerance;
    private boolean isShowOnlyFirstContactOn;

    public StringSimilarityFinder(Context context) {
        this.context = context;
        this.jaroWinkler = new JaroWinkler();
    }

    /**
     * Get the list of contacts that match the given string result
     */
    public List<Contact> matchContactsToResult(List<Contact> contacts, String result) {
        if(!AppConfiguration.IS_PROD_MODE)Log.i(TAG, "matchContactsToResult: " +
                "result: " + result + " " + contacts);
        List<ContactWithSimilarityLvl> contactsWithSimilarity = new ArrayList<>();
        List<Contact> matchedContacts = new ArrayList<>();
        getPrefs();
        // A null or empty contact list or result skips all matching, and the method returns an
        // empty list.
        if (contacts != null && !contacts.isEmpty()
                && result != null && !result.isEmpty()) {
            for (Contact contact : contacts) {
                double similarity = jaroWinkler.similarity(result, contact.getName());
                contactsWithSimilarity.add(new ContactWithSimilarityLvl(contact, similarity));
            }
            // Sorting is skipped for a single entry; a single entry is already in order.
            if(contactsWithSimilarity.size() > 1) {
                Collections.sort(contactsWithSimilarity, new ContactsComparator());
            }
            if(!AppConfiguration.IS_PROD_MODE)Log.i(TAG, "matchContactsToResult: " + contactsWithSimilarity.toString()
                    + "isShowOnlyFirstContactOn: " + isShowOnlyFirstContactOn);
            if(isShowOnlyFirstContactOn) {
                // Show only the most matched Contact
                matchedContacts.add(contactsWithSimilarity.get(0).getContact());
            } else {
                for (ContactWithSimilarityLvl contactWithSimilarity: contactsWithSimilarity) {
                    // For example, with tolerance 0.8 and scores 0.92, 0.81 and 0.6, only the
                    // first two contacts are kept.
                    if (contactWithSimilarity.getSimilarity() >= tolerance) {
                        matchedContacts.add(contactWithSimilarity.getContact());
                    }
                }
            }
            if(matchedContacts.size() == 0) {
                // The fallback is only reached in the tolerance branch, because the single-result
                // branch always adds one contact. If fewer contacts were scored than
                // MAX_BACKUP_CONTACTS_AMOUNT, the fallback adds nothing and the empty list is
                // returned.
                if(contactsWithSimilarity.size() >= CommonValues.MAX_BACKUP_CONTACTS_AMOUNT) {
                    for(int i = 0; i < CommonValues.MAX_BACKUP_CONTACTS_AMOUNT; i++) {
                        matchedContacts.add(contactsWithSimilarity.get(i).getContact());
                    }
                }
            }
        }
        if(!AppConfiguration.IS_PROD_MODE)Log.i(TAG, "matchContactsToResult: result: " + matchedContacts);
        return matchedContacts;
    }

    private void getPrefs() {
        this.tolerance = PrefUtils.getSearchTolerance(context);
        this.isShowOnlyFirstContactOn = PrefUtils.isShowingOnlyOneContactResultEnabled(context);
    }
}
