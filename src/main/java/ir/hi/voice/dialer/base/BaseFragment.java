/*
 * Base fragment that declares callback interfaces for contact rows and the call screen, plus two
 * builders of fixed sample contact lists.
 */
package ir.hi.voice.dialer.base;

import android.support.v4.app.Fragment;

import ir.hi.voice.dialer.data.Contact;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {

    /**
     * Callbacks for the call and SMS buttons of a contact row
     */
    public interface OnRowButtonsActionClick {
        void onCallButtonClick(Contact contact);

        void onSmsButtonClick(Contact contact);
    }

    /**
     * Implemented by the call screen's host. OK passes the chosen contact, and abort passes
     * nothing.
     */
    public interface OnCallScreenButtonsClick {
        void onOkButtonClick(Contact contact);
        void onAbortButtonClick();
    }

    /**
     * Mock list of fake contacts for testing
     */
    public List<Contact> mockContacts() {
        // Returns a new list of 20 separate Contact objects, all with the same name and number and
        // a null third argument.
        List<Contact> mockedContactsList = new ArrayList<>();

        for (int i = 0; i < 20; i++) {
            mockedContactsList.add(new Contact("John Doe", "123456789", null));
        }

        return mockedContactsList;
    }

    /**
     * Returns a new list of five contacts, each with a distinct name and number and a null third
     * argument.
     */
    public List<Contact> mockDifferentContacts(){
        List<Contact> mockedContactsList = new ArrayList<>();

        mockedContactsList.add(new Contact("John Doe", "887664551", null));
        mockedContactsList.add(new Contact("Sally Doe", "654990888", null));
        mockedContactsList.add(new Contact("Mark John", "636546891", null));
        mockedContactsList.add(new Contact("Pat Richards", "777556123", null));
        mockedContactsList.add(new Contact("Jenny Mitchelson", "645678912", null));

        return mockedContactsList;
    }
}
