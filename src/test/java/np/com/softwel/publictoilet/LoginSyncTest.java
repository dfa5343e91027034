/*
 * Exercises the main screen's login, training mode and sync against the portal. Logins are checked
 * through the default SharedPreferences, where a successful one stores username, user_id,
 * user_flag, user_mun, InvAgency and testingMode but not the password, and a refused or unanswered
 * one leaves no user_id. Training mode is checked by reading the new lines of portal.log and
 * seeing which host each request went to. Sync is checked through the lists it fills in
 * InternalDatabase and through the menu that the first main button then opens.
 */
package np.com.softwel.publictoilet;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import np.com.softwel.publictoilet.Database.InternalDatabase;
import np.com.softwel.publictoilet.Models.MunicipalityModel;

/** Jobs 2 to 4: log in, training mode and sync lists, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginSyncTest {
    /**
     * A main screen built from the launcher intent before each test, and the default preferences
     * that login writes to.
     */
    private MainActivity activity;
    private SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        AppHost.setUp();
        activity = Robolectric.buildActivity(MainActivity.class, AppHost.launcherIntent()).setup().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    }

    @Test
    public void logInStoresThePortalsAnswer() throws Exception {
        // The last argument selects training mode, so this login goes to the normal host.
        Survey.logIn(activity, AppHost.USER, AppHost.PASSWORD, false);
        assertEquals("प्रयोगकर्ता विवरण सफलतापूर्वक सेट गरियो", ShadowToast.getTextOfLatestToast());
        assertEquals(AppHost.USER, prefs.getString("username", ""));
        assertNull(prefs.getString("password", null));
        // AppHost.USER is stored as user id 7, flag 1, municipality 30101 and an agency, with
        // testingMode on; the plain user's login below overwrites each checked value, and its
        // agency becomes empty.
        assertEquals("7", prefs.getString("user_id", ""));
        assertEquals(1, prefs.getInt("user_flag", 0));
        assertEquals("30101", prefs.getString("user_mun", ""));
        assertEquals("Sewa WASH Agency", prefs.getString("InvAgency", ""));
        assertTrue(prefs.getBoolean("testingMode", false));

        Survey.logIn(activity, AppHost.PLAIN_USER, AppHost.PLAIN_PASSWORD, false);
        assertEquals("8", prefs.getString("user_id", ""));
        assertEquals("0", prefs.getString("user_mun", ""));
        assertEquals("", prefs.getString("InvAgency", "x"));
        assertFalse(prefs.getBoolean("testingMode", true));
    }

    @Test
    public void refusedEmptyAndUnansweredLoginsStoreNoUser() throws Exception {
        Survey.logIn(activity, AppHost.USER, AppHost.PASSWORD, false);
        // A refused login after a good one clears the stored user: user_id and username become
        // null and the activity's userFlag is 0.
        Survey.logIn(activity, AppHost.USER, "wrong", false);
        assertEquals("Invalid email or password", AppHost.message(AppHost.dialog()));
        assertNull(prefs.getString("user_id", null));
        assertNull(prefs.getString("username", null));
        assertEquals(0, activity.userFlag);

        ShadowToast.reset();
        // An empty password is rejected with a toast, which is why the toast record was reset just
        // before this.
        Survey.logIn(activity, AppHost.USER, "", false);
        assertEquals("प्रयोगकर्ता नाम वा पासवर्ड खाली छ", ShadowToast.getTextOfLatestToast());

        // portal.url points at a port where nothing answers and is restored in finally; the login
        // then shows a generic failure and still stores no user.
        String portal = System.getProperty("portal.url");
        System.setProperty("portal.url", "http://127.0.0.1:9"); // the portal does not answer
        try {
            Survey.logIn(activity, AppHost.USER, AppHost.PASSWORD, false);
        } finally {
            System.setProperty("portal.url", portal);
        }
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getString("user_id", null));
    }

    @Test
    public void trainingModeTalksToTheTrainingHost() throws Exception {
        File log = new File(AppHost.portalState, "portal.log");
        // Counts the existing log lines, so only the requests made by this test are examined.
        int before = Files.readAllLines(log.toPath()).size();
        Survey.logIn(activity, AppHost.USER, AppHost.PASSWORD, true);
        Survey.sync(activity);
        List<String> requests = Files.readAllLines(log.toPath());
        requests = requests.subList(before, requests.size());
        // With training on, both the login check and the data sync go to the training host, and no
        // request goes to the normal host.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("training.portal.example") && r.contains("CheckUser")));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("training.portal.example") && r.contains("SyncData")));
        assertFalse(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("portal.example")));
        assertEquals(View.VISIBLE, activity.trainingModeLabel.getVisibility());
        assertTrue(prefs.getBoolean("isTraining", false));

        // Logging in with training off switches back: the label is gone, isTraining is false, and
        // the last logged request went to the normal host.
        Survey.logIn(activity, AppHost.USER, AppHost.PASSWORD, false);
        assertEquals(View.GONE, activity.trainingModeLabel.getVisibility());
        assertFalse(prefs.getBoolean("isTraining", true));
        List<String> last = Files.readAllLines(log.toPath());
        assertTrue(last.get(last.size() - 1).startsWith("portal.example"));

        // The box ticked, then Cancel: the app stays out of training mode.
        shadowOf(activity).clickMenuItem(R.id.action_set);
        // The settings dialog holds the training box; after it is ticked, the positive button is
        // pressed on whichever dialog is now on top, and then Cancel on the settings dialog must
        // leave the next sync on the normal host.
        AlertDialog dialog = AppHost.dialog();
        ((CheckBox) dialog.findViewById(R.id.cbTraining)).setChecked(true);
        AppHost.press(AppHost.dialog(), BUTTON_POSITIVE);
        AppHost.press(dialog, BUTTON_NEGATIVE);
        Survey.sync(activity);
        last = Files.readAllLines(log.toPath());
        assertTrue(last.get(last.size() - 1).startsWith("portal.example"));
    }

    @Test
    public void syncFillsTheListsAndOpensNew() throws Exception {
        // A sync before any login is refused with a login prompt.
        Survey.sync(activity);
        assertEquals("कृपया डाटा सिङ्क (SYNC) गर्न लग इन गर्नुहोस्!!\nPlease Login to fetch data.", AppHost.message(AppHost.dialog()));

        Survey.logIn(activity, AppHost.USER, AppHost.PASSWORD, false);
        // Sync runs twice before the checks, so the exact counts below have to hold after a
        // repeated sync.
        Survey.sync(activity);
        Survey.sync(activity);
        assertEquals(1, prefs.getInt("sync_status", 0));
        InternalDatabase lists = new InternalDatabase(activity);
        assertEquals(2, lists.getProvinces().size());
        assertEquals("बागमती", lists.getProvinceNameFromPcode("3").getProvince_name());
        assertEquals("Gandaki", lists.getProvinceNameFromPcode("4").getProvince_name());
        assertEquals(2, lists.getDistrictFromProvince("3").size());
        assertEquals("ललितपुर", lists.getDistrictNameFromDcode("302").getDistrict_name());
        assertEquals(2, lists.getMunicipalityFromDistrictCode("301", "3").size());
        MunicipalityModel municipality = lists.getFromMunCode("40101");
        assertEquals("Pokhara Metropolitan", municipality.getMun_name());
        assertEquals("401", municipality.getDistrict_code());
        assertEquals("4", municipality.getProvince_code());
        assertEquals(List.of("Sewa WASH Agency", "Municipal WASH Unit", "Clean Tole Trust"), lists.getAgencies());

        // After sync, the first main button opens a menu that offers both a new report and the
        // existing records.
        activity.findViewById(R.id.button_1).performClick();
        AlertDialog menu = AppHost.dialog();
        assertTrue(menu.findViewById(R.id.btn_add).isShown());
        assertTrue(menu.findViewById(R.id.btn_existing).isShown());
    }
}
