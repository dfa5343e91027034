/*
 * Checks the Check update menu item of MainActivity on a Robolectric phone that has no Play Store.
 * The update card starts hidden and the stored update_available flag is then set by hand. After
 * the menu click and settle, the app must show the no-connection alert, leave no progress dialog
 * open, and show the card as the flag says.
 */
package np.com.softwel.publictoilet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 9: Check update from the menu, on a phone without the Play Store. */
@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {

    @Test
    public void checkUpdateSaysItCannotCheckAndTheCardFollowsTheStoredFlag() throws Exception {
        AppHost.setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppHost.launcherIntent()).setup().get();
        assertEquals(View.GONE, main.updateAvailableCard.getVisibility());
        // commit writes the flag synchronously, before the menu click runs.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("update_available", true).commit();
        shadowOf(main).clickMenuItem(R.id.action_update);
        AppHost.settle();
        assertEquals("No Internet Connection", AppHost.message(AppHost.dialog()));
        // Any progress dialog shown during the check must have been dismissed by now.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
        assertEquals(View.VISIBLE, main.updateAvailableCard.getVisibility());
    }
}
