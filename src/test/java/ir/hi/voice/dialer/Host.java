package ir.hi.voice.dialer;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.List;

import ir.hi.voice.dialer.host.ContactsProviderStandIn;
import ir.hi.voice.dialer.repo.ContactsRepo;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the phone's part for tests and the start example: the contacts provider, the permissions
 * the user grants, a new process, and the promotion server (answered here, never on the network).
 */
public class Host {

    private static final String PROMOTION = "host.promotion.xml";

    static {
        try {
            URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    return new URLConnection(url) {
                        @Override
                        public void connect() {
                        }

                        @Override
                        public String getContentType() {
                            return "application/octet-stream";
                        }

                        @Override
                        public InputStream getInputStream() throws IOException {
                            String file = System.getProperty(PROMOTION + url);
                            if (file != null) return new ByteArrayInputStream(file.getBytes("ISO-8859-1"));
                            String xml = System.getProperty(PROMOTION);
                            if (xml == null) throw new IOException("No promotion server here");
                            return new ByteArrayInputStream(xml.getBytes("UTF-8"));
                        }
                    };
                }
            });
        } catch (Error alreadySetInThisJvm) {
        }
    }

    /** The promotion XML that the app's promotion address answers with; null: the server is down. */
    public static void servePromotion(String xml) {
        if (xml == null) System.clearProperty(PROMOTION);
        else System.setProperty(PROMOTION, xml);
    }

    /** Serves this file at this http address too (the promotion's icon). */
    public static void serve(String url, byte[] file) throws IOException {
        System.setProperty(PROMOTION + url, new String(file, "ISO-8859-1"));
    }

    /** A fresh process: ContactsRepo empty, as the app starts. */
    public static void newProcess() throws Exception {
        for (String list : new String[]{"allContacts", "favContacts", "searchResult"}) {
            Field field = ContactsRepo.class.getDeclaredField(list);
            field.setAccessible(true);
            ((List<?>) field.get(ContactsRepo.getInstance())).clear();
        }
        servePromotion(null);
    }

    public static void grantPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
    }

    /** Registers the stand-in contacts provider with these contacts: name, number, photo, starred. */
    public static void contacts(Object[]... contacts) {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        for (Object[] contact : contacts) {
            ContentValues values = new ContentValues();
            values.put(Phone.DISPLAY_NAME, (String) contact[0]);
            values.put(Phone.NUMBER, (String) contact[1]);
            values.put(Phone.PHOTO_URI, (String) contact[2]);
            values.put(Phone.STARRED, (Boolean) contact[3] ? 1 : 0);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
        }
    }
}
