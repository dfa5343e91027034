/*
 * Runs one new survey under Robolectric from the launcher to a saved report: login and sync, the
 * unique code, a GPS fix, the in-use answers and one photo, then Save. It then reads the report's
 * SQLite file in its folder, and saves a second report from the main screen that the form starts.
 */
package np.com.softwel.publictoilet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Job 5: a new survey from the app's start to its report folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewSurveyTest {

    @Before
    public void start() throws Exception {
        AppHost.setUp();
    }

    @Test
    public void newSurveySavesItsReportFolder() throws Exception {
        MainActivity main = Survey.loggedInAndSynced(AppHost.USER, AppHost.PASSWORD);
        PublicToiletActivityNew form = Survey.newReport(main, "12345");
        Survey.fix(form, 27.7172, 85.324, false);
        Survey.answerInUse(form, "Ason");
        Survey.takePhoto(form, R.id.photo_1, Color.RED);
        form.findViewById(R.id.btnSave).performClick();
        AppHost.settle();
        // Save must close the form before its files are checked.
        assertTrue(form.isFinishing());
        File report = Survey.folder("PTD_12345_20261218_7/PTD_12345_20261218_7.db");
        assertTrue(report.exists());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(report.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT * FROM public_toilet", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("Ason", row.getString(row.getColumnIndexOrThrow("tole_name")));
            // answerInUse never types these two values, so the app fills them in itself.
            assertEquals("30101", row.getString(row.getColumnIndexOrThrow("muni_code")));
            assertEquals("Sewa WASH Agency", row.getString(row.getColumnIndexOrThrow("agency_name")));
            assertEquals("2026/12/18", row.getString(row.getColumnIndexOrThrow("date")));
            // The photo that takePhoto wrote must reach the record as a non-empty blob.
            assertTrue(row.getBlob(row.getColumnIndexOrThrow("image1")).length > 0);
        }

        // open first asserts that the closing form started MainActivity; the new code gives the
        // second report its own folder.
        Survey.saveNewReport(Survey.open(form, MainActivity.class), "12346", "Indra Chowk");
        assertEquals("Indra Chowk", Survey.tole(Survey.folder("PTD_12346_20261218_7/PTD_12346_20261218_7.db")));
    }
}
