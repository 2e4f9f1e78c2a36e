/*
 * Wraps a contact list in one object whose field, once the constructor sets it, cannot be
 * reassigned.
 */
package ir.hi.voice.dialer;

import ir.hi.voice.dialer.data.Contact;

import java.util.List;

public class MessageEvent {

    public final List<Contact> contactList;

    public MessageEvent(List<Contact> contactList) {
        this.contactList = contactList;
    }
}
