/*
 * SAX content handler that copies eight attributes of a parsed element into string fields for
 * AdDialog to read once parsing ends.
 */
package ir.hi.voice.dialer.ads;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdParser extends DefaultHandler {

    private String text;
    private String title;
    private String shared;
    private String smart;
    private String icon;
    private String dialog;
    private String package_name;
    private String link;

    public String getTitle() {
        return title;
    }
    public String getShared() {
        return shared;
    }
    public String getText() {
        return text;
    }
    public String getBIcon() {
        return icon;
    }
    /**
     * Compares case-sensitively with "true", so "TRUE" or "1" yields false.
     */
    public boolean getDialog() {
        return dialog.equals(Boolean.TRUE.toString());
    }
    public boolean getSmart() {
        return smart.equals(Boolean.TRUE.toString());
    }
    public String getPackagename(){ return package_name; }
    public String getLink(){return link;}

    /**
     * Runs for every element and overwrites all eight fields, so the values come from the last
     * element parsed. An attribute absent from that element sets its field to null. Example: in a
     * root element containing a single ad element, the ad element's attributes win.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        text = attributes.getValue("text");
        title = attributes.getValue("title");
        smart = attributes.getValue("smart");
        icon = attributes.getValue("bicon");
        dialog = attributes.getValue("dialog");
        shared = attributes.getValue("sharedp");
        package_name = attributes.getValue("package");
        link = attributes.getValue("link");
    }
}
