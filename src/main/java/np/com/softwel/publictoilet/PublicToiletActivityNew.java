/*
 * Collects one survey record about a public toilet and writes it to the public_toilet table of the
 * external database, either as a new record or as an edit of an existing one. onCreate binds the
 * views and fills the agency and location spinners from the internal database. It then either
 * loads a stored record through setFormData, or presets the user's municipality and starts GPS
 * updates. Spinner listeners cascade province to district to municipality, and show, hide, enable
 * or clear form sections according to the chosen toilet state. Photos are written to the row as
 * soon as they are taken, keyed by uuid, so dbRowCreated tells saveData to update rather than
 * insert, and the saved-state bundle carries it across recreation.
 */
package np.com.softwel.publictoilet;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import np.com.softwel.publictoilet.Database.ExternalDatabase;
import np.com.softwel.publictoilet.Database.InternalDatabase;
import np.com.softwel.publictoilet.Models.DistrictsModel;
import np.com.softwel.publictoilet.Models.MunicipalityModel;
import np.com.softwel.publictoilet.Models.ProvinceModel;
import np.com.softwel.publictoilet.Models.PublicToiletModel;

/**
 * Keeps all form state in public fields shared by the listeners, the camera callback and the save
 * path. Helpers such as getSpinnerValue, setSpinnerValue, setSpinnerContain, getEdittextValue,
 * showLayout, hideLayout, getFile and alertMessage are not defined here and come from
 * CommonActivity or its supertypes.
 */
public class PublicToiletActivityNew extends CommonActivity {

    /**
     * Default shared preferences, read once in onCreate for the username, user_mun and InvAgency
     * keys.
     */
    public SharedPreferences prefs;
    /**
     * Section headers double as toggles: initialise links each header to its layout through
     * textviewOnClick, and showLayout reopens a header's section when validation fails inside it.
     */
    public TextView usernameText,introText,sanitationText,censusText,washPlanText,proposedText,toiletPhotoTitleText,additionalPhotosText;
    /**
     * Question spinners whose selected text is stored as is by saveData; several of them also gate
     * other fields through their listeners in onCreate.
     */
    public Spinner publicToiletStateSpinner,agencySpinner,provinceSpinner,districtSpinner,municipalitySpinner,havePayToUseSpinner,
            facilityTypeSpinner,odourSpinner,dustbinSpinner,fundCollectionSpinner,padAvailabilitySpinner,treatmentSpinner,
            availableFundSpinner,toiletConnectionSpinner,waterSupplySpinner,waterTankAvailabilitySpinner,waterTankSufficiencySpinner,
            handWashAccessSpinner,soapAvailableSpinner,conditionSpinner,spaceForShopSpinner,shopRunningSpinner,childrenProvisionSpinner,
            disabledProvisionSpinner;
    /**
     * Free-text and numeric answers; the coordinate, elevation, accuracy and date fields are
     * filled by the location listener or by setFormData rather than typed.
     */
    public EditText nameEdit,contactNumberEdit,noOfUsersEdit,operatorCostEdit,materialCostEdit,repairCostEdit,
            latitudeEdit,longitudeEdit,elevationEdit,wardNumberEdit,toleNameEdit,toiletNameEdit,useAmountEdit,urinationUseAmountEdit,
            accuracyMeterEdit,dateEdit,dailyCollectionEdit,notInUseReasonEdit,maleToiletEdit,
            femaleToiletEdit,maleToilet2Edit,femaleToilet2Edit,handWashSectionsEdit,noHandWashSectionsEdit;
    public FloatingActionButton locateButton;
    public Button saveButton,cancelButton;
    /**
     * backPressCount toggles between 0 and 1 in onBackPressed. cameraRequestCode tags the camera
     * intent so onActivityResult can recognise its result. selectedImageIndex names the photo slot
     * being worked on: 1 to 3 for the main photos, 4 to 6 for the additional ones. dbRowCreated
     * becomes 1 once a photo has inserted the new record's row, after which photos and saveData
     * update that row instead. photoCount is only ever decremented here.
     */
    public int backPressCount = 0,cameraRequestCode = 1,selectedImageIndex, dbRowCreated = 0, photoCount;
    /**
     * Set in openCamera from getFileFolder("") and created with mkdirs before each capture.
     */
    public File photoFolder;
    /**
     * dbName arrives as an intent extra and, for a new record, is extended in saveData with the
     * visit day and userId. provinceCode, districtCode and municipalityCode hold only the code
     * part of a selected "code--name" entry. previousProvinceCode and previousDistrictCode
     * remember which codes the dependent lists were last loaded for. imageFileName starts as
     * no_image.jpg, which onSaveInstanceState treats like an empty name.
     */
    public String dbName = "",userMunicipalityCode = "", uuid = "", username, userId, imageFileName = "no_image.jpg", timeStamp = "",
            provinceCode = "", districtCode = "",municipalityCode = "",municipalityName = "", districtName = "",previousProvinceCode =
            "", previousDistrictCode = "", invAgency = "";
    /**
     * Static, so the capture target survives recreation of this activity between openCamera and
     * onActivityResult; it is also saved in the instance state bundle for the case where the
     * static is lost.
     */
    public static Uri cameraImageUri;
    /**
     * Set only from a GPS fix when adding a record; saveData formats it into the new dbName, so a
     * new record cannot be saved before a fix has arrived.
     */
    public Date visitDate;
    /**
     * View IDs, stored as decimal strings, that disableAndClearValues leaves untouched. onCreate
     * fills it with the water tank sufficiency spinner and the three payment fields, whose enabled
     * state is driven by their own controlling spinners instead. Being static, it is shared by
     * every instance of this activity.
     */
    public static ArrayList<String> excludedViewIds = new ArrayList<>();
    /**
     * True when the intent's edit extra opens an existing record. It blocks GPS relocation, skips
     * the date stamp in the location listener, and routes saveData and photos to an update by
     * uuid.
     */
    public boolean isEdit = false;
    public LinearLayout introLayout,sanitationLayout,censusLayout,proposedLayout,additionalPhotosLayout;
    /**
     * Slots 1 to 3 and 4 to 6 in the numbering used by selectedImageIndex, setImage, showImage and
     * onActivityResult; each slot's content description flags whether it holds a photo.
     */
    public ImageView photo1View,photo2View,photo3View,additionalPhoto1View,additionalPhoto2View,additionalPhoto3View;
    /**
     * Obtained afresh on every locationManager call; onDestroy removes the listeners registered.
     */
    public LocationManager locationService;
    private final ArrayList<LocationListener> locationListeners = new ArrayList<>();
    public final Context context = this;
    /**
     * Taken from the re_is_edited extra; when it is 0, a successful save sets is_edited to 1 on
     * the internal row for this dbName.
     */
    public int editedFlag = 0;

    /**
     * InternalDatabase supplies lookup data (provinces, districts, municipalities, agencies) and
     * the per-record is_edited flag. ExternalDatabase holds the public_toilet rows themselves,
     * including the photo blobs.
     */
    public InternalDatabase internalDb;
    public ExternalDatabase externalDb;

    /**
     * Rows from getPublicToiletDetails or getImages. showImage reads the bytes of the selected
     * slot from element 0, so the list must be filled before a stored photo can be viewed.
     */
    public ArrayList<PublicToiletModel> publicToiletList = new ArrayList<>();
    /**
     * Backing lists for the spinners. The three location lists hold a placeholder at index 0
     * followed by "code--name" entries; the agency list holds plain names.
     */
    public ArrayList<String> provinceModel = new ArrayList<>();
    public ArrayList<String> districtsModel = new ArrayList<>();
    public ArrayList<String> municipalityModel = new ArrayList<>();
    public ArrayList<String> agencyModel = new ArrayList<>();

    /**
     * With b true, the group's fields are enabled and keep their values. With b false, they are
     * disabled, EditTexts are emptied and spinners go back to position 0. Views listed in
     * excludedViewIds are skipped in both cases.
     */
    private static void disableAndClearValues(ViewGroup viewGroup, boolean b) {
        // Walks the direct children in order and recurses into nested groups, so a whole form
        // section is handled by one call on its layout.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);

            if (childView instanceof ViewGroup) {
                // An excluded group that has children is not descended into, so everything inside
                // it is kept. An excluded group with no children still takes the recursive call,
                // which has nothing to do.
                if (excludedViewIds.contains(String.valueOf(childView.getId())) && ((ViewGroup) childView).getChildCount() > 0) {
                    // If the childView has an ID in the exclusion list, skip setting it to false
                } else {
                    // Recursively disable and clear values for children
                    disableAndClearValues((ViewGroup) childView, b);
                }
                // Spinner extends ViewGroup through AdapterView, so spinners are handled in this
                // branch, after the recursive call into whatever children they currently have.
                if (childView instanceof Spinner) {
                    if (excludedViewIds.contains(String.valueOf(childView.getId()))) {
                        // If the childView has an ID in the exclusion list, skip setting it to false
                    } else {
                        // Enable or disable the Spinner
                        Spinner spinner = (Spinner) childView;
                        spinner.setEnabled(b);
                        if (!b) {
                            // Clear the selection of the Spinner
                            spinner.setSelection(0);
                        }
                    }
                }
            } else {
                // Only EditText and Spinner leaves are affected; buttons, labels and image views
                // are left as they are.
                if (childView instanceof EditText) {
                    if (excludedViewIds.contains(String.valueOf(childView.getId()))) {
                        // If the childView has an ID in the exclusion list, skip setting it to false
                    } else {
                        // Disable and clear the EditText value
                        EditText editText = (EditText) childView;
                        editText.setEnabled(b);
                        if (!b) {
                            editText.setText(""); // Clear the value
                        }
                    }
                }
                if (childView instanceof Spinner) {
                    if (excludedViewIds.contains(String.valueOf(childView.getId()))) {
                        // If the childView has an ID in the exclusion list, skip setting it to false
                    } else {
                        // Enable or disable the Spinner
                        Spinner spinner = (Spinner) childView;
                        spinner.setEnabled(b);
                        if (!b) {
                            // Clear the selection of the Spinner
                            spinner.setSelection(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds every field to its view and wires the collapsible sections. The sanitation, census and
     * proposed sections start collapsed through hideLayout, while intro and additional photos keep
     * their layout state. It must run after setContentView and before anything that reads these
     * fields.
     */
    private void initialise() {
        // Both database helpers are created first because loadProvince and loadAgency, called
        // right after initialise in onCreate, read from the internal one.
        externalDb = new ExternalDatabase(context);
        internalDb = new InternalDatabase(context);
        usernameText = findViewById(R.id.tv_username);
        agencySpinner = findViewById(R.id.sp_agency);
        washPlanText = findViewById(R.id.tv_wash_plan);
        nameEdit = findViewById(R.id.et_name);
        contactNumberEdit = findViewById(R.id.et_contact_number);
        noOfUsersEdit = findViewById(R.id.et_no_of_users);
        availableFundSpinner = findViewById(R.id.sp_available_fund);
        operatorCostEdit = findViewById(R.id.et_operator_cost);
        materialCostEdit = findViewById(R.id.et_material_cost);
        repairCostEdit = findViewById(R.id.et_repair_cost);
        latitudeEdit = findViewById(R.id.et_latitude);
        longitudeEdit = findViewById(R.id.et_longitude);
        elevationEdit = findViewById(R.id.et_elevation);
        accuracyMeterEdit = findViewById(R.id.txtAccuracyMeter);
        provinceSpinner = findViewById(R.id.sp_province);
        districtSpinner = findViewById(R.id.sp_district);
        municipalitySpinner = findViewById(R.id.sp_vdc);
        facilityTypeSpinner = findViewById(R.id.sp_type_of_facility);
        soapAvailableSpinner = findViewById(R.id.sp_soap_available_in_basin);
        odourSpinner = findViewById(R.id.sp_odour);
        dustbinSpinner = findViewById(R.id.sp_dustbin_facility);
        fundCollectionSpinner = findViewById(R.id.sp_fund_collection);
        padAvailabilitySpinner = findViewById(R.id.sp_pad_availability);
        toiletConnectionSpinner = findViewById(R.id.sp_toilet_connection);
        treatmentSpinner = findViewById(R.id.sp_treatment_facility);
        spaceForShopSpinner = findViewById(R.id.sp_space_for_shop);
        shopRunningSpinner = findViewById(R.id.sp_shop_working);
        locateButton = findViewById(R.id.btnLocate);
        saveButton = findViewById(R.id.btnSave);
        cancelButton = findViewById(R.id.btnCancel);
        photo1View = findViewById(R.id.photo_1);
        photo2View = findViewById(R.id.photo_2);
        photo3View = findViewById(R.id.photo_3);
        havePayToUseSpinner = findViewById(R.id.sp_have_to_pay);
        dailyCollectionEdit = findViewById(R.id.et_daily_collection);
        notInUseReasonEdit = findViewById(R.id.et_reason_for_pt_not_in_use);
        wardNumberEdit = findViewById(R.id.et_ward_number);
        toleNameEdit = findViewById(R.id.et_tole_name);
        toiletNameEdit = findViewById(R.id.et_toilet_name);
        useAmountEdit = findViewById(R.id.et_toilet_use_amount);
        urinationUseAmountEdit = findViewById(R.id.et_toilet_use_amount_for_urination);
        dateEdit = findViewById(R.id.et_date);
        proposedText = findViewById(R.id.tv_proposed);
        proposedLayout = findViewById(R.id.ll_proposed);
        publicToiletStateSpinner = findViewById(R.id.sp_public_toilet_state);
        maleToilet2Edit = findViewById(R.id.et_male_toilet2);
        femaleToilet2Edit = findViewById(R.id.et_female_toilet2);
        maleToiletEdit = findViewById(R.id.et_male_toilet);
        femaleToiletEdit = findViewById(R.id.et_female_toilet);
        disabledProvisionSpinner = findViewById(R.id.sp_provision_of_toilet_for_disabled);
        childrenProvisionSpinner= findViewById(R.id.sp_provision_of_toilet_for_children);
        conditionSpinner = findViewById(R.id.sp_public_toilet_condition);
        handWashSectionsEdit = findViewById(R.id.et_hand_washing_facility_sections);
        noHandWashSectionsEdit = findViewById(R.id.et_without_hand_washing_facility_sections);
        handWashAccessSpinner = findViewById(R.id.sp_hand_washing_place_access);
        waterSupplySpinner = findViewById(R.id.sp_sufficient_water_supply);
        waterTankAvailabilitySpinner = findViewById(R.id.sp_water_tank_availability);
        waterTankSufficiencySpinner = findViewById(R.id.sp_water_tank_sufficiency);
        introText = findViewById(R.id.tv_intro);
        introLayout = findViewById(R.id.ll_intro);
        // Each header/layout pair is wired before hideLayout is applied, so the collapsed sections
        // can still be reopened by tapping their header.
        textviewOnClick(introText,introLayout);
        sanitationText = findViewById(R.id.tv_toilet_sanitation);
        sanitationLayout = findViewById(R.id.ll_toilet_sanitation);
        textviewOnClick(sanitationText,sanitationLayout);
        hideLayout(sanitationText,sanitationLayout);
        censusText = findViewById(R.id.tv_wash_census);
        censusLayout = findViewById(R.id.ll_wash_census);
        textviewOnClick(censusText,censusLayout);
        hideLayout(censusText,censusLayout);
        textviewOnClick(proposedText,proposedLayout);
        hideLayout(proposedText,proposedLayout);
        toiletPhotoTitleText= findViewById(R.id.tv_toilet_photo_title);
        additionalPhotosText = findViewById(R.id.tv_additional_photos);
        additionalPhotosLayout = findViewById(R.id.ll_additional_photos);
        textviewOnClick(additionalPhotosText,additionalPhotosLayout);
        additionalPhoto1View = findViewById(R.id.iv_additional_photo_1);
        additionalPhoto2View = findViewById(R.id.iv_additional_photo_2);
        additionalPhoto3View = findViewById(R.id.iv_additional_photo_3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pt_new);
        // username is shown in the header. user_mun defaults to "0", which means the user is not
        // tied to a municipality. InvAgency, when set to something other than empty or ALL, locks
        // the agency spinner on new records.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        username = prefs.getString("username", ""); //"username" is the key
        userMunicipalityCode = prefs.getString("user_mun", "0");
        invAgency = prefs.getString("InvAgency","");

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initialise must come before the excludedViewIds entries below, which read view IDs from
        // the bound fields.
        initialise();

        // These four fields are toggled by the pay-to-use and water tank listeners; excluding them
        // keeps a section reset from overriding those listeners.
        excludedViewIds.add(String.valueOf(waterTankSufficiencySpinner.getId()));
        excludedViewIds.add(String.valueOf(urinationUseAmountEdit.getId()));
        excludedViewIds.add(String.valueOf(useAmountEdit.getId()));
        excludedViewIds.add(String.valueOf(dailyCollectionEdit.getId()));

        // Extras: dbname names the record, user_id becomes part of a new dbName, edit selects edit
        // mode, uuid keys a new record's row, and re_is_edited feeds editedFlag.
        Intent i = getIntent();
        dbName = i.getStringExtra("dbname");
        userId = i.getStringExtra("user_id");
        isEdit = i.getBooleanExtra("edit", false);  // true - edit  | false - default (add)
        editedFlag = i.getIntExtra("re_is_edited", 0);

        usernameText.setText(username);
        // Province and agency lists are loaded before the branch so that setFormData and
        // setSpinnerValue can select entries in them.
        loadProvince();
        loadAgency();
        if (isEdit) {
            // Edit mode fills every field from the stored record and leaves GPS off.
            setFormData();
        } else {
            // New record: the agency comes from preferences. It is locked unless it is empty or
            // ALL, in which case the user chooses.
            setSpinnerValue(invAgency,agencySpinner);
            if(!invAgency.equals("") && !invAgency.equals("ALL")){
                agencySpinner.setEnabled(false);
            }
            uuid = i.getStringExtra("uuid");
            // Starts GPS updates at once, so the coordinates, elevation, accuracy and date are
            // filled before the user reaches save.
            locationManager();
            // A user tied to a municipality gets the province and district derived from it. Their
            // lists are loaded in cascade order, and all three spinners are preset and disabled.
            // The previous codes are set first so that the listeners, when they fire for these
            // preset selections, see no change and do not rebuild the lists.
            if (!userMunicipalityCode.equals("0")) {
                MunicipalityModel model = internalDb.getFromMunCode(userMunicipalityCode);
                if (model != null) {
                    municipalityName = model.getMun_name();
                    provinceCode = model.getProvince_code();
                    districtCode = model.getDistrict_code();
                    previousProvinceCode = provinceCode;
                    previousDistrictCode = districtCode;
                    loadDistrict();
                    DistrictsModel distModel = internalDb.getDistrictNameFromDcode(districtCode);
                    if (distModel != null) {
                        districtName = distModel.getDistrict_name();
                    }
                    loadMunicipality();
                    ProvinceModel provModel = internalDb.getProvinceNameFromPcode(provinceCode);
                    if (provModel != null) {
                        provModel.getProvince_name();
                    }
                }
                // Selection happens only after loadDistrict and loadMunicipality have installed
                // their adapters, because a spinner can only select an entry its adapter already
                // holds.
                setSpinnerContain(provinceCode, provinceSpinner);
                provinceSpinner.setEnabled(false);
                setSpinnerContain(districtCode, districtSpinner);
                districtSpinner.setEnabled(false);
                setSpinnerContain(userMunicipalityCode, municipalitySpinner);
                municipalitySpinner.setEnabled(false);
            }
        }
        // Cascade step: the code is the text before "--", so "12--Name" gives "12", and the
        // placeholder, which has no "--", yields its whole text. Only a changed code reloads the
        // districts. The reload replaces the district adapter and so resets the district choice.
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                provinceCode = provinceSpinner.getSelectedItem().toString().split("--")[0];
                if (!previousProvinceCode.equals(provinceCode)) {
                    previousProvinceCode = provinceCode;
                    loadDistrict();
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Same pattern one level down: a new district code reloads the municipalities for that
        // district and the current province.
        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                districtCode = districtSpinner.getSelectedItem().toString().trim().split("--")[0];
                if (!previousDistrictCode.equals(districtCode)) {
                    previousDistrictCode = districtCode;
                    loadMunicipality();
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The municipality code is only recorded here; saveData stores it as muni_code.
        municipalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                municipalityCode = municipalitySpinner.getSelectedItem().toString().trim().split("--")[0];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The content description acts as a flag for each slot. Empty means no photo yet, so a tap
        // opens the camera; any other value (setImage writes "image") opens the viewer with a
        // delete option. selectedImageIndex is set first because onActivityResult and showImage
        // act on whichever slot it names.
        photo1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 1;
                if (photo1View.getContentDescription().toString().equals("")) {
                    openCamera();
                } else {
                    showImage();
                }
            }
        });

        photo2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 2;
                if (photo2View.getContentDescription().toString().equals("")) {
                    openCamera();
                } else {
                    showImage();
                }
            }
        });

        photo3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 3;
                if (photo3View.getContentDescription().toString().equals("")) {
                    openCamera();
                } else {
                    showImage();
                }
            }
        });

        // Slots 4 to 6 are the additional photos and map to the columns additional_photo_1 to
        // additional_photo_3.
        additionalPhoto1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 4;
                if (additionalPhoto1View.getContentDescription().toString().equals("")) {
                    openCamera();
                } else {
                    showImage();
                }
            }
        });

        additionalPhoto2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 5;
                if (additionalPhoto2View.getContentDescription().toString().equals("")) {
                    openCamera();
                } else {
                    showImage();
                }
            }
        });

        additionalPhoto3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedImageIndex = 6;
                if (additionalPhoto3View.getContentDescription().toString().equals("")) {
                    openCamera();
                } else {
                    showImage();
                }
            }
        });

        // In edit mode the stored coordinates are kept and only an alert is shown; otherwise
        // another GPS request is started.
        locateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEdit) {
                    alertMessage(context, "GPS Location cannot be edited.");
                } else {
                    locationManager();
                }
            }
        });

        // The payment fields are enabled only when the answer equals "पर्छ". Any other answer,
        // including the first entry, disables them and clears their error markers. Their text is
        // not cleared here, and the exclusion list stops section resets from clearing it.
        havePayToUseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                if (getSpinnerValue(havePayToUseSpinner).equals("पर्छ")) {
                    dailyCollectionEdit.setEnabled(true);
                    useAmountEdit.setEnabled(true);
                    urinationUseAmountEdit.setEnabled(true);
                } else {
                    dailyCollectionEdit.setEnabled(false);
                    setEditTextErrorNull(dailyCollectionEdit);
                    useAmountEdit.setEnabled(false);
                    setEditTextErrorNull(useAmountEdit);
                    urinationUseAmountEdit.setEnabled(false);
                    setEditTextErrorNull(urinationUseAmountEdit);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Drives the form layout from the toilet state. An empty value hides every section and the
        // wash plan title. Any non-empty value shows the wash plan and intro headers; the two
        // known states then choose which sections are shown, enabled or wiped. Any other value
        // changes nothing further.
        publicToiletStateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String selectedState = getSpinnerValue(publicToiletStateSpinner);
                if (selectedState.equals("")) {
                    washPlanText.setVisibility(View.GONE);
                    introText.setVisibility(View.GONE);
                    introLayout.setVisibility(View.GONE);
                    proposedText.setVisibility(View.GONE);
                    proposedLayout.setVisibility(View.GONE);
                    sanitationText.setVisibility(View.GONE);
                    sanitationLayout.setVisibility(View.GONE);
                    censusText.setVisibility(View.GONE);
                    censusLayout.setVisibility(View.GONE);
                } else {
                    washPlanText.setVisibility(View.VISIBLE);
                    introText.setVisibility(View.VISIBLE);
                    // For "प्रस्ताव गरिएको", the proposed section is enabled and the sanitation
                    // and census sections are hidden and wiped through disableAndClearValues, so
                    // excluded views keep their values. notInUseReasonEdit lies outside those
                    // groups and is disabled separately.
                    if (selectedState.equals("प्रस्ताव गरिएको")) {
                        proposedText.setVisibility(View.VISIBLE);
                        sanitationText.setVisibility(View.GONE);
                        sanitationLayout.setVisibility(View.GONE);
                        censusText.setVisibility(View.GONE);
                        censusLayout.setVisibility(View.GONE);

                        disableAndClearValues(proposedLayout,true);
                        disableAndClearValues(sanitationLayout, false);
                        disableAndClearValues(censusLayout, false);
                        notInUseReasonEdit.setEnabled(false);
                        setEditTextErrorNull(notInUseReasonEdit);

                        toiletPhotoTitleText.setText(R.string.string_photo_for_proposed);
                    } else if (selectedState.equals("हाल संचालित")) {
                        proposedText.setVisibility(View.GONE);
                        proposedLayout.setVisibility(View.GONE);
                        sanitationText.setVisibility(View.VISIBLE);
                        censusText.setVisibility(View.VISIBLE);

                        disableAndClearValues(proposedLayout,false);
                        disableAndClearValues(sanitationLayout, true);
                        disableAndClearValues(censusLayout, true);
                        notInUseReasonEdit.setEnabled(true);

                        toiletPhotoTitleText.setText(R.string.string_photo);
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Tank sufficiency is enabled only for "छ", the same condition under which checkValidation
        // requires question 15.
        waterTankAvailabilitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (getSpinnerValue(waterTankAvailabilitySpinner).equals("छ")) {
                    waterTankSufficiencySpinner.setEnabled(true);
                } else {
                    waterTankSufficiencySpinner.setEnabled(false);
                    setSpinnerErrorNull(waterTankSufficiencySpinner);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The shop-running question is enabled only when the shop-space answer is "छ"; otherwise
        // it is disabled and its error marker is cleared.
        spaceForShopSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                if (getSpinnerValue(spaceForShopSpinner).equals("छ")) {
                    shopRunningSpinner.setEnabled(true);
                } else {
                    shopRunningSpinner.setEnabled(false);
                    setSpinnerErrorNull(shopRunningSpinner);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Nothing is written unless every required answer passes; checkValidation stops at the
        // first failure.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkValidation()) {
                    saveData();
                }
            }
        });

        // Cancel does not discard photos: onActivityResult has already written them to the
        // database.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCancelDialog();
            }
        });

        // Restoring here, after the lists and listeners exist, lets restored codes reload the
        // dependent lists and reselect their entries.
        if (savedInstanceState != null) {
            onRestoreInstanceState(savedInstanceState);
        }
    }

    /**
     * Checks required answers in on-screen order and returns false at the first one missing. When
     * the missing field lies in a collapsible section, showLayout opens that section so the field
     * is visible. Agency, state, location, ward, tole, respondent name and contact are always
     * required. The remaining checks depend on the toilet state, and any state other than the two
     * known values adds nothing.
     */
    private boolean checkValidation () {

        if (!Validation.checkValidSelectedItem(agencySpinner, getResources().getString(R.string.string_select), "कृपया Agency छान्नुहोस्")) {
            return false;
        }
        if (!Validation.checkValidSelectedItem(publicToiletStateSpinner, getResources().getString(R.string.string_select), "कृपया सार्बजनिक शौचालयको स्थिति छान्नुहोस्")) {
            return false;
        }
        if (!Validation.checkValidSelectedItem(provinceSpinner, getResources().getString(R.string.string_select), "कृपया प्रदेश छान्नुहोस्")) {
            showLayout(introText,introLayout);
            return false;
        }
        if (!Validation.checkValidSelectedItem(districtSpinner, getResources().getString(R.string.string_select), "कृपया जिल्ला छान्नुहोस्")) {
            showLayout(introText,introLayout);
            return false;
        }
        if (!Validation.checkValidSelectedItem(municipalitySpinner, getResources().getString(R.string.string_select), "कृपया नगरपालिका/गाउँपालिका छान्नुहोस्")) {
            showLayout(introText,introLayout);
            return false;
        }
        // In this class latitude is written only by the location listener or by setFormData, so an
        // empty field means no GPS fix yet; focus moves to the locate button.
        if (!Validation.hasText(latitudeEdit, "Location सेट गरिएको छैन")) {
            locateButton.getParent().requestChildFocus(locateButton, locateButton);
            showLayout(introText,introLayout);
            return false;
        }
        if (!Validation.hasText(wardNumberEdit, "कृपया वडा नं. लेख्नुहोस्")) {
            showLayout(introText,introLayout);
            return false;
        }
        if (!Validation.hasText(toleNameEdit, "कृपया टोलको नाम लेख्नुहोस्")) {
            showLayout(introText,introLayout);
            return false;
        }
        if (!Validation.hasText(nameEdit, "कृपया उत्तरकर्ताको नाम लेख्नुहोस्")) {
            showLayout(introText,introLayout);
            return false;
        }
        if (!Validation.hasText(contactNumberEdit, "कृपया उत्तरकर्ताको सम्पर्क न. लेख्नुहोस्")) {
            showLayout(introText,introLayout);
            return false;
        }
        // For "हाल संचालित", the sanitation and census answers become required, in question order
        // 4 to 18.
        if (getSpinnerValue(publicToiletStateSpinner).equals("हाल संचालित")) {
            if (!Validation.hasText(maleToiletEdit, "कृपया 4. पुरुष शौचालयको संख्या लेख्नुहोस्")) {
                showLayout(sanitationText,sanitationLayout);
                return false;
            }
            if (!Validation.hasText(femaleToiletEdit, "कृपया 5. महिला शौचालयको संख्या लेख्नुहोस्")) {
                showLayout(sanitationText,sanitationLayout);
                return false;
            }
            if (!Validation.checkValidSelectedItem(disabledProvisionSpinner, getResources().getString(R.string.string_select), "कृपया प्रश्न 6 को उत्तर छान्नुहोस्")) {
                showLayout(sanitationText,sanitationLayout);
                return false;
            }
            if (!Validation.checkValidSelectedItem(childrenProvisionSpinner, getResources().getString(R.string.string_select), "कृपया प्रश्न 7 को उत्तर छान्नुहोस्")) {
                showLayout(sanitationText,sanitationLayout);
                return false;
            }
            if (!Validation.checkValidSelectedItem(conditionSpinner, getResources().getString(R.string.string_select), "कृपया 8. सार्वजनिक शौचालयको अवस्था छान्नुहोस्")) {
                showLayout(sanitationText,sanitationLayout);
                return false;
            }
            if (!Validation.hasText(handWashSectionsEdit, "कृपया 9. हात धुने सुविधा भएको ब्लकको संख्या लेख्नुहोस्")) {
                showLayout(sanitationText,sanitationLayout);
                return false;
            }
            if (!Validation.hasText(noHandWashSectionsEdit, "कृपया 10. हात धुने सुविधा नभएको ब्लकको संख्या लेख्नुहोस्")) {
                showLayout(sanitationText,sanitationLayout);
                return false;
            }
            // If 9(handWashSectionsEdit) value is 0 then 12(soapAvailableSpinner) will not be mandatory
            if (!getEdittextValue(handWashSectionsEdit,1).equals("0")) {
                if (!Validation.checkValidSelectedItem(soapAvailableSpinner, getResources().getString(R.string.string_select), "कृपया प्रश्न 12. को उत्तर छान्नुहोस्")) {
                    showLayout(sanitationText,sanitationLayout);
                    return false;
                }
            }
            if (!Validation.checkValidSelectedItem(waterSupplySpinner, getResources().getString(R.string.string_select), "कृपया प्रश्न 13. को उत्तर छान्नुहोस्")) {
                showLayout(sanitationText,sanitationLayout);
                return false;
            }
            if (!Validation.checkValidSelectedItem(waterTankAvailabilitySpinner, getResources().getString(R.string.string_select), "कृपया प्रश्न 14. को उत्तर छान्नुहोस्")) {
                showLayout(sanitationText,sanitationLayout);
                return false;
            }
            // Question 15 is required only when question 14 is "छ", matching the listener that
            // enables it.
            if (getSpinnerValue(waterTankAvailabilitySpinner).equals("छ")) {
                if (!Validation.checkValidSelectedItem(waterTankSufficiencySpinner, getResources().getString(R.string.string_select), "कृपया प्रश्न 15. को उत्तर छान्नुहोस्")) {
                    showLayout(sanitationText,sanitationLayout);
                    return false;
                }
            }
            if (!Validation.hasText(noOfUsersEdit,
                    "कृपया 16. औसतमा दैनिक कतिजनाले सार्वजनिक शौचालय प्रयोग गर्छन लेख्नुहोस्")) {
                showLayout(sanitationText,sanitationLayout);
                return false;
            }
            if (!Validation.checkValidSelectedItem(odourSpinner, getResources().getString(R.string.string_select), "कृपया प्रश्न 18. को उत्तर छान्नुहोस्")) {
                showLayout(sanitationText,sanitationLayout);
                return false;
            }
            // At least one of the three main slots must hold a photo; the additional slots do not
            // count. A slot counts as filled once setImage has written a non-empty content
            // description.
            if (photo1View.getContentDescription().equals("") &&
                    photo2View.getContentDescription().equals("") &&
                    photo3View.getContentDescription().equals("")) {
                photo1View.getParent().requestChildFocus(photo1View, photo1View);
            showLayout(sanitationText,sanitationLayout);
                alertMessage(context, "कृपया कम्ती मा एउटा फोटो लिनुहोस्\n(Please take at least one photo)");
                return false;
            }
        }
        // For "प्रस्ताव गरिएको", the recommended place name and the proposed male and female
        // counts are required.
        if (getSpinnerValue(publicToiletStateSpinner).equals("प्रस्ताव गरिएको")) {
            if (!Validation.hasText(toiletNameEdit, "कृपया 5. सिफारिस गरिएको स्थानको नाम लेख्नुहोस्")) {
                showLayout(proposedText,proposedLayout);
                return false;
            }
            if (!Validation.hasText(maleToilet2Edit, "कृपया 6. प्रस्ताव गरिएको पुरुष शौचालयको संख्या लेख्नुहोस्")) {
                showLayout(proposedText,proposedLayout);
                return false;
            }
            if (!Validation.hasText(femaleToilet2Edit, "कृपया 7. प्रस्ताव गरिएको महिला शौचालयको संख्या लेख्नुहोस्")) {
                showLayout(proposedText,proposedLayout);
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds the province list as placeholder plus "code--name" entries and installs a new
     * adapter, which resets the selection to the placeholder. An empty table leaves only the
     * placeholder.
     */
    private void loadProvince() {
        provinceModel.clear();
        ArrayList<ProvinceModel> model = internalDb.getProvinces();
        provinceModel.add(getResources().getString(R.string.string_select0));
        if (model.size() > 0) {
            for (int i = 0; i < model.size(); i++) {
                String pcode = model.get(i).getProvince_code();
                String pname = model.get(i).getProvince_name();
                provinceModel.add(pcode + "--" + pname);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinceModel);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinceSpinner.setAdapter(adapter);

    }

    /**
     * Agency entries are plain names with no code. The placeholder is string_select, the same text
     * checkValidation compares against for this spinner.
     */
    private void loadAgency() {
        agencyModel.clear();
        ArrayList<String> model = internalDb.getAgencies();
        agencyModel.add(getResources().getString(R.string.string_select));
        if (model.size() > 0) {
            agencyModel.addAll(model);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, agencyModel);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        agencySpinner.setAdapter(adapter);
    }

    /**
     * Lists the districts of the current provinceCode, so provinceCode must be set before the
     * call. The new adapter resets the district choice to the placeholder.
     */
    private void loadDistrict() {
        districtsModel.clear();
        ArrayList<DistrictsModel> model = internalDb.getDistrictFromProvince(provinceCode);
        districtsModel.add(getResources().getString(R.string.string_select0));
        if (model.size() > 0) {
            for (int i = 0; i < model.size(); i++) {
                String code = model.get(i).getDistrict_code();
                String name = model.get(i).getDistrict_name();
                districtsModel.add(code + "--" + name);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, districtsModel);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtSpinner.setAdapter(adapter);
    }

    /**
     * Filters by both district and province code and uses the app's own spinner layouts; the new
     * adapter resets the municipality choice to the placeholder.
     */
    private void loadMunicipality() {
        municipalityModel.clear();
        ArrayList<MunicipalityModel> model = internalDb.getMunicipalityFromDistrictCode(districtCode,provinceCode);
        municipalityModel.add(getResources().getString(R.string.string_select0));
        if (model.size() > 0) {
            for (int i = 0; i < model.size(); i++) {
                String code = model.get(i).getMun_code();
                String name = model.get(i).getMun_name();
                municipalityModel.add(code + "--" + name);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, municipalityModel);
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);
        municipalitySpinner.setAdapter(adapter);
    }

    /**
     * Recursively sets the enabled state on a view and on every view below it.
     */
    private void setViewAndChildrenEnabled(View view, boolean enabled) {

        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;

            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                setViewAndChildrenEnabled(child, enabled);
                if (!enabled) {
                    if (view instanceof EditText) {
                        EditText editText = (EditText) view;
                        setEditTextErrorNull(editText);
                        editText.setText(""); // Clear the value
                    }
                    if (view instanceof Spinner) {
                        Spinner spinner = (Spinner) view;
                        setSpinnerErrorNull(spinner);
                    }
                }
            }
        }
    }

    /**
     * Builds one ContentValues row from every field and writes it to public_toilet. Insert happens
     * only for a new record with no photo row yet; otherwise the row with this uuid is updated,
     * which keeps photos saved earlier attached. On success the database is exported, the internal
     * row is flagged when editedFlag is 0, and the user goes back to MainActivity. On failure the
     * form stays open.
     */
    private void saveData() {
        ContentValues values = new ContentValues();
        if (!isEdit) {
            // A new record's dbName becomes base + "_" + visit day as yyyyMMdd + "_" + userId.
            // visitDate must already be set by a GPS fix. The zone GMT+5:45 matches the one used
            // for the displayed date, so both show the same day.
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
            df.setTimeZone(TimeZone.getTimeZone("GMT+5:45"));
            dbName = getIntent().getStringExtra("dbname") + "_" + df.format(visitDate) + "_" + userId;
            values.put("dbname", dbName);
        }
        values.put("agency_name", getSpinnerValue(agencySpinner));
        values.put("name", getEdittextValue(nameEdit));
        values.put("uuid", uuid);
        values.put("contact_number", getEdittextValue(contactNumberEdit));
        // The overload with 1 is used for the count and cost fields; the other fields are read
        // with the single-argument form.
        values.put("no_of_users", getEdittextValue(noOfUsersEdit, 1));
        values.put("toilet_use_amount", getEdittextValue(useAmountEdit, 1));
        values.put("toilet_use_amount_for_urination", getEdittextValue(urinationUseAmountEdit, 1));
        values.put("available_fund", getSpinnerValue(availableFundSpinner));
        values.put("operator_cost", getEdittextValue(operatorCostEdit, 1));
        values.put("material_cost", getEdittextValue(materialCostEdit, 1));
        values.put("repair_cost", getEdittextValue(repairCostEdit, 1));
        values.put("latitude", getEdittextValue(latitudeEdit));
        values.put("longitude", getEdittextValue(longitudeEdit));
        values.put("elevation", getEdittextValue(elevationEdit));
        values.put("province_code", provinceCode);
        values.put("district_code", districtCode);
        values.put("muni_code", municipalityCode);
        values.put("daily_collection", getEdittextValue(dailyCollectionEdit));
        values.put("public_toilet_not_in_use_reason", getEdittextValue(notInUseReasonEdit));
        values.put("type_of_facility", getSpinnerValue(facilityTypeSpinner));
        values.put("odour", getSpinnerValue(odourSpinner));
        values.put("have_to_pay_to_use", getSpinnerValue(havePayToUseSpinner));
        values.put("dustbin_facility", getSpinnerValue(dustbinSpinner));
        values.put("fund_collection", getSpinnerValue(fundCollectionSpinner));
        values.put("pad_availability", getSpinnerValue(padAvailabilitySpinner));
        values.put("toilet_connection", getSpinnerValue(toiletConnectionSpinner));
        values.put("treatment_facility", getSpinnerValue(treatmentSpinner));
        values.put("soap_available_in_basin", getSpinnerValue(soapAvailableSpinner));
        values.put("ward_number", getEdittextValue(wardNumberEdit, 1));
        values.put("tole_name", getEdittextValue(toleNameEdit));
        values.put("toilet_name", getEdittextValue(toiletNameEdit));
        values.put("space_for_shop", getSpinnerValue(spaceForShopSpinner));
        values.put("shop_running", getSpinnerValue(shopRunningSpinner));
        values.put("date", getEdittextValue(dateEdit));
        // A constant 9 is written to db_version on every save.
        values.put("db_version", 9);
        String toiletState = getSpinnerValue(publicToiletStateSpinner);
        values.put("public_toilet_state", toiletState);
        // Both states write to the same male_toilet and female_toilet columns. "हाल संचालित" reads
        // the sanitation pair; every other state reads the proposed pair. For example, a proposed
        // record with "3" in maleToilet2Edit stores male_toilet "3".
        if (toiletState.equals("हाल संचालित")) {
            values.put("male_toilet", getEdittextValue(maleToiletEdit, 1));
            values.put("female_toilet", getEdittextValue(femaleToiletEdit, 1));
        } else {
            values.put("male_toilet", getEdittextValue(maleToilet2Edit, 1));
            values.put("female_toilet", getEdittextValue(femaleToilet2Edit, 1));
        }

        values.put("provision_of_toilet_for_disabled", getSpinnerValue(disabledProvisionSpinner));
        values.put("provision_of_toilet_for_children", getSpinnerValue(childrenProvisionSpinner));
        values.put("public_toilet_condition", getSpinnerValue(conditionSpinner));
        values.put("hand_washing_facility_sections", getEdittextValue(handWashSectionsEdit, 1));
        values.put("without_hand_washing_facility_sections", getEdittextValue(noHandWashSectionsEdit, 1));
        values.put("hand_washing_place_access", getSpinnerValue(handWashAccessSpinner));
        values.put("sufficient_water_supply", getSpinnerValue(waterSupplySpinner));
        values.put("water_tank_availability", getSpinnerValue(waterTankAvailabilitySpinner));
        values.put("water_tank_sufficiency", getSpinnerValue(waterTankSufficiencySpinner));
        boolean result;
        // dbRowCreated is 1 when onActivityResult has already inserted this uuid's row for a
        // photo; inserting again would add a second row.
        if (!isEdit && dbRowCreated != 1) {
            result = externalDb.insertDataInTable(values, "public_toilet");
        } else {
            result = externalDb.updateTableData(values, "uuid='" + uuid + "'", "public_toilet");
        }
        if (result) {
            // exportDB receives dbName after the extension above, so for a new record it gets the
            // dated name.
            exportDB(dbName);
            if (editedFlag == 0) {
                ContentValues valuesNew = new ContentValues();
                valuesNew.put("is_edited", "1");
                internalDb.updateDataTable(valuesNew, "dbname = ?", new String[]{dbName});
            }
            Toast.makeText(context, "Save सफल", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(context, "Save असफल", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Loads the stored record for dbName into the form, using only the first returned row. A
     * leading "U_" is stripped before the lookup, so "U_abc" queries "abc". A non-empty stored
     * state locks the state spinner, so the user cannot switch state and trigger the section reset
     * in its listener.
     */
    private void setFormData() {
        String selectedDbName = dbName;
        if (selectedDbName.substring(0, 2).equals("U_")) {
            selectedDbName = dbName.substring(2);
        }
        ArrayList<PublicToiletModel> model = externalDb.getPublicToiletDetails(selectedDbName);
        if (model.size() > 0) {
            uuid = model.get(0).getUuid();
            // Kept so showImage can read the stored photo bytes for slots 1 to 6.
            publicToiletList.addAll(model);
            setSpinnerValue(model.get(0).getAgency_name(), agencySpinner);
            setEditextValue(String.valueOf(model.get(0).getLatitude()), latitudeEdit);
            setEditextValue(String.valueOf(model.get(0).getLongitude()), longitudeEdit);
            setEditextValue(String.valueOf(model.get(0).getElevation()), elevationEdit);
            municipalityCode = model.get(0).getMuni_code();
            // Province and district are derived from the stored municipality. The previous codes
            // are set before loading so the spinner listeners see no change and keep the preset
            // lists and selections.
            if (municipalityCode != null) {
                MunicipalityModel munModel = internalDb.getFromMunCode(municipalityCode);
                if (munModel != null) {
                    municipalityName = munModel.getMun_name();
                    provinceCode = munModel.getProvince_code();
                    districtCode = munModel.getDistrict_code();
                    previousProvinceCode = provinceCode;
                    previousDistrictCode = districtCode;
                    loadDistrict();
                    loadMunicipality();
                }
                setSpinnerContain(provinceCode, provinceSpinner);
                setSpinnerContain(districtCode, districtSpinner);
                setSpinnerContain(municipalityCode, municipalitySpinner);
            }
            setEditextValue(String.valueOf(model.get(0).getWard_number()), wardNumberEdit);
            setEditextValue(model.get(0).getTole_name(), toleNameEdit);
            setEditextValue(model.get(0).getToilet_name(), toiletNameEdit);
            setEditextValue(model.get(0).getToilet_use_amount(), useAmountEdit);
            setEditextValue(model.get(0).getToilet_use_amount_for_urination(), urinationUseAmountEdit);
            setEditextValue(String.valueOf(model.get(0).getNo_of_users()), noOfUsersEdit);
            setSpinnerValue(String.valueOf(model.get(0).getAvailable_fund()), availableFundSpinner);
            setEditextValue(String.valueOf(model.get(0).getRepair_cost()), repairCostEdit);
            setEditextValue(String.valueOf(model.get(0).getMaterial_cost()), materialCostEdit);
            setEditextValue(String.valueOf(model.get(0).getOperator_cost()), operatorCostEdit);
            setEditextValue(model.get(0).getContact_number(), contactNumberEdit);
            setEditextValue(model.get(0).getName(), nameEdit);
            setSpinnerValue(model.get(0).getType_of_facility(), facilityTypeSpinner);
            setSpinnerValue(model.get(0).getSoap_available_in_basin(), soapAvailableSpinner);
            setSpinnerValue(model.get(0).getOdour(), odourSpinner);
            setSpinnerValue(model.get(0).getDustbin_facility(), dustbinSpinner);
            setSpinnerValue(model.get(0).getFund_collection(), fundCollectionSpinner);
            setSpinnerValue(model.get(0).getPad_availability(), padAvailabilitySpinner);
            setSpinnerValue(model.get(0).getToilet_connection(), toiletConnectionSpinner);
            setSpinnerValue(model.get(0).getTreatment_facility(), treatmentSpinner);
            setSpinnerValue(model.get(0).getSpace_for_shop(), spaceForShopSpinner);
            setSpinnerValue(model.get(0).getShop_running(), shopRunningSpinner);
            setImage(model.get(0).getImage1(), 1);
            setImage(model.get(0).getImage2(), 2);
            setImage(model.get(0).getImage3(), 3);
            setImage(model.get(0).getAdditional_photo_1(), 4);
            setImage(model.get(0).getAdditional_photo_2(), 5);
            setImage(model.get(0).getAdditional_photo_3(), 6);
            setSpinnerValue(model.get(0).getHave_to_pay_to_use(), havePayToUseSpinner);
            setEditextValue(String.valueOf(model.get(0).getDaily_collection()), dailyCollectionEdit);
            setEditextValue(model.get(0).getPublic_toilet_not_in_use_reason(), notInUseReasonEdit);
            setEditextValue(model.get(0).getDate(), dateEdit);
            // The stored state decides which pair of count fields receives male_toilet and
            // female_toilet, mirroring saveData.
            String publicToiletState = model.get(0).getPublic_toilet_state();
            setSpinnerValue(publicToiletState, publicToiletStateSpinner);
            if (!publicToiletState.equals("")) {
                publicToiletStateSpinner.setEnabled(false);
            }
            if (publicToiletState.equals("हाल संचालित")) {
                setEditextValue(model.get(0).getMale_toilet(), maleToiletEdit);
                setEditextValue(model.get(0).getFemale_toilet(), femaleToiletEdit);
            } else if (publicToiletState.equals("प्रस्ताव गरिएको")) {
                setEditextValue(model.get(0).getMale_toilet(), maleToilet2Edit);
                setEditextValue(model.get(0).getFemale_toilet(), femaleToilet2Edit);
            }
            setSpinnerValue(model.get(0).getProvision_of_toilet_for_disabled(), disabledProvisionSpinner);
            setSpinnerValue(model.get(0).getProvision_of_toilet_for_children(), childrenProvisionSpinner);
            setSpinnerValue(model.get(0).getPublic_toilet_condition(), conditionSpinner);
            setEditextValue(model.get(0).getHand_washing_facility_sections(), handWashSectionsEdit);
            setEditextValue(model.get(0).getWithout_hand_washing_facility_sections(), noHandWashSectionsEdit);
            setSpinnerValue(model.get(0).getHand_washing_place_access(), handWashAccessSpinner);
            setSpinnerValue(model.get(0).getSufficient_water_supply(), waterSupplySpinner);
            setSpinnerValue(model.get(0).getWater_tank_availability(), waterTankAvailabilitySpinner);
            setSpinnerValue(model.get(0).getWater_tank_sufficiency(), waterTankSufficiencySpinner);
        }
    }

    /**
     * Prepares a file named from yyyyMMdd_HHmmss plus ".jpg" and asks a camera app to write the
     * full picture to it. On API 21 and below a plain file Uri is passed; newer versions share the
     * file through the app's FileProvider authority with read and write grants. timeStamp and
     * cameraImageUri stay in fields because onActivityResult needs them to read the file and then
     * delete it.
     */
    private void openCamera() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        timeStamp = df.format(new Date());
        photoFolder = getFileFolder("");
        photoFolder.mkdirs();
        imageFileName = timeStamp + ".jpg";
        File photo = getFile("", imageFileName);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            cameraImageUri = Uri.fromFile(photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        } else {
            cameraImageUri = FileProvider.getUriForFile(getApplicationContext(),
                    getApplicationContext().getPackageName() + ".provider", photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }

        // With no camera app available, a toast reports the error and nothing else changes.
        try {
            startActivityForResult(intent, cameraRequestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "OPEN CAMERA: Error while opening camera" + "\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decodes stored JPEG bytes and shows them in the slot named by imageType: 1 to 3 main, 4 to 6
     * additional. The slot is marked as filled through its content description and scrolled into
     * view. Null bytes or undecodable data leave the slot as it was, with its placeholder image
     * and empty description.
     */
    private void setImage(byte[] imgbyte, int imageType) {
        if (imgbyte != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(imgbyte, 0, imgbyte.length);
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                if (imageType == 1) {
                    photo1View.setImageDrawable(drawable);
                    photo1View.setContentDescription("image");
                    photo1View.getParent().requestChildFocus(photo1View, photo1View);
                }
                if (imageType == 2) {
                    photo2View.setImageDrawable(drawable);
                    photo2View.setContentDescription("image");
                    photo2View.getParent().requestChildFocus(photo2View, photo2View);
                }
                if (imageType == 3) {
                    photo3View.setImageDrawable(drawable);
                    photo3View.setContentDescription("image");
                    photo3View.getParent().requestChildFocus(photo3View, photo3View);
                }
                if (imageType == 4) {
                    additionalPhoto1View.setImageDrawable(drawable);
                    additionalPhoto1View.setContentDescription("image");
                    additionalPhoto1View.getParent().requestChildFocus(additionalPhoto1View, additionalPhoto1View);
                }
                if (imageType == 5) {
                    additionalPhoto2View.setImageDrawable(drawable);
                    additionalPhoto2View.setContentDescription("image");
                    additionalPhoto2View.getParent().requestChildFocus(additionalPhoto2View, additionalPhoto2View);
                }
                if (imageType == 6) {
                    additionalPhoto3View.setImageDrawable(drawable);
                    additionalPhoto3View.setContentDescription("image");
                    additionalPhoto3View.getParent().requestChildFocus(additionalPhoto3View, additionalPhoto3View);
                }
            }
        }
    }

    /**
     * Asks before leaving. OK abandons unsaved field values and opens MainActivity; Cancel only
     * closes the dialog.
     */
    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert!!");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage("\n" +
                "के तपाईं पक्का यो प्येज छोड्न चाहनुहुन्छ?\n" +
                "नोट: कुनै पनि परिवर्तनहरू रद्द गरिनेछ।" +
                "परिवर्तनहरू सुरक्षित गर्न 'SAVE' बटन प्रेस गर्नुहोस्।");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(PublicToiletActivityNew.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shows the photo of selectedImageIndex from element 0 of publicToiletList in a dialog. Delete
     * nulls the matching column on the row with this uuid. When the update reports success, the
     * slot gets its placeholder image back and an empty content description, so the next tap opens
     * the camera again.
     */
    private void showImage() {
        LayoutInflater li = LayoutInflater.from(getApplicationContext());
        View promptsView = li.inflate(R.layout.view_full_image, null);
        AlertDialog.Builder viewImage = new AlertDialog.Builder(this);
        viewImage.setView(promptsView);
        ImageView viewFullImageView = promptsView.findViewById(R.id.iv_view_image);

        // Any index other than 1 to 5 falls through to the last branch and reads
        // additional_photo_3.
        byte[] byte_arr = null;
        if (selectedImageIndex == 1) {
            byte_arr = publicToiletList.get(0).getImage1();
        } else if (selectedImageIndex == 2) {
            byte_arr = publicToiletList.get(0).getImage2();
        } else if (selectedImageIndex == 3) {
            byte_arr = publicToiletList.get(0).getImage3();
        } else if (selectedImageIndex == 4) {
            byte_arr = publicToiletList.get(0).getAdditional_photo_1();
        } else if (selectedImageIndex == 5) {
            byte_arr = publicToiletList.get(0).getAdditional_photo_2();
        } else {
            byte_arr = publicToiletList.get(0).getAdditional_photo_3();
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(byte_arr, 0, byte_arr.length);
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            Log.i("TakeImage", "SizeInImageVideo: " + bitmap.getByteCount());
            viewFullImageView.setImageDrawable(drawable);
        }

        viewImage.setCancelable(true);
        // The positive button only closes the dialog; the negative button carries the delete
        // action.
        viewImage.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        viewImage.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ContentValues values = new ContentValues();
                // Slot numbers map to columns here in the same order onActivityResult uses when
                // storing them.
                if (selectedImageIndex == 1) {
                    values.putNull("image1");
                } else if (selectedImageIndex == 2) {
                    values.putNull("image2");
                } else if (selectedImageIndex == 3) {
                    values.putNull("image3");
                } else if (selectedImageIndex == 4) {
                    values.putNull("additional_photo_1");
                } else if (selectedImageIndex == 5) {
                    values.putNull("additional_photo_2");
                } else if (selectedImageIndex == 6) {
                    values.putNull("additional_photo_3");
                }
                boolean result = externalDb.updateTableData(values, "uuid='" + uuid + "'", "public_toilet");

                Toast.makeText(getApplicationContext(), "Image Deleted...", Toast.LENGTH_SHORT).show();
                if (result) {
                    if (selectedImageIndex == 1) {
                        photo1View.setImageDrawable(getResources().getDrawable(R.drawable.no_img));
                        photo1View.setContentDescription("");
                        photoCount--;
                    } else if (selectedImageIndex == 2) {
                        photo2View.setImageDrawable(getResources().getDrawable(R.drawable.no_img));
                        photo2View.setContentDescription("");
                        photoCount--;
                    } else if (selectedImageIndex == 3) {
                        photo3View.setImageDrawable(getResources().getDrawable(R.drawable.no_img));
                        photo3View.setContentDescription("");
                        photoCount--;
                    } else if (selectedImageIndex == 4) {
                        additionalPhoto1View.setImageDrawable(getResources().getDrawable(R.drawable.no_img));
                        additionalPhoto1View.setContentDescription("");
                        photoCount--;
                    } else if (selectedImageIndex == 5) {
                        additionalPhoto2View.setImageDrawable(getResources().getDrawable(R.drawable.no_img));
                        additionalPhoto2View.setContentDescription("");
                        photoCount--;
                    } else if (selectedImageIndex == 6) {
                        additionalPhoto3View.setImageDrawable(getResources().getDrawable(R.drawable.no_img));
                        additionalPhoto3View.setContentDescription("");
                        photoCount--;
                    }
                }
            }
        });
        viewImage.show();
    }

    /**
     * Returns a random UUID in upper case.
     */
    public String generateUUID() {
        String uuid = UUID.randomUUID().toString();
        return uuid.toUpperCase();
    }

    /**
     * Requests GPS updates at most every 1000 ms and every 1 m of movement. Without fine or coarse
     * location permission, or when the GPS provider refuses coarse permission alone (before
     * Android 12), it returns silently, so the coordinate fields stay empty and checkValidation
     * reports the missing location. Each call registers a new listener.
     */
    public void locationManager() {
        locationService = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        //Request location updates:
        try {
            MyLocationListener listener = new MyLocationListener();
            locationService.requestLocationUpdates(LocationManager.GPS_PROVIDER, MINIMUM_TIME_BETWEEN_UPDATES,
                    MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, listener);
            locationListeners.add(listener);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1; // 1 Meters
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000; // 1 seconds


    /**
     * Receives GPS fixes and writes them into the form; each later fix overwrites the earlier one
     * for as long as updates continue.
     */
    public class MyLocationListener implements LocationListener {
        private MyLocationListener() {
        }

        public void onLocationChanged(Location location) {
            // checkMockLocation comes from CommonActivity; when it returns true, the fix is
            // rejected with an alert and no field changes.
            if (checkMockLocation(context, location)) {
                alertMessage(context,"कृपया Mock Location प्रयोग नगर्नुहोला !");
            } else {
                String latitude = Double.toString(location.getLatitude());
                String longitude = Double.toString(location.getLongitude());
                double accuracyDb = location.getAccuracy();
                // Accuracy and altitude are rounded to at most three decimals and parsed back,
                // which drops trailing zeros. For example, accuracy 4.56789 becomes "4.568" and
                // then "4.568 m", and altitude 1342.1 stays "1342.1".
                DecimalFormat df = new DecimalFormat("##.###", DecimalFormatSymbols.getInstance(Locale.US));
                String accuracyString = df.format(accuracyDb);
                String accuracyMeter = Double.toString(Double.parseDouble(accuracyString)) + " m";
                double elevationDb = location.getAltitude();
                String elevationString = df.format(elevationDb);
                String elevation = Double.toString(Double.parseDouble(elevationString));
                accuracyMeterEdit.setText(accuracyMeter);
                latitudeEdit.setText(latitude);
                longitudeEdit.setText(longitude);
                elevationEdit.setText(elevation);
                // Only new records take the fix time as the visit date, formatted yyyy/MM/dd in
                // GMT+5:45; saveData later formats the same visitDate into dbName.
                if (!isEdit) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+5:45"));
                    visitDate = new Date(location.getTime());
                    dateEdit.setText(dateFormat.format(visitDate));
                }
            }
        }


        /**
         * Shown whenever the GPS provider is switched off while updates are requested.
         */
        public void onProviderDisabled(String provider) {
            Toast.makeText(context, "Please enable your location--\n" +
                    "> Go to Settings\n" +
                    "> Location Services\n" +
                    "> Enable (Access to my location) and (Use GPS satellites).", Toast.LENGTH_LONG).show();
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

}

    /**
     * Handles the camera result for the slot in selectedImageIndex. It reads the picture from
     * cameraImageUri, scales it with scalePhoto, passes it with the capture file to
     * setImageOrientation, and compresses the result to JPEG at quality 40. A cancelled capture or
     * another request code changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == cameraRequestCode && resultCode == RESULT_OK) {
            try {
                Bitmap photo = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), cameraImageUri);
                if (photo != null) {
                    Bitmap scaledPhoto = scalePhoto(photo);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // The file is rebuilt from timeStamp, which openCamera set just before the
                    // capture.
                    File photoFile = getFile("", timeStamp + ".jpg");
                    Bitmap rotatedPhoto = setImageOrientation(photoFile, scaledPhoto);
                    rotatedPhoto.compress(Bitmap.CompressFormat.JPEG, 40, baos);

                    ContentValues values = new ContentValues();
                    // uuid is put in the row so an inserted row carries the key that later updates
                    // and saveData match on.
                    values.put("uuid",uuid);
                    if (selectedImageIndex == 1) {
                        values.put("image1", baos.toByteArray());
                    } else if (selectedImageIndex == 2) {
                        values.put("image2", baos.toByteArray());
                    } else if (selectedImageIndex == 3) {
                        values.put("image3", baos.toByteArray());
                    } else if (selectedImageIndex == 4) {
                        values.put("additional_photo_1", baos.toByteArray());
                    } else if (selectedImageIndex == 5) {
                        values.put("additional_photo_2", baos.toByteArray());
                    } else if (selectedImageIndex == 6) {
                        values.put("additional_photo_3", baos.toByteArray());
                    }
                    // The first photo of a new record inserts the row and, once it is inserted,
                    // sets dbRowCreated so later photos and saveData update it instead.
                    if (!isEdit && dbRowCreated != 1) {
                        if (externalDb.insertDataInTable(values, "public_toilet")) {
                            dbRowCreated = 1;
                        }
                    } else {
                        externalDb.updateTableData(values, "uuid='" + uuid + "'", "public_toilet");
                    }
                    // The full-size capture file is deleted once its compressed bytes are stored
                    // in the database.
                    if (photoFile.exists()) {
                        photoFile.delete();
                    }

                    setImage(baos.toByteArray(), selectedImageIndex);

                    // Reloaded from the database so showImage finds the new bytes for this slot.
                    publicToiletList = externalDb.getImages(uuid);
                } else {
                    Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The first press shows a hint. The second press sends the task to the background without
     * finishing the activity and sets the counter back to 0. Nothing resets the counter in
     * between, so any later press counts as the second.
     */
    @Override
    public void onBackPressed() {
        if (backPressCount == 0) {
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_LONG).show();
            backPressCount = 1;
        } else if (backPressCount == 1) {
            moveTaskToBack(true);
            backPressCount = 0;
        }
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        switch (item.getItemId()) {
            // The action bar's up arrow leads to the same leave confirmation as the cancel
            // button.
            case android.R.id.home:
                showCancelDialog();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        for (LocationListener listener : locationListeners) {
            locationService.removeUpdates(listener);
        }
        super.onDestroy();
    }

    /**
     * Stores what recreation would lose: the capture Uri and file name, uuid, visit date, location
     * codes and names, the selected photo slot and dbRowCreated. Empty or default values are left
     * out, so onRestoreInstanceState can tell which ones were set by whether their key is present.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraImageUri != null)
            outState.putParcelable("imageUri", cameraImageUri);
        if (!imageFileName.equals("") && !imageFileName.equals("no_image.jpg"))
            outState.putString("fileName1", imageFileName);
        if (!uuid.equals("")) {
            outState.putString("uuid", uuid);
        }
        if (visitDate != null) {
            outState.putSerializable("dateTime", visitDate);
        }
        if (!provinceCode.equals("")) {
            outState.putString("province_code", provinceCode);
        }
        if (!districtCode.equals("")) {
            outState.putString("district_code", districtCode);
        }
        if (!municipalityCode.equals("")) {
            outState.putString("muni_code", municipalityCode);
        }
        if (selectedImageIndex != 0) {
            outState.putInt("immg", selectedImageIndex);
        }
        if(dbRowCreated != 0){
            outState.putInt("dbRowCreated", dbRowCreated);
        }
        // The stored names are the full spinner texts, such as "12--Name", not the name alone.
        districtName = districtSpinner.getSelectedItem().toString().trim();
        if (districtName != null) {
            outState.putString("district_name", districtName);
        }
        municipalityName = municipalitySpinner.getSelectedItem().toString().trim();
        if (municipalityName != null) {
            outState.putString("muni_name", municipalityName);
        }
    }

    /**
     * Fills each field only if it still holds its default, so values already set in onCreate, in
     * edit mode or from the user's municipality, take precedence over the bundle. A restored
     * province or district code reloads its dependent list.
     */
    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("imageUri") && cameraImageUri == null) {
                cameraImageUri = savedInstanceState.getParcelable("imageUri");
            }
            if (savedInstanceState.containsKey("fileName1") && (imageFileName.equals("") || imageFileName.equals("no_image.jpg"))) {
                imageFileName = savedInstanceState.getString("fileName1");
            }
            if (savedInstanceState.containsKey("uuid") && uuid.equals("")) {
                uuid = savedInstanceState.getString("uuid");
            }
            if (savedInstanceState.containsKey("dateTime") && visitDate == null) {
                visitDate = (Date) savedInstanceState.getSerializable("dateTime");
            }
            if (savedInstanceState.containsKey("province_code")) {
                if (provinceCode.equals(""))
                    provinceCode = savedInstanceState.getString("province_code");
                loadDistrict();
            }
            if (savedInstanceState.containsKey("district_code")) {
                if (districtCode.equals(""))
                    districtCode = savedInstanceState.getString("district_code");
                loadMunicipality();
            }
            if (savedInstanceState.containsKey("muni_code")) {
                if (municipalityCode.equals(""))
                    municipalityCode = savedInstanceState.getString("muni_code");
            }
            if (savedInstanceState.containsKey("district_name")) {
                if (districtName.equals("") || districtName == null)
                    districtName = savedInstanceState.getString("district_name");
            }
            if (savedInstanceState.containsKey("muni_name")) {
                if (municipalityName.equals("") || municipalityName == null)
                    municipalityName = savedInstanceState.getString("muni_name");
            }
            if (savedInstanceState.containsKey("immg")) {
                if (selectedImageIndex == 0)
                    selectedImageIndex = savedInstanceState.getInt("immg");
            }
            if (savedInstanceState.containsKey("dbRowCreated")) {
                if (dbRowCreated == 0)
                    dbRowCreated = savedInstanceState.getInt("dbRowCreated");
            }
            // The previous codes are synced so the listeners' next callbacks see no change and
            // keep the lists just loaded; the saved district and municipality are then reselected.
            previousProvinceCode = provinceCode;
            previousDistrictCode = districtCode;
            setSpinnerContain(districtCode, districtSpinner);
            setSpinnerContain(municipalityCode, municipalitySpinner);
            // In add mode the list stays empty until a photo is taken, so the photos are fetched
            // again for the restored uuid and redrawn into their slots.
            if (publicToiletList == null || publicToiletList.size() == 0) {
                publicToiletList = externalDb.getImages(uuid);
            }
            if (publicToiletList != null && publicToiletList.size() != 0) {
                setImage(publicToiletList.get(0).getImage1(), 1);
                setImage(publicToiletList.get(0).getImage2(), 2);
                setImage(publicToiletList.get(0).getImage3(), 3);
                setImage(publicToiletList.get(0).getAdditional_photo_1(), 4);
                setImage(publicToiletList.get(0).getAdditional_photo_2(), 5);
                setImage(publicToiletList.get(0).getAdditional_photo_3(), 6);
            }
        }
    }
    /**
     * Sets uuid to the current time in milliseconds as decimal text, replacing any existing key.
     */
    public void setTimestampUuid() {
        uuid = Long.toString(Calendar.getInstance().getTimeInMillis());
    }
}
