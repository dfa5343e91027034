/*
 * Keeps a local SQLite file of public toilet survey records together with the lookup data used to
 * fill them in: provinces, districts, municipalities, agencies, and a pt_list index of toilets per
 * municipality. The helper creates the schema on first open and migrates older files in onUpgrade.
 * Both paths build the survey table through createPtdTable, so it has the same column set either
 * way. Bulk loaders insert arrays of ContentValues inside one transaction, and the empty methods
 * clear a table and reset its AUTOINCREMENT counter. The readers run parameterized queries and map
 * each cursor row onto a model object, while single-value lookups return the last matching row, or
 * an empty string or blank model when nothing matches.
 */
package np.com.softwel.publictoilet.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import np.com.softwel.publictoilet.Models.DistrictsModel;
import np.com.softwel.publictoilet.Models.MunicipalityModel;
import np.com.softwel.publictoilet.Models.ProvinceModel;
import np.com.softwel.publictoilet.Models.PtListModel;
import np.com.softwel.publictoilet.Models.PublicToiletModel;

/**
 * Each public method gets its own handle through getReadableDatabase or getWritableDatabase. The
 * readers, the single-row writers and the empty methods close that handle before returning, so
 * callers hold no handle between calls.
 */
public class InternalDatabase extends SQLiteOpenHelper {
    /**
     * Version number stored in the file. When an existing file carries a lower number,
     * SQLiteOpenHelper calls onUpgrade before handing out the database, so raising this value is
     * what triggers the next migration case.
     */
    private static final int KEY_DATABASE_VERSION = 4;
    /**
     * File name inside the app's database directory; every instance of this helper opens the same
     * file.
     */
    private static final String KEY_DATABASE_NAME = "pt_internal.db";
    /**
     * Public so callers can pass it to insertDataInTable and deleteRow, which take the table name
     * as a parameter.
     */
    public static final String TABLE_PUBLIC_TOILET = "public_toilet";
    /**
     * The empty methods repeat these table names as literals in their SQLITE_SEQUENCE updates, so
     * renaming a constant also needs the matching literal changed.
     */
    private static final String TABLE_PROVINCE = "province";
    private static final String TABLE_DISTRICTS = "districts";
    private static final String TABLE_MUNICIPALITY = "municipality";
    private static final String TABLE_AGENCY = "tbl_agency";
    /**
     * Index of toilets keyed by municipality code, holding uuid, tole name and dbname;
     * getPtUuidFromName resolves a tole back to its uuid through it.
     */
    private static final String TABLE_PT_LIST = "pt_list";

    private final Context context;

    /**
     * Only records the file name and version. The file is opened, and onCreate or onUpgrade run,
     * on the first getReadableDatabase or getWritableDatabase call. The null argument selects the
     * default cursor factory.
     */
    public InternalDatabase(Context context) {
        super(context, KEY_DATABASE_NAME, null, KEY_DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The statements run in order inside one try, so an SQLException from any of them skips
        // all later ones. The exception is only printed and not rethrown, so the helper treats
        // creation as finished.
        try {
            // The lookup tables relate to each other only through matching code text such as
            // province_code and district_code. No foreign keys are declared, so rows can be loaded
            // or deleted in any order.
            String CREATE_TABLE_PROVINCE = "CREATE TABLE IF NOT EXISTS " + TABLE_PROVINCE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "province_name VARCHAR, " +
                    "province_code VARCHAR) ";
            db.execSQL(CREATE_TABLE_PROVINCE);
            String CREATE_TABLE_DISTRICTS = "CREATE TABLE IF NOT EXISTS "+ TABLE_DISTRICTS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "district_code VARCHAR, " +
                    "district_name VARCHAR, " +
                    "province_code VARCHAR)";

            db.execSQL(CREATE_TABLE_DISTRICTS);

            String CREATE_TABLE_MUNICIPALITY = "CREATE TABLE IF NOT EXISTS "+ TABLE_MUNICIPALITY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "mun_name VARCHAR, " +
                    "mun_code VARCHAR, " +
                    "province_code VARCHAR, " +
                    "district_code VARCHAR)";
            db.execSQL(CREATE_TABLE_MUNICIPALITY);
            String CREATE_TABLE_AGENCY = "CREATE TABLE IF NOT EXISTS "+ TABLE_AGENCY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "org_id VARCHAR, " +
                    "org_name VARCHAR, " +
                    "prg_short_name VARCHAR )";
            db.execSQL(CREATE_TABLE_AGENCY);
            // SQL keywords are case-insensitive, so DEFAULt is read as DEFAULT. Each text column
            // defaults to an empty string, so a row inserted without that column reads back as ""
            // rather than null.
            String CREATE_TABLE_PT_LIST = "CREATE TABLE IF NOT EXISTS "+ TABLE_PT_LIST + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "uuid VARCHAR DEFAULt '', "+
                    "tole_name VARCHAR DEFAULt '', " +
                    "muni_code VARCHAR DEFAULt '', " +
                    "dbname VARCHAR DEFAULt '')";

            db.execSQL(CREATE_TABLE_PT_LIST);
            // The public_toilet table comes from the shared createPtdTable, so a fresh install
            // gets the same column list as an upgraded file, including the three additional photo
            // columns.
            createPtdTable(db);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (db.getVersion()) {
            case 4:
                // Drops only the four lookup tables and reruns onCreate, which rebuilds them
                // empty. public_toilet and pt_list are skipped by their IF NOT EXISTS statements,
                // so saved survey rows stay in place. The lookups then have to be reloaded through
                // the add methods.
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROVINCE);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_DISTRICTS);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_MUNICIPALITY);
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_AGENCY);
                onCreate(db);
                break;
            case 3:
                // Adds the three photo columns to an existing public_toilet. SQLite's ALTER TABLE
                // ADD COLUMN adds one column per statement, and existing rows get null in each new
                // column.
                db.execSQL("ALTER TABLE "+ TABLE_PUBLIC_TOILET + " ADD COLUMN additional_photo_1 BLOB;");
                db.execSQL("ALTER TABLE "+ TABLE_PUBLIC_TOILET + " ADD COLUMN additional_photo_2 BLOB;");
                db.execSQL("ALTER TABLE "+ TABLE_PUBLIC_TOILET + " ADD COLUMN additional_photo_3 BLOB;");
                break;
            case 2:
                // createPtdTable runs first. If public_toilet was missing, it is created here with
                // the photo columns already present.
                createPtdTable(db);
                db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_PT_LIST + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "uuid VARCHAR DEFAULt '', "+
                            "tole_name VARCHAR DEFAULt '', " +
                            "muni_code VARCHAR DEFAULt '', " +
                            "dbname VARCHAR DEFAULt '')");
                // These ALTERs fail with a duplicate-column error whenever createPtdTable has just
                // built the table with those columns. When the table already existed without them,
                // they succeed and add them. Catching the error lets the upgrade finish in both
                // cases. The first failing statement skips the rest of this block.
                try {
                    db.execSQL("ALTER TABLE "+ TABLE_PUBLIC_TOILET + " ADD COLUMN additional_photo_1 BLOB;");
                    db.execSQL("ALTER TABLE "+ TABLE_PUBLIC_TOILET + " ADD COLUMN additional_photo_2 BLOB;");
                    db.execSQL("ALTER TABLE "+ TABLE_PUBLIC_TOILET + " ADD COLUMN additional_photo_3 BLOB;");
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("Error", e.toString());
                }

                break;
            case 1:
                // From version 1 this step creates the agency table, public_toilet and pt_list. IF
                // NOT EXISTS leaves any of them that already exist unchanged, including their
                // columns.
                String CREATE_TABLE_AGENCY = "CREATE TABLE IF NOT EXISTS "+ TABLE_AGENCY + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "org_id VARCHAR, " +
                        "org_name VARCHAR, " +
                        "prg_short_name VARCHAR )";
                db.execSQL(CREATE_TABLE_AGENCY);
                createPtdTable(db);
                db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_PT_LIST + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "uuid VARCHAR DEFAULt '', "+
                        "tole_name VARCHAR DEFAULt '', " +
                        "muni_code VARCHAR DEFAULt '', " +
                        "dbname VARCHAR DEFAULt '')");
                break;
            default:
                // Any other stored version falls back to onCreate, whose IF NOT EXISTS statements
                // build whichever tables are missing.
                onCreate(db);
                break;
        }
    }

    /**
     * Creates the survey table if it is missing. When the table already exists the statement does
     * nothing and adds no new columns, which is why the upgrades add the photo columns with
     * separate ALTER statements. SQLite ignores the sizes in REAL (50) and VARCHAR(128). VARCHAR
     * columns get text affinity, so numeric defaults such as male_toilet's 0 are stored as the
     * text '0'.
     */
    public void createPtdTable(SQLiteDatabase db) {
        String CREATE_TABLE_PUBLIC_TOILET = "CREATE TABLE IF NOT EXISTS " + TABLE_PUBLIC_TOILET + " (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "is_edited INTEGER DEFAULT 0, " +
                "uuid VARCHAR(128),  " +
                "dbname VARCHAR, " +
                "province_code VARCHAR, " +
                "district_code VARCHAR, " +
                "muni_code VARCHAR, " +
                "name VARCHAR, " +
                "contact_number VARCHAR, " +
                "latitude REAL (50), " +
                "longitude REAL (50), " +
                "elevation REAL (50)," +
                "no_of_public_toilet INTEGER DEFAULT 0, " +
                "running_pt VARCHAR, " +
                "running_pt_other VARCHAR, " +
                "no_of_users INTEGER DEFAULT 0, " +
                "available_fund REAL(50)," +
                "operator_cost REAL(50), " +
                "material_cost REAL(50), " +
                "repair_cost REAL(50), " +
                "water_facility_available VARCHAR, " +
                "type_of_facility VARCHAR, " +
                "hand_washing_basin VARCHAR, " +
                "soap_available_in_basin VARCHAR, " +
                "lock_system VARCHAR, " +
                "ventilated VARCHAR, " +
                "odour VARCHAR, " +
                "separate_latrine VARCHAR, " +
                "urinal VARCHAR," +
                "urinal_female VARCHAR," +
                "urinal_male VARCHAR, " +
                "disable_accessible VARCHAR, " +
                "toilet_child_friendly  VARCHAR," +
                "dustbin_facility  VARCHAR," +
                "public_toilet_in_use VARCHAR, " +
                "fund_collection  VARCHAR," +
                "pad_availability VARCHAR," +
                "toilet_located  VARCHAR," +
                "toilet_located_other VARCHAR, " +
                "toilet_connection VARCHAR," +
                "treatment_facility  VARCHAR, " +
                "image1 BLOB, image2 BLOB, " +
                "image3 BLOB, " +
                "have_to_pay_to_use VARCHAR," +
                "daily_collection INTEGER DEFAULT 0, " +
                "public_toilet_not_in_use_reason VARCHAR, " +
                "ward_number VARCHAR, " +
                "tole_name VARCHAR, " +
                "toilet_name VARCHAR, " +
                "toilet_use_amount VARCHAR,  " +
                "space_for_shop VARCHAR, " +
                "shop_running VARCHAR, " +
                "date VARCHAR, " +
                "db_version VARCHAR, " +
                "public_toilet_state VARCHAR, " +
                "male_toilet VARCHAR DEFAULT 0, " +
                "female_toilet VARCHAR DEFAULT 0, " +
                "provision_of_toilet_for_disabled VARCHAR, " +
                "provision_of_toilet_for_children VARCHAR, " +
                "public_toilet_condition VARCHAR, " +
                "hand_washing_facility_sections VARCHAR DEFAULT 0, " +
                "without_hand_washing_facility_sections VARCHAR DEFAULT 0, " +
                "hand_washing_place_access VARCHAR, " +
                "sufficient_water_supply VARCHAR, " +
                "water_tank_availability VARCHAR, " +
                "water_tank_sufficiency VARCHAR, " +
                "toilet_use_amount_for_urination VARCHAR NOT NULL DEFAULT 0, " +
                "agency_name VARCHAR, " +
                "additional_photo_1 BLOB, " +
                "additional_photo_2 BLOB, " +
                "additional_photo_3 BLOB " +
                ");";
        // Every reader below uses getColumnIndexOrThrow on these names, so renaming or dropping a
        // column here makes those readers throw IllegalArgumentException.
        // toilet_use_amount_for_urination is NOT NULL: an insert that omits it gets '0', but one
        // that sets it to null fails.
        db.execSQL(CREATE_TABLE_PUBLIC_TOILET);
    }

    /**
     * Returns every pt_list row for one municipality code, each mapped to a PtListModel, or an
     * empty list when none match. String.valueOf on a null code yields the text "null", so a null
     * argument matches only rows that hold that text.
     */
    public ArrayList<PtListModel> getPtList(String muni_code) {
        ArrayList<PtListModel> ptListModels = new ArrayList<>();
        String strQuery = "SELECT * FROM " + TABLE_PT_LIST + " Where muni_code = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strQuery, new String[]{String.valueOf(muni_code)});
        // getCount guards the empty result and moveToFirst positions on the first row. The
        // do-while maps that row before advancing, so no row is skipped.
        if(cursor.getCount() != 0){
            if(cursor.moveToFirst()){
                do{
                    PtListModel ptListModel = new PtListModel();
                    ptListModel.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    ptListModel.uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
                    ptListModel.tole_name = cursor.getString(cursor.getColumnIndexOrThrow("tole_name"));
                    ptListModel.muni_code = cursor.getString(cursor.getColumnIndexOrThrow("muni_code"));
                    ptListModel.dbname = cursor.getString(cursor.getColumnIndexOrThrow("dbname"));
                    ptListModels.add(ptListModel);
                }while (cursor.moveToNext());
            }
        }
        // The cursor is closed before the database, and both are closed before returning, so the
        // returned list holds only plain values.
        cursor.close();
        db.close();
        return ptListModels;
    }

    /**
     * Looks up the uuid of a toilet identified by database name, tole and municipality code.
     * DISTINCT collapses duplicate pt_list rows that share a uuid. If several different uuids
     * still match, the loop overwrites the result each time and returns the last one read; an
     * empty string means no match.
     */
    public String getPtUuidFromName(String dbname, String tole_name, String muni_code) {
        String strQuery = String.format("SELECT DISTINCT uuid FROM %s WHERE dbname = ? AND tole_name=? AND muni_code = ?", TABLE_PT_LIST);
        SQLiteDatabase db = this.getReadableDatabase();
        String uuid = "";
        Cursor cursor = db.rawQuery(strQuery, new String[]{dbname, tole_name, muni_code});
        if(cursor.getCount() != 0){
            if(cursor.moveToFirst()){
                do{
                    uuid = cursor.getString(cursor.getColumnIndexOrThrow("uuid"));
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return uuid;
    }

    /**
     * Bulk-loads pt_list rows in one transaction, reusing one prepared insert for every row. Each
     * ContentValues must hold uuid, tole_name, muni_code and dbname. A missing key makes get
     * return null and toString throw; setTransactionSuccessful is then never reached, so
     * endTransaction rolls back every row of the call. Example: with three values where the second
     * lacks dbname, none of the three is kept.
     */
    public void addPtList(ContentValues[] values) {
        SQLiteDatabase db = this.getWritableDatabase();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, TABLE_PT_LIST);
        try {
            db.beginTransaction();
            for (ContentValues value : values) {
                ih.prepareForInsert();
                // Values are converted with toString, so a number is stored as its text form,
                // matching the VARCHAR columns.
                ih.bind(ih.getColumnIndex("uuid"), value.get("uuid").toString());
                ih.bind(ih.getColumnIndex("tole_name"), value.get("tole_name").toString());
                ih.bind(ih.getColumnIndex("muni_code"), value.get("muni_code").toString());
                ih.bind(ih.getColumnIndex("dbname"), value.get("dbname").toString());
                ih.execute();
            }
            // Reached only after every row has been inserted, so the finally block commits either
            // all rows or none.
            db.setTransactionSuccessful();
        } finally {
            // endTransaction runs whether or not an exception escaped, and ih.close releases the
            // compiled insert statement.
            db.endTransaction();
            ih.close();
        }
    }

    /**
     * Inserts one row into whichever table the caller names. SQLiteDatabase.insert returns the new
     * row id, or -1 on error. Since AUTOINCREMENT ids start at 1, a successful insert gives true
     * and an error gives false.
     */
    public boolean insertDataInTable(ContentValues values, String table_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        long id = db.insert(table_name, null, values);
        db.close();
        return id > 0;
    }

    /**
     * Always targets public_toilet, whatever the values describe. Returns true when at least one
     * row changed and false when no row matched. A null whereClause applies the values to every
     * row of the table.
     */
    public boolean updateDataTable(ContentValues values, String whereClause, String[] whereArgs){
        SQLiteDatabase db = this.getWritableDatabase();
        long count = db.update(TABLE_PUBLIC_TOILET, values, whereClause, whereArgs);
        db.close();
        return count > 0;
    }

    /**
     * Loads full survey records, photos included, for one dbname. It maps nearly every column but
     * leaves id and is_edited unset; getFetchedPt is the reader that fills those. String.valueOf
     * turns a null dbname into the text "null".
     */
    public ArrayList<PublicToiletModel> getPtDetails(String dbname){
        ArrayList<PublicToiletModel> publicToiletModels = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_PUBLIC_TOILET+" WHERE dbname=?", new String[]{String.valueOf(dbname)});
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    PublicToiletModel publicToiletModel = new PublicToiletModel();
                    publicToiletModel.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
                    publicToiletModel.setDbname(cursor.getString(cursor.getColumnIndexOrThrow("dbname")));
                    publicToiletModel.setProvince_code(cursor.getString(cursor.getColumnIndexOrThrow("province_code")));
                    publicToiletModel.setDistrict_code(cursor.getString(cursor.getColumnIndexOrThrow("district_code")));
                    publicToiletModel.setMuni_code(cursor.getString(cursor.getColumnIndexOrThrow("muni_code")));
                    publicToiletModel.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                    // getDouble and getInt return 0 for a null column, so an unanswered cost or
                    // count reads back as zero rather than null.
                    publicToiletModel.setRepair_cost(cursor.getDouble(cursor.getColumnIndexOrThrow("repair_cost")));
                    publicToiletModel.setMaterial_cost(cursor.getDouble(cursor.getColumnIndexOrThrow("material_cost")));
                    publicToiletModel.setOperator_cost(cursor.getDouble(cursor.getColumnIndexOrThrow("operator_cost")));
                    // available_fund is a REAL column read with getString, so the number comes
                    // back as its text form; a null stays null.
                    publicToiletModel.setAvailable_fund(cursor.getString(cursor.getColumnIndexOrThrow("available_fund")));
                    publicToiletModel.setElevation(cursor.getDouble(cursor.getColumnIndexOrThrow("elevation")));
                    publicToiletModel.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow("longitude")));
                    publicToiletModel.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow("latitude")));
                    publicToiletModel.setRunning_pt(cursor.getString(cursor.getColumnIndexOrThrow("running_pt")));
                    publicToiletModel.setRunning_pt_other(cursor.getString(cursor.getColumnIndexOrThrow("running_pt_other")));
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
                    // getBlob returns the stored bytes, or null when the photo column is empty.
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
                    // ward_number is a text column read with getInt. SQLite converts a numeric
                    // string to its value, and text that does not start with a number reads as 0.
                    publicToiletModel.setWard_number(cursor.getInt(cursor.getColumnIndexOrThrow("ward_number")));
                    publicToiletModel.setTole_name(cursor.getString(cursor.getColumnIndexOrThrow("tole_name")));
                    publicToiletModel.setToilet_name(cursor.getString(cursor.getColumnIndexOrThrow("toilet_name")));
                    publicToiletModel.setSpace_for_shop(cursor.getString(cursor.getColumnIndexOrThrow("space_for_shop")));
                    publicToiletModel.setShop_running(cursor.getString(cursor.getColumnIndexOrThrow("shop_running")));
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
                    // These columns come from createPtdTable or the version 2 and 3 upgrade steps.
                    // getColumnIndexOrThrow throws if the table lacks them.
                    publicToiletModel.additional_photo_1 = cursor.getBlob(cursor.getColumnIndexOrThrow("additional_photo_1"));
                    publicToiletModel.additional_photo_2 = cursor.getBlob(cursor.getColumnIndexOrThrow("additional_photo_2"));
                    publicToiletModel.additional_photo_3 = cursor.getBlob(cursor.getColumnIndexOrThrow("additional_photo_3"));
                    publicToiletModels.add(publicToiletModel);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return publicToiletModels;
    }

    /**
     * Deletes rows from whichever table the caller names and returns true when at least one row
     * was removed; a null whereClause removes every row. Unlike the empty methods, it leaves the
     * table's AUTOINCREMENT counter unchanged, so later ids keep counting up.
     */
    public boolean deleteRow(String table_name, String whereClause,String[] whereArgs){
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        long l = sqLiteDatabase.delete(table_name,whereClause, whereArgs);
        sqLiteDatabase.close();
        return l > 0;
    }

    /**
     * Bulk-loads provinces with the same all-or-nothing transaction as addPtList. Every entry
     * needs province_name and province_code, and one missing key rolls back the whole array. It
     * only appends, so loading the same array twice without emptyProvince in between stores every
     * province twice.
     */
    public void addProvinces(ContentValues[] contentValues){
        SQLiteDatabase db = this.getWritableDatabase();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, TABLE_PROVINCE);
        try {
            db.beginTransaction();
            for (ContentValues value : contentValues) {
                ih.prepareForInsert();
                ih.bind(ih.getColumnIndex("province_name"), value.get("province_name").toString());
                ih.bind(ih.getColumnIndex("province_code"), value.get("province_code").toString());
                ih.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            ih.close();
        }
    }

    /**
     * Same pattern for districts. Each entry needs district_code, district_name and province_code;
     * the province code is what getDistrictFromProvince filters on.
     */
    public void addDistricts(ContentValues[] values) {
        SQLiteDatabase db = this.getWritableDatabase();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, TABLE_DISTRICTS);
        try {
            db.beginTransaction();
            for (ContentValues value : values) {
                ih.prepareForInsert();
                ih.bind(ih.getColumnIndex("district_code"), value.get("district_code").toString());
                ih.bind(ih.getColumnIndex("district_name"), value.get("district_name").toString());
                ih.bind(ih.getColumnIndex("province_code"), value.get("province_code").toString());
                ih.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            ih.close();
        }
    }

    /**
     * Same pattern for municipalities. Each entry needs mun_name, mun_code, province_code and
     * district_code. getMunicipalityFromDistrictCode and getMunicipalityCodeFromName filter on the
     * pair of parent codes.
     */
    public void addMunicipality(ContentValues[] values){
        SQLiteDatabase db = this.getWritableDatabase();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, TABLE_MUNICIPALITY);
        try {
            db.beginTransaction();
            for (ContentValues value : values) {
                ih.prepareForInsert();
                ih.bind(ih.getColumnIndex("mun_name"), value.get("mun_name").toString());
                ih.bind(ih.getColumnIndex("mun_code"), value.get("mun_code").toString());
                ih.bind(ih.getColumnIndex("province_code"), value.get("province_code").toString());
                ih.bind(ih.getColumnIndex("district_code"), value.get("district_code").toString());
                ih.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            ih.close();
        }
    }

    /**
     * Same pattern for agencies. Each entry needs org_id, org_name and prg_short_name, though
     * getAgencies later reads only org_name.
     */
    public void addAgency(ContentValues[] values){
        SQLiteDatabase db = this.getWritableDatabase();
        DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, TABLE_AGENCY);
        try {
            db.beginTransaction();
            for (ContentValues value : values) {
                ih.prepareForInsert();
                ih.bind(ih.getColumnIndex("org_id"), value.get("org_id").toString());
                ih.bind(ih.getColumnIndex("org_name"), value.get("org_name").toString());
                ih.bind(ih.getColumnIndex("prg_short_name"), value.get("prg_short_name").toString());
                ih.execute();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            ih.close();
        }
    }

    /**
     * Returns all district rows whose province_code equals the argument, with id, name and both
     * codes filled, or an empty list. There is no ordering clause, so rows come back in whatever
     * order SQLite returns them.
     */
    public ArrayList<DistrictsModel> getDistrictFromProvince(String province_code){
        ArrayList<DistrictsModel> districts = new ArrayList<>();
        String strQuery = String.format("SELECT * FROM %s WHERE province_code=?", TABLE_DISTRICTS);
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor= sqLiteDatabase.rawQuery(strQuery,new String[]{province_code});
        if(cursor.getCount() != 0){
            if(cursor.moveToFirst()){
               do{
                   DistrictsModel districtsModel = new DistrictsModel();
                   districtsModel.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                   districtsModel.district_name = cursor.getString(cursor.getColumnIndexOrThrow("district_name"));
                   districtsModel.district_code = cursor.getString(cursor.getColumnIndexOrThrow("district_code"));
                   districtsModel.province_code = cursor.getString(cursor.getColumnIndexOrThrow("province_code"));
                   districts.add(districtsModel);
               }while (cursor.moveToNext());
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        return districts;
    }

    /**
     * Lists municipalities under one district and province pair. Both codes must match, so a
     * district code shared by two provinces returns only the municipalities of the given province.
     * DISTINCT over name and code shows duplicate rows, such as those from loading the same data
     * twice, only once. Only mun_name and mun_code are set on each model.
     */
    public ArrayList<MunicipalityModel> getMunicipalityFromDistrictCode(String district_code, String province_code){
        ArrayList<MunicipalityModel> municipalities = new ArrayList<>();
        String strQuery = String.format("SELECT DISTINCT mun_name, mun_code FROM %s WHERE district_code=? AND province_code=?",  TABLE_MUNICIPALITY);
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor= sqLiteDatabase.rawQuery(strQuery,new String[]{district_code, province_code});
        if(cursor.getCount() != 0){
            if(cursor.moveToFirst()){
                do{
                    MunicipalityModel municipality = new MunicipalityModel();
                    municipality.mun_name = cursor.getString(cursor.getColumnIndexOrThrow("mun_name"));
                    municipality.mun_code = cursor.getString(cursor.getColumnIndexOrThrow("mun_code"));
                    municipalities.add(municipality);
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        return municipalities;
    }

    /**
     * Returns a new ProvinceModel filled from the row with this code; when no row matches, name
     * and code stay unset, and that is the only sign of a miss. If several distinct names share
     * the code, the last row read wins. id is never set here.
     */
    public ProvinceModel getProvinceNameFromPcode(String pcode){
        ProvinceModel provinceModel = new ProvinceModel();
        String strQuery = String.format("SELECT DISTINCT province_name, province_code FROM %s WHERE province_code=?",  TABLE_PROVINCE);
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor= sqLiteDatabase.rawQuery(strQuery,new String[]{pcode});
        if(cursor.getCount() != 0){
            if(cursor.moveToFirst()){
                do{
                    provinceModel.province_name = cursor.getString(cursor.getColumnIndexOrThrow("province_name"));
                    provinceModel.province_code = cursor.getString(cursor.getColumnIndexOrThrow("province_code"));
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        return provinceModel;
    }

    /**
     * Same single-row pattern for districts. The model carries the code, name and parent province
     * code of the last matching row, or nothing when the code is unknown.
     */
    public DistrictsModel getDistrictNameFromDcode(String dcode){
        DistrictsModel districtsModel = new DistrictsModel();
        String strQuery = String.format("SELECT DISTINCT district_name, district_code, province_code FROM %s WHERE district_code=?",  TABLE_DISTRICTS);
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor= sqLiteDatabase.rawQuery(strQuery,new String[]{dcode});
        if(cursor.getCount() != 0){
            if(cursor.moveToFirst()){
                do{
                    districtsModel.district_code = cursor.getString(cursor.getColumnIndexOrThrow("district_code"));
                    districtsModel.district_name = cursor.getString(cursor.getColumnIndexOrThrow("district_name"));
                    districtsModel.province_code = cursor.getString(cursor.getColumnIndexOrThrow("province_code"));
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        return districtsModel;
    }

    /**
     * Resolves a municipality code to its name and both parent codes, using the last distinct
     * match. An unknown code yields a model with those four fields unset.
     */
    public MunicipalityModel getFromMunCode(String mcode){
        MunicipalityModel municipalityModel = new MunicipalityModel();
        String strQuery = String.format("SELECT DISTINCT province_code, district_code, mun_code, mun_name FROM %s WHERE mun_code=?",  TABLE_MUNICIPALITY);
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor= sqLiteDatabase.rawQuery(strQuery,new String[]{mcode});
        if(cursor.getCount() != 0){
            if(cursor.moveToFirst()){
                do{
                    municipalityModel.mun_name = cursor.getString(cursor.getColumnIndexOrThrow("mun_name"));
                    municipalityModel.mun_code = cursor.getString(cursor.getColumnIndexOrThrow("mun_code"));
                    municipalityModel.province_code = cursor.getString(cursor.getColumnIndexOrThrow("province_code"));
                    municipalityModel.district_code  = cursor.getString(cursor.getColumnIndexOrThrow("district_code"));
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        return municipalityModel;
    }

    /**
     * Returns every province row with id, name and code; an empty table gives an empty list. Null
     * selection args are fine here because the query has no placeholders.
     */
    public ArrayList<ProvinceModel> getProvinces(){
        ArrayList<ProvinceModel> provinceModels = new ArrayList<>();
        String strQuery = "SELECT * FROM "+TABLE_PROVINCE;
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor= sqLiteDatabase.rawQuery(strQuery,null);
        if(cursor.getCount() != 0){
            if(cursor.moveToFirst()){
                do{
                    ProvinceModel provinceModel = new ProvinceModel();
                    provinceModel.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                    provinceModel.province_name = cursor.getString(cursor.getColumnIndexOrThrow("province_name"));
                    provinceModel.province_code = cursor.getString(cursor.getColumnIndexOrThrow("province_code"));
                    provinceModels.add(provinceModel);
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        return provinceModels;
    }

    /**
     * Reverse lookup from a municipality name, within one district and province, to its code. All
     * three values are compared as stored text with SQLite's default case-sensitive matching.
     * Returns the last distinct code read, or an empty string when nothing matches.
     */
    public String getMunicipalityCodeFromName(String name, String district_code, String province_code){
        String strQuery = String.format("SELECT DISTINCT mun_code FROM %s WHERE mun_name=? AND district_code=? AND province_code=?", TABLE_MUNICIPALITY);
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String mun_code = "";
        Cursor cursor= sqLiteDatabase.rawQuery(strQuery, new String[]{name, district_code, province_code});
        if(cursor.getCount() != 0){
            if(cursor.moveToFirst()){
                do {
                    mun_code = cursor.getString(cursor.getColumnIndexOrThrow("mun_code"));
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        return mun_code;
    }

    /**
     * Deletes all provinces and resets the table's SQLITE_SEQUENCE entry, so the next
     * AUTOINCREMENT id starts again at 1. Example: after 7 provinces are loaded, seq is 7. Without
     * the reset a reload would number them 8 to 14; with it they are 1 to 7. Any exception is
     * printed and swallowed, so the caller gets no signal of failure.
     */
    public void emptyProvince() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + TABLE_PROVINCE);
            // The sequence row exists once the AUTOINCREMENT table has received an insert. If it
            // has not, this UPDATE matches nothing and changes nothing.
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ = 0 WHERE NAME='province'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same clear-and-reset for districts; the literal 'districts' must match TABLE_DISTRICTS.
     */
    public void emptyDistricts() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + TABLE_DISTRICTS);
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='districts'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same clear-and-reset for municipalities; the literal 'municipality' must match
     * TABLE_MUNICIPALITY.
     */
    public void emptyMunicipality() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + TABLE_MUNICIPALITY);
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='municipality'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same clear-and-reset for agencies; the literal 'tbl_agency' must match TABLE_AGENCY.
     */
    public void emptyAgency() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + TABLE_AGENCY);
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='tbl_agency'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same clear-and-reset for the pt_list index; the literal 'pt_list' must match TABLE_PT_LIST.
     */
    public void emptyPtList() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from " + TABLE_PT_LIST);
            db.execSQL("UPDATE SQLITE_SEQUENCE SET SEQ=0 WHERE NAME='pt_list'");
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resolves a district name to its code without any province filter. When two provinces hold
     * districts of the same name, the last distinct code read is returned; an empty string means
     * the name is unknown.
     */
    public String getCodeFromDistrictName(String district_name){
        String strQuery = String.format("SELECT DISTINCT district_code FROM %s WHERE district_name=?", TABLE_DISTRICTS);
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String district_code = "";
        Cursor cursor= sqLiteDatabase.rawQuery(strQuery,new String[]{district_name});
        if(cursor.getCount() != 0){
            if(cursor.moveToFirst()){
                do {
                    district_code = cursor.getString(cursor.getColumnIndexOrThrow("district_code"));
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        return district_code;
    }

    /**
     * Same name-to-code lookup for provinces; returns an empty string when the name is not found.
     */
    public String getCodeFromProvinceName(String province_name){
        String strQuery = String.format("SELECT DISTINCT province_code FROM %s WHERE province_name=?", TABLE_PROVINCE);
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        String province_code = "";
        Cursor cursor= sqLiteDatabase.rawQuery(strQuery,new String[]{province_name});
        if(cursor.getCount() != 0){
            if(cursor.moveToFirst()){
                do {
                    province_code = cursor.getString(cursor.getColumnIndexOrThrow("province_code"));
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        return province_code;
    }

    /**
     * Lists every stored survey record with only summary fields: id, is_edited, uuid, dbname,
     * muni_code, date, ward number, state, toilet name and tole name. Photos and the other answers
     * are not read, so getPtDetails is needed for the full record.
     */
    public List<PublicToiletModel> getFetchedPt(){
        ArrayList<PublicToiletModel> publicToiletModels = new ArrayList<>();
        // date is a VARCHAR column, so ORDER BY compares text. The order is newest first only when
        // dates are stored in a year-first, zero-padded form; otherwise it is reverse
        // alphabetical.
        String strQuery = "SELECT * FROM " + TABLE_PUBLIC_TOILET + " ORDER BY date DESC";
        SQLiteDatabase sqLiteDatabase = this.getReadableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(strQuery, null);
        if(cursor.getCount() != 0){
            if(cursor.moveToFirst()){
                do{
                    PublicToiletModel publicToiletModel = new PublicToiletModel();
                    publicToiletModel.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    publicToiletModel.setIs_edited(cursor.getInt(cursor.getColumnIndexOrThrow("is_edited")));
                    publicToiletModel.setUuid(cursor.getString(cursor.getColumnIndexOrThrow("uuid")));
                    publicToiletModel.setDbname(cursor.getString(cursor.getColumnIndexOrThrow("dbname")));
                    publicToiletModel.setMuni_code(cursor.getString(cursor.getColumnIndexOrThrow("muni_code")));
                    publicToiletModel.setDate(cursor.getString(cursor.getColumnIndexOrThrow("date")));
                    publicToiletModel.setWard_number(cursor.getInt(cursor.getColumnIndexOrThrow("ward_number")));
                    publicToiletModel.setPublic_toilet_state(cursor.getString(cursor.getColumnIndexOrThrow("public_toilet_state")));
                    publicToiletModel.setToilet_name(cursor.getString(cursor.getColumnIndexOrThrow("toilet_name")));
                    publicToiletModel.setTole_name(cursor.getString(cursor.getColumnIndexOrThrow("tole_name")));
                    publicToiletModels.add(publicToiletModel);
                }while (cursor.moveToNext());
            }
        }
        cursor.close();
        sqLiteDatabase.close();
        return publicToiletModels;
    }

    /**
     * Returns agency names, skipping the entry whose org_name is exactly "ALL". An empty table
     * gives an empty list.
     */
    public ArrayList<String> getAgencies() {
        ArrayList<String> names = new ArrayList<>();
        String strQuery = "SELECT * FROM " + TABLE_AGENCY;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(strQuery, null);

        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                do {
                    String org_name = cursor.getString(cursor.getColumnIndexOrThrow("org_name"));
                    // The comparison is exact and case-sensitive, so a name written as "All" or
                    // "all" is kept in the list.
                    if (!org_name.equals("ALL")) {
                        names.add(org_name);
                    }
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        db.close();
        return names;
    }

}
