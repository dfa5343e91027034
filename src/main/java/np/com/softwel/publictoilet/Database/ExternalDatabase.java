/*
 * Stores public toilet survey records in one SQLite table on the device and maps its rows to
 * PublicToiletModel objects. As an SQLiteOpenHelper subclass, it builds the table the first time a
 * file is opened. When the stored schema version is older, it upgrades the table by adding columns
 * for that version, by rebuilding and copying, or by dropping and recreating it. Readers query by
 * dbname or uuid and return lists. The insert, update and delete helpers take ContentValues or a
 * raw table name and report success as a boolean. On its normal path, each query and write method
 * opens the helper's writable database and closes it before returning, so no connection is held
 * between calls.
 */
package np.com.softwel.publictoilet.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

import np.com.softwel.publictoilet.Models.PublicToiletModel;

/**
 * The version passed to the superclass decides which callback runs on the first open of a file
 * through this helper: onCreate for a file with no stored version, onUpgrade for a file with an
 * older one.
 */
public class ExternalDatabase extends SQLiteOpenHelper {
    /**
     * File name inside the app's database directory. checkDataBase always probes this name, even
     * when the helper was built with another name.
     */
    public static final String DATABASE_NAME = "public_toilet_db.db";
    /**
     * Every query, the schema, the upgrades and emptyPt work on this table.
     */
    public static final String TABLE_PUBLIC_TOILET = "public_toilet";
    /**
     * Used only by checkDataBase, to resolve the path of the database file.
     */
    private final Context myContext;
    /**
     * Verify that the column exists in the given table of the specified database
     */
    private boolean isColumnExists(SQLiteDatabase db, String table, String column) {
        // Declared outside the try so the finally block can close it, including when the query
        // itself throws.
        Cursor cursor = null;
        try {
            // Query the column info of the table
            String query = "PRAGMA table_info(" + table + ")";
            cursor = db.rawQuery(query, null);

            // moveToFirst is false for an empty result, which skips the loop and falls through to
            // false.
            if (cursor.moveToFirst()) {
                do {
                    int nameIndex = cursor.getColumnIndexOrThrow("name");
                    // The match is an exact, case-sensitive string comparison, so asking for
                    // "Uuid" against a column declared as uuid returns false.
                    if (nameIndex != -1 && cursor.getString(nameIndex).equals(column)) {
                        return true;
                    }
                } while (cursor.moveToNext());
            }
            return false;
        } finally {
            // This runs on every exit, including the early return true from inside the loop.
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Reports whether a readable SQLite file named DATABASE_NAME exists. It bypasses the helper,
     * so no onCreate or onUpgrade is triggered.
     */
    public boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            // getDatabasePath only resolves the name inside the app's private database directory;
            // the file need not exist yet.
            String myPath = myContext.getDatabasePath(DATABASE_NAME).getPath();
            File file = new File(myPath);
            // A missing path, or a directory with that name, leaves checkDB null, which is
            // reported as no database.
            if (file.exists() && !file.isDirectory()) {
                // Opening read-only means the probe neither creates nor changes the file. An
                // SQLiteException from a corrupt or non-SQLite file is caught below and also
                // leaves checkDB null.
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            }
        } catch (SQLiteException sqle) {
            // an unreadable database counts as missing
        }
        // The handle only served as a probe, so it is closed at once. The variable still holds the
        // reference, which is all the null test below needs.
        if (checkDB != null) {
            checkDB.close();
        }
        // True only when the read-only open succeeded.
        return checkDB != null;
    }

    /**
     * Log tag written by both constructors.
     */
    private static final String KEY_LOG = "created";
    /**
     * Current schema version. Raising it makes SQLiteOpenHelper call onUpgrade for any file that
     * stores a lower version. getDbVersion reports this number as text.
     */
    private static final int KEY_DATABASE_VERSION = 8;

    /**
     * Binds the helper to DATABASE_NAME. The file is only created or upgraded later, on the first
     * getWritableDatabase or getReadableDatabase call.
     */
    public ExternalDatabase(Context context) {
        super(context, ExternalDatabase.DATABASE_NAME, null, KEY_DATABASE_VERSION);
        myContext = context;
        Log.d(KEY_LOG, "created");
    }

    /**
     * Applies the same schema and version to a file named dbName, so onCreate and onUpgrade run
     * against that file instead.
     */
    public ExternalDatabase(Context context, String dbName) {
        super(context, dbName, null, KEY_DATABASE_VERSION);
        myContext = context;
        Log.d(KEY_LOG, "created");
    }

    /**
     * Returns the compiled-in schema constant as text, e.g. "8", not the version stored in any
     * file.
     */
    public String getDbVersion() {
        return String.valueOf(KEY_DATABASE_VERSION);
    }

    /**
     * Builds one fully populated model per row whose dbname equals the argument. Returns an empty
     * list, never null, when nothing matches.
     */
    public ArrayList<PublicToiletModel> getPublicToiletDetails(String dbname) {
        ArrayList<PublicToiletModel> publicToiletModelArrayList = new ArrayList<>();
        // The database is closed at the end of this method, so each call reopens it here.
        SQLiteDatabase db = this.getWritableDatabase();
        // dbname is bound as a parameter. String.valueOf turns a null argument into the text
        // "null", which then matches only rows holding that literal text.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PUBLIC_TOILET + " WHERE dbname=?", new String[]{String.valueOf(dbname)});
        // Both tests guard the loop; with zero rows, moveToFirst alone would already be false and
        // the list stays empty.
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                PublicToiletModel publicToiletModel = new PublicToiletModel();
                // Every column is looked up by name with getColumnIndexOrThrow. A table missing
                // any one of them, such as an additional photo column, makes the whole read throw
                // IllegalArgumentException instead of returning partial rows.
                publicToiletModel.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));

                publicToiletModel.setProvince_code(cursor.getString(cursor.getColumnIndexOrThrow("province_code")));
                publicToiletModel.setDistrict_code(cursor.getString(cursor.getColumnIndexOrThrow("district_code")));
                publicToiletModel.setMuni_code(cursor.getString(cursor.getColumnIndexOrThrow("muni_code")));
                publicToiletModel.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                // Numeric getters return 0 for a NULL cell, so an unrecorded cost reads as 0.0
                // rather than as missing.
                publicToiletModel.setRepair_cost(cursor.getDouble(cursor.getColumnIndexOrThrow("repair_cost")));
                publicToiletModel.setMaterial_cost(cursor.getDouble(cursor.getColumnIndexOrThrow("material_cost")));
                publicToiletModel.setOperator_cost(cursor.getDouble(cursor.getColumnIndexOrThrow("operator_cost")));
                // available_fund is declared REAL but read as text, so SQLite converts it; e.g. a
                // stored 1500 comes back as "1500.0".
                publicToiletModel.setAvailable_fund(cursor.getString(cursor.getColumnIndexOrThrow("available_fund")));
                publicToiletModel.setElevation(cursor.getDouble(cursor.getColumnIndexOrThrow("elevation")));
                publicToiletModel.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
                publicToiletModel.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
                publicToiletModel.setRunning_pt(cursor.getString(cursor.getColumnIndexOrThrow("running_pt")));
                publicToiletModel.setRunning_pt_other(cursor.getString(cursor.getColumnIndexOrThrow("running_pt_other")));
                // no_of_users has DEFAULT 0 in the schema, so rows inserted without it read 0
                // here.
                publicToiletModel.setNo_of_users(cursor.getInt(cursor.getColumnIndexOrThrow("no_of_users")));
                publicToiletModel.setContact_number(cursor.getString(cursor.getColumnIndexOrThrow("contact_number")));
                publicToiletModel.setWater_facility_available(cursor.getString(cursor.getColumnIndexOrThrow("water_facility_available")));
                publicToiletModel.setType_of_facility(cursor.getString(cursor.getColumnIndexOrThrow("type_of_facility")));
                publicToiletModel.setHand_washing_basin(cursor.getString(cursor.getColumnIndexOrThrow("hand_washing_basin")));
                publicToiletModel.setLock_system(cursor.getString(cursor.getColumnIndexOrThrow("lock_system")));
                publicToiletModel.setVentilated(cursor.getString(cursor.getColumnIndexOrThrow("ventilated")));
                publicToiletModel.setOdour(cursor.getString(cursor.getColumnIndexOrThrow("odour")));
                publicToiletModel.setSeparate_latrine(cursor.getString(cursor.getColumnIndexOrThrow("separate_latrine")));
                publicToiletModel.setToilet_use_amount(cursor.getString(cursor.getColumnIndexOrThrow("toilet_use_amount")));
                publicToiletModel.setDisable_accessible(cursor.getString(cursor.getColumnIndexOrThrow("disable_accessible")));
                publicToiletModel.setSoap_available_in_basin(cursor.getString(cursor.getColumnIndexOrThrow("soap_available_in_basin")));
                publicToiletModel.setToilet_child_friendly(cursor.getString(cursor.getColumnIndexOrThrow("toilet_child_friendly")));
                publicToiletModel.setDustbin_facility(cursor.getString(cursor.getColumnIndexOrThrow("dustbin_facility")));
                publicToiletModel.setFund_collection(cursor.getString(cursor.getColumnIndexOrThrow("fund_collection")));
                publicToiletModel.setPad_availability(cursor.getString(cursor.getColumnIndexOrThrow("pad_availability")));
                publicToiletModel.setToilet_located(cursor.getString(cursor.getColumnIndexOrThrow("toilet_located")));
                publicToiletModel.setToilet_connection(cursor.getString(cursor.getColumnIndexOrThrow("toilet_connection")));
                publicToiletModel.setTreatment_facility(cursor.getString(cursor.getColumnIndexOrThrow("treatment_facility")));
                // Blob columns come back as byte arrays, or null where no image was stored.
                publicToiletModel.setImage1(cursor.getBlob(cursor.getColumnIndexOrThrow("image1")));
                publicToiletModel.setImage2(cursor.getBlob(cursor.getColumnIndexOrThrow("image2")));

                publicToiletModel.setImage3(cursor.getBlob(cursor.getColumnIndexOrThrow("image3")));
                publicToiletModel.setNo_of_public_toilet(cursor.getInt(cursor.getColumnIndexOrThrow("no_of_public_toilet")));
                publicToiletModel.setToilet_located_other(cursor.getString(cursor.getColumnIndexOrThrow("toilet_located_other")));
                publicToiletModel.setUrinal_female(cursor.getString(cursor.getColumnIndexOrThrow("urinal_female")));
                publicToiletModel.setUrinal_male(cursor.getString(cursor.getColumnIndexOrThrow("urinal_male")));
                publicToiletModel.setPublic_toilet_in_use(cursor.getString(cursor.getColumnIndexOrThrow("public_toilet_in_use")));
                publicToiletModel.setHave_to_pay_to_use(cursor.getString(cursor.getColumnIndexOrThrow("have_to_pay_to_use")));
                publicToiletModel.setDaily_collection(cursor.getInt(cursor.getColumnIndexOrThrow("daily_collection")));
                publicToiletModel.setPublic_toilet_not_in_use_reason(cursor.getString(cursor.getColumnIndexOrThrow("public_toilet_not_in_use_reason")));
                // ward_number is a VARCHAR column read with getInt, so SQLite converts stored text
                // such as "7" to the number 7.
                publicToiletModel.setWard_number(cursor.getInt(cursor.getColumnIndexOrThrow("ward_number")));
                publicToiletModel.setTole_name(cursor.getString(cursor.getColumnIndexOrThrow("tole_name")));
                publicToiletModel.setToilet_name(cursor.getString(cursor.getColumnIndexOrThrow("toilet_name")));
                publicToiletModel.setSpace_for_shop(cursor.getString(cursor.getColumnIndexOrThrow("space_for_shop")));
                publicToiletModel.setShop_running(cursor.getString(cursor.getColumnIndexOrThrow("shop_running")));
                // date is returned as whatever text the caller stored; this class neither sets nor
                // formats it.
                publicToiletModel.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
                publicToiletModel.setPublic_toilet_state(cursor.getString(cursor.getColumnIndexOrThrow("public_toilet_state")));

                publicToiletModel.setMale_toilet(cursor.getString(cursor.getColumnIndexOrThrow("male_toilet")));
                publicToiletModel.setFemale_toilet(cursor.getString(cursor.getColumnIndexOrThrow("female_toilet")));
                publicToiletModel.setProvision_of_toilet_for_disabled(cursor.getString(cursor.getColumnIndexOrThrow("provision_of_toilet_for_disabled")));

                publicToiletModel.setProvision_of_toilet_for_children(cursor.getString(cursor.getColumnIndexOrThrow("provision_of_toilet_for_children")));
                publicToiletModel.setPublic_toilet_condition(cursor.getString(cursor.getColumnIndexOrThrow("public_toilet_condition")));
                publicToiletModel.setHand_washing_facility_sections(cursor.getString(cursor.getColumnIndexOrThrow("hand_washing_facility_sections")));
                publicToiletModel.setWithout_hand_washing_facility_sections(cursor.getString(cursor.getColumnIndexOrThrow("without_hand_washing_facility_sections")));

                publicToiletModel.setHand_washing_place_access(cursor.getString(cursor.getColumnIndexOrThrow("hand_washing_place_access")));
                publicToiletModel.setSufficient_water_supply(cursor.getString(cursor.getColumnIndexOrThrow("sufficient_water_supply")));
                publicToiletModel.setWater_tank_availability(cursor.getString(cursor.getColumnIndexOrThrow("water_tank_availability")));

                publicToiletModel.setWater_tank_sufficiency(cursor.getString(cursor.getColumnIndexOrThrow("water_tank_sufficiency")));
                publicToiletModel.setToilet_use_amount_for_urination(cursor.getString(cursor.getColumnIndexOrThrow("toilet_use_amount_for_urination")));
                publicToiletModel.setAgency_name(cursor.getString(cursor.getColumnIndexOrThrow("agency_name")));
                // The three additional photos are assigned directly to public fields, not through
                // setters.
                publicToiletModel.additional_photo_1 = cursor.getBlob(cursor.getColumnIndexOrThrow("additional_photo_1"));

                publicToiletModel.additional_photo_2 = cursor.getBlob(cursor.getColumnIndexOrThrow("additional_photo_2"));
                publicToiletModel.additional_photo_3 = cursor.getBlob(cursor.getColumnIndexOrThrow("additional_photo_3"));

                // The id, dbname, urinal and db_version columns are not copied into the model.
                publicToiletModelArrayList.add(publicToiletModel);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database it reads from.
        cursor.close();
        db.close();
        return publicToiletModelArrayList;
    }


    /**
     * Runs the same query as getPublicToiletDetails but copies only ten identifying and status
     * columns into each model. SELECT * still fetches every column, image blobs included, into the
     * cursor.
     */
    public ArrayList<PublicToiletModel> getPublicToiletDetailsForList(String dbname) {
        ArrayList<PublicToiletModel> publicToiletModelArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // dbname is bound exactly as in getPublicToiletDetails, so a null argument becomes the
        // text "null".
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PUBLIC_TOILET + " WHERE dbname=?", new String[]{String.valueOf(dbname)});
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                PublicToiletModel publicToiletModel = new PublicToiletModel();
                // This method leaves every model field not set below untouched.
                publicToiletModel.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));

                publicToiletModel.setProvince_code(cursor.getString(cursor.getColumnIndexOrThrow("province_code")));
                publicToiletModel.setDistrict_code(cursor.getString(cursor.getColumnIndexOrThrow("district_code")));
                publicToiletModel.setMuni_code(cursor.getString(cursor.getColumnIndexOrThrow("muni_code")));
                publicToiletModel.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                publicToiletModel.setWard_number(cursor.getInt(cursor.getColumnIndexOrThrow("ward_number")));
                publicToiletModel.setTole_name(cursor.getString(cursor.getColumnIndexOrThrow("tole_name")));
                publicToiletModel.setToilet_name(cursor.getString(cursor.getColumnIndexOrThrow("toilet_name")));
                publicToiletModel.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
                publicToiletModel.setPublic_toilet_state(cursor.getString(cursor.getColumnIndexOrThrow("public_toilet_state")));
                // Rows are added in whatever order SQLite returns them, since the query has no
                // ORDER BY.
                publicToiletModelArrayList.add(publicToiletModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();


        return publicToiletModelArrayList;
    }

    /**
     * Fetches only the six image blobs for rows with the given uuid. The schema puts no UNIQUE
     * constraint on uuid, so the list can hold more than one model. It is empty when nothing
     * matches.
     */
    public ArrayList<PublicToiletModel> getImages(String uuid) {
        ArrayList<PublicToiletModel> publicToiletModelArrayList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the six image columns are read, and getColumnIndexOrThrow below finds each one by
        // the name listed here.
        Cursor cursor = db.rawQuery("SELECT image1,image2,image3,additional_photo_1,additional_photo_2,additional_photo_3 FROM " + TABLE_PUBLIC_TOILET + " WHERE uuid=?", new String[]{String.valueOf(uuid)});
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                PublicToiletModel publicToiletModel = new PublicToiletModel();
                publicToiletModel.setImage1(cursor.getBlob(cursor.getColumnIndexOrThrow("image1")));
                publicToiletModel.setImage2(cursor.getBlob(cursor.getColumnIndexOrThrow("image2")));
                publicToiletModel.setImage3(cursor.getBlob(cursor.getColumnIndexOrThrow("image3")));
                publicToiletModel.additional_photo_1 = cursor.getBlob(cursor.getColumnIndexOrThrow("additional_photo_1"));
                publicToiletModel.additional_photo_2 = cursor.getBlob(cursor.getColumnIndexOrThrow("additional_photo_2"));
                publicToiletModel.additional_photo_3 = cursor.getBlob(cursor.getColumnIndexOrThrow("additional_photo_3"));


                // Each model carries only images; this method sets none of its other fields.
                publicToiletModelArrayList.add(publicToiletModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();


        return publicToiletModelArrayList;
    }

    /**
     * Runs on every open of the database, after any create or upgrade has finished.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // From API 28 on, write-ahead logging is switched off, so committed writes go to the main
        // database file rather than to a separate -wal file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            db.disableWriteAheadLogging();

    }


    /**
     * Runs once for a file with no stored schema version. The CREATE uses IF NOT EXISTS, so a file
     * that already holds public_toilet keeps its table and rows as they are.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // AUTOINCREMENT makes SQLite record the highest id used in SQLITE_SEQUENCE, which is
            // the row resetAutoIncr deletes. SQLite does not enforce length specifiers such as
            // VARCHAR(128) or REAL (50). The DEFAULT 0 columns are filled with 0 whenever an
            // insert omits them, and toilet_use_amount_for_urination can never hold NULL.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PUBLIC_TOILET + " (id INTEGER PRIMARY KEY " +
                    "AUTOINCREMENT, uuid VARCHAR(128),  dbname VARCHAR, province_code VARCHAR, " +
                    "district_code VARCHAR, muni_code VARCHAR, name VARCHAR, contact_number VARCHAR," +
                    " latitude REAL (50), longitude REAL (50), elevation REAL (50),no_of_public_toilet INTEGER DEFAULT 0, " +
                    "running_pt VARCHAR, running_pt_other VARCHAR, no_of_users INTEGER DEFAULT 0, " +
                    "available_fund REAL(50),operator_cost REAL(50), material_cost REAL(50), repair_cost REAL(50)," +
                    " water_facility_available VARCHAR, type_of_facility VARCHAR, hand_washing_basin VARCHAR, soap_available_in_basin VARCHAR," +
                    " lock_system VARCHAR, ventilated VARCHAR, odour VARCHAR, separate_latrine VARCHAR, urinal VARCHAR,urinal_female VARCHAR,urinal_male VARCHAR," +
                    " disable_accessible VARCHAR, toilet_child_friendly  VARCHAR,dustbin_facility " +
                    " VARCHAR,public_toilet_in_use VARCHAR, fund_collection  VARCHAR," +
                    "pad_availability VARCHAR,toilet_located  VARCHAR,toilet_located_other VARCHAR, " +
                    "toilet_connection VARCHAR,treatment_facility  VARCHAR, image1 BLOB, image2 BLOB, image3 BLOB," +
                    " have_to_pay_to_use VARCHAR,daily_collection INTEGER DEFAULT 0, public_toilet_not_in_use_reason VARCHAR, " +
                    "ward_number VARCHAR, tole_name VARCHAR, toilet_name VARCHAR, toilet_use_amount VARCHAR, "
                    + " space_for_shop VARCHAR, shop_running VARCHAR, date VARCHAR, db_version VARCHAR" +
                    ", public_toilet_state VARCHAR" +
                    ", male_toilet VARCHAR DEFAULT 0" +
                    ", female_toilet VARCHAR DEFAULT 0" +
                    ", provision_of_toilet_for_disabled VARCHAR" +
                    ", provision_of_toilet_for_children VARCHAR" +
                    ", public_toilet_condition VARCHAR" +
                    ", hand_washing_facility_sections VARCHAR DEFAULT 0" +
                    ", without_hand_washing_facility_sections VARCHAR DEFAULT 0" +
                    ", hand_washing_place_access VARCHAR" +
                    ", sufficient_water_supply VARCHAR" +
                    ", water_tank_availability VARCHAR" +
                    ", water_tank_sufficiency VARCHAR" +
                    ", toilet_use_amount_for_urination VARCHAR NOT NULL DEFAULT 0"+
                    ", agency_name VARCHAR"+
                    ", additional_photo_1 BLOB"+
                    ", additional_photo_2 BLOB"+
                    ", additional_photo_3 BLOB"+
                    " );");
        } catch (Exception e) {
            // The exception is printed, not rethrown, so the helper goes on to record the new
            // version even if the table was not created.
            e.printStackTrace();
        }
    }

    /**
     * SQLiteOpenHelper calls this inside a transaction when the stored version is below
     * KEY_DATABASE_VERSION. A failing statement rolls back every change of this upgrade and keeps
     * the old stored version.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The file still holds the version being upgraded from at this point, so this equals
        // oldVersion.
        int version = db.getVersion();
        // No case falls through. Each branch adds, on its own, every column that version lacks
        // compared with the current schema, then breaks. Example: a version 6 file takes case 6
        // and gains exactly five columns, from toilet_use_amount_for_urination to
        // additional_photo_3.
        switch (version) {

            // A version 2 table gains the 28 columns below. SQLite accepts ADD without the COLUMN
            // keyword. ALTER TABLE throws a duplicate column error if the table already has any
            // column listed here.
            case 2:
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD province_code VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD district_code VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD muni_code VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD ward_number VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD toilet_use_amount VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD tole_name VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD toilet_name VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD space_for_shop VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD shop_running VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD  date VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD db_version VARCHAR;");

                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD public_toilet_state VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD male_toilet VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD female_toilet VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD provision_of_toilet_for_disabled VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD provision_of_toilet_for_children VARCHAR;");


                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD public_toilet_condition VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD hand_washing_facility_sections VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD without_hand_washing_facility_sections VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD hand_washing_place_access VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD sufficient_water_supply VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD water_tank_availability VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD water_tank_sufficiency VARCHAR;");
                // SQLite only allows adding a NOT NULL column when it has a non-null default,
                // hence DEFAULT 0. Existing rows read 0 for this column.
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN toilet_use_amount_for_urination VARCHAR NOT NULL DEFAULT 0;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN agency_name VARCHAR;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_1 BLOB;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_2 BLOB;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_3 BLOB;");
                break;
            // Case order has no effect on which branch runs, because each case ends in break.
            case 1:
                // rebuild the table with the current schema and copy the old rows over
                db.execSQL("ALTER TABLE public_toilet  RENAME TO sqlitestudio_temp_table;");
                // The rename must come before this statement. With IF NOT EXISTS, creating
                // public_toilet while the old table still held that name would do nothing. The
                // column list matches the one in onCreate.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS public_toilet (id INTEGER PRIMARY KEY " +
                                "AUTOINCREMENT, uuid VARCHAR(128),  dbname VARCHAR, province_code VARCHAR, " +
                                "district_code VARCHAR, muni_code VARCHAR, name VARCHAR, contact_number VARCHAR," +
                                " latitude REAL (50), longitude REAL (50), elevation REAL (50),no_of_public_toilet INTEGER DEFAULT 0, " +
                                "running_pt VARCHAR, running_pt_other VARCHAR, no_of_users INTEGER DEFAULT 0, " +
                                "available_fund REAL(50),operator_cost REAL(50), material_cost REAL(50), repair_cost REAL(50)," +
                                " water_facility_available VARCHAR, type_of_facility VARCHAR, hand_washing_basin VARCHAR, soap_available_in_basin VARCHAR," +
                                " lock_system VARCHAR, ventilated VARCHAR, odour VARCHAR, separate_latrine VARCHAR, urinal VARCHAR,urinal_female VARCHAR,urinal_male VARCHAR," +
                                " disable_accessible VARCHAR, toilet_child_friendly  VARCHAR,dustbin_facility " +
                                " VARCHAR,public_toilet_in_use VARCHAR, fund_collection  VARCHAR," +
                                "pad_availability VARCHAR,toilet_located  VARCHAR,toilet_located_other VARCHAR, " +
                                "toilet_connection VARCHAR,treatment_facility  VARCHAR, image1 BLOB, image2 BLOB, image3 BLOB," +
                                " have_to_pay_to_use VARCHAR,daily_collection INTEGER DEFAULT 0, public_toilet_not_in_use_reason VARCHAR, " +
                                "ward_number VARCHAR, tole_name VARCHAR, toilet_name VARCHAR, toilet_use_amount VARCHAR, " +
                                " space_for_shop VARCHAR, shop_running VARCHAR,  date VARCHAR, db_version VARCHAR" +
                                ", public_toilet_state VARCHAR" +
                                ", male_toilet VARCHAR DEFAULT 0" +
                                ", female_toilet VARCHAR DEFAULT 0" +
                                ", provision_of_toilet_for_disabled VARCHAR" +
                                ", provision_of_toilet_for_children VARCHAR" +
                                ", public_toilet_condition VARCHAR" +
                                ", hand_washing_facility_sections VARCHAR DEFAULT 0" +
                                ", without_hand_washing_facility_sections VARCHAR DEFAULT 0" +
                                ", hand_washing_place_access VARCHAR" +
                                ", sufficient_water_supply VARCHAR" +
                                ", water_tank_availability VARCHAR" +
                                ", water_tank_sufficiency VARCHAR" +
                                ", toilet_use_amount_for_urination VARCHAR NOT NULL DEFAULT 0"+
                                ", agency_name VARCHAR"+
                                ", additional_photo_1 BLOB"+
                                ", additional_photo_2 BLOB"+
                                ", additional_photo_3 BLOB"+
                                " );"
                );

                // Only these 14 columns are carried over; every other column takes its default or
                // NULL. id is not copied, so AUTOINCREMENT assigns new ids. The old table must
                // have all 14 columns, or this statement throws and the transaction rolls the
                // whole upgrade back.
                db.execSQL("INSERT INTO public_toilet "+
                            "(uuid,dbname,name,contact_number,latitude, longitude, elevation, no_of_users," +
                                               "operator_cost,material_cost,repair_cost,image1,image2,image3"+
                              ") " +
                              "SELECT uuid,dbname,name,contact_number,latitude, longitude, elevation, no_of_users," +
                                               "operator_cost,material_cost,repair_cost,image1,image2,image3 FROM " +
                                               "sqlitestudio_temp_table;");

                // The renamed table is dropped last, only after the copy has succeeded.
                db.execSQL("DROP TABLE sqlitestudio_temp_table");
                break;
            // A version 3 table already has the location code columns, so it gains 25 columns,
            // starting at toilet_use_amount.
            case 3:
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD toilet_use_amount VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD ward_number VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD tole_name VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD toilet_name VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD space_for_shop VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD shop_running VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD  date VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD db_version VARCHAR;");

                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD public_toilet_state VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD male_toilet VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD female_toilet VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD provision_of_toilet_for_disabled VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD provision_of_toilet_for_children VARCHAR;");


                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD public_toilet_condition VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD hand_washing_facility_sections VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD without_hand_washing_facility_sections VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD hand_washing_place_access VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD sufficient_water_supply VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD water_tank_availability VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD water_tank_sufficiency VARCHAR;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN toilet_use_amount_for_urination VARCHAR NOT NULL DEFAULT 0;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN agency_name VARCHAR;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_1 BLOB;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_2 BLOB;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_3 BLOB;");

                break;

            // A version 4 table gains 19 columns, starting at date.
            case 4:
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD  date VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD db_version VARCHAR;");

                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD public_toilet_state VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD male_toilet VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD female_toilet VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD provision_of_toilet_for_disabled VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD provision_of_toilet_for_children VARCHAR;");


                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD public_toilet_condition VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD hand_washing_facility_sections VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD without_hand_washing_facility_sections VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD hand_washing_place_access VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD sufficient_water_supply VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD water_tank_availability VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD water_tank_sufficiency VARCHAR;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN toilet_use_amount_for_urination VARCHAR NOT NULL DEFAULT 0;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN agency_name VARCHAR;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_1 BLOB;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_2 BLOB;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_3 BLOB;");
                break;
            // A version 5 table gains 17 columns, starting at public_toilet_state.
            case 5:
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD public_toilet_state VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD male_toilet VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD female_toilet VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD provision_of_toilet_for_disabled VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD provision_of_toilet_for_children VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD public_toilet_condition VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD hand_washing_facility_sections VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD without_hand_washing_facility_sections VARCHAR DEFAULT 0;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD hand_washing_place_access VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD sufficient_water_supply VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD water_tank_availability VARCHAR;");
                db.execSQL("ALTER TABLE " + TABLE_PUBLIC_TOILET + " ADD water_tank_sufficiency VARCHAR;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN toilet_use_amount_for_urination VARCHAR NOT NULL DEFAULT 0;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN agency_name VARCHAR;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_1 BLOB;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_2 BLOB;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_3 BLOB;");
                break;
            // These five columns follow the same NOT NULL DEFAULT rule described under case 2.
            case 6:
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN toilet_use_amount_for_urination VARCHAR NOT NULL DEFAULT 0;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN agency_name VARCHAR;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_1 BLOB;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_2 BLOB;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_3 BLOB;");
                break;

            // A version 7 table already has toilet_use_amount_for_urination and agency_name, so
            // only the three photo blobs are added.
            case 7:
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_1 BLOB;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_2 BLOB;");
                db.execSQL("ALTER TABLE "+TABLE_PUBLIC_TOILET+" ADD COLUMN additional_photo_3 BLOB;");
                break;
            // Drops the table with all its rows and rebuilds it through onCreate. This branch runs
            // only when the stored version read above is 8.
            case 8:
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_PUBLIC_TOILET);
                onCreate(db);
                break;
            // Any other stored version leaves the table unchanged, and the helper still records
            // the new version afterwards.
            default:
                break;
        }
    }



    /**
     * Inserts one row into the named table. The keys of the caller's ContentValues must be column
     * names of that table.
     */
    public boolean insertDataInTable(ContentValues contentValues, String table_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // insert reports a failure, such as a constraint violation, by returning -1 instead of
        // throwing.
        long res = db.insert(table_name, null, contentValues);
        db.close();
        // In public_toilet, ids from AUTOINCREMENT start at 1, so a successful insert yields true
        // and -1 yields false. E.g. the first row of an empty table returns 1.
        return res > 0;
    }


    /**
     * Removes public_toilet's counter from SQLITE_SEQUENCE. With the table empty, the next insert
     * gets id 1 instead of continuing from the old highest id (e.g. 58 after a last id of 57). If
     * rows remain, the next id is one past the largest current id.
     */
    public void resetAutoIncr() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The name is fixed to public_toilet. Any exception, including one raised while
            // opening the database, is printed and swallowed.
            db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = 'public_toilet'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every row of the named table but keeps its schema and its AUTOINCREMENT counter.
     * Failures, including a failure to open the database, are printed and swallowed.
     */
    public void emptyTable(String table_name) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // delete without a WHERE clause removes all rows in one statement.
            db.execSQL("delete from " + table_name);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * where_key is used as the raw WHERE clause with no bound arguments, e.g. "id=3". A null
     * clause updates every row of the table.
     */
    public boolean updateTableData(ContentValues contentValues, String where_key, String table_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        // update returns the number of rows it changed.
        int val = db.update(table_name, contentValues, where_key, null);
        db.close();
        // True when at least one row changed; a clause that matches nothing gives 0 and therefore
        // false.
        return val > 0;
    }

    /**
     * Empties public_toilet and restarts its ids, so the working database holds no report.
     */
    public void emptyPt() {
        // The delete has to come before the reset. Resetting while rows remain would let new ids
        // continue after the largest remaining one instead of restarting at 1.
        emptyTable(TABLE_PUBLIC_TOILET);
        resetAutoIncr();
    }

}
