/*
 * Takes one report through the whole edit path in the Robolectric app. A saved report is chosen in
 * the report tabs dialog, edited and saved, copied to Downloads, uploaded, and reopened from the
 * Uploaded tab. Each step is checked against the report's own database file, the Downloads copy,
 * or the list the portal returns. Finally an empty report folder is put in place to check that
 * Edit opens no screen and that Save to Downloads shows the file error.
 */
package np.com.softwel.publictoilet;

import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import okhttp3.MultipartBody;

/** Jobs 6 to 8: edit a report, save it to Downloads and upload it to the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditUploadTest {

    @Before
    public void start() throws Exception {
        // setUp makes its per-test resets before each test; the portal process is started only by
        // the first call in the run.
        AppHost.setUp();
    }

    @Test
    public void editSaveToDownloadsAndUpload() throws Exception {
        MainActivity main = Survey.saveNewReport(Survey.loggedInAndSynced(AppHost.USER, AppHost.PASSWORD), "23456", "Ason");
        // The folder name the report saved above is expected to have, built on the code 23456
        // passed to saveNewReport.
        String name = "PTD_23456_20261218_7";

        // With nothing selected, neutral (Save to Downloads) and positive (Edit) each show their
        // own alert.
        main.findViewById(R.id.button_2).performClick();
        AlertDialog tabs = AppHost.dialog();
        AppHost.press(tabs, BUTTON_NEUTRAL);
        assertEquals("Please select a report to save", AppHost.message(AppHost.dialog()));
        main.findViewById(R.id.button_2).performClick();
        tabs = AppHost.dialog();
        AppHost.press(tabs, BUTTON_POSITIVE);
        assertEquals("कुनै रिपोर्ट छानिएको छैन। कृपया रिपोर्ट छानुहोस्।", AppHost.message(AppHost.dialog()));
        main.findViewById(R.id.button_2).performClick();
        tabs = AppHost.dialog();
        // tap selects row 0 and returns its view; the row shows the toilet state with the tole in
        // brackets.
        assertEquals("हाल संचालित (Ason)", Survey.tap(tabs, R.id.tab_report_listview, 0).getText().toString());
        AppHost.press(tabs, BUTTON_POSITIVE);
        PublicToiletActivityNew form = Survey.open(main, PublicToiletActivityNew.class);
        assertEquals("Ason", ((EditText) form.findViewById(R.id.et_tole_name)).getText().toString());
        assertEquals("27.7172", ((EditText) form.findViewById(R.id.et_latitude)).getText().toString());
        // For a report opened for editing, the locate button keeps the stored coordinates and
        // shows an alert.
        form.findViewById(R.id.btnLocate).performClick();
        assertEquals("GPS Location cannot be edited.", AppHost.message(AppHost.dialog()));
        Survey.type(form, R.id.et_tole_name, "Ason Chowk");
        // Save writes into the report's own .db file in its folder, which Survey.tole reads back.
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Ason Chowk", Survey.tole(new File(Survey.folder(name), name + ".db")));

        main = Survey.open(form, MainActivity.class);
        main.findViewById(R.id.button_2).performClick();
        tabs = AppHost.dialog();
        Survey.tap(tabs, R.id.tab_report_listview, 0);
        AppHost.press(tabs, BUTTON_NEUTRAL);
        // Neutral on a selected report copies it to Downloads as <name>.pt.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name + ".pt");
        assertEquals("Ason Chowk", Survey.tole(saved));

        main.findViewById(R.id.button_3).performClick();
        tabs = AppHost.dialog();
        Survey.tap(tabs, R.id.tab_report_listview, 0);
        // Upload first asks for confirmation. Afterwards the report lives in a folder named with a
        // U_ prefix, and the old folder is gone.
        AppHost.press(tabs, BUTTON_POSITIVE);
        AppHost.press(AppHost.dialog(), BUTTON_POSITIVE);
        assertEquals("Uploaded successfully", AppHost.message(AppHost.dialog()));
        assertFalse(Survey.folder(name).exists());
        assertEquals("Ason Chowk", Survey.tole(new File(Survey.folder("U_" + name), "U_" + name + ".db")));
        // Sends a request for municipality 30101's list straight through OkhttpParser, which
        // portal.url redirects to the local script; the list must now name the report.
        MultipartBody ask = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("munCode", "30101").build();
        assertTrue(new OkhttpParser().postRequest("https://portal.example/service/UpdateTrack/SendPT", ask).toString().contains(name));

        main.findViewById(R.id.button_2).performClick();
        tabs = AppHost.dialog();
        // The Uploaded tab lists the report with its new tole, and Edit opens it in the form
        // again.
        tabs.<android.widget.TabHost>findViewById(R.id.report_tabhost).setCurrentTabByTag("Uploaded");
        assertEquals("हाल संचालित (Ason Chowk)", Survey.tap(tabs, R.id.u_tab_report_listview, 0).getText().toString());
        AppHost.press(tabs, BUTTON_POSITIVE);
        form = Survey.open(main, PublicToiletActivityNew.class);
        assertEquals("Ason Chowk", ((EditText) form.findViewById(R.id.et_tole_name)).getText().toString());

        // A report folder whose file is gone: Edit opens nothing, and Save to Downloads says why.
        Survey.folder("PTD_99999_20261218_7").mkdirs();
        // Drops the intents started so far, so the null check below sees only what this Edit press
        // starts.
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.button_2).performClick();
        tabs = AppHost.dialog();
        Survey.tap(tabs, R.id.tab_report_listview, 0);
        AppHost.press(tabs, BUTTON_POSITIVE);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Could not open the report", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.button_2).performClick();
        tabs = AppHost.dialog();
        Survey.tap(tabs, R.id.tab_report_listview, 0);
        AppHost.press(tabs, BUTTON_NEUTRAL);
        // The toast shows the exception text, here a FileNotFoundException because the folder
        // holds no .db file.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.io.FileNotFoundException"));
    }
}
