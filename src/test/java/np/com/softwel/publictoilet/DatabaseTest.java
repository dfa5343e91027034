/*
 * Tests how PublicToiletModel converts between portal JSON, the model and ContentValues, and tests
 * the ExternalDatabase and InternalDatabase helpers on Robolectric's SQLite. The upgrade tests
 * build an old database file by hand, set its user version, and let the helper upgrade it when the
 * file is opened. Each older report schema is the current onCreate table minus a tail of
 * LATER_COLUMNS. The working-database test runs inserts, lookups and emptyPt in order on one file.
 */
package np.com.softwel.publictoilet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import np.com.softwel.publictoilet.Database.ExternalDatabase;
import np.com.softwel.publictoilet.Database.InternalDatabase;
import np.com.softwel.publictoilet.Models.PublicToiletModel;

/** The record conversions and the report and internal databases the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * The Robolectric application; every database file these tests create goes into its database
     * folder.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Today's date as yyyyMMdd, the form fromJsonToCv stamps into a renamed dbname.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());

    /** The report columns in the order the schema versions brought them, from version 2's on. */
    private static final List<String> LATER_COLUMNS = Arrays.asList("province_code", "district_code", "muni_code",
            "ward_number", "toilet_use_amount", "tole_name", "toilet_name", "space_for_shop", "shop_running", "date",
            "db_version", "public_toilet_state", "male_toilet", "female_toilet", "provision_of_toilet_for_disabled",
            "provision_of_toilet_for_children", "public_toilet_condition", "hand_washing_facility_sections",
            "without_hand_washing_facility_sections", "hand_washing_place_access", "sufficient_water_supply",
            "water_tank_availability", "water_tank_sufficiency", "toilet_use_amount_for_urination", "agency_name",
            "additional_photo_1", "additional_photo_2", "additional_photo_3");

    @Test
    public void fromJsonToCvBuildsTheRecordUnderANewName() throws Exception {
        // The second argument is the version that goes into the new name: Dbname
        // PTD_11111_20261101_7 with 8 becomes PTD_11111_20261101_7_8_<today>R. Answers missing
        // from the JSON come out as empty strings, and AppVersion is stored as db_version.
        ContentValues four = PublicToiletModel.fromJsonToCv(new JSONObject()
                .put("Id", 12).put("Uuid", "U-1").put("Name", "Ram").put("Dbname", "PTD_11111_20261101_7")
                .put("ToleName", "Ason").put("AvailableFund", "छ").put("AppVersion", "9"), "8");
        assertEquals("PTD_11111_20261101_7_8_" + today + "R", four.getAsString("dbname"));
        assertEquals(Integer.valueOf(12), four.getAsInteger("id"));
        assertEquals("Ason", four.get("tole_name"));
        assertEquals("छ", four.get("available_fund"));
        assertEquals("", four.get("shop_running"));
        assertEquals("", four.get("contact_number"));
        assertEquals("9", four.get("db_version"));

        // A name that already carries a version and a date keeps only its first four parts:
        // PTD_22222_20261101_7_8_20261102R with 9 becomes PTD_22222_20261101_7_9_<today>R.
        ContentValues more = PublicToiletModel.fromJsonToCv(new JSONObject()
                .put("Id", 13).put("Uuid", "U-2").put("Name", "Sita").put("Dbname", "PTD_22222_20261101_7_8_20261102R"), "9");
        assertEquals("PTD_22222_20261101_7_9_" + today + "R", more.getAsString("dbname"));

        // Without a Uuid the conversion returns null instead of a record.
        assertNull(PublicToiletModel.fromJsonToCv(new JSONObject()
                .put("Id", 14).put("Name", "Hari").put("Dbname", "PTD_33333_20261101_7"), "8"));
    }

    @Test
    public void fromModelToCvWritesEveryAnswerButTheId() {
        PublicToiletModel model = new PublicToiletModel();
        model.id = 5;
        model.uuid = "U-3";
        model.dbname = "PTD_44444_20261101_7";
        model.latitude = 27.5;
        model.toleName = "Patan";
        model.publicToiletState = "हाल संचालित";
        model.agencyName = "Clean Tole Trust";
        // fromModelToCv leaves id out and fills db_version with 9. A field such as contact_number
        // that was never set is still written, as a null value.
        ContentValues values = PublicToiletModel.fromModelToCv(model);
        assertFalse(values.containsKey("id"));
        assertEquals("U-3", values.get("uuid"));
        assertEquals(27.5, values.getAsDouble("latitude"), 0);
        assertEquals("Patan", values.get("tole_name"));
        assertEquals("हाल संचालित", values.get("public_toilet_state"));
        assertEquals("Clean Tole Trust", values.get("agency_name"));
        assertEquals(Integer.valueOf(9), values.getAsInteger("db_version"));
        assertTrue(values.containsKey("contact_number"));
        assertNull(values.get("contact_number"));
    }

    /** A report file at an older version: the current table less what came later, one row in it. */
    private String oldReport(int version, List<String> missing) {
        String name = "old_v" + version + ".db";
        List<String> columns = new ArrayList<>();
        try (SQLiteDatabase current = SQLiteDatabase.create(null)) {
            new ExternalDatabase(context).onCreate(current);
            try (Cursor info = current.rawQuery("PRAGMA table_info(public_toilet)", null)) {
                while (info.moveToNext()) {
                    if (!missing.contains(info.getString(1))) {
                        columns.add(info.getString(1) + " " + info.getString(2) + (info.getInt(5) == 1 ? " PRIMARY KEY AUTOINCREMENT" : ""));
                    }
                }
            }
        }
        // The old file lives in the app's database folder under its own name and holds one row
        // with uuid U-<version>, dbname PTD_5555<version> and name Ram. setVersion makes the
        // helper treat the file as that schema version.
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null)) {
            old.execSQL("CREATE TABLE public_toilet (" + String.join(", ", columns) + ")");
            old.execSQL("INSERT INTO public_toilet (uuid, dbname, name) VALUES ('U-" + version + "', 'PTD_5555" + version + "', 'Ram')");
            old.setVersion(version);
        }
        return name;
    }

    @Test
    public void reportDatabasesUpgradeFromEveryOlderVersion() {
        // The index in LATER_COLUMNS of the first column each version from 2 to 7 lacks. Version 2
        // lacks the whole list from province_code onward, version 4 everything from index 9 (date)
        // onward, and version 7 only the three additional_photo columns at indexes 25 to 27.
        int[] firstMissing = {0, 3, 9, 11, 23, 25};
        for (int version = 2; version <= 7; version++) {
            String name = oldReport(version, LATER_COLUMNS.subList(firstMissing[version - 2], LATER_COLUMNS.size()));
            // Opening the file by name through the helper runs the upgrade; afterwards the single
            // row must be found by its dbname with its uuid intact.
            ArrayList<PublicToiletModel> rows = new ExternalDatabase(context, name).getPublicToiletDetails("PTD_5555" + version);
            assertEquals("version " + version, 1, rows.size());
            assertEquals("U-" + version, rows.get(0).getUuid());
        }
        // Version 1 lacks every later column and also drops running_pt, running_pt_other,
        // available_fund and water_facility_available; its row must still read back with its name.
        List<String> versionOne = new ArrayList<>(LATER_COLUMNS);
        versionOne.addAll(Arrays.asList("running_pt", "running_pt_other", "available_fund", "water_facility_available"));
        ArrayList<PublicToiletModel> rows = new ExternalDatabase(context, oldReport(1, versionOne)).getPublicToiletDetails("PTD_55551");
        assertEquals("Ram", rows.get(0).getName());
    }

    @Test
    public void theWorkingReportDatabaseIsFoundReadAndEmptied() {
        // checkDataBase reports false on the fresh working database and true after the first
        // insert.
        ExternalDatabase working = new ExternalDatabase(context);
        assertFalse(working.checkDataBase());
        ContentValues row = new ContentValues();
        row.put("uuid", "U-9");
        row.put("dbname", "PTD_66666_20261101_7");
        row.put("tole_name", "Thamel");
        row.put("public_toilet_state", "प्रस्ताव गरिएको");
        // image2 holds a two-byte blob so that getImages can be checked by length.
        row.put("image2", new byte[]{1, 2});
        assertTrue(working.insertDataInTable(row, "public_toilet"));
        assertTrue(working.checkDataBase());
        assertEquals("Thamel", working.getPublicToiletDetailsForList("PTD_66666_20261101_7").get(0).getTole_name());
        assertEquals(2, working.getImages("U-9").get(0).getImage2().length);
        assertEquals(0, working.getPublicToiletDetails("PTD_other").size());

        // emptyPt removes the rows and also resets the AUTOINCREMENT counter, as the check below
        // shows: the row inserted again gets id 1, not 2.
        working.emptyPt();
        assertEquals(0, working.getPublicToiletDetails("PTD_66666_20261101_7").size());
        assertTrue(working.insertDataInTable(row, "public_toilet"));
        try (SQLiteDatabase db = working.getReadableDatabase(); Cursor id = db.rawQuery("SELECT id FROM public_toilet", null)) {
            id.moveToFirst();
            assertEquals(1, id.getInt(0));
        }
    }

    @Test
    public void internalDatabasesUpgradeFromEveryOlderVersion() {
        // Each pass deletes pt_internal.db and rebuilds it at one older version. Version 1 has
        // only province, 2 adds tbl_agency, and 3 adds public_toilet and pt_list. Opening
        // InternalDatabase must then give every version working agency and pt_list queries and an
        // additional_photo_3 column in public_toilet.
        for (int version = 1; version <= 3; version++) {
            String name = "pt_internal.db";
            context.deleteDatabase(name);
            try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null)) {
                old.execSQL("CREATE TABLE province (id INTEGER PRIMARY KEY AUTOINCREMENT, province_name VARCHAR, province_code VARCHAR)");
                if (version >= 2) {
                    old.execSQL("CREATE TABLE tbl_agency (id INTEGER PRIMARY KEY AUTOINCREMENT, org_id VARCHAR, org_name VARCHAR, prg_short_name VARCHAR)");
                }
                if (version == 3) {
                    old.execSQL("CREATE TABLE public_toilet (id INTEGER PRIMARY KEY AUTOINCREMENT, is_edited INTEGER DEFAULT 0, dbname VARCHAR)");
                    old.execSQL("CREATE TABLE pt_list (id INTEGER PRIMARY KEY AUTOINCREMENT, uuid VARCHAR DEFAULT '', tole_name VARCHAR DEFAULT '', muni_code VARCHAR DEFAULT '', dbname VARCHAR DEFAULT '')");
                }
                old.setVersion(version);
            }
            InternalDatabase internal = new InternalDatabase(context);
            // Empty results here show that the tables these queries read exist after the upgrade.
            assertEquals("version " + version, 0, internal.getAgencies().size());
            assertEquals(0, internal.getPtList("30101").size());
            // This select fails unless the upgrade has added additional_photo_3 to public_toilet,
            // including for version 3, whose table was created without it.
            try (SQLiteDatabase db = internal.getReadableDatabase();
                 Cursor photo = db.rawQuery("SELECT additional_photo_3 FROM public_toilet", null)) {
                assertEquals(0, photo.getCount());
            }
        }
    }
}
