/*
 * Checks how StringSimilarityFinder ranks the five mock contacts from BaseFragment against a
 * spoken query. The tolerance and one-result settings come from default shared preferences.
 * Results come back best first, and names turns them into display names so whole ordered lists can
 * be compared. The finder is built once per test but reads the preferences at match time, so a
 * commit between two matches changes the second result.
 */
package ir.hi.voice.dialer.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ir.hi.voice.dialer.R;
import ir.hi.voice.dialer.base.BaseFragment;
import ir.hi.voice.dialer.data.Contact;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StringSimilarityFinderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final StringSimilarityFinder finder = new StringSimilarityFinder(context);
    // John Doe, Sally Doe, Mark John, Pat Richards, Jenny Mitchelson
    private final List<Contact> contacts = new BaseFragment().mockDifferentContacts();

    private static List<String> names(List<Contact> contacts) {
        List<String> names = new ArrayList<>();
        for (Contact contact : contacts) names.add(contact.getName());
        return names;
    }

    @Test
    public void ranksBestFirstWithinTheToleranceFromThePreferences() {
        // default tolerance 0.6: Sally Doe scores 0.65, Mark John 0.49
        assertEquals(List.of("John Doe", "Sally Doe"), names(finder.matchContactsToResult(contacts, "John Doe")));

        // Raising the tolerance to 0.7 drops the contact that scored 0.65, leaving only the exact
        // match.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.key_search_tolerance), "0.7").commit();
        assertEquals(List.of("John Doe"), names(finder.matchContactsToResult(contacts, "John Doe")));
    }

    @Test
    public void oneResultSettingKeepsOnlyTheBestMatch() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.key_one_contact), true).commit();
        // The one-contact setting trims the ranked list to its best entry, the contact whose name
        // contains the query.
        assertEquals(List.of("Mark John"), names(finder.matchContactsToResult(contacts, "Mark")));
    }

    @Test
    public void noMatchFallsBackToTheTopFiveOnlyFromFiveContacts() {
        // A query that matches nothing still returns five contacts from the full list of five, but
        // none from the first four. An empty query returns none even from all five.
        assertEquals(5, finder.matchContactsToResult(contacts, "qqqq").size());
        assertEquals(0, finder.matchContactsToResult(contacts.subList(0, 4), "qqqq").size());
        assertEquals(0, finder.matchContactsToResult(contacts, "").size());
    }
}
