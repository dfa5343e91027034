/*
 * Lets the user pick a province, district and municipality from a local database, download that
 * municipality's public-toilet list and then one toilet's full record from a remote service, and
 * reopen or delete stored records. Each spinner selection rebuilds the spinner below it, and the
 * chosen codes, tole name and uuid are kept in fields that the background tasks read later. Every
 * download runs CheckConnectivity first, which opens the shared progress dialog and, by fetchMode,
 * starts GetPT or GetPtData; those tasks relabel and dismiss that same dialog. A preference flag
 * picks the training or live endpoints, and stored records appear in a list view whose rows open
 * the editor or delete the record.
 */
package np.com.softwel.publictoilet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.ArrayList;
import java.util.List;

import np.com.softwel.publictoilet.Database.ExternalDatabase;
import np.com.softwel.publictoilet.Database.InternalDatabase;
import np.com.softwel.publictoilet.Models.DistrictsModel;
import np.com.softwel.publictoilet.Models.MunicipalityModel;
import np.com.softwel.publictoilet.Models.ProvinceModel;
import np.com.softwel.publictoilet.Models.PtListModel;
import np.com.softwel.publictoilet.Models.PublicToiletModel;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadPreviousData extends CommonActivity {

    /**
     * Directory names under the app's file folder, read once in init; a tapped edited row is
     * reopened from disk only when its dbname, or "U_" plus it, is in this list.
     */
    public List<String> folderNames = new ArrayList<>();
    public FloatingActionButton fetchPtsButton, fetchPtDataButton;
    public Spinner provinceSpinner, districtSpinner, municipalitySpinner, ptSpinner;
    public ExternalDatabase externalDatabase;
    private ProgressDialog pDialog;
    /**
     * Live and training endpoints; the isTraining flag decides which one of each pair the
     * background tasks post to.
     */
    private static final String
            BaseUrl = "https://nwash2.softwel.com.np",
            TrainingBaseUrl = "https://nwash2training.softwel.com.np",
            url_get_pt = BaseUrl + "/service/UpdateTrack/SendPT",
            url_get_ptTraining = TrainingBaseUrl + "/service/UpdateTrack/SendPT",
            url_get_pt_data = BaseUrl + "/service/UpdateTrack/PTInfo",
            url_get_pt_dataTraining = TrainingBaseUrl + "/service/UpdateTrack/PTInfo";
    public InternalDatabase internalDatabase;
    public ListView ptListView;
    public TextView fetchHintView;
    /**
     * backPressCount drives the two-press exit; fetchMode tells CheckConnectivity which task to
     * start (1 for the list, 2 for one record); replaceExisting set to 1 makes GetPtData update
     * the existing row instead of inserting a new one.
     */
    public int backPressCount = 0, fetchMode = 0, replaceExisting = 0;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public DownloadPreviousData activity = this;
    public OkhttpParser httpParser = new OkhttpParser();
    /**
     * municipalityCode starts at "0", which the list-fetch button treats as nothing chosen. The
     * two previous codes stop a repeat of the same selection from rebuilding the spinner below it.
     * ptUuid and toleName are set by the PT spinner and posted by GetPtData, matchedDbname is set
     * by getMatchingSubstring, and statusMessage carries a background task's result text to its
     * toast.
     */
    public String provinceCode = "", districtCode = "", municipalityCode = "0", userId = "", previousProvinceCode = "", previousDistrictCode = "", ptUuid = "", toleName = "", fetchedDbname = "", matchedDbname = "", statusMessage = "";
    /**
     * Stored records from getFetchedPt; the same list object backs the list view and the
     * already-fetched check.
     */
    public List<PublicToiletModel> fetchedPts = new ArrayList<>();
    public String userMunCode = "";
    /**
     * Backing lists for the four spinners, each holding a placeholder followed by "code--name"
     * entries ("dbname--tole name" for the PT list).
     */
    public ArrayList<String> provinceModel = new ArrayList<>();
    public ArrayList<String> districtsModel = new ArrayList<>();
    public ArrayList<String> municipalityModel = new ArrayList<>();
    public ArrayList<String> ptListModel = new ArrayList<>();
    public boolean isTraining = false;

    public DownloadPreviousData() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException {
    }

    @Override
    public void onBackPressed() {
        // The first press only shows a toast and arms the counter; the second sends the task to
        // the background without finishing the activity and resets the counter, so the next press
        // warns again. Nothing else resets it, so two presses far apart in time still exit.
        if (backPressCount == 0) {
            Toast.makeText(this, "Press back again to exit", Toast.LENGTH_LONG).show();
            backPressCount = 1;
        } else if (backPressCount == 1) {
            moveTaskToBack(true);
            backPressCount = 0;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_previous_data);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The user's municipality code (default "0" meaning none), the user id stored with fetched
        // records and the training flag are all read before init and before any listener can use
        // them.
        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        userMunCode = preferences.getString("user_mun", "0");
        userId = preferences.getString("user_id", "00");
        isTraining = preferences.getBoolean("isTraining",false);
        // init has to run before loadProvince, because it creates internalDatabase and binds the
        // spinners that loadProvince fills.
        init();
        loadProvince();
        fetchPtsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the initial "0" code is rejected; any other code starts the connectivity
                // check, which then runs GetPT because fetchMode is 1.
                if (municipalityCode.equals("0")) {
                    alertMessage(activity, "Please Select Municipality");
                } else {
                    fetchMode = 1;
                    new CheckConnectivity().execute();
                }
            }
        });
        fetchPtDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both are reset on every click so that an earlier replace decision cannot carry
                // over into a plain insert; getMatchingSubstring sets matchedDbname again if it finds
                // a match.
                replaceExisting = 0;
                matchedDbname = "";
                // A selected value starting with "0" counts as no toilet chosen; otherwise the
                // dbname before "--" is checked against the stored records.
                if (getSpinnerValue(ptSpinner).startsWith("0")) {
                    alertMessage(activity, "Please Select Public Toilet");
                } else {
                    // With no stored record sharing the first four underscore parts of the
                    // selected dbname, the record is downloaded and inserted. Otherwise the user
                    // must confirm, and only confirming sets replaceExisting so that GetPtData
                    // updates the row whose uuid equals ptUuid.
                    if (!getMatchingSubstring(getSpinnerValue(ptSpinner).split("--")[0], fetchedPts)) {
                        fetchMode = 2;
                        new CheckConnectivity().execute();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("WARNING!!!\n\nThe Public Toilet data has already been fetched do you wish to replace the existing file?\n\nNote: All edited data will be replaced by the fetched data.");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Yes, Replace", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                fetchMode = 2;
                                replaceExisting = 1;
                                new CheckConnectivity().execute();
                                dialogInterface.dismiss();
                            }
                        });
                        builder.setNegativeButton("No, Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        builder.show();
                    }
                }
            }
        });
        provinceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Entries look like "code--name", so "3--Example" gives provinceCode "3". The
                // comparison with previousProvinceCode keeps a repeated report of the same
                // province from rebuilding the district list and dropping its selection.
                provinceCode = provinceSpinner.getSelectedItem().toString().split("--")[0];
                if (!previousProvinceCode.equals(provinceCode)) {
                    previousProvinceCode = provinceCode;
                    loadDistrict();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        districtSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same split as the province listener; only a changed district rebuilds
                // the municipality spinner.
                districtCode = districtSpinner.getSelectedItem().toString().trim().split("--")[0];
                if (!previousDistrictCode.equals(districtCode)) {
                    previousDistrictCode = districtCode;
                    loadMunicipality();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        municipalitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // There is no change guard here, unlike the spinners above: every selection, even
                // of the same municipality, reloads the PT spinner from the locally stored list.
                municipalityCode = municipalitySpinner.getSelectedItem().toString().trim().split("--")[0];
                loadPtList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ptSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first token is the dbname that loadPtList placed there, and it is passed as
                // the first argument of getPtUuidFromName. The "No Data" text that loadPtList
                // shows for an empty tole name is turned back into "", so the lookup and the later
                // form post use the stored value.
                String uuId=ptSpinner.getSelectedItem().toString().trim().split("--")[0];
                toleName = ptSpinner.getSelectedItem().toString().trim().split("--")[1];
                if (toleName.equals("No Data")) {
                    toleName = "";
                }
                ptUuid = internalDatabase.getPtUuidFromName(uuId,toleName, municipalityCode);
                Log.i("PT info", toleName + ", " + ptUuid);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // For a user with an assigned municipality, the district and municipality lists are built
        // directly from its codes. Setting the previous codes first means that when the province
        // and district listeners later report these same codes, they skip their reloads, so the
        // adapters built here keep the selections that setSpinnerContain makes.
        if (!userMunCode.equals("0")) {
            MunicipalityModel municipalityModel = internalDatabase.getFromMunCode(userMunCode);
            if (municipalityModel != null) {
                String municipalityName = municipalityModel.getMun_name();

                provinceCode = municipalityModel.getProvince_code();
                districtCode = municipalityModel.getDistrict_code();

                previousProvinceCode = provinceCode;
                previousDistrictCode = districtCode;

                loadDistrict();

                String districtName = internalDatabase.getDistrictNameFromDcode(districtCode).getDistrict_name();

                loadMunicipality();

                String provinceName = internalDatabase.getProvinceNameFromPcode(provinceCode).getProvince_name();

            }
            // These calls run even when no municipality row was found, using whatever the code
            // fields hold at that point.
            setSpinnerContain(provinceCode, provinceSpinner);
            setSpinnerContain(districtCode, districtSpinner);
            setSpinnerContain(userMunCode, municipalitySpinner);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action-bar up button is handled here; every other item goes to the superclass.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert!!");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        // The English part of the message warns that unsaved changes are lost. OK starts
        // MainActivity and finishes this activity, while Cancel only closes the dialog.
        builder.setMessage("\u0915\u0947 \u0924\u092a\u093e\u0908\u0902 \u092a\u0915\u094d\u0915\u093e \u092f\u094b \u092a\u0943\u0937\u094d\u0920 \u091b\u094b\u0921\u094d\u0928 \u091a\u093e\u0939\u0928\u0941\u0939\u0941\u0928\u094d\u091b?\n\u0928\u094b\u091f : \u0915\u0941\u0928\u0948 \u092a\u0928\u093f \u092a\u0930\u093f\u0935\u0930\u094d\u0924\u0928 \u0917\u0930\u093f\u090f\u0915\u094b \u091b \u092d\u0928\u0947 SAVE \u0939\u0941\u0928\u0947 \u091b\u0948\u0928 \u0964 \u0915\u0941\u0928\u0948 \u092a\u0928\u093f \u092a\u0930\u093f\u0935\u0930\u094d\u0924\u0928 \u0938\u0941\u0930\u0915\u094d\u0937\u093f\u0924 \u0917\u0930\u094d\u0928 SAVE \u092c\u091f\u0928 \u092a\u094d\u0930\u0947\u0938 \u0917\u0930\u094d\u0928\u0941\u0939\u094b\u0938 \u0964\n(Are you sure you want to leave this page?\nNote: Any changes done will be discarded. Press Cancel and Save to continue and save changes.)");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(DownloadPreviousData.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.show();
        return true;
    }


    /**
     * Only the first four underscore-separated parts are compared: "A_B_C_D_E" becomes "A_B_C_D",
     * and any stored dbname starting with that counts as a match. On a match, matchedDbname is set
     * to the full selected name, not to the stored one. The name needs at least four parts, or the
     * part indexing throws ArrayIndexOutOfBoundsException.
     */
    private boolean getMatchingSubstring(String matchingDbname, List<PublicToiletModel> fetchedPts) {
        String[] parts = matchingDbname.split("_");
        String newDb = parts[0] + "_" + parts[1] + "_" + parts[2] + "_" + parts[3];
        for (PublicToiletModel publicToiletModel : fetchedPts) {
            if (publicToiletModel.getDbname().startsWith(newDb)) {
                matchedDbname = matchingDbname;
                return true;
            }
        }
        return false;
    }

    /**
     * The shared first step of every download. It creates the progress dialog that GetPT and
     * GetPtData later relabel and dismiss, so those tasks may only be started from this task's
     * onPostExecute, once pDialog exists. The lint warning is suppressed because this inner,
     * non-static task keeps a reference to the activity.
     */
    @SuppressLint("StaticFieldLeak")
    public class CheckConnectivity extends AsyncTask<String, String, Boolean> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so it stays up until a task dismisses it.
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Checking User.....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        public Boolean doInBackground(String... strings) {
            return hasConnection();
        }

        // Tries a connected WIFI or MOBILE network first by HTTP, then by ping
        private Boolean hasConnection() {
            // A network of any other type is skipped. Exceptions from the HTTP attempt are only
            // logged, so a failed request falls through to the ping instead of ending the check;
            // false comes back only after every connected network has failed both checks.
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            for (NetworkInfo ni : cm.getAllNetworkInfo()) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI") && ni.isConnected()) {
                    try {
                        HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com.np").openConnection());
                        urlc.setConnectTimeout(10000);
                        urlc.setReadTimeout(10000);
                        urlc.connect();
                        if (urlc.getResponseCode() == 200) return true;

                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }

                    if (isOnline()) return true;
                }

                if (ni.getTypeName().equalsIgnoreCase("MOBILE") && ni.isConnected()) {
                    try {
                        HttpURLConnection urlc = (HttpURLConnection) (new URL("http://www.google.com.np").openConnection());
                        urlc.setConnectTimeout(10000);
                        urlc.setReadTimeout(10000);
                        urlc.connect();
                        if (urlc.getResponseCode() == 200) return true;

                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (isOnline()) return true;
                }
            }
            return false;
        }

        /**
         * Runs the system ping binary once against a fixed public address and treats exit code 0
         * as reachable; an IOException or an interruption gives false.
         */
        public boolean isOnline() {
            Runtime runtime = Runtime.getRuntime();
            try {
                Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
                int exitValue = ipProcess.waitFor();
                return (exitValue == 0);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public void onPostExecute(Boolean internet) {
            super.onPostExecute(internet);
            //fetchMode 1: fetching Pts and 2: fetching pt data
            if (internet) {
                // On this path the progress dialog is left open, because the task started here
                // relabels it and dismisses it when it finishes.
                if (fetchMode == 1) {
                    new GetPT().execute();
                }
                if (fetchMode == 2) {
                    new GetPtData().execute();
                }
            } else {
                // When offline, no task follows, so the dialog has to be closed here before the
                // error is shown.
                pDialog.dismiss();
                connectivityMessage();
            }
        }
    }

    /**
     * The OK button does nothing beyond the default close of the dialog.
     */
    private void connectivityMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadPreviousData.this);
        builder.setTitle("Error!!!");
        builder.setMessage("No Internet Connection!!");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Rebuilds the district spinner for the current provinceCode: a placeholder first, then one
     * "code--name" entry per row, so code "12" with name "Example" becomes "12--Example". Setting
     * a new adapter moves the selection back to the placeholder.
     */
    private void loadDistrict() {
        districtsModel.clear();
        ArrayList<DistrictsModel> districtsModels = internalDatabase.getDistrictFromProvince(provinceCode);
        districtsModel.add(getResources().getString(R.string.string_select0));
        if (districtsModels.size() > 0) {
            for (int i = 0; i < districtsModels.size(); i++) {
                String districtNameId = districtsModels.get(i).getDistrict_code();
                String districtName = districtsModels.get(i).getDistrict_name();
                districtsModel.add(districtNameId + "--" + districtName);
            }
        }
        ArrayAdapter<String> dArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, districtsModel);
        dArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        districtSpinner.setAdapter(dArrayAdapter);
    }

    /**
     * Follows the same pattern as loadDistrict, filtered by both district and province code, and
     * uses the app's custom spinner layouts.
     */
    private void loadMunicipality() {
        municipalityModel.clear();
        ArrayList<MunicipalityModel> municipalityModels = internalDatabase.getMunicipalityFromDistrictCode(districtCode, provinceCode);
        municipalityModel.add(getResources().getString(R.string.string_select0));
        if (municipalityModels.size() > 0) {
            for (int i = 0; i < municipalityModels.size(); i++) {
                String municipalityId = municipalityModels.get(i).getMun_code();
                String municipalityName = municipalityModels.get(i).getMun_name();
                municipalityModel.add(municipalityId + "--" + municipalityName);
            }
        }
        ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, municipalityModel);
        mArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);
        municipalitySpinner.setAdapter(mArrayAdapter);
    }

    /**
     * Follows the same pattern for all provinces; it is called once from onCreate.
     */
    private void loadProvince() {
        provinceModel.clear();
        ArrayList<ProvinceModel> provinceModels = internalDatabase.getProvinces();
        provinceModel.add(getResources().getString(R.string.string_select0));
        if (provinceModels.size() > 0) {
            for (int i = 0; i < provinceModels.size(); i++) {
                String provinceId = provinceModels.get(i).getProvince_code();
                String provinceName = provinceModels.get(i).getProvince_name();
                provinceModel.add(provinceId + "--" + provinceName);
            }
        }
        ArrayAdapter<String> pArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, provinceModel);
        pArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        provinceSpinner.setAdapter(pArrayAdapter);
    }

    /**
     * Lists the municipality's entries saved by GetPT. Each entry puts the dbname, not the uuid,
     * before "--", and shows "No Data" for an empty tole name so every entry has a second part;
     * the PT spinner listener maps that text back to "".
     */
    private void loadPtList() {
        ptListModel.clear();
        ArrayList<PtListModel> ptListModels = internalDatabase.getPtList(municipalityCode);
        ptListModel.add(getResources().getString(R.string.string_select0));
        if (ptListModels.size() > 0) {
            for (int i = 0; i < ptListModels.size(); i++) {
                String uuid = ptListModels.get(i).getUuid();
                String toleName = ptListModels.get(i).getTole_name();
                if (toleName.equals("")) {
                    toleName = "No Data";
                }
                String dbname = ptListModels.get(i).getDbname();
                ptListModel.add(dbname + "--" + toleName);
            }
        }
        ArrayAdapter<String> pTArrayAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, ptListModel);
        pTArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown);
        ptSpinner.setAdapter(pTArrayAdapter);
    }

    /**
     * Refills fetchedPts and binds a fresh adapter over it, so the list view and the
     * already-fetched check see the same data, and shows the hint only over an empty list. It is
     * called after each successful download or delete.
     */
    public void getListOfFetchedPt() {

        fetchedPts.clear();
        List<PublicToiletModel> models = internalDatabase.getFetchedPt();
        if (models.size() > 0) {
            fetchedPts.addAll(models);
        }
        CustomAdapter customAdapter = new CustomAdapter(activity, fetchedPts);
        ptListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ptListView.setAdapter(customAdapter);
        fetchHintView.setVisibility(fetchedPts.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Second step when fetchMode is 1; it only relabels the dialog that CheckConnectivity opened,
     * which must already be showing.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetPT extends AsyncTask<String, String, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Fetching Public Toilets ....");
        }

        @Override
        public Boolean doInBackground(String... strings) {
            return fetchPtList();
        }


        /**
         * Posts the selected municipality code. A reply with result 1 has each item's Uuid,
         * trimmed ToleName and Dbname stored together with that municipality code. Any other
         * result returns false with the server's message or a default text; a null reply or an
         * exception also returns false, and an empty message is replaced by a generic one.
         */
        protected Boolean fetchPtList() {
            statusMessage = "";

            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("munCode", municipalityCode)
                    .build();

            JSONObject data;
            if (isTraining){
                 data = httpParser.postRequest(url_get_ptTraining, formBody);
            }else{
            data = httpParser.postRequest(url_get_pt, formBody);}
            if (data != null) {
                try {
                    Log.i("get_sync_data", "Data: " + data.toString());
                    if (data.getInt("result") == 1) {
                        JSONArray jsonArray = data.getJSONArray("data");

                        PtListModel ptListModel;
                        final int len = jsonArray.length();
                        // The array is sized from the reply so every item gets a slot; an empty
                        // data array still empties the local list and then adds nothing.
                        final ContentValues[] contentValues = new ContentValues[len];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            final JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String uuid = jsonObject.getString("Uuid");
                            String toleName = jsonObject.getString("ToleName").trim();

                            String dbname = jsonObject.getString("Dbname");

                            ptListModel = new PtListModel();
                            ptListModel.uuid = uuid;
                            ptListModel.tole_name = toleName;
                            ptListModel.muni_code = municipalityCode;
                            ptListModel.dbname = dbname;

                            ContentValues values = new ContentValues();
                            values.put("uuid", ptListModel.uuid);
                            values.put("tole_name", ptListModel.tole_name);
                            values.put("muni_code", ptListModel.muni_code);
                            values.put("dbname", ptListModel.dbname);

                            contentValues[i] = values;
                        }
                        // Emptying happens only after every item has parsed, so an exception
                        // part-way through leaves the previously stored list untouched.
                        internalDatabase.emptyPtList();
                        internalDatabase.addPtList(contentValues);

                        statusMessage = "Sync complete";
                        return true;
                    } else if (data.has("message")) {
                        statusMessage = data.get("message").toString();
                    } else {
                        statusMessage = "Failed to fetch data";
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    statusMessage = e.getMessage();
                }
            } else {
                statusMessage = "No response from server";
            }
            if (statusMessage == null || statusMessage.length() == 0) {
                statusMessage = "Something went wrong";
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On success, the PT spinner is rebuilt from the newly saved list; both branches close
            // the shared dialog and show statusMessage.
            if (aBoolean) {
                pDialog.dismiss();
                loadPtList();
                Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_SHORT).show();
            } else {
                pDialog.dismiss();
                Toast.makeText(activity, statusMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Second step when fetchMode is 2; like GetPT, it relies on the dialog already opened by
     * CheckConnectivity.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetPtData extends AsyncTask<String, String, Boolean> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            pDialog.setMessage("Fetching Public Toilets ....");
        }

        @Override
        public Boolean doInBackground(String... strings) {
            return fetchPtData();
        }


        /**
         * Posts the selected tole name and uuid, and only the first element of the returned data
         * array is used. A result of 1 with an empty array still reports "Sync complete" without
         * saving anything. Failures follow the same message rules as fetchPtList.
         */
        protected Boolean fetchPtData() {
            statusMessage = "";

            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("tole_name", toleName)
                    .addFormDataPart("pt_uuid", ptUuid)
                    .build();
            Log.i("PTUuid", ptUuid);

            JSONObject data;
            if (isTraining){
                data = httpParser.postRequest(url_get_pt_dataTraining, formBody);
            }else{
            data = httpParser.postRequest(url_get_pt_data, formBody);}

            if (data != null) {
                try {
                    Log.i("get_sync_data", "Data: " + data.toString());
                    if (data.getInt("result") == 1) {
                        JSONArray jsonArray = data.getJSONArray("data");
                        ContentValues contentValues = new ContentValues();
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            Log.i("PTDATA:", jsonObject.toString());
                            // userId is passed into the conversion, and a null result is reported
                            // as a save failure before any database call.
                            contentValues = PublicToiletModel.fromJsonToCv(jsonObject, userId);
                            if (contentValues == null) {
                                statusMessage = "Could not save the fetched data";
                                return false;
                            }
                            boolean response;
                            fetchedDbname = contentValues.getAsString("dbname");
                            // When replacing, the id is removed so that the update leaves the
                            // stored row key alone, and the row whose uuid equals ptUuid is
                            // updated; otherwise a new public_toilet row is inserted.
                            if (replaceExisting == 1) {
                                contentValues.remove("id");
                                // is_edited is forced to 0 only when the downloaded dbname does
                                // not begin with matchedDbname: matched "A_B_C_D_1" and fetched
                                // "A_B_C_D_2" resets the flag, while an identical name keeps
                                // whatever value fromJsonToCv set.
                                if (!fetchedDbname.startsWith(matchedDbname)) {
                                    contentValues.put("is_edited", 0);
                                }
                                response = internalDatabase.updateDataTable(contentValues, "uuid = ?", new String[]{ptUuid});
                            } else {
                                response = internalDatabase.insertDataInTable(contentValues, "public_toilet");
                            }
                            if (!response) {
                                statusMessage = "Could not save the fetched data";
                                return false;
                            }
                        }
                        statusMessage = "Sync complete";
                        return true;
                    } else if (data.has("message")) {
                        statusMessage = data.get("message").toString();
                    } else {
                        statusMessage = "Failed to fetch data";
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                    statusMessage = e.getMessage();
                }
            } else {
                statusMessage = "No response from server";
            }
            if (statusMessage == null || statusMessage.length() == 0) {
                statusMessage = "Something went wrong";
            }
            return false;
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On success, the stored-record list is reloaded so that a new or replaced record
            // appears.
            if (aBoolean) {
                pDialog.dismiss();
                getListOfFetchedPt();
                Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_SHORT).show();
            } else {
                pDialog.dismiss();
                Toast.makeText(activity, statusMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Copies a saved database file over the working database, the file ExternalDatabase opens. The
     * source sits in a subfolder named after dbname. For names starting with "U_", the file is
     * dbname.db when getFile reports it exists, otherwise the name without the prefix:
     * "U_X_Y" reads "U_X_Y/U_X_Y.db" or "U_X_Y/X_Y.db". Returns true after copying, and false if
     * the folder is not writable or anything throws, including a name shorter than two characters.
     */
    public boolean importDBFromSdCard(String dbname) {
        try {
            File sd = getFileFolder("");

            if (sd.canWrite()) {
                if (dbname.substring(0, 2).equals("U_")) {
                    boolean correctName = getFile(dbname, dbname + ".db").exists();
                    String backupDBPath = "";
                    if (correctName) {
                        backupDBPath = dbname + ".db";
                    } else {
                        backupDBPath = dbname.substring(2) + ".db";
                    }
                    File currentDB = getDatabasePath(ExternalDatabase.DATABASE_NAME);
                    File backupDB = new File(sd + "/" + dbname, backupDBPath);

                    // The destination stream is opened fresh, and transferFrom copies src.size()
                    // bytes from position 0, so the working file becomes a byte copy of the
                    // backup.
                    FileChannel src = new FileInputStream(backupDB).getChannel();
                    FileChannel dst = new FileOutputStream(currentDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                } else {
                    String backupDBPath = dbname + ".db";

                    File currentDB = getDatabasePath(ExternalDatabase.DATABASE_NAME);
                    File backupDB = new File(sd + "/" + dbname, backupDBPath);

                    FileChannel src = new FileInputStream(backupDB).getChannel();
                    FileChannel dst = new FileOutputStream(currentDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                }

                return true;

            }
        } catch (Exception e) {
            return false;

        }

        return false;

    }

    /**
     * Only directories directly under the app folder are listed; a null listing gives an empty
     * list. Each name is inserted at the front, so the result is in the reverse of listFiles
     * order.
     */
    public List<String> listOfFolders() {
        List<String> folderList = new ArrayList<String>();
        File mainFolder = getFileFolder("");
        File[] subFolders = mainFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (subFolders != null && subFolders.length > 0) {
            for (File dir : subFolders) {
                folderList.add(0, dir.getName());
            }
        }
        return folderList;
    }

    /**
     * Has to run before any database use, because it creates both database helpers and binds the
     * views; it then loads the stored records, which also sets the hint's visibility, and the folder
     * names.
     */
    public void init() {
        externalDatabase = new ExternalDatabase(activity);
        internalDatabase = new InternalDatabase(activity);
        provinceSpinner = findViewById(R.id.sp_province);
        districtSpinner = findViewById(R.id.sp_district);
        municipalitySpinner = findViewById(R.id.sp_municipality);
        ptSpinner = findViewById(R.id.sp_pts);
        fetchPtsButton = findViewById(R.id.fab_fetch_pts);
        fetchPtDataButton = findViewById(R.id.fab_fetch_pt_data);
        ptListView = findViewById(R.id.lv_pts_list);
        fetchHintView = findViewById(R.id.tv_pt_fetch_hint);
        getListOfFetchedPt();
        folderNames = listOfFolders();
    }

    /**
     * The adapter keeps the list it is given rather than a copy, so it always reflects the current
     * contents of fetchedPts.
     */
    public class CustomAdapter extends BaseAdapter {

        public LayoutInflater inflater;
        public List<PublicToiletModel> toilets = new ArrayList<>();


        public CustomAdapter(Context context, List<PublicToiletModel> toilets) {
            this.toilets = toilets;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return toilets.size();
        }

        @Override
        public Object getItem(int pos) {
            return toilets.get(pos);
        }

        /**
         * Row ids are simply positions, since the rows carry no separate stable key here.
         */
        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row view is inflated on every call and convertView is not reused, so each
            // row's listeners are bound to its own position.
            final View view = inflater.inflate(R.layout.layout_reedit_report_listview_row, null);
            LinearLayout listRow = view.findViewById(R.id.ll_list_row);
            AppCompatImageView isEdited = view.findViewById(R.id.is_edited_btn);
            TextView reportName = view.findViewById(R.id.title_text);
            TextView subTitleText = view.findViewById(R.id.sub_title_text);
            TextView backupReportName = view.findViewById(R.id.backup_report_name);
            TextView sNo = view.findViewById(R.id.tv_sn);
            sNo.setText((position + 1) + ". ");

            // The title is the state text plus the tole name in brackets, left out when the tole
            // name is "" or "0". The subtitle is the municipality code followed by "- Ward n",
            // left out for ward 0: code "301" with ward 5 gives "301- Ward 5".
            String toleName = (toilets.get(position).getTole_name().equals("") || toilets.get(position).getTole_name().equals("0")) ? "" : " (" + toilets.get(position).getTole_name() + ")";
            String name = toilets.get(position).getPublic_toilet_state() + toleName;
            String ward_number = String.valueOf(toilets.get(position).getWard_number());
            String ward = (ward_number.equals("") || ward_number.equals("0")) ? "" : ("- Ward " + toilets.get(position).getWard_number());
            String municipality = toilets.get(position).getMuni_code() + ward;
            reportName.setText(name);
            subTitleText.setText(municipality);
            backupReportName.setText(toilets.get(position).getDbname());

            // The edit marker appears only when is_edited is exactly 1.
            if (toilets.get(position).getIs_edited() == 1) {
                isEdited.setVisibility(View.VISIBLE);
            } else {
                isEdited.setVisibility(View.GONE);
            }

            //Setting on click listener
            listRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PublicToiletModel model = toilets.get(position);
                    final String dbname = toilets.get(position).getDbname();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Edit Fetched data!!");
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setMessage("Do you want to edit the fetched data \n(" + dbname + ") now ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // A record never edited locally is copied into the external database,
                            // which is emptied first so it holds only this record. The editor then
                            // opens with the second underscore part as the unique code, so "A_B_C"
                            // gives "B". If the insert fails, a toast is shown and nothing opens.
                            if (model.getIs_edited() == 0) {
                                ArrayList<PublicToiletModel> ptDetails = internalDatabase.getPtDetails(model.getDbname());
                                if (ptDetails.size() > 0) {
                                    String[] parts = dbname.split("_");
                                    ContentValues values = PublicToiletModel.fromModelToCv(ptDetails.get(0));
                                    externalDatabase.emptyPt();
                                    if (externalDatabase.insertDataInTable(values, "public_toilet")) {
                                        Intent intent = new Intent(activity, PublicToiletActivityNew.class);
                                        intent.putExtra("dbname", model.getDbname());
                                        intent.putExtra("edit", true);
                                        intent.putExtra("unique_code", parts[1]);
                                        intent.putExtra("re_is_edited", model.getIs_edited());
                                        activity.startActivity(intent);
                                    } else {
                                        Toast.makeText(activity, "Could not save fetched the data", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else if (folderNames.contains(dbname)) {
                                if (importDBFromSdCard(dbname)) {
                                    String[] parts = dbname.split("_");
                                    String uniqueCode;
                                    if (dbname.substring(0, 1).equals("U")) {
                                        preferencesEditor = preferences.edit();
                                        preferencesEditor.putInt("uploaded", 1);
                                        preferencesEditor.apply();
                                        uniqueCode = parts[2];
                                    } else {
                                        preferencesEditor = preferences.edit();
                                        preferencesEditor.putInt("uploaded", 0);
                                        preferencesEditor.apply();
                                        uniqueCode = parts[1];
                                    }
                                    Intent intent = new Intent(activity, PublicToiletActivityNew.class);
                                    intent.putExtra("dbname", dbname);
                                    intent.putExtra("edit", true);
                                    intent.putExtra("unique_code", uniqueCode);
                                    activity.startActivity(intent);
                                }
                            } else if (folderNames.contains("U_" + dbname)) {
                                alertMessage(activity, "The file has already been uploaded");
                            }
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            });
            // A long press asks for confirmation, then deletes the row by its id and reloads the
            // list; returning true consumes the long press so that no click follows.
            listRow.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    final String dbname = toilets.get(position).getDbname();
                    final Integer rowId = toilets.get(position).getId();
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Delete data!!");
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setMessage("Are you sure, you want to delete the fetched data \n(" + dbname + ") now ?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            if (internalDatabase.deleteRow("public_toilet", "id=?", new String[]{"" + rowId + ""})) {
                                Toast.makeText(activity, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                                getListOfFetchedPt();
                            } else {
                                Toast.makeText(activity, "Could not delete the file", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                    return true;
                }
            });

            return view;
        }
    }
}
