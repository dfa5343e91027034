/*
 * Checks that the launcher intent opens MainActivity with its four buttons labelled New, Edit,
 * Upload and Sync, its training and update notices hidden, and the Set user and Check update items
 * in its options menu.
 */
package np.com.softwel.publictoilet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherStartsTheMainScreenWithItsButtonsAndMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, AppHost.launcherIntent()).setup().get();
        // assertSame on the class rules out a subclass or another activity.
        assertSame(MainActivity.class, activity.getClass());
        assertEquals("New", ((Button) activity.findViewById(R.id.button_1)).getText().toString());
        assertEquals("Edit", ((Button) activity.findViewById(R.id.button_2)).getText().toString());
        assertEquals("Upload", ((Button) activity.findViewById(R.id.button_3)).getText().toString());
        assertEquals("Sync", ((Button) activity.findViewById(R.id.button_4)).getText().toString());
        // A fresh launch, with no setup step before it, shows neither notice.
        assertEquals(View.GONE, activity.findViewById(R.id.tvTrainingMode).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cv_update_available).getVisibility());
        // The PopupMenu only supplies an empty Menu that onCreateOptionsMenu fills; syncDataButton
        // serves as its anchor view.
        Menu menu = new PopupMenu(activity, activity.syncDataButton).getMenu();
        activity.onCreateOptionsMenu(menu);
        assertEquals("Set user", menu.findItem(R.id.action_set).getTitle().toString());
        assertEquals("Check update", menu.findItem(R.id.action_update).getTitle().toString());
    }
}
