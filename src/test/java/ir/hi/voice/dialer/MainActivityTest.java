package ir.hi.voice.dialer;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ir.hi.voice.dialer.base.BaseActivity;
import ir.hi.voice.dialer.common.CommonValues;
import ir.hi.voice.dialer.data.Contact;
import ir.hi.voice.dialer.ui.call.CallScreenActivity;
import ir.hi.voice.dialer.ui.fab.FabPosition;
import ir.hi.voice.dialer.ui.settings.SettingsActivity;
import ir.hi.voice.dialer.ui.test.TestTTSActivity;
import ir.hi.voice.dialer.utils.MenuAction;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final List<ActivityController<MainActivity>> launched = new ArrayList<>();
    private MainActivity launcher;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        Host.grantPermissions();
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : launched) controller.pause().stop().destroy();
    }

    private void launch() {
        launched.add(Robolectric.buildActivity(MainActivity.class).setup());
        launcher = launched.get(launched.size() - 1).get();
        shadowOf(getMainLooper()).idle();
    }

    private void launchWithContacts() {
        Host.contacts(new Object[]{"John Doe", "111", null, true},
                new Object[]{"Sally Doe", "+1 222", "content://photo/2", false},
                new Object[]{"Mark John", "333", null, false});
        launch();
    }

    private RecyclerView showTab(int tab) {
        ViewPager pager = launcher.findViewById(R.id.pager);
        pager.setCurrentItem(tab);
        shadowOf(getMainLooper()).idle();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        return list(page);
    }

    private static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.rv_all);
    }

    /** The names that the list's rows show, once laid out. */
    private static List<String> names(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        List<String> names = new ArrayList<>();
        for (int row = 0; row < list.getChildCount(); row++) {
            names.add(((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private Contact startedContact() {
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CallScreenActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra(CommonValues.KEY_CONTACT);
    }

    @Test
    public void startsWithTabsAndListsAllAndStarredContacts() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.key_fab_position), FabPosition.CENTER.name()).commit();
        launchWithContacts();
        assertEquals("Voice Dialer", ((Toolbar) launcher.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = launcher.findViewById(R.id.tabs);
        assertEquals("Search", tabs.getTabAt(0).getText());
        assertEquals("All", tabs.getTabAt(1).getText());
        assertEquals("Favourites", tabs.getTabAt(2).getText());
        View fab = launcher.findViewById(R.id.fab);
        assertEquals(View.VISIBLE, fab.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
                ((CoordinatorLayout.LayoutParams) fab.getLayoutParams()).gravity);

        RecyclerView all = showTab(1);
        assertEquals(List.of("John Doe", "Mark John", "Sally Doe"), names(all));
        assertEquals(View.VISIBLE, all.getChildAt(0).findViewById(R.id.avatar_unknown).getVisibility());
        assertEquals(View.INVISIBLE, all.getChildAt(2).findViewById(R.id.avatar_unknown).getVisibility());
        assertEquals(List.of("John Doe"), names(showTab(2)));
    }

    @Test
    public void withNoContactsTheTabsAreEmpty() {
        launch();
        assertEquals(List.of(), names(showTab(1)));
        assertEquals(List.of(), names(showTab(2)));
    }

    @Test
    public void asksForPermissionsAndLoadsOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        launchWithContacts();
        assertEquals(List.of(), names(showTab(1)));
        String[] asked = shadowOf(launcher).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE), List.of(asked));

        Host.grantPermissions();
        launcher.onRequestPermissionsResult(1, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        assertEquals(3, names(showTab(1)).size());
    }

    @Test
    public void rowOpensTheCallScreenAndSmsButtonTheSmsApp() {
        launchWithContacts();
        RecyclerView all = showTab(1);
        names(all);
        all.getChildAt(2).performClick();
        assertEquals("Sally Doe", startedContact().getName());

        all.getChildAt(2).findViewById(R.id.btn_sms).performClick();
        Intent sms = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:%2B1%20222", sms.getDataString());
    }

    @Test
    public void voiceSearchShowsTheBestMatchesAndPicksTheFirst() {
        launchWithContacts();
        showTab(2);
        launcher.findViewById(R.id.fab).performClick();
        Intent recognizer = shadowOf(launcher).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, recognizer.getAction());

        ArrayList<String> hypotheses = new ArrayList<>(List.of("Sally Doe", "Sally"));
        shadowOf(launcher).receiveResult(recognizer, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, hypotheses));
        ViewPager pager = launcher.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        Fragment search = (Fragment) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(List.of("Sally Doe", "John Doe"), names(list(search)));
        assertEquals(View.INVISIBLE, search.getView().findViewById(R.id.tap_to).getVisibility());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Sally Doe", startedContact().getName());
    }

    @Test
    public void autoPickCallsOnceOnlyWhileShownAndNotOnAnEmptyList() {
        launchWithContacts();
        say("Sally Doe");
        say("Mark John");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Mark John", startedContact().getName());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        say("Sally Doe");
        ((SearchView) searchItem().getActionView()).setQuery("nobody", false);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(launcher).getNextStartedActivity());

        searchItem().collapseActionView();
        say("Sally Doe");
        ActivityController<MainActivity> controller = launched.get(0);
        controller.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        controller.start().resume();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Sally Doe", startedContact().getName());
    }

    @Test
    public void cancelledRecognitionChangesNothing() {
        launchWithContacts();
        launcher.findViewById(R.id.fab).performClick();
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(List.of(), names(showTab(0)));
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    private MenuItem searchItem() {
        MenuItem searchItem = ((Toolbar) launcher.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        searchItem.expandActionView();
        return searchItem;
    }

    private void say(String name) {
        launcher.findViewById(R.id.fab).performClick();
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of(name))));
    }

    private void rememberLastResult(boolean remember) {
        PreferenceManager.getDefaultSharedPreferences(launcher).edit()
                .putBoolean(launcher.getString(R.string.key_remember_last_result), remember).commit();
    }

    @Test
    public void searchBoxFiltersTheShownTabAndClosingRestoresIt() {
        launchWithContacts();
        RecyclerView all = showTab(1);
        MenuItem searchItem = searchItem();
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setQuery("john", false);
        assertEquals(List.of("John Doe", "Mark John"), names(all));
        searchView.setQuery("john d", false);
        assertEquals(List.of("John Doe"), names(all));
        searchView.setQuery("john", false);
        assertEquals(List.of("John Doe", "Mark John"), names(all));

        searchItem.collapseActionView();
        assertEquals(3, names(all).size());
    }

    @Test
    public void searchBoxRestoresARememberedSearchResult() {
        launchWithContacts();
        say("Sally Doe");
        rememberLastResult(true);
        launch();
        RecyclerView result = showTab(0);
        MenuItem searchItem = searchItem();
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setQuery("sally", false);
        assertEquals(List.of("Sally Doe"), names(result));
        searchView.setQuery("john", false);
        assertEquals(List.of("John Doe"), names(result));
        searchItem.collapseActionView();
        assertEquals(List.of("Sally Doe", "John Doe"), names(result));
    }

    @Test
    public void menuItemsOpenTheirScreensAndPages() {
        launchWithContacts();
        Menu menu = ((Toolbar) launcher.findViewById(R.id.toolbar)).getMenu();
        int[] items = {R.id.action_settings, MenuAction.TEST.ordinal(), R.id.action_moreapps, R.id.action_rate_app};
        String[] targets = {SettingsActivity.class.getName(), TestTTSActivity.class.getName(),
                CommonValues.MORE_APPS_URL, CommonValues.RATE_APP_URL};
        for (int i = 0; i < items.length; i++) {
            assertTrue(launcher.onOptionsItemSelected(menu.findItem(items[i])));
            Intent started = shadowOf(launcher).getNextStartedActivity();
            assertEquals(targets[i], started.getComponent() != null
                    ? started.getComponent().getClassName() : started.getDataString());
        }
    }

    @Test
    public void backShowsTheExitDialog() {
        launchWithContacts();
        launcher.onBackPressed();
        shadowOf(getMainLooper()).idle();
        DialogFragment exit = (DialogFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag(BaseActivity.ExitDialog.class.getName());
        assertTrue(exit.getDialog().isShowing());
    }

    @Test
    public void lastResultIsKeptOnANewLaunchOnlyWhenRemembered() {
        launchWithContacts();
        say("Mark John");
        rememberLastResult(true);
        launch();
        assertEquals(List.of("Mark John"), names(showTab(0)));
        say("Qqqq Zzzz");
        launch();
        assertEquals(List.of(), names(showTab(0)));

        rememberLastResult(false);
        launch();
        assertEquals(List.of(), names(showTab(0)));
    }
}
