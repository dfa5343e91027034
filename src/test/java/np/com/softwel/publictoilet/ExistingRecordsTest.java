package np.com.softwel.publictoilet;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MultipartBody;

/** Job 10: fetch an uploaded record back from the portal stand-in, edit it, reopen it, delete it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExistingRecordsTest {

    @Before
    public void start() throws Exception {
        AppHost.setUp();
    }

    /** New, then Existing in the add/existing menu. */
    static DownloadPreviousData existing(MainActivity main) throws Exception {
        main.findViewById(R.id.button_1).performClick();
        AppHost.dialog().findViewById(R.id.btn_existing).performClick();
        return Survey.open(main, DownloadPreviousData.class);
    }

    static void upload(MainActivity main, int position) throws Exception {
        main.findViewById(R.id.button_3).performClick();
        AlertDialog tabs = AppHost.dialog();
        EditUploadTest.tap(tabs, R.id.tab_report_listview, position);
        AppHost.press(tabs, BUTTON_POSITIVE);
        AppHost.press(AppHost.dialog(), BUTTON_POSITIVE);
    }

    static View row(DownloadPreviousData screen, int position) {
        AppHost.dialog();
        return ((ListView) screen.findViewById(R.id.lv_pts_list)).getChildAt(position);
    }

    @Test
    public void fetchEditReopenUploadAndDelete() throws Exception {
        MainActivity main = Survey.saveNewReport(Survey.loggedInAndSynced(AppHost.USER, AppHost.PASSWORD), "34567", "Bhotahiti");
        upload(main, 0);

        DownloadPreviousData screen = existing(main);
        assertEquals("30101--काठमाडौं महानगरपालिका", ((Spinner) screen.findViewById(R.id.sp_municipality)).getSelectedItem());
        screen.findViewById(R.id.fab_fetch_pts).performClick();
        AppHost.settle();
        Survey.choose(screen, R.id.sp_pts, "PTD_34567_20261218_7--Bhotahiti");
        screen.findViewById(R.id.fab_fetch_pt_data).performClick();
        AppHost.settle();
        View fetched = row(screen, 0);
        assertEquals("हाल संचालित (Bhotahiti)", ((TextView) fetched.findViewById(R.id.title_text)).getText().toString());
        assertEquals("30101- Ward 5", ((TextView) fetched.findViewById(R.id.sub_title_text)).getText().toString());
        assertEquals(View.GONE, fetched.findViewById(R.id.is_edited_btn).getVisibility());
        String dbname = "PTD_34567_20261218_7_7_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + "R";
        assertEquals(dbname, ((TextView) fetched.findViewById(R.id.backup_report_name)).getText().toString());

        fetched.findViewById(R.id.ll_list_row).performClick();
        AppHost.press(AppHost.dialog(), BUTTON_POSITIVE);
        PublicToiletActivityNew form = Survey.open(screen, PublicToiletActivityNew.class);
        assertEquals("Bhotahiti", ((EditText) form.findViewById(R.id.et_tole_name)).getText().toString());
        Survey.type(form, R.id.et_tole_name, "Bhotahiti Tol");
        Survey.takePhoto(form, R.id.photo_2, Color.BLUE); // the portal sends no photos back
        form.findViewById(R.id.btnSave).performClick();
        assertEquals("Bhotahiti Tol", EditUploadTest.tole(EditUploadTest.folder(dbname + "/" + dbname + ".db")));

        main = Survey.open(form, MainActivity.class);
        screen = existing(main);
        View edited = row(screen, 0);
        assertEquals(View.VISIBLE, edited.findViewById(R.id.is_edited_btn).getVisibility());
        edited.findViewById(R.id.ll_list_row).performClick();
        AppHost.press(AppHost.dialog(), BUTTON_POSITIVE);
        form = Survey.open(screen, PublicToiletActivityNew.class);
        assertTrue(form.isEdit);
        assertEquals("Bhotahiti Tol", ((EditText) form.findViewById(R.id.et_tole_name)).getText().toString());

        upload(main, 0);
        assertEquals("Updated successfully", AppHost.message(AppHost.dialog()));
        MultipartBody ask = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("munCode", "30101").build();
        String listed = new OkhttpParser().postRequest("https://nwash2.softwel.com.np/service/UpdateTrack/SendPT", ask).toString();
        assertTrue(listed, listed.contains("Bhotahiti Tol") && listed.contains(dbname));

        row(screen, 0).findViewById(R.id.ll_list_row).performLongClick();
        AppHost.press(AppHost.dialog(), BUTTON_POSITIVE);
        assertEquals(0, ((ListView) screen.findViewById(R.id.lv_pts_list)).getAdapter().getCount());
    }
}
