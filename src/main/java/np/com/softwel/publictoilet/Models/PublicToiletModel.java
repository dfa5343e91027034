/*
 * Holds one public toilet survey record as public mutable fields and turns it into Android
 * ContentValues keyed by snake_case column names. fromJsonToCv reads a downloaded JSON object,
 * rebuilds its database name from the user id and today's date, and fills each missing optional
 * key with an empty string. fromModelToCv copies the fields of an in-memory instance instead. Each
 * converter returns null when it catches an exception, so a caller checks for null before using
 * the result. The snake_case getters and setters read and write the camelCase fields directly with
 * no checks, and code can also set the fields without them.
 */
package np.com.softwel.publictoilet.Models;

import android.content.ContentValues;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is no explicit constructor, so each field starts at its declared initializer or at the
 * Java default (0, 0.0 or null). String fields without an initializer, such as contactNumber and
 * toiletConnection, stay null until they are set, while most other String fields start as empty
 * strings.
 */
public class PublicToiletModel {
    //toilet info
    public int id = 0;
    /**
     * An int flag reached through getIs_edited and setIs_edited; neither converter puts an
     * is_edited column, so its value never appears in either ContentValues result.
     */
    public int isEdited = 0;
    /**
     * Written to the uuid column by both converters; fromJsonToCv reads the Uuid key without a
     * has() check, so a record lacking it makes that method return null.
     */
    public String uuid = "";
    /**
     * fromModelToCv writes this field to the dbname column unchanged, whereas fromJsonToCv never
     * stores the incoming Dbname text and writes the name it rebuilds instead.
     */
    public String dbname = "";
    public String name = "";
    /**
     * Starts null, unlike most String fields here; fromModelToCv puts it as is, so an unset number
     * becomes a null column value rather than an empty string.
     */
    public String contactNumber;

    /**
     * Kept as an int here and put as an Integer by fromModelToCv, but fromJsonToCv fills the same
     * no_of_users column with the text of NoOfUsers, or an empty string.
     */
    public int noOfUsers = 0;

    /**
     * latitude, longitude and elevation are doubles put as Double values by fromModelToCv; the
     * JSON path stores the same columns as strings.
     */
    public double latitude = 0.0;
    public double longitude = 0.0;
    public double elevation = 0.0;

    /**
     * operatorCost and materialCost have no initializer but, as doubles, still start at 0.0, the
     * same as the explicit initializer on repairCost.
     */
    public double operatorCost;
    public double materialCost;
    public double repairCost = 0.0;
    /**
     * The String answer fields from here on start as empty strings, so fromModelToCv writes an
     * empty string rather than null for any answer that was never set.
     */
    public String waterFacilityAvailable = "";
    public String typeOfFacility = "";
    public String handWashingBasin = "";
    public String lockSystem = "";
    public String ventilated = "";
    public String odour = "";
    public String separateLatrine = "";
    public String urinal = "";
    public String disableAccessible = "";
    public String soapAvailableInBasin = "";
    public String toiletChildFriendly = "";
    public String dustbinFacility = "";
    public String fundCollection = "";
    public String padAvailability = "";
    /**
     * toiletLocated and toiletLocatedOther are separate columns; the second starts null while this
     * one starts empty.
     */
    public String toiletLocated = "";
    public String availableFund = "";
    public String provinceCode = "";
    public String districtCode = "";
    public String muniCode = "";
    /**
     * fromModelToCv writes this field as set, with no reformatting; fromJsonToCv ignores any
     * incoming date and stores today's yyyy/MM/dd text instead.
     */
    public String date= "";
    /**
     * Only getDb_version and setDb_version touch this field; fromModelToCv puts the constant 9
     * into db_version, so a value set here is not written by that method.
     */
    public String dbVersion="";
    public String publicToiletState = "";
    /**
     * Toilet counts are kept as strings starting at "0", so an unset model writes "0" through
     * fromModelToCv, while a JSON record missing MaleToilet or FemaleToilet gets an empty string.
     */
    public String maleToilet = "0";
    public String femaleToilet = "0";
    public String provisionOfToiletForDisabled = "";
    public String provisionOfToiletForChildren = "";
    public String publicToiletCondition = "";
    /**
     * Like the toilet counts, the two section counts are strings that start at "0".
     */
    public String handWashingFacilitySections = "0";
    public String withoutHandWashingFacilitySections = "0";
    public String handWashingPlaceAccess = "";
    public String sufficientWaterSupply = "";
    public String waterTankAvailability = "";
    public String waterTankSufficiency = "";
    public String toiletUseAmountForUrination = "";
    public String agencyName = "";

    /**
     * These String fields have no initializer and stay null until set, so fromModelToCv can put
     * null into their columns.
     */
    public String toiletConnection;
    public String treatmentFacility;
    /**
     * An int count put as an Integer by fromModelToCv; the JSON path stores the text of
     * NoOfPublicToilet.
     */
    public int noOfPublicToilet = 0;
    public String toiletLocatedOther;
    public String urinalFemale;
    public String urinalMale;
    public String publicToiletInUse;

    public String haveToPayToUse;
    /**
     * An int put as an Integer by fromModelToCv, while fromJsonToCv stores the DailyCollection
     * value as text.
     */
    public int dailyCollection = 0;
    public String publicToiletNotInUseReason = "";

    /**
     * Has no initializer, so it starts at 0 and fromModelToCv writes 0 for a model whose ward was
     * never set.
     */
    public int wardNumber;
    public String toleName;
    public String toiletName;

    /**
     * toiletUseAmount starts empty, but the tole and toilet name fields above it start null.
     */
    public String toiletUseAmount = "";


    /**
     * shopRunning and spaceForShop start null; both converters write them to the shop_running and
     * space_for_shop columns.
     */
    public String shopRunning;
    public String spaceForShop;

    //image object
    public byte[] image1;
    /**
     * image1 to image3 start null and are read and written only through their getters and setters;
     * neither converter puts them into ContentValues.
     */
    public byte[] image2;
    public byte[] image3;


    /**
     * runningPt and runningPtOther both start as empty strings. The additional photo arrays
     * declared next start as zero-length, non-null arrays, unlike image1 to image3, and no
     * converter writes them either.
     */
    public String runningPt = "",runningPtOther="";

    //additional image
    public byte[] additional_photo_1 = "".getBytes(), additional_photo_2 = "".getBytes(), additional_photo_3 = "".getBytes();







    /**
     * Builds the column values for a record received as JSON, under a new database name derived
     * from "Dbname" plus the given user id and today's date. Returns null if any required key is
     * missing or of the wrong type, so callers must check for null before inserting.
     */
    public static ContentValues fromJsonToCv(JSONObject jsonObject, String userId){
        // All column values collect in this one ContentValues; on a JSONException it is dropped
        // and null is returned, so that failure never hands a caller a partly filled set.
        ContentValues cValues = new ContentValues();
        try {
            // The time is read once and used for both the database name suffix and the date
            // column, so the two always agree on the same day.
            Date c = Calendar.getInstance().getTime();
            // Writes the time to standard output only; the result does not depend on it.
            System.out.println("Current time => " + c);

            // The yyyyMMdd pattern gives an eight-digit year-month-day string with no separators
            // for the name suffix; the yyyy/MM/dd pattern on the next line is the text stored in
            // the date column. Both use the device's default locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            SimpleDateFormat dfForDisplay = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
            String datetoAppend = df.format(c);
             String datetoDisplay = dfForDisplay.format(c);
            // Read with getString and no has() check, so a record without Dbname goes to the
            // JSONException handler and the method returns null.
            String dbPrefix = jsonObject.getString("Dbname");
            // split drops trailing empty strings, so "a_b_c_d_" yields four parts and takes the
            // first branch. A prefix with fewer than four parts makes the else branch index past
            // the array; the resulting ArrayIndexOutOfBoundsException is not a JSONException, so
            // it propagates out of this method rather than producing null.
            String[] parts = dbPrefix.split("_");

            // Always overwritten by one of the two branches below before it is used.
            String dbName = "";

            // A prefix with exactly four "_" parts keeps its full text. A longer prefix keeps only
            // its first four parts, which drops any earlier user id and date suffix. For example,
            // "a_b_c_d" with user id "t" becomes "a_b_c_d_t_yyyyMMddR", and "a_b_c_d_x_y" becomes
            // the same name. The "R" suffix is appended in both branches.
            if (parts.length == 4)
                dbName = dbPrefix + "_" + userId + "_" + datetoAppend+"R";
            else
                dbName = parts[0] + "_" + parts[1] + "_" + parts[2] + "_" + parts[3] + "_" + userId  + "_" +datetoAppend+"R";




            // Id, Uuid and Name, like Dbname, are read with no has() check, so these four are the
            // required keys; a missing key, or an Id that getInt cannot turn into an int, ends in
            // the null return.
            cValues.put("id",jsonObject.getInt("Id"));
            cValues.put("uuid",jsonObject.getString("Uuid"));
            // The column receives the rebuilt name from above, never the raw Dbname value.
            cValues.put("dbname",dbName);
            cValues.put("name",jsonObject.getString("Name"));

            // Every optional key from here on follows one pattern: if present, its value is read
            // with getString and stored as text; if absent, the column gets an empty string. A key
            // that is present but holds a value getString cannot return still makes the whole
            // method return null.
            if(jsonObject.has("ContactNumber")){
                cValues.put("contact_number",jsonObject.getString("ContactNumber"));
            }else{
                cValues.put("contact_number","");
            }

            // Coordinates are stored as text even when the JSON holds numbers, and as an empty
            // string when the key is missing, whereas fromModelToCv puts the same columns as
            // doubles.
            if(jsonObject.has("Latitude")){
                cValues.put("latitude",jsonObject.getString("Latitude"));
            }else{
                cValues.put("latitude","");
            }
            if(jsonObject.has("Longitude")){
                cValues.put("longitude",jsonObject.getString("Longitude"));
            }else{
                cValues.put("longitude","");
            }

            if(jsonObject.has("Elevation")){
                cValues.put("elevation",jsonObject.getString("Elevation"));
            }else{
                cValues.put("elevation","");
            }
            // JSON keys are the PascalCase form of the column names, for example RunningPt for
            // running_pt and RunningPtOther for running_pt_other.
            if(jsonObject.has("RunningPt")){
                cValues.put("running_pt",jsonObject.getString("RunningPt"));
            }else{
                cValues.put("running_pt","");
            }
            if(jsonObject.has("RunningPtOther")){
                cValues.put("running_pt_other",jsonObject.getString("RunningPtOther"));
            }else{
                cValues.put("running_pt_other","");
            }
            if(jsonObject.has("NoOfUsers")){
                cValues.put("no_of_users",jsonObject.getString("NoOfUsers"));
            }else{
                cValues.put("no_of_users","");
            }
            if(jsonObject.has("AvailableFund")){
                cValues.put("available_fund",jsonObject.getString("AvailableFund"));
            }else{
                cValues.put("available_fund","");
            }
            // Costs are stored as text on this path, and a missing cost becomes an empty string
            // rather than 0.
            if(jsonObject.has("OperatorCost")){
                cValues.put("operator_cost",jsonObject.getString("OperatorCost"));
            }else{
                cValues.put("operator_cost","");
            }
            if(jsonObject.has("MaterialCost")){
                cValues.put("material_cost",jsonObject.getString("MaterialCost"));
            }else{
                cValues.put("material_cost","");
            }
            if(jsonObject.has("RepairCost")){
                cValues.put("repair_cost",jsonObject.getString("RepairCost"));
            }else{
                cValues.put("repair_cost","");
            }

            if(jsonObject.has("WaterFacilityAvailable")){
                cValues.put("water_facility_available",jsonObject.getString("WaterFacilityAvailable"));
            }else{
                cValues.put("water_facility_available","");
            }
            if(jsonObject.has("TypeOfFacility")){
                cValues.put("type_of_facility",jsonObject.getString("TypeOfFacility"));
            }else{
                cValues.put("type_of_facility","");
            }
            if(jsonObject.has("HandWashingBasin")){
                cValues.put("hand_washing_basin",jsonObject.getString("HandWashingBasin"));
            }else{
                cValues.put("hand_washing_basin","");
            }
            if(jsonObject.has("SoapAvailableInBasin")){
                cValues.put("soap_available_in_basin",jsonObject.getString("SoapAvailableInBasin"));
            }else{
                cValues.put("soap_available_in_basin","");
            }
            if(jsonObject.has("LockSystem")){
                cValues.put("lock_system",jsonObject.getString("LockSystem"));
            }else{
                cValues.put("lock_system","");
            }
            if(jsonObject.has("Ventilated")){
                cValues.put("ventilated",jsonObject.getString("Ventilated"));
            }else{
                cValues.put("ventilated","");
            }
            if(jsonObject.has("Odour")){
                cValues.put("odour",jsonObject.getString("Odour"));
            }else{
                cValues.put("odour","");
            }


            if(jsonObject.has("SeparateLatrine")){
                cValues.put("separate_latrine",jsonObject.getString("SeparateLatrine"));
            }else{
                cValues.put("separate_latrine","");
            }
            if(jsonObject.has("Urinal")){
                cValues.put("urinal",jsonObject.getString("Urinal"));
            }else{
                cValues.put("urinal","");
            }
            if(jsonObject.has("DisableAccessible")){
                cValues.put("disable_accessible",jsonObject.getString("DisableAccessible"));
            }else{
                cValues.put("disable_accessible","");
            }

            if(jsonObject.has("ToiletChildFriendly")){
                cValues.put("toilet_child_friendly",jsonObject.getString("ToiletChildFriendly"));
            }else{
                cValues.put("toilet_child_friendly","");
            }
            if(jsonObject.has("DustbinFacility")){
                cValues.put("dustbin_facility",jsonObject.getString("DustbinFacility"));
            }else{
                cValues.put("dustbin_facility","");
            }
            if(jsonObject.has("FundCollection")){
                cValues.put("fund_collection",jsonObject.getString("FundCollection"));
            }else{
                cValues.put("fund_collection","");
            }

            if(jsonObject.has("PadAvailability")){
                cValues.put("pad_availability",jsonObject.getString("PadAvailability"));
            }else{
                cValues.put("pad_availability","");
            }

            if(jsonObject.has("ToiletLocated")){
                cValues.put("toilet_located",jsonObject.getString("ToiletLocated"));
            }else{
                cValues.put("toilet_located","");
            }
            if(jsonObject.has("ToiletConnection")){
                cValues.put("toilet_connection",jsonObject.getString("ToiletConnection"));
            }else{
                cValues.put("toilet_connection","");
            }
            if(jsonObject.has("TreatmentFacility")){
                cValues.put("treatment_facility",jsonObject.getString("TreatmentFacility"));
            }else{
                cValues.put("treatment_facility","");
            }
            // The model keeps this count as an int, but here it is stored as text, or as an empty
            // string when the key is absent.
            if(jsonObject.has("NoOfPublicToilet")){
                cValues.put("no_of_public_toilet",jsonObject.getString("NoOfPublicToilet"));
            }else{
                cValues.put("no_of_public_toilet","");
            }
            if(jsonObject.has("ToiletLocatedOther")){
                cValues.put("toilet_located_other",jsonObject.getString("ToiletLocatedOther"));
            }else{
                cValues.put("toilet_located_other","");
            }
            if(jsonObject.has("UrinalFemale")){
                cValues.put("urinal_female",jsonObject.getString("UrinalFemale"));
            }else{
                cValues.put("urinal_female","");
            }
            if(jsonObject.has("UrinalMale")){
                cValues.put("urinal_male",jsonObject.getString("UrinalMale"));
            }else{
                cValues.put("urinal_male","");
            }
            if(jsonObject.has("PublicToiletInUse")){
                cValues.put("public_toilet_in_use",jsonObject.getString("PublicToiletInUse"));
            }else{
                cValues.put("public_toilet_in_use","");
            }
            if(jsonObject.has("HaveToPayToUse")){
                cValues.put("have_to_pay_to_use",jsonObject.getString("HaveToPayToUse"));
            }else{
                cValues.put("have_to_pay_to_use","");
            }
            // DailyCollection, like the other numeric keys, is stored as text here.
            if(jsonObject.has("DailyCollection")){
                cValues.put("daily_collection",jsonObject.getString("DailyCollection"));
            }else{
                cValues.put("daily_collection","");
            }
            if(jsonObject.has("PublicToiletNotInUseReason")){
                cValues.put("public_toilet_not_in_use_reason",jsonObject.getString("PublicToiletNotInUseReason"));
            }else{
                cValues.put("public_toilet_not_in_use_reason","");
            }
            if(jsonObject.has("ProvinceCode")){
                cValues.put("province_code",jsonObject.getString("ProvinceCode"));
            }else{
                cValues.put("province_code","");
            }

            if(jsonObject.has("DistrictCode")){
                cValues.put("district_code",jsonObject.getString("DistrictCode"));
            }else{
                cValues.put("district_code","");
            }

            if(jsonObject.has("MuniCode")){
                cValues.put("muni_code",jsonObject.getString("MuniCode"));
            }else{
                cValues.put("muni_code","");
            }
            // The model's wardNumber is an int, while this path stores the WardNumber value as
            // text.
            if(jsonObject.has("WardNumber")){
                cValues.put("ward_number",jsonObject.getString("WardNumber"));
            }else{
                cValues.put("ward_number","");
            }

            if(jsonObject.has("ToleName")){
                cValues.put("tole_name",jsonObject.getString("ToleName"));
            }else{
                cValues.put("tole_name","");
            }
            if(jsonObject.has("ToiletName")){
                cValues.put("toilet_name",jsonObject.getString("ToiletName"));
            }else{
                cValues.put("toilet_name","");
            }
            if(jsonObject.has("ToiletUseAmount")){
                cValues.put("toilet_use_amount",jsonObject.getString("ToiletUseAmount"));
            }else{
                cValues.put("toilet_use_amount","");
            }
            if(jsonObject.has("SpaceForShop")){
                cValues.put("space_for_shop",jsonObject.getString("SpaceForShop"));
            }else{
                cValues.put("space_for_shop","");
            }
            if(jsonObject.has("ShopRunning")){
                cValues.put("shop_running",jsonObject.getString("ShopRunning"));
            }else{
                cValues.put("shop_running","");
            }



            // Both branches store today's yyyy/MM/dd text, so a Date value in the JSON is never
            // read and the has() check does not change the result.
            if(jsonObject.has("Date")){
                cValues.put("date",datetoDisplay);
            }else{
                cValues.put("date",datetoDisplay);
            }
            // The db_version column takes the AppVersion key; there is no DbVersion key on this
            // path.
            if(jsonObject.has("AppVersion")){
                cValues.put("db_version",jsonObject.getString("AppVersion"));
            }else{
                cValues.put("db_version","");
            }
            if(jsonObject.has("PublicToiletState")){
                cValues.put("public_toilet_state",jsonObject.getString("PublicToiletState"));
            }else{
                cValues.put("public_toilet_state","");
            }
            // A missing MaleToilet key gives an empty string here, while the model field's own
            // default is "0".
            if(jsonObject.has("MaleToilet")){
                cValues.put("male_toilet",jsonObject.getString("MaleToilet"));
            }else{
                cValues.put("male_toilet","");
            }
            if(jsonObject.has("FemaleToilet")){
                cValues.put("female_toilet",jsonObject.getString("FemaleToilet"));
            }else{
                cValues.put("female_toilet","");
            }
            if(jsonObject.has("ProvisionOfToiletForDisabled")){
                cValues.put("provision_of_toilet_for_disabled",jsonObject.getString("ProvisionOfToiletForDisabled"));
            }else{
                cValues.put("provision_of_toilet_for_disabled","");
            }

            if(jsonObject.has("ProvisionOfToiletForChildren")){
                cValues.put("provision_of_toilet_for_children",jsonObject.getString("ProvisionOfToiletForChildren"));
            }else{
                cValues.put("provision_of_toilet_for_children","");
            }
            if(jsonObject.has("PublicToiletCondition")){
                cValues.put("public_toilet_condition",jsonObject.getString("PublicToiletCondition"));
            }else{
                cValues.put("public_toilet_condition","");
            }
            // A missing section count gives an empty string, while the matching model fields start
            // at "0".
            if(jsonObject.has("HandWashingFacilitySections")){
                cValues.put("hand_washing_facility_sections",jsonObject.getString("HandWashingFacilitySections"));
            }else{
                cValues.put("hand_washing_facility_sections","");
            }

            if(jsonObject.has("WithoutHandWashingFacilitySections")){
                cValues.put("without_hand_washing_facility_sections",jsonObject.getString("WithoutHandWashingFacilitySections"));
            }else{
                cValues.put("without_hand_washing_facility_sections","");
            }
            if(jsonObject.has("HandWashingPlaceAccess")){
                cValues.put("hand_washing_place_access",jsonObject.getString("HandWashingPlaceAccess"));
            }else{
                cValues.put("hand_washing_place_access","");
            }
            if(jsonObject.has("SufficientWaterSupply")){
                cValues.put("sufficient_water_supply",jsonObject.getString("SufficientWaterSupply"));
            }else{
                cValues.put("sufficient_water_supply","");
            }

            if(jsonObject.has("WaterTankAvailability")){
                cValues.put("water_tank_availability",jsonObject.getString("WaterTankAvailability"));
            }else{
                cValues.put("water_tank_availability","");
            }
            if(jsonObject.has("WaterTankSufficiency")){
                cValues.put("water_tank_sufficiency",jsonObject.getString("WaterTankSufficiency"));
            }else{
                cValues.put("water_tank_sufficiency","");
            }
            if(jsonObject.has("ToiletUseAmountForUrination")){
                cValues.put("toilet_use_amount_for_urination",jsonObject.getString("ToiletUseAmountForUrination"));
            }else{
                cValues.put("toilet_use_amount_for_urination","");
            }
            // agency_name is the last column. Apart from id, fromModelToCv puts the same column
            // keys in the same order, which helps when adding a column to both methods.
            if(jsonObject.has("AgencyName")){
                cValues.put("agency_name",jsonObject.getString("AgencyName"));
            }else{
                cValues.put("agency_name","");
            }



        } catch (JSONException e) {
            // The stack trace and message are logged before the null return, and the values
            // collected so far are discarded.
            e.printStackTrace();
            Log.e("Error",e.getMessage());
            return null;
        }
        // Reached only on success, since the catch returns first; it logs every column value,
        // including the rebuilt database name.
        Log.i("HCF Data",cValues.toString());
        return cValues;
    }


    /**
     * Copies an in-memory model into ContentValues for a database write. It puts every column
     * fromJsonToCv puts except id, and it leaves out isEdited, dbVersion, image1 to image3 and the
     * additional photos. Any Exception is caught, for example the NullPointerException from a null
     * model, and turns into a null return.
     */
    public static ContentValues fromModelToCv(PublicToiletModel model) {
        // Filled in place; on a caught exception the partial set is dropped and null is returned.
        ContentValues cValues = new ContentValues();
        try {

            // No key is checked or defaulted here; each field goes in as it is, so String fields
            // that were never set and start null become null column values.
            cValues.put("uuid", model.uuid);
            cValues.put("dbname", model.dbname);
            cValues.put("name", model.name);
            cValues.put("contact_number", model.contactNumber);

            // Typed puts keep doubles and ints as numbers here, unlike the text values
            // fromJsonToCv stores for the same columns.
            cValues.put("latitude", model.latitude);
            cValues.put("longitude", model.longitude);
            cValues.put("elevation", model.elevation);
            cValues.put("running_pt", model.runningPt);
            cValues.put("running_pt_other", model.runningPtOther);
            // Put as an Integer, where the JSON path stores text for no_of_users.
            cValues.put("no_of_users", model.noOfUsers);
            cValues.put("available_fund", model.availableFund);
            cValues.put("operator_cost", model.operatorCost);
            cValues.put("material_cost", model.materialCost);
            cValues.put("repair_cost", model.repairCost);
            cValues.put("water_facility_available", model.waterFacilityAvailable);
            cValues.put("type_of_facility", model.typeOfFacility);
            cValues.put("hand_washing_basin", model.handWashingBasin);
            cValues.put("soap_available_in_basin", model.soapAvailableInBasin);
            cValues.put("lock_system", model.lockSystem);
            cValues.put("ventilated", model.ventilated);
            cValues.put("odour", model.odour);
            cValues.put("separate_latrine", model.separateLatrine);
            cValues.put("urinal", model.urinal);
            cValues.put("disable_accessible", model.disableAccessible);
            cValues.put("toilet_child_friendly", model.toiletChildFriendly);
            cValues.put("dustbin_facility", model.dustbinFacility);
            cValues.put("fund_collection", model.fundCollection);
            cValues.put("pad_availability", model.padAvailability);
            cValues.put("toilet_located", model.toiletLocated);
            // toiletConnection and treatmentFacility start null, so an unset model writes null
            // into these columns.
            cValues.put("toilet_connection", model.toiletConnection);
            cValues.put("treatment_facility", model.treatmentFacility);
            // Counts such as no_of_public_toilet and daily_collection go in as Integer values, 0
            // when never set.
            cValues.put("no_of_public_toilet", model.noOfPublicToilet);
            cValues.put("toilet_located_other", model.toiletLocatedOther);
            cValues.put("urinal_female", model.urinalFemale);
            cValues.put("urinal_male", model.urinalMale);
            cValues.put("public_toilet_in_use", model.publicToiletInUse);
            cValues.put("have_to_pay_to_use", model.haveToPayToUse);
            cValues.put("daily_collection", model.dailyCollection);
            cValues.put("public_toilet_not_in_use_reason", model.publicToiletNotInUseReason);
            cValues.put("province_code", model.provinceCode);
            cValues.put("district_code", model.districtCode);
            cValues.put("muni_code", model.muniCode);
            // An int with no initializer, so a model whose ward was never set writes 0 here.
            cValues.put("ward_number", model.wardNumber);
            cValues.put("tole_name", model.toleName);
            cValues.put("toilet_name", model.toiletName);
            cValues.put("toilet_use_amount", model.toiletUseAmount);
            cValues.put("space_for_shop", model.spaceForShop);
            cValues.put("shop_running", model.shopRunning);
            // The date is written as set on the model, with no reformatting and no fallback to
            // today's date.
            cValues.put("date", model.date);
            // The column always gets the integer 9 on this path, whatever the model's dbVersion
            // holds.
            cValues.put("db_version", 9);
            cValues.put("public_toilet_state", model.publicToiletState);
            // maleToilet and femaleToilet default to "0", so an unset model writes "0" here rather
            // than the empty string the JSON path uses.
            cValues.put("male_toilet", model.maleToilet);
            cValues.put("female_toilet", model.femaleToilet);
            cValues.put("provision_of_toilet_for_disabled", model.provisionOfToiletForDisabled);
            cValues.put("provision_of_toilet_for_children", model.provisionOfToiletForChildren);
            cValues.put("public_toilet_condition", model.publicToiletCondition);
            cValues.put("hand_washing_facility_sections", model.handWashingFacilitySections);
            cValues.put("without_hand_washing_facility_sections", model.withoutHandWashingFacilitySections);
            cValues.put("hand_washing_place_access", model.handWashingPlaceAccess);
            cValues.put("sufficient_water_supply", model.sufficientWaterSupply);
            cValues.put("water_tank_availability", model.waterTankAvailability);
            cValues.put("water_tank_sufficiency", model.waterTankSufficiency);
            cValues.put("toilet_use_amount_for_urination", model.toiletUseAmountForUrination);
            // Last column put; the key list matches fromJsonToCv from uuid through agency_name.
            cValues.put("agency_name", model.agencyName);


        } catch (Exception e) {
            // The stack trace and message are logged before the null return.
            e.printStackTrace();
            Log.e("Error", e.getMessage());
            return null;
        }

        // Returned only when every put above ran without an exception.
        return cValues;
    }

    /**
     * Returns the array itself, not a copy, so a caller that changes it changes this model's photo
     * too.
     */
    public byte[] getAdditional_photo_1() {
        return additional_photo_1;
    }

    /**
     * Keeps the passed reference without copying; a null argument replaces the empty default array
     * with null.
     */
    public void setAdditional_photo_1(byte[] additional_photo_1) {
        this.additional_photo_1 = additional_photo_1;
    }

    /**
     * Returns the stored array itself, as getAdditional_photo_1 does.
     */
    public byte[] getAdditional_photo_2() {
        return additional_photo_2;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through this model.
     */
    public void setAdditional_photo_2(byte[] additional_photo_2) {
        this.additional_photo_2 = additional_photo_2;
    }

    /**
     * Returns the stored array itself, so changes made through it reach this model.
     */
    public byte[] getAdditional_photo_3() {
        return additional_photo_3;
    }

    /**
     * Keeps the reference it is given; passing null leaves this photo null.
     */
    public void setAdditional_photo_3(byte[] additional_photo_3) {
        this.additional_photo_3 = additional_photo_3;
    }

    /**
     * Accessor names use snake_case while the fields are camelCase; for example getAgency_name
     * reads agencyName.
     */
    public String getAgency_name() {
        return agencyName;
    }

    public void setAgency_name(String agency_name) {
        this.agencyName = agency_name;
    }

    public String getAvailable_fund() {
        return availableFund;
    }

    public void setAvailable_fund(String available_fund) {
        this.availableFund = available_fund;
    }

    /**
     * Can return null, since contactNumber has no initializer.
     */
    public String getContact_number() {
        return contactNumber;
    }

    public void setContact_number(String contact_number) {
        this.contactNumber = contact_number;
    }

    /**
     * Returns the int field; on the JSON path this value exists only as text in ContentValues.
     */
    public int getDaily_collection() {
        return dailyCollection;
    }

    public void setDaily_collection(int daily_collection) {
        this.dailyCollection = daily_collection;
    }

    /**
     * Returns the date text as set; nothing here checks its format.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Returns dbVersion, which fromModelToCv does not write; that method stores the constant 9 in
     * db_version.
     */
    public String getDb_version() {
        return dbVersion;
    }

    /**
     * The value set here only affects this getter, not the db_version column fromModelToCv builds.
     */
    public void setDb_version(String db_version) {
        this.dbVersion = db_version;
    }

    /**
     * Returns the stored name as set; only fromJsonToCv rebuilds names, and it does not change
     * this field.
     */
    public String getDbname() {
        return dbname;
    }

    public void setDbname(String dbname) {
        this.dbname = dbname;
    }

    public String getDisable_accessible() {
        return disableAccessible;
    }

    public void setDisable_accessible(String disable_accessible) {
        this.disableAccessible = disable_accessible;
    }

    public String getDistrict_code() {
        return districtCode;
    }

    public void setDistrict_code(String district_code) {
        this.districtCode = district_code;
    }

    public String getDustbin_facility() {
        return dustbinFacility;
    }

    public void setDustbin_facility(String dustbin_facility) {
        this.dustbinFacility = dustbin_facility;
    }

    /**
     * Elevation is a double starting at 0.0, so an unset model reports 0.0 rather than a missing
     * value.
     */
    public double getElevation() {
        return elevation;
    }

    public void setElevation(double elevation) {
        this.elevation = elevation;
    }

    /**
     * Starts as "0", since femaleToilet is a String count.
     */
    public String getFemale_toilet() {
        return femaleToilet;
    }

    public void setFemale_toilet(String female_toilet) {
        this.femaleToilet = female_toilet;
    }

    public String getFund_collection() {
        return fundCollection;
    }

    public void setFund_collection(String fund_collection) {
        this.fundCollection = fund_collection;
    }

    public String getHand_washing_basin() {
        return handWashingBasin;
    }

    public void setHand_washing_basin(String hand_washing_basin) {
        this.handWashingBasin = hand_washing_basin;
    }

    public String getHand_washing_facility_sections() {
        return handWashingFacilitySections;
    }

    public void setHand_washing_facility_sections(String hand_washing_facility_sections) {
        this.handWashingFacilitySections = hand_washing_facility_sections;
    }

    public String getHand_washing_place_access() {
        return handWashingPlaceAccess;
    }

    public void setHand_washing_place_access(String hand_washing_place_access) {
        this.handWashingPlaceAccess = hand_washing_place_access;
    }

    public String getHave_to_pay_to_use() {
        return haveToPayToUse;
    }

    public void setHave_to_pay_to_use(String have_to_pay_to_use) {
        this.haveToPayToUse = have_to_pay_to_use;
    }

    /**
     * The id can be read and set here, but fromModelToCv never writes it, so it does not reach the
     * ContentValues from that method.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns null until setImage1 is called, since image1 has no initializer.
     */
    public byte[] getImage1() {
        return image1;
    }

    /**
     * Stores the caller's array itself, not a copy.
     */
    public void setImage1(byte[] image1) {
        this.image1 = image1;
    }

    public byte[] getImage2() {
        return image2;
    }

    public void setImage2(byte[] image2) {
        this.image2 = image2;
    }

    public byte[] getImage3() {
        return image3;
    }

    public void setImage3(byte[] image3) {
        this.image3 = image3;
    }

    /**
     * Reads isEdited, which neither converter writes to a column.
     */
    public int getIs_edited() {
        return isEdited;
    }

    public void setIs_edited(int is_edited) {
        this.isEdited = is_edited;
    }

    /**
     * Latitude starts at 0.0 and this getter returns it unchanged.
     */
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getLock_system() {
        return lockSystem;
    }

    public void setLock_system(String lock_system) {
        this.lockSystem = lock_system;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getMale_toilet() {
        return maleToilet;
    }

    public void setMale_toilet(String male_toilet) {
        this.maleToilet = male_toilet;
    }

    public double getMaterial_cost() {
        return materialCost;
    }

    public void setMaterial_cost(double material_cost) {
        this.materialCost = material_cost;
    }

    public String getMuni_code() {
        return muniCode;
    }

    public void setMuni_code(String muni_code) {
        this.muniCode = muni_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the int count, 0 if never set.
     */
    public int getNo_of_public_toilet() {
        return noOfPublicToilet;
    }

    public void setNo_of_public_toilet(int no_of_public_toilet) {
        this.noOfPublicToilet = no_of_public_toilet;
    }

    /**
     * Returns the int user count, 0 if never set.
     */
    public int getNo_of_users() {
        return noOfUsers;
    }

    public void setNo_of_users(int no_of_users) {
        this.noOfUsers = no_of_users;
    }

    public String getOdour() {
        return odour;
    }

    public void setOdour(String odour) {
        this.odour = odour;
    }

    /**
     * Returns 0.0 when no cost was set, because the double field defaults to 0.0.
     */
    public double getOperator_cost() {
        return operatorCost;
    }

    public void setOperator_cost(double operator_cost) {
        this.operatorCost = operator_cost;
    }

    public String getPad_availability() {
        return padAvailability;
    }

    public void setPad_availability(String pad_availability) {
        this.padAvailability = pad_availability;
    }

    public String getProvince_code() {
        return provinceCode;
    }

    public void setProvince_code(String province_code) {
        this.provinceCode = province_code;
    }

    public String getProvision_of_toilet_for_children() {
        return provisionOfToiletForChildren;
    }

    public void setProvision_of_toilet_for_children(String provision_of_toilet_for_children) {
        this.provisionOfToiletForChildren = provision_of_toilet_for_children;
    }

    public String getProvision_of_toilet_for_disabled() {
        return provisionOfToiletForDisabled;
    }

    public void setProvision_of_toilet_for_disabled(String provision_of_toilet_for_disabled) {
        this.provisionOfToiletForDisabled = provision_of_toilet_for_disabled;
    }

    public String getPublic_toilet_condition() {
        return publicToiletCondition;
    }

    public void setPublic_toilet_condition(String public_toilet_condition) {
        this.publicToiletCondition = public_toilet_condition;
    }

    public String getPublic_toilet_in_use() {
        return publicToiletInUse;
    }

    public void setPublic_toilet_in_use(String public_toilet_in_use) {
        this.publicToiletInUse = public_toilet_in_use;
    }

    public String getPublic_toilet_not_in_use_reason() {
        return publicToiletNotInUseReason;
    }

    public void setPublic_toilet_not_in_use_reason(String public_toilet_not_in_use_reason) {
        this.publicToiletNotInUseReason = public_toilet_not_in_use_reason;
    }

    public String getPublic_toilet_state() {
        return publicToiletState;
    }

    public void setPublic_toilet_state(String public_toilet_state) {
        this.publicToiletState = public_toilet_state;
    }

    /**
     * repairCost starts at an explicit 0.0.
     */
    public double getRepair_cost() {
        return repairCost;
    }

    public void setRepair_cost(double repair_cost) {
        this.repairCost = repair_cost;
    }

    /**
     * runningPt starts empty, so this never returns null unless null was set.
     */
    public String getRunning_pt() {
        return runningPt;
    }

    public void setRunning_pt(String running_pt) {
        this.runningPt = running_pt;
    }

    public String getRunning_pt_other() {
        return runningPtOther;
    }

    public void setRunning_pt_other(String running_pt_other) {
        this.runningPtOther = running_pt_other;
    }

    public String getSeparate_latrine() {
        return separateLatrine;
    }

    public void setSeparate_latrine(String separate_latrine) {
        this.separateLatrine = separate_latrine;
    }

    public String getShop_running() {
        return shopRunning;
    }

    public void setShop_running(String shop_running) {
        this.shopRunning = shop_running;
    }

    public String getSoap_available_in_basin() {
        return soapAvailableInBasin;
    }

    public void setSoap_available_in_basin(String soap_available_in_basin) {
        this.soapAvailableInBasin = soap_available_in_basin;
    }

    public String getSpace_for_shop() {
        return spaceForShop;
    }

    public void setSpace_for_shop(String space_for_shop) {
        this.spaceForShop = space_for_shop;
    }

    public String getSufficient_water_supply() {
        return sufficientWaterSupply;
    }

    public void setSufficient_water_supply(String sufficient_water_supply) {
        this.sufficientWaterSupply = sufficient_water_supply;
    }

    public String getToilet_child_friendly() {
        return toiletChildFriendly;
    }

    public void setToilet_child_friendly(String toilet_child_friendly) {
        this.toiletChildFriendly = toilet_child_friendly;
    }

    public String getToilet_connection() {
        return toiletConnection;
    }

    public void setToilet_connection(String toilet_connection) {
        this.toiletConnection = toilet_connection;
    }

    public String getToilet_located() {
        return toiletLocated;
    }

    public void setToilet_located(String toilet_located) {
        this.toiletLocated = toilet_located;
    }

    public String getToilet_located_other() {
        return toiletLocatedOther;
    }

    public void setToilet_located_other(String toilet_located_other) {
        this.toiletLocatedOther = toilet_located_other;
    }

    public String getToilet_name() {
        return toiletName;
    }

    public void setToilet_name(String toilet_name) {
        this.toiletName = toilet_name;
    }

    public String getToilet_use_amount() {
        return toiletUseAmount;
    }

    public void setToilet_use_amount(String toilet_use_amount) {
        this.toiletUseAmount = toilet_use_amount;
    }

    public String getToilet_use_amount_for_urination() {
        return toiletUseAmountForUrination;
    }

    public void setToilet_use_amount_for_urination(String toilet_use_amount_for_urination) {
        this.toiletUseAmountForUrination = toilet_use_amount_for_urination;
    }

    public String getTole_name() {
        return toleName;
    }

    public void setTole_name(String tole_name) {
        this.toleName = tole_name;
    }

    public String getTreatment_facility() {
        return treatmentFacility;
    }

    public void setTreatment_facility(String treatment_facility) {
        this.treatmentFacility = treatment_facility;
    }

    public String getType_of_facility() {
        return typeOfFacility;
    }

    public void setType_of_facility(String type_of_facility) {
        this.typeOfFacility = type_of_facility;
    }

    public String getUrinal() {
        return urinal;
    }

    public void setUrinal(String urinal) {
        this.urinal = urinal;
    }

    public String getUrinal_female() {
        return urinalFemale;
    }

    public void setUrinal_female(String urinal_female) {
        this.urinalFemale = urinal_female;
    }

    public String getUrinal_male() {
        return urinalMale;
    }

    public void setUrinal_male(String urinal_male) {
        this.urinalMale = urinal_male;
    }

    /**
     * uuid starts empty and is returned as stored.
     */
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getVentilated() {
        return ventilated;
    }

    public void setVentilated(String ventilated) {
        this.ventilated = ventilated;
    }

    /**
     * Returns 0 for a model whose ward was never set, since the field has no initializer.
     */
    public int getWard_number() {
        return wardNumber;
    }

    /**
     * Takes an int, while the JSON path stores the ward as text in the same ward_number column.
     */
    public void setWard_number(int ward_number) {
        this.wardNumber = ward_number;
    }

    public String getWater_facility_available() {
        return waterFacilityAvailable;
    }

    public void setWater_facility_available(String water_facility_available) {
        this.waterFacilityAvailable = water_facility_available;
    }

    public String getWater_tank_availability() {
        return waterTankAvailability;
    }

    public void setWater_tank_availability(String water_tank_availability) {
        this.waterTankAvailability = water_tank_availability;
    }

    public String getWater_tank_sufficiency() {
        return waterTankSufficiency;
    }

    public void setWater_tank_sufficiency(String water_tank_sufficiency) {
        this.waterTankSufficiency = water_tank_sufficiency;
    }

    /**
     * Starts as "0", like the other section count.
     */
    public String getWithout_hand_washing_facility_sections() {
        return withoutHandWashingFacilitySections;
    }

    /**
     * Stores the text as given; no check keeps it numeric.
     */
    public void setWithout_hand_washing_facility_sections(String without_hand_washing_facility_sections) {
        this.withoutHandWashingFacilitySections = without_hand_washing_facility_sections;
    }
}
