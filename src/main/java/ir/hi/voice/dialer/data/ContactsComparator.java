/*
 * Sorts scored contacts so that higher similarity comes first.
 */
package ir.hi.voice.dialer.data;

import java.util.Comparator;

/**
 * Orders contacts by descending similarity.
 */
public class ContactsComparator implements Comparator<ContactWithSimilarityLvl> {

    @Override
    public int compare(ContactWithSimilarityLvl a, ContactWithSimilarityLvl b) {
        // Returning -1 when a scores higher puts it earlier, so 0.9 sorts before 0.4.
        if (a.getSimilarity() > b.getSimilarity())
            return -1;
        else if (a.getSimilarity() == b.getSimilarity())
            return 0;
        else
            return 1;
    }

}
