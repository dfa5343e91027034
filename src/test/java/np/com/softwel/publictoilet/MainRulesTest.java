/*
 * Covers the main screen's rules for report folders. It checks which five-digit unique codes are
 * accepted, and how folders with and without the U_ prefix are split into not-uploaded and
 * uploaded lists, imported into the working ExternalDatabase and renamed. It also checks which
 * endpoint the upload of a re-edited report uses. The helpers report and tryCode build report
 * folders and try a code through the main screen's code entry.
 */
package np.com.softwel.publictoilet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import np.com.softwel.publictoilet.Database.ExternalDatabase;

/** The report-folder and unique-code rules of the main screen, and the upload's endpoint. */
@RunWith(RobolectricTestRunner.class)
public class MainRulesTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        AppHost.setUp();
        main = Survey.loggedInAndSynced(AppHost.PLAIN_USER, AppHost.PLAIN_PASSWORD);
    }

    /**
     * Builds the database file inside the named report folder for a uuid and tole, passing the
     * folder name without its first "U_" as the report name.
     */
    private File report(String folder, String file, String uuid, String tole) throws Exception {
        return Survey.reportFile(new File(Survey.folder(folder), file), uuid, folder.replaceFirst("U_", ""), tole);
    }

    /**
     * Returns the intent that the code started, or null when the main screen started nothing.
     */
    private Intent tryCode(String code) throws Exception {
        Survey.enterCode(main, code);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void aUniqueCodeIsFiveDigitsThatNoReportFolderUses() throws Exception {
        // A plain folder and a U_ folder each reserve their code; the tmp folder and a leftover
        // working row with uuid U-00 let the test check what a new code does with them.
        report("PTD_11111_20261101_8", "PTD_11111_20261101_8.db", "U-11", "A");
        report("U_PTD_22222_20261101_8", "U_PTD_22222_20261101_8.db", "U-22", "B");
        Survey.folder("tmp").mkdirs();
        ContentValues leftover = new ContentValues();
        leftover.put("uuid", "U-00");
        ExternalDatabase working = new ExternalDatabase(main);
        working.insertDataInTable(leftover, "public_toilet");

        // A four-digit code is refused with the five-digit message and starts nothing.
        assertNull(tryCode("1234"));
        assertEquals("कृपया 5 अङ्क विशिष्ट कोड प्रविष्ट गर्नुहोस्", ShadowToast.getTextOfLatestToast());
        // Codes 11111 and 22222 are both refused, whether or not their folder carries the U_
        // prefix.
        for (String used : new String[]{"11111", "22222"}) {
            ShadowToast.reset();
            assertNull(tryCode(used));
            assertEquals("अद्वितीय कोड पहिले नै प्रयोग गरिएको छ, कृपया अर्को 5 अंकको कोड टाइप गर्नुहोस्", ShadowToast.getTextOfLatestToast());
        }

        // An unused code starts the form with dbname PTD_ plus the code and the plain user's id 8,
        // finishes the main screen, and leaves no images for the leftover U-00 row.
        Intent form = tryCode("33333");
        assertEquals("PTD_33333", form.getStringExtra("dbname"));
        assertEquals("8", form.getStringExtra("user_id"));
        assertTrue(main.isFinishing());
        assertTrue(working.getImages("U-00").isEmpty());
    }

    @Test
    public void reportFoldersAreSplitImportedAndRenamed() throws Exception {
        report("PTD_44444_20261101_8", "PTD_44444_20261101_8.db", "U-44", "Ason");
        report("U_PTD_55555_20261101_8", "U_PTD_55555_20261101_8.db", "U-55", "Patan");
        report("U_PTD_66666_20261101_8", "PTD_66666_20261101_8.db", "U-66", "Bhaktapur");
        Survey.folder("tmp").mkdirs();

        // Only the folder without U_ counts as not uploaded; both U_ folders are listed as
        // uploaded, including the one whose database file lacks the prefix.
        main.tabLoadListViewDataForUpload(main.publicToiletFolder);
        assertEquals("PTD_44444_20261101_8", main.notUploadedReports.get(0).getReport_name());
        assertEquals(1, main.notUploadedReports.size());
        assertEquals(2, main.uploadedReports.size());

        ExternalDatabase working = new ExternalDatabase(main);
        String[][] imports = {{"PTD_44444_20261101_8", "Ason"}, {"U_PTD_55555_20261101_8", "Patan"}, {"U_PTD_66666_20261101_8", "Bhaktapur"}};
        // Each import is looked up by the report name without U_, including the U_ folder whose
        // file has no prefix, and it must bring in that report's tole.
        for (String[] report : imports) {
            main.selectedReportName = report[0];
            assertTrue(main.importDBFromSdCard());
            assertEquals(report[1], working.getPublicToiletDetailsForList(report[0].replaceFirst("U_", "")).get(0).getTole_name());
        }

        // Renaming a plain folder adds U_ to both the folder and its database file and keeps the
        // data; renaming a folder that already has the prefix still succeeds and keeps its file in
        // place.
        main.selectedReportName = "PTD_44444_20261101_8";
        assertTrue(main.renameFolder());
        assertFalse(Survey.folder("PTD_44444_20261101_8").exists());
        assertEquals("Ason", Survey.tole(new File(Survey.folder("U_PTD_44444_20261101_8"), "U_PTD_44444_20261101_8.db")));
        main.selectedReportName = "U_PTD_55555_20261101_8";
        assertTrue(main.renameFolder());
        assertTrue(new File(Survey.folder("U_PTD_55555_20261101_8"), "U_PTD_55555_20261101_8.db").exists());
    }

    @Test
    public void aReeditedReportGoesToUpdatePTDbAndARefusalRenamesNothing() throws Exception {
        // A name of the shape that ExistingRecordsTest gives a fetched and edited record, ending
        // in "R", whose uuid was never uploaded.
        String name = "PTD_77777_20261101_8_8_20261201R";
        report(name, name + ".db", "U-77-never-uploaded", "Thamel");
        File log = new File(AppHost.portalState, "portal.log");
        Survey.upload(main, 0);
        // The portal refuses the update, the last logged request shows that the UpdatePTDb
        // endpoint was used, and the folder keeps its name without U_.
        assertEquals("No uploaded record to update", AppHost.message(AppHost.dialog()));
        List<String> requests = Files.readAllLines(log.toPath());
        assertTrue(requests.get(requests.size() - 1).contains("/service/UpdateTrack/UpdatePTDb/"));
        assertTrue(Survey.folder(name).exists());
    }
}
