/*
 * Pairs a contact with a numeric similarity score so that matches can be ranked;
 * ContactsComparator reads the score to order the pairs, highest first.
 */
package ir.hi.voice.dialer.data;

import android.support.annotation.NonNull;

public class ContactWithSimilarityLvl {

    private Contact contact ;
    private double similarity ;

    public double getSimilarity() {
        return similarity;
    }

    @Override
    public String toString() {
        return "ContactWithSimilarityLvl{" +
                "contact=" + contact +
                ", similarity=" + similarity +
                '}';
    }

    public void setSimilarity(double similarity) {
        this.similarity = similarity;
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    /**
     * No bounds are checked on the score, so any double, including negatives, is stored as given.
     */
    public ContactWithSimilarityLvl(@NonNull Contact contact, double similarity) {
        this.contact = contact;
        this.similarity = similarity;
    }
}
