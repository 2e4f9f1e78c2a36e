/*
 * Fetches an XML description of a promoted app on a background thread, parses it with AdParser,
 * and shows an alert dialog offering to open that app's link. The constructor starts the whole
 * flow. After parsing, it stops if the package is already installed. Otherwise it checks a
 * per-title "don't remind" flag in the default shared preferences, downloads the icon, and posts
 * popAdDialog to the UI thread. The parser and the icon field are shared between the worker thread
 * and the UI callbacks, so the icon must be loaded before the post. Parse, configuration and I/O
 * failures are printed, and no dialog appears.
 */
package ir.hi.voice.dialer.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import ir.hi.voice.dialer.R;
import ir.hi.voice.dialer.base.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class AdDialog extends BaseActivity {

    /**
     * Filled by the SAX parse on the worker thread. It is read afterwards by popAdDialog and its
     * button listeners.
     */
    AdParser adParser = new AdParser();
    private SharedPreferences adPrefs;
    private SharedPreferences packagePrefs;
    /**
     * Fallback for a package key that has never been stored. Because it differs from a real
     * package name, a first run takes the reset branch.
     */
    private static final String DEFAULT = "defValue";
    private Drawable icon;
    private String serverUri;

    String [] address = {"ht","tp://","ads",".exa","mple/","dia","log.xml"};

    /**
     * The dialog is shown on the given activity, not on this object.
     */
    public AdDialog(Activity context) {
        // Never attached as an activity: its own resources come from the showing activity.
        attachBaseContext(context);

        new Thread(new Runnable() {
            @Override
            public void run() {

                serverUri = generateHostUri();

                try {

                    // The policy is relaxed only on SDK levels above Gingerbread and only for this
                    // worker thread, which then does the network reads.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                    }

                    URL url = new URL(serverUri);

                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser sp = spf.newSAXParser();

                    XMLReader xr = sp.getXMLReader();
                    // Do not resolve external entities from the downloaded XML
                    try {
                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException ignored) {
                    }
                    xr.setContentHandler(adParser);
                    // The finally block closes the stream even when parsing throws.
                    InputStream xml = url.openStream();
                    try {
                        xr.parse(new InputSource(xml));
                    } finally {
                        xml.close();
                    }

                    // When the package named in the XML is installed, nothing is stored and no
                    // dialog is shown.
                    if (!isPackageAlreadyInstalled(adParser.getPackagename(), context)) {

                        // Must run before the two preference fields are read below.
                        getPrefs(context);

                            final String packagename = adParser.getPackagename();
                            // Example: on the first run for package "com.x", the lookup returns
                            // "defValue", which is not "com.x". The title's boolean is therefore
                            // set to false, and the next line records "com.x" so later runs skip
                            // this reset.
                            if(!packagePrefs.getString(adParser.getPackagename(), DEFAULT).equals(packagename))
                            {
                               packagePrefs.edit().putBoolean(adParser.getTitle(), false).apply();
                            }
                            packagePrefs.edit().putString(adParser.getPackagename(), adParser.getPackagename()).apply();

                            // Both preference fields point at the same default preferences. This
                            // reads the flag cleared above or set to true by the "don't remind"
                            // button. True suppresses the dialog.
                            if (!adPrefs.getBoolean(adParser.getTitle(), false)) {

                                // Cleared before downloading so that a failed download leaves no
                                // icon rather than an earlier one.
                                icon = null;
                                loadDrawable();

                                // The dialog must be built and shown on the UI thread. The worker
                                // only prepares data.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        popAdDialog(context);
                                    }
                                });
                            }
                    }

                } catch (SAXException | ParserConfigurationException | IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Positive opens the parsed link with ACTION_VIEW. A null link, or no app able to handle it,
     * just cancels. Neutral stores true under the title so the ad is not offered again. Negative
     * cancels.
     */
    void popAdDialog(final Activity context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setIcon(icon)
                .setTitle(adParser.getTitle())
                .setMessage(adParser.getText());
        alertDialog.setPositiveButton(R.string.try_and_install, new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            final String link = adParser.getLink();
                            if(link != null) {
                                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                                marketIntent.setData(Uri.parse(link));
                                context.startActivity(marketIntent);
                            }
                            else
                                dialog.cancel();
                        } catch (ActivityNotFoundException anfe) {
                            dialog.cancel();
                        }
                    }
                });
        alertDialog.setNeutralButton(R.string.dont_remind, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                adPrefs.edit().putBoolean(adParser.getTitle(), true).apply();
            }
        });
        alertDialog.setNegativeButton(R.string.later, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        // Skips showing when the activity is finishing, since its window may already be going
        // away.
        if (!context.isFinishing())
            alertDialog.show();
    }

    // Joins the address parts into the URL of the dialog XML
    String generateHostUri()
    {
        StringBuilder sb = new StringBuilder();
        for(String s : address)
            sb.append(s);
        return sb.toString();
    }

    /**
     * Both fields receive the same default preferences object, so keys written through one are
     * visible through the other.
     */
    void getPrefs(Context context)
    {
        adPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        packagePrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Linear scan over every installed application with an exact, case-sensitive match. A null
     * name never matches, so the method returns false.
     */
    boolean isPackageAlreadyInstalled(final String packageName, Context context)
    {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if(packageInfo.packageName.equals(packageName)) return true;
        }
        return false;
    }

    /**
     * Builds a drawable from the URL in the parser's bicon attribute. Any exception, including a
     * missing or malformed URL or content that is not a stream, is printed and leaves icon null.
     * The dialog then shows without an icon.
     */
    void loadDrawable()
    {
        try {URL url = new URL(adParser.getBIcon());
            InputStream content = (InputStream) url.getContent();
            try {
                icon = Drawable.createFromStream(content , getString(R.string.src_name));
            } finally {
                content.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
