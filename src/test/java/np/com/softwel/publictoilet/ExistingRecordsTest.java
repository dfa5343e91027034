/*
 * Drives the existing-records screen from end to end. A report is saved and uploaded from the main
 * screen, listed by the portal for its municipality, fetched into the local list, edited in the
 * survey form and reopened. It is then uploaded again as an update and deleted with a long press.
 * The second test covers the screen's refusals (no connection, no municipality, no toilet chosen)
 * and checks that refetching a record, once confirmed, replaces its row instead of adding one.
 * Clicks that start network work are followed by AppHost.settle() before their results are
 * asserted.
 */
package np.com.softwel.publictoilet;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import np.com.softwel.publictoilet.Database.InternalDatabase;
import np.com.softwel.publictoilet.Models.PublicToiletModel;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Job 10: fetch an uploaded record back from the portal stand-in, edit it, reopen it, delete it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExistingRecordsTest {

    @Before
    public void start() throws Exception {
        // Runs before each test method, and every test here builds its own records on top of the
        // state it prepares.
        AppHost.setUp();
    }

    /**
     * Calls AppHost.dialog() before reading the list, then returns the laid-out child at that
     * position; ListView.getChildAt gives null for a position with no child.
     */
    static View row(DownloadPreviousData screen, int position) {
        AppHost.dialog();
        return ((ListView) screen.findViewById(R.id.lv_pts_list)).getChildAt(position);
    }

    @Test
    public void fetchEditReopenUploadAndDelete() throws Exception {
        // Logs in as AppHost.USER, saves a report with code 34567 and tole Bhotahiti, then uploads
        // it so the portal has a record to send back.
        MainActivity main = Survey.saveNewReport(Survey.loggedInAndSynced(AppHost.USER, AppHost.PASSWORD), "34567", "Bhotahiti");
        Survey.upload(main, 0);

        DownloadPreviousData screen = Survey.existing(main);
        // The municipality spinner starts on 30101, the same value LoginSyncTest shows stored as
        // user_mun for AppHost.USER.
        assertEquals("30101--काठमाडौं महानगरपालिका", ((Spinner) screen.findViewById(R.id.sp_municipality)).getSelectedItem());
        screen.findViewById(R.id.fab_fetch_pts).performClick();
        AppHost.settle();
        // Each toilet entry joins the portal's report name and the tole name with "--".
        Survey.choose(screen, R.id.sp_pts, "PTD_34567_20261218_7--Bhotahiti");
        screen.findViewById(R.id.fab_fetch_pt_data).performClick();
        AppHost.settle();
        View fetched = row(screen, 0);
        assertEquals("हाल संचालित (Bhotahiti)", ((TextView) fetched.findViewById(R.id.title_text)).getText().toString());
        assertEquals("30101- Ward 5", ((TextView) fetched.findViewById(R.id.sub_title_text)).getText().toString());
        // A freshly fetched record has no local edits yet, so its edited marker is hidden; the
        // same marker is checked again after the save below.
        assertEquals(View.GONE, fetched.findViewById(R.id.is_edited_btn).getVisibility());
        // A fetched record's local name is the portal report name plus "_7_", today's yyyyMMdd in
        // the default locale, and "R"; 7 is the user_id stored for AppHost.USER.
        String dbname = "PTD_34567_20261218_7_7_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + "R";
        assertEquals(dbname, ((TextView) fetched.findViewById(R.id.backup_report_name)).getText().toString());

        // Tapping a row asks for confirmation, and the positive button opens the form filled with
        // the fetched data.
        fetched.findViewById(R.id.ll_list_row).performClick();
        AppHost.press(AppHost.dialog(), BUTTON_POSITIVE);
        PublicToiletActivityNew form = Survey.open(screen, PublicToiletActivityNew.class);
        assertEquals("Bhotahiti", ((EditText) form.findViewById(R.id.et_tole_name)).getText().toString());
        Survey.type(form, R.id.et_tole_name, "Bhotahiti Tol");
        Survey.takePhoto(form, R.id.photo_2, Color.BLUE); // the portal sends no photos back
        form.findViewById(R.id.btnSave).performClick();
        // The save goes into the report's own database file, dbname.db inside a folder named
        // dbname, and the tole read from it proves the edit landed there.
        assertEquals("Bhotahiti Tol", Survey.tole(Survey.folder(dbname + "/" + dbname + ".db")));

        // The list opened again from the main screen now shows the edited marker that the save
        // set.
        main = Survey.open(form, MainActivity.class);
        screen = Survey.existing(main);
        View edited = row(screen, 0);
        assertEquals(View.VISIBLE, edited.findViewById(R.id.is_edited_btn).getVisibility());
        edited.findViewById(R.id.ll_list_row).performClick();
        AppHost.press(AppHost.dialog(), BUTTON_POSITIVE);
        form = Survey.open(screen, PublicToiletActivityNew.class);
        // A record reopened from this list opens in edit mode and keeps the edited tole name.
        assertTrue(form.isEdit);
        assertEquals("Bhotahiti Tol", ((EditText) form.findViewById(R.id.et_tole_name)).getText().toString());

        // A second upload of the same report is answered as an update, and the portal's listing
        // for municipality 30101 then carries both the new tole and the local dbname.
        Survey.upload(main, 0);
        assertEquals("Updated successfully", AppHost.message(AppHost.dialog()));
        MultipartBody ask = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("munCode", "30101").build();
        String listed = new OkhttpParser().postRequest("https://portal.example/service/UpdateTrack/SendPT", ask).toString();
        assertTrue(listed, listed.contains("Bhotahiti Tol") && listed.contains(dbname));

        // A long press asks to delete the row; confirming it leaves the list with no entries.
        row(screen, 0).findViewById(R.id.ll_list_row).performLongClick();
        AppHost.press(AppHost.dialog(), BUTTON_POSITIVE);
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_pts_list)).getAdapter().getCount());
    }

    @Test
    public void fetchingNeedsAChoiceAndARefetchedRecordReplacesItsRow() throws Exception {
        // Places a report with uuid U-4545 on the portal directly, posting its database file as
        // Dbfile together with the username, so this test does not go through the app's own
        // upload.
        File report = Survey.reportFile(new File(AppHost.portalState, "PTD_45454_20261101_7.db"), "U-4545", "PTD_45454_20261101_7", "Lagan");
        MultipartBody upload = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("Dbfile", report.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), report))
                .addFormDataPart("Username", AppHost.USER).build();
        new OkhttpParser().postRequest("https://portal.example/service/Service/PTSync", upload);

        DownloadPreviousData screen = Survey.existing(Survey.loggedInAndSynced(AppHost.USER, AppHost.PASSWORD));
        // Keeps the current proxy port so the finally block can put it back for the rest of the
        // test.
        String proxyPort = System.getProperty("http.proxyPort");
        try (ServerSocket silent = new ServerSocket(0)) { // the probe's call is taken and never answered
            // With the proxy port on a socket that never replies, the fetch button's connection
            // check cannot complete, so the screen reports that there is no internet connection.
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            screen.findViewById(R.id.fab_fetch_pts).performClick();
            AppHost.settle();
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        assertEquals("No Internet Connection!!", AppHost.message(AppHost.dialog()));
        // Selecting the placeholder item string_select0 makes the fetch button refuse with the
        // municipality prompt.
        Survey.choose(screen, R.id.sp_municipality, screen.getString(R.string.string_select0));
        screen.findViewById(R.id.fab_fetch_pts).performClick();
        assertEquals("Please Select Municipality", AppHost.message(AppHost.dialog()));
        Survey.choose(screen, R.id.sp_municipality, "30101--काठमाडौं महानगरपालिका");
        screen.findViewById(R.id.fab_fetch_pts).performClick();
        AppHost.settle();
        // The toilet list has been fetched but no toilet is chosen yet, so fetching its data is
        // refused.
        screen.findViewById(R.id.fab_fetch_pt_data).performClick();
        assertEquals("Please Select Public Toilet", AppHost.message(AppHost.dialog()));

        Survey.choose(screen, R.id.sp_pts, "PTD_45454_20261101_7--Lagan");
        screen.findViewById(R.id.fab_fetch_pt_data).performClick();
        AppHost.settle();
        // Marks the fetched row as edited and changes its tole directly in the internal database,
        // so the refetch has local changes to overwrite.
        InternalDatabase internal = new InternalDatabase(screen);
        ContentValues edited = new ContentValues();
        edited.put("is_edited", 1);
        edited.put("tole_name", "changed here");
        internal.updateDataTable(edited, "uuid = ?", new String[]{"U-4545"});

        // A refetch of the same record first warns that it was already fetched.
        screen.findViewById(R.id.fab_fetch_pt_data).performClick();
        AlertDialog warning = AppHost.dialog();
        assertTrue(AppHost.message(warning).contains("already been fetched"));
        // After confirming, one row remains: its tole is back to the portal's value, Lagan, while
        // is_edited still reads 1, and the list shows a single entry.
        AppHost.press(warning, BUTTON_POSITIVE);
        List<PublicToiletModel> rows = internal.getFetchedPt();
        assertEquals(1, rows.size());
        assertEquals("Lagan", rows.get(0).getTole_name());
        assertEquals(1, rows.get(0).getIs_edited());
        assertEquals(1, ((ListView) screen.findViewById(R.id.lv_pts_list)).getAdapter().getCount());
    }
}
