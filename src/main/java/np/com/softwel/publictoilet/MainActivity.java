/*
 * Runs the home screen where the user signs in, downloads location and agency lists, starts a new
 * report, and opens saved report folders to edit, export or upload. Each report is a folder in
 * shared storage that holds a database file. A folder name starting with "U_" marks the report as
 * uploaded, and picking a report copies its database over the working database. Network work runs
 * as chained AsyncTasks: CheckUserConnectivity passes to GetUserDetail or GetSyncData according to
 * pendingAction, and CheckConnectivity passes to PostUploadFile. These share pDialog,
 * statusMessage, the credential fields and selectedReportName, so each follow-up must start only
 * from its check task.
 */
package np.com.softwel.publictoilet;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import np.com.softwel.publictoilet.Database.ExternalDatabase;
import np.com.softwel.publictoilet.Database.InternalDatabase;
import np.com.softwel.publictoilet.Models.DistrictsModel;
import np.com.softwel.publictoilet.Models.MunicipalityModel;
import np.com.softwel.publictoilet.Models.ProvinceModel;
import np.com.softwel.publictoilet.Models.PublicToiletModel;
import np.com.softwel.publictoilet.Models.ReportListviewModel;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all screen state in fields because the dialogs, list adapters and AsyncTask inner classes
 * read and write them directly. The inner tasks are non-static classes, so each holds a reference
 * to this activity.
 */
public class MainActivity extends CommonActivity {


    /**
     * Same object as the activity, kept as a Context for dialogs, toasts and inflaters built
     * inside anonymous listeners, where "this" would mean the listener.
     */
    public final Context appContext = this;
    /**
     * 0 means no verified user in this session and 1 means GetUserDetail succeeded. The new-report
     * button refuses to continue while it is 0, and the value is persisted under "user_flag".
     */
    public int userFlag = 0;

    public EditText usernameInput, passwordInput;
    public SharedPreferences preferences;
    public SharedPreferences.Editor preferencesEditor;
    public Button newReportButton, editButton, uploadButton, syncDataButton, addButton, existingButton;
    public CardView updateAvailableCard;
    public ExternalDatabase externalDatabase;
    public InternalDatabase internalDatabase;
    public String userId;
    public ListView notUploadedListView, uploadedListView;
    /**
     * Written by the background tasks during doInBackground and shown by their onPostExecute. Each
     * request resets it to "" and falls back to "Something went wrong" if it ends empty.
     */
    public String statusMessage = "";
    /**
     * Tells CheckUserConnectivity what to run once the network is reachable: 1 starts
     * GetUserDetail (login) and 2 starts GetSyncData. The sync button and the Set dialog assign it
     * just before starting the check.
     */
    public int pendingAction = 0;
    /**
     * Guards the unique-code OK handler so a report is launched only once. It is set to true just
     * before launching and set back to false only by the Cancel button.
     */
    public boolean isCreatingReport = false;
    /**
     * Reused by listOfFolders, which clears this same list, refills it and returns it, so any
     * reference a caller kept changes on the next listing.
     */
    public List<String> folderNames = new ArrayList<String>();
    public String publicToiletFolder = Environment.getExternalStorageDirectory() + "/Public_Toilet/";
    public OkhttpParser httpParser = new OkhttpParser();
    private String username, password;
    /**
     * Progress dialog shared by a check task and its follow-up. CheckConnectivity,
     * CheckUserConnectivity and CheckUpdate create it in onPreExecute, and the follow-up task
     * reconfigures or dismisses that same instance.
     */
    private ProgressDialog pDialog, pDialog_Ftp, dialog_call_api;
    /**
     * Becomes 1 once GetSyncData has stored the reference lists; until then the new-report and
     * edit buttons show a sync prompt instead. Loaded from and saved to "sync_status".
     */
    private int sync_status = 0;
    /**
     * Mirrors the "update_available" preference and decides whether updateAvailableCard is
     * visible.
     */
    private boolean update_available = false;
    private List<String> folder_name_check_list;
    private static String CURRENT_DB_PATH = Environment.getDataDirectory() + "/np.com.softwel.publictoilet/databases/public_toilet_db.db";
    public String munCode = "";
    /**
     * The five-character code typed into the unique-code dialog; it becomes the "PTD_" database
     * and folder name.
     */
    private String uniqueNumber;
    /**
     * Identifier handed to the report form. It is cleared on each new-report click, then filled
     * with a random UUID or, if generating that throws, with a millisecond timestamp.
     */
    private String uuid = "";
    public String invAgency = "";
    /**
     * When true, the new-report button first offers a new-or-existing menu; when false, it goes
     * straight to the code prompt. Login sets it to true only if the server reply carries
     * "InvAgency".
     */
    public boolean testingMode = true;
    /**
     * Every endpoint comes in a pair, one for normal use and one for training. Each request picks
     * the training one when isTraining is true.
     */
    private static final String BaseUrl = "https://portal.example";
    private static final String TrainingBaseUrl = "https://training.portal.example";
    private static final String url_getRegistrationInfo = "https://portal.example/api/fetchData/CheckUser";
    private static final String url_getRegistrationInfoTraining = "https://training.portal.example/api/fetchData/CheckUser";
    private static final String url_upload_sync_for_reedit = "https://portal.example/service/UpdateTrack/UpdatePTDb/";
    private static final String url_upload_sync_for_reeditTraining = "https://training.portal.example/service/UpdateTrack/UpdatePTDb/";
    private static final String url_upload_sync = "https://portal.example/service/Service/PTSync";
    private static final String url_upload_syncTraining = "https://training.portal.example/service/Service/PTSync";
    private static final String url_get_sync_data = "https://portal.example/api/fetchData/SyncData/";
    private static final String url_get_sync_dataTraining = "https://training.portal.example/api/fetchData/SyncData/";
    public TabHost tabHost;
    /**
     * Rebuilt by tabLoadListViewDataForUpload each time the report dialog opens, then handed to
     * the matching adapter.
     */
    public ArrayList<ReportListviewModel> notUploadedReports;
    public ArrayList<ReportListviewModel> uploadedReports;
    /**
     * Folder name of the row last tapped in the report dialog. importDBFromSdCard, PostUploadFile,
     * renameFolder and the Edit and Save buttons all act on it, so it must be set before any of
     * them run.
     */
    public String selectedReportName;
    /**
     * 0 until a row is tapped in the currently open report dialog, then 1. tabForSyncOrEdit resets
     * it to 0, and the Sync, Edit and Save buttons warn instead of acting while it is 0.
     */
    public int selectionState;
    public TextView trainingModeLabel;
    /**
     * Chooses the training endpoints. Loaded from "isTraining", toggled by the checkbox in the Set
     * dialog, and persisted only after a successful login.
     */
    public boolean isTraining;
    /**
     * Position of the row whose detail lines the list adapters show; -1 expands no row. Switching
     * tabs and pressing Save reset it to -1.
     */
    public int selectedIndex = -1;

    /**
     * Does nothing beyond the implicit superclass constructor call.
     */
    public MainActivity() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
            NoSuchProviderException {
    }

    /**
     * Marks the selected report uploaded by renaming folder NAME to U_NAME, then renaming the
     * database file inside it to carry the same prefix. Returns true when both renames succeed,
     * and also returns true without touching anything when the name already starts with "U".
     * Returns false if the folder is missing or either rename fails. Example: "PTD_12345" becomes
     * folder "U_PTD_12345" holding "U_PTD_12345.db".
     */
    boolean renameFolder() {
        boolean status = false;

        File old_folder, new_folder, old_db, new_db;
        // Checks only the first character, so any name whose first letter is U counts as uploaded.
        // substring(0, 1) throws on an empty name, so selectedReportName must be non-empty.
        if (!selectedReportName.substring(0, 1).equals("U")) {
            old_folder = getFileFolder(selectedReportName);
            new_folder = getFileFolder("U_" + selectedReportName);
            if (old_folder.exists() && old_folder.renameTo(new_folder)) {
                // The old database is looked up inside the renamed folder because the folder
                // rename has already moved it there.
                old_db = getFile("U_" + selectedReportName + "/", selectedReportName + ".db");
                new_db = getFile("U_" + selectedReportName, "/U_" + selectedReportName + ".db");

                // The file rename is attempted only once the new folder exists; otherwise status
                // stays false.
                if (new_folder.exists())
                    status = old_db.renameTo(new_db);
            }
            return status;
        }

        return true;
    }

    /**
     * Lists the subfolder names of the report storage folder, newest first, and filters out plain
     * files. The array is sorted oldest to newest by last-modified time, then each name is
     * inserted at the front, which reverses the order. Example: times 10, 20, 30 for A, B, C sort
     * to A, B, C and come out as C, B, A.
     */
    private List<String> listOfFolders() {
        folderNames.clear();
        File dir = getFileFolder("");
        File[] sub_files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        // File.listFiles returns null when the folder does not exist or cannot be read; the method
        // then returns the emptied list.
        if (sub_files != null) {
            int file_count = sub_files.length;
            if (file_count > 0) {
                //sort by last modified
                Arrays.sort(sub_files, new Comparator<File>() {
                    @Override
                    public int compare(File file, File t1) {
                        //Ascending: o1, o2. For descending: o2, o1
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            return Long.compare(file.lastModified(), t1.lastModified());
                        } else {
                            return Long.valueOf(file.lastModified()).compareTo(t1.lastModified());
                        }
                    }
                });
                for (File child : sub_files) {
                    String folder_name = child.getName();
                    folderNames.add(0, folder_name);
                }
            }
        }
        return folderNames;
    }

    /**
     * Asks the app update manager for update information. The success listener runs when the
     * answer arrives and records it in the "update_available" preference, the update_available
     * field and the card's visibility.
     */
    public boolean checkAppUpdate() {

        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(getApplicationContext());

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> {
            // Only an available update that also allows the IMMEDIATE flow counts; any other
            // answer clears the flag and hides the card. Nothing happens on failure because only a
            // success listener is attached.
            if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("update_available", true);
                editor.apply();
                update_available = true;
                updateAvailableCard.setVisibility(View.VISIBLE);
            } else {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("update_available", false);
                editor.apply();
                update_available = false;
                updateAvailableCard.setVisibility(View.GONE);
            }

        });
        return update_available;
    }


    /**
     * Copies src to dst in 1024-byte chunks until read signals end of stream; dst is created or
     * truncated. Try-with-resources closes both streams even when an IOException escapes to the
     * caller.
     */
    public static void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src)) {
            try (OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

    /**
     * Returns a random (version 4) UUID in upper case: 36 characters with hyphens.
     */
    public String generateUUID() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    /**
     * Parses the string as milliseconds since the epoch and formats the day in the device's
     * default time zone. A non-numeric string throws NumberFormatException. Example: "0" gives
     * "01/01/1970" when the zone is UTC.
     */
    public String getDateTimeFromTimestamp(String timestamp) {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date(Long.parseLong(timestamp)));
    }

    /**
     * Parses the same way as getDateTimeFromTimestamp but yields a 24-hour clock time; "0" gives
     * "00:00:00" in UTC.
     */
    public String getTimeFromTimestamp(String timestamp) {
        return new SimpleDateFormat("HH:mm:ss").format(new Date(Long.parseLong(timestamp)));
    }

    /**
     * Prompts for a five-digit report code and, when the code is new, opens the report form for
     * database "PTD_" plus the code. A code is rejected if it is not exactly five characters, if
     * it is "0", or if listOfFoldersforUC reports a folder "PTD_code" or "U_PTD_code". Example:
     * entering 00123 opens the form with dbname "PTD_00123" unless "PTD_00123" or "U_PTD_00123"
     * already exists.
     */
    public void getUniqueCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle("Unique code");

        final EditText input = new EditText(appContext);
        // The numeric keyboard and the LengthFilter cap input at five characters; the length check
        // in the OK handler rejects anything shorter.
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(5)
        });

        builder.setView(input);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                uniqueNumber = input.getText().toString();


                if (uniqueNumber != "" && !uniqueNumber.equals("0") && uniqueNumber.length() == 5) {
                    // Because folder names are trimmed to their codes, a folder like "PTD_12345R"
                    // still blocks code 12345.
                    folder_name_check_list = listOfFoldersforUC();
                    if (!folder_name_check_list.contains("PTD_" + uniqueNumber)
                            && !folder_name_check_list.contains("U_PTD_" + uniqueNumber)) {

                        // A repeated OK after the first launch returns silently here; the flag is
                        // cleared only by Cancel.
                        if (isCreatingReport) return;
                        isCreatingReport=true;
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                        Date date = new Date();
                        final String dbName = "PTD_" + uniqueNumber;
                        // If UUID generation throws, setTimestampUuid supplies a millisecond-time
                        // identifier instead.
                        try {
                            uuid = generateUUID();

                        } catch (final Exception e) {
                            e.printStackTrace();
                            setTimestampUuid();
                        }
                        //Reload Data
                        if (externalDatabase.checkDataBase()) {
                            // Runs before the intent is sent, so the form sees the database after
                            // emptyPt; it runs only when checkDataBase returns true.
                            externalDatabase.emptyPt();
                        }

                        // The form receives the database name, the logged-in user id and the
                        // identifier. finish() then closes this screen so it is not left beneath
                        // the form.
                        Intent intent = new Intent(MainActivity.this, PublicToiletActivityNew.class);
                        intent.putExtra("dbname", dbName);
                        intent.putExtra("user_id", userId);
                        intent.putExtra("uuid", uuid);

                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(appContext, "अद्वितीय कोड पहिले नै प्रयोग गरिएको छ, कृपया अर्को 5 अंकको कोड टाइप गर्नुहोस्", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(appContext, "कृपया 5 अङ्क विशिष्ट कोड प्रविष्ट गर्नुहोस्", Toast.LENGTH_SHORT).show();
                }


            }
        });
        // Resets the launch guard so a later attempt can proceed.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCreatingReport=false;
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Replaces the app's working database file with the selected report's saved copy. Returns true
     * only if the copy finished; any exception, such as a missing file, gives false. For an
     * uploaded "U_" folder it first tries U_NAME/U_NAME.db and falls back to U_NAME/NAME.db,
     * because the file inside may still carry the unprefixed name. Example: "U_PTD_12345" uses
     * "U_PTD_12345.db" if present, else "PTD_12345.db".
     */
    public boolean importDBFromSdCard() {
        boolean isSuccess = false;
        try {
            File sd = Environment.getExternalStorageDirectory();
            FileChannel src, dst;
            // substring(0, 2) throws for names shorter than two characters; the exception is
            // caught and yields false.
            if (selectedReportName.substring(0, 2).equals("U_")) {
                //check if "U_dbname"exists
                String dbFileName = "";
                File check_old_db = getFile(selectedReportName + "/", selectedReportName + ".db");
                if (check_old_db.exists()) {
                    dbFileName = selectedReportName + ".db";
                } else {
                    //DB file named without the "U_" prefix
                    dbFileName = selectedReportName.substring(2) + ".db";
                }
                File internalDB = getDatabasePath(ExternalDatabase.DATABASE_NAME);
                File backupDB = getFile(selectedReportName + "/", dbFileName);
                src = new FileInputStream(backupDB).getChannel();
                dst = new FileOutputStream(internalDB).getChannel();
                // FileOutputStream has already truncated the working file, and transferFrom copies
                // up to src.size() bytes into it starting at position 0.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();


            } else {
                String dbFileName = selectedReportName + ".db";
                File internalDB = getDatabasePath(ExternalDatabase.DATABASE_NAME);
                File backupDB = getFile(selectedReportName + "/", dbFileName);
                src = new FileInputStream(backupDB).getChannel();
                dst = new FileOutputStream(internalDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }
            // Reached only when every step above completed without throwing.
            isSuccess = true;


        } catch (Exception e) {
            //failure is reported through the return value
        }
        return isSuccess;
    }


    /**
     * Runs the system ping binary for a single packet to a fixed address and treats exit status 0
     * as reachable. It blocks until ping exits, so here it is called only from the connectivity
     * tasks' background work. An I/O error or an interruption returns false.
     */
    public boolean isOnline() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process ipProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            int     exitValue = ipProcess.waitFor();
            return (exitValue == 0);
        } catch (IOException e)          { e.printStackTrace(); }
        catch (InterruptedException e) { e.printStackTrace(); }
        return false;
    }

    /**
     * Returns the report codes of the existing folders for the duplicate check in
     * getUniqueCodeDialog. Unlike listOfFolders, it neither sorts the names nor touches
     * folderNames.
     */
    public List<String> listOfFoldersforUC() {
        ArrayList<String> folderCodes = new ArrayList<String>();
        File[] sub_files = getFileFolder("").listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (sub_files != null && sub_files.length > 0) {
            for (File child : sub_files) {
                //keep only the "PTD_xxxxx" part, with the "U_" prefix when present; a shorter name whole
                String name = child.getName();
                // Cuts "U_" names to 11 characters and others to 9: "U_PTD_12345R" gives
                // "U_PTD_12345", "PTD_12345R" gives "PTD_12345", and "abc" stays "abc".
                folderCodes.add(name.substring(0, Math.min(name.startsWith("U_") ? 11 : 9, name.length())));
            }
        }
        return folderCodes;
    }

    /**
     * Shown by CheckConnectivity when no working connection is found before an upload.
     */
    private void showConnectivityError() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Error!!!");
        dialogBuilder.setMessage("No Internet Connection!!");
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        });
        dialogBuilder.show();
    }

    /**
     * Wires the four home buttons and restores state from default shared preferences: credentials,
     * "user_flag", "user_id" (default "00", meaning none), "sync_status", "update_available",
     * "user_mun" (default "0"), "isTraining" and "testingMode" (default true). The buttons only
     * start dialogs or tasks; all network work happens in the inner AsyncTask classes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        internalDatabase = new InternalDatabase(appContext);
        newReportButton = findViewById(R.id.button_1);
        editButton = findViewById(R.id.button_2);
        uploadButton = findViewById(R.id.button_3);
        syncDataButton = findViewById(R.id.button_4);
        updateAvailableCard = findViewById(R.id.cv_update_available);
        trainingModeLabel = findViewById(R.id.tvTrainingMode);

        externalDatabase = new ExternalDatabase(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        username = preferences.getString("username", "");
        password = preferences.getString("password", "");
        userFlag = preferences.getInt("user_flag", 0);
        userId = preferences.getString("user_id", "00");
        sync_status = preferences.getInt("sync_status", 0);
        update_available = preferences.getBoolean("update_available", false);
        munCode = preferences.getString("user_mun", "0");
        isTraining = preferences.getBoolean("isTraining", false);
        testingMode = preferences.getBoolean("testingMode", true);

        // The training label and the update card follow the stored flags, so their state survives
        // restarts.
        if (isTraining) {
            trainingModeLabel.setVisibility(View.VISIBLE);
        } else {
            trainingModeLabel.setVisibility(View.GONE);
        }
        if (update_available) {
            updateAvailableCard.setVisibility(View.VISIBLE);
        } else {
            updateAvailableCard.setVisibility(View.GONE);
        }

        // Requires a completed sync first, then a verified user (userFlag not 0). testingMode
        // decides whether the new-or-existing menu or the code prompt comes up.
        newReportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cleared so an identifier from an earlier attempt does not carry into the next
                // report.
                uuid = "";
                if (sync_status == 1) {
                    if (userFlag != 0) {
                        if (testingMode) {
                            getMenuDialog();
                        } else {
                            getUniqueCodeDialog();
                        }

                    } else {
                        showUserNotSetError();
                    }

                } else {
                    showAlert("कृपया डाटा सिङ्क (SYNC) गर्नुहोस्!!\nPlease SYNC data!!");
                }

            }

        });

        uploadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Preferences are reread because the Set dialog and GetUserDetail change them
                // while this screen stays open. Upload needs a stored username and a user id other
                // than the default "00", but not a completed sync.
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


                username = preferences.getString("username", "");

                userId = preferences.getString("user_id", "00");
                if (username != null && !username.equals("") && !userId.equals("00")) {
                    tabForSyncOrEdit(publicToiletFolder, R.layout.layout_upload_report_listview_row, "upload");

                } else {
                    showUserNotSetError();
                }

            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Editing requires a completed sync and a stored username; the report dialog then
                // opens in "edit" mode.
                if (sync_status == 1) {

                    preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());


                    username = preferences.getString("username", "");
                    if (username != null && !username.equals("")) {
                        tabForSyncOrEdit(publicToiletFolder,
                                R.layout.layout_upload_report_listview_row,
                                "edit");
                    } else {
                        showUserNotSetError();
                    }
                } else {
                    showAlert("कृपया डाटा सिङ्क (SYNC) गर्नुहोस्!!\nPlease SYNC data!!");
                }
            }
        });

        // Sets pendingAction to 2 before the check so CheckUserConnectivity continues with
        // GetSyncData rather than a login.
        syncDataButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                username = preferences.getString("username", "");
                if (username != null && !username.equals("")) {
                    pendingAction = 2;
                    new CheckUserConnectivity().execute();
                } else {
                    alertMessage(appContext, "कृपया डाटा सिङ्क (SYNC) गर्न लग इन गर्नुहोस्!!\nPlease Login to fetch data.");
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * Offers two choices in a custom dialog: Add opens the unique-code prompt, and Existing opens
     * DownloadPreviousData while leaving this screen in place.
     */
    public void getMenuDialog() {


        LayoutInflater menuInflater = LayoutInflater.from(appContext);
        View userDetailsView = menuInflater.inflate(R.layout.new_existing_menu, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appContext);
        alertDialogBuilder.setView(userDetailsView);

        addButton = userDetailsView.findViewById(R.id.btn_add);
        existingButton = userDetailsView.findViewById(R.id.btn_existing);
        final AlertDialog dialog = alertDialogBuilder.create();
        dialog.show();
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getUniqueCodeDialog();
                dialog.dismiss();
            }

        });
        existingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent= new Intent(MainActivity.this,DownloadPreviousData.class);
                startActivity(intent);

            }

        });

    }


    /**
     * Handles two menu items: action_set opens the credentials dialog that leads to a login check,
     * and action_update runs CheckUpdate. Any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_set) {
            //Dialog input for Username and Password
            LayoutInflater userDetail = LayoutInflater.from(appContext);
            View userDetailsView = userDetail.inflate(R.layout.user_detail, null);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(appContext);
            alertDialogBuilder.setView(userDetailsView);

            // The checkbox starts from the stored "isTraining" flag, matching the field loaded in
            // onCreate.
            AppCompatCheckBox cb = userDetailsView.findViewById(R.id.cbTraining);

            usernameInput = userDetailsView.findViewById(R.id.username);
            passwordInput = userDetailsView.findViewById(R.id.password);

            preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String savedUsername = preferences.getString("username", "");
            String savedPassword = preferences.getString("password", "");
            if (preferences.getBoolean("isTraining", false)) {
                cb.setChecked(true);
            }
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The field is flipped rather than copied from b, so it stays in step only
                    // while it starts equal to the checkbox; Cancel restores it from preferences.
                    isTraining = !isTraining;
                    // When a username is already filled in, trainingAlertMessage is shown, and the
                    // listener passed to it empties both input fields.
                    if (!usernameInput.getText().toString().trim().equals("")) {
                        trainingAlertMessage(appContext, "कृपया Taining Mode भित्र वा बाहिर प्रवेश गर्न पुन: लगइन गर्नुहोस्। लगइन गर्न के तपाई अवस्थित प्रमाणहरू प्रयोग गर्न चाहनुहुन्छ?\n\n(Please login again to enter in or out of the Training mode. To login do you want to use the existing credentials?)", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                usernameInput.setText("");
                                passwordInput.setText("");
                            }
                        });
                    }

                }
            });


            // Prefilled from the saved values read above.
            usernameInput.setText(savedUsername);
            passwordInput.setText(savedPassword);

            alertDialogBuilder
                    .setCancelable(false)
                    .setPositiveButton("Set",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    preferencesEditor = preferences.edit();

                                    // Stored credentials are dropped before the new entry is
                                    // checked. Until GetUserDetail succeeds and writes "username"
                                    // back, the upload, edit and sync buttons see no user.
                                    preferencesEditor.remove("username");
                                    preferencesEditor.remove("password");
                                    preferencesEditor.commit();

                                    //Set details with pending action
                                    String setUsername = usernameInput.getText().toString().trim();
                                    String setPassword = passwordInput.getText().toString().trim();

                                    // Blank input clears userFlag only in memory; the stored
                                    // "user_flag" is left as it was.
                                    if (setUsername.equals("") || setPassword.equals("")) {
                                        userFlag = 0;
                                        Toast.makeText(MainActivity.this, "प्रयोगकर्ता नाम वा पासवर्ड खाली छ", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The entered values go into the fields that GetUserDetail
                                        // posts, and pendingAction 1 routes the connectivity check
                                        // to the login task.
                                        username = setUsername;
                                        password = setPassword;
                                        pendingAction = 1;
                                        new CheckUserConnectivity().execute();
                                    }

                                }
                            })
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Reloads the stored flag, undoing any checkbox toggles made
                                    // in this dialog.
                                    isTraining = preferences.getBoolean("isTraining", false);
                                    dialog.cancel();
                                }
                            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return true;
        } else if (id == R.id.action_update) {
            // Runs the server-side update check on a background thread behind a progress dialog.
            new CheckUpdate().execute();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds nothing beyond the superclass; state is read in onCreate, not here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Generic one-button alert used for sync prompts and upload results.
     */
    private void showAlert(String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Alert!!!");
        dialogBuilder.setMessage(msg);
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        });
        dialogBuilder.show();
    }

    /**
     * Shown when a button needs a verified user and none is stored.
     */
    private void showUserNotSetError() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle("Error!!!");
        dialogBuilder.setMessage("प्रयोगकर्ता सेट गरिएको छैन");
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    /**
     * True only when there is an active network and it reports connected; it says nothing about
     * whether the internet is reachable.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected());//  Need ACCESS_NETWORK_STATE Permission
    }


    /**
     * Opens the report picker: a dialog with a TabHost whose "Not Uploaded" tab lists folders
     * without the "U_" prefix and whose "Uploaded" tab lists those with it. Tapping a row selects
     * that report, copies its database into the working database, and shows its state, tole name
     * and date under the name. The from argument chooses the buttons: "upload" adds Sync, "edit"
     * adds Edit and Save to Downloads, and any other value builds the dialog but never shows it.
     */
    public void tabForSyncOrEdit(String folder_path, final int layout, final String from) {
        LayoutInflater inflater = LayoutInflater.from(appContext);
        // TabHost.setup must run before addTab. This overload takes a LocalActivityManager,
        // although both tabs show plain views by id.
        LocalActivityManager localActivityManager = new LocalActivityManager(this, true);
        View view = inflater.inflate(R.layout.tab_layout_for_sync, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setView(view);
        notUploadedListView = view.findViewById(R.id.tab_report_listview);
        uploadedListView = view.findViewById(R.id.u_tab_report_listview);

        // Starts with no selection so Sync, Edit and Save warn until a row is tapped in this
        // dialog.
        selectionState = 0;
        tabLoadListViewDataForUpload(folder_path);

        // Each adapter receives the list just rebuilt; the row click listeners call
        // notifyDataSetChanged on them to redraw the expanded row.
        final NotUploadedListAdapter n = new NotUploadedListAdapter(this, layout, notUploadedReports);
        notUploadedListView.setAdapter(n);

        final UploadedListAdapter u = new UploadedListAdapter(this, layout, uploadedReports);
        uploadedListView.setAdapter(u);

        tabHost = view.findViewById(R.id.report_tabhost);
        tabHost.setup(localActivityManager);
        TabHost.TabSpec spec = tabHost.newTabSpec("Not Uploaded");
        spec.setContent(R.id.tab_report_listview);
        spec.setIndicator("Not Uploaded");
        tabHost.addTab(spec);
        TabHost.TabSpec spec2 = tabHost.newTabSpec("Uploaded");
        spec2.setContent(R.id.u_tab_report_listview);
        spec2.setIndicator("Uploaded");
        tabHost.addTab(spec2);
        //select file from listview (singlechoice mode)
        notUploadedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView report_name = view.findViewById(R.id.backup_report_name);
                selectedReportName = report_name.getText().toString();
                selectionState = 1;
                TextView titleText = view.findViewById(R.id.title_text);
                TextView subTitleText = view.findViewById(R.id.sub_title_text);
                selectedIndex = i;
                // Details load only when NAME/NAME.db exists. The database is first copied into
                // the working database, and then getPublicToiletDetailsForList is called on
                // externalDatabase. If the file is missing, the row shows its name only.
                File db_file = getFile(selectedReportName, selectedReportName + ".db");
                ArrayList<PublicToiletModel> value = new ArrayList<>();
                if (db_file.exists()) {
                    importDBFromSdCard();
                    value = externalDatabase.getPublicToiletDetailsForList(selectedReportName);
                }
                // Only the first record is shown, as "state (tole)" over its date; an empty result
                // leaves both lines unchanged.
                if (value.size() > 0) {
                    titleText.setText(value.get(0).getPublic_toilet_state() + " (" + value.get(0).getTole_name() + ")");
                    subTitleText.setText(value.get(0).getDate());
                }


                //redraw rows so the selected one shows its details
                n.notifyDataSetChanged();
            }
        });

        uploadedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView report_name = view.findViewById(R.id.backup_report_name);
                selectedReportName = report_name.getText().toString();
                selectionState = 1;
                TextView titleText = view.findViewById(R.id.title_text);
                TextView subTitleText = view.findViewById(R.id.sub_title_text);
                selectedIndex = i;
                // For an uploaded row the file checked is U_NAME/U_NAME.db, so details appear only
                // once renameFolder has also renamed the file.
                File db_file = getFile(selectedReportName, selectedReportName + ".db");
                ArrayList<PublicToiletModel> value = new ArrayList<>();
                if (db_file.exists()) {
                    importDBFromSdCard();
                    // The query uses the name with its first "U_" removed, so "U_PTD_12345" is
                    // read as "PTD_12345".
                    value = externalDatabase.getPublicToiletDetailsForList(selectedReportName.replaceFirst("U_", ""));
                }
                if (value.size() > 0) {
                    titleText.setText(value.get(0).getPublic_toilet_state() + " (" + value.get(0).getTole_name() + ")");
                    subTitleText.setText(value.get(0).getDate());
                }


                //redraw rows so the selected one shows its details
                u.notifyDataSetChanged();

            }
        });

        // A tab switch clears only the expanded row. selectedReportName and selectionState keep
        // the last pick, so Sync or Edit still acts on a report chosen in the other tab.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {

                selectedIndex = -1;

            }
        });
        if (from.equals("upload")) {


            // Not cancelable, so the dialog closes only through its buttons.
            builder.setCancelable(false);
            // After the user confirms, CheckConnectivity verifies the network and then starts
            // PostUploadFile for selectedReportName.
            builder.setPositiveButton("Sync", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (selectionState == 0) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                        dialogBuilder.setTitle("Warning!!!!");
                        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                        dialogBuilder.setMessage("\nकुनै रिपोर्ट छानिएको छैन। कृपया रिपोर्ट छानुहोस्।");
                        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        dialogBuilder.show();
                    } else {
                        //upload selected db to server
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                        dialogBuilder.setTitle("Alert!!!");
                        dialogBuilder.setMessage("के तपाईं पक्का सर्भरमा अपलोड गर्न चाहनुहुन्छ?\n यो केहि समय लाग्न सक्छ");
                        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                pendingAction = 2;
                                new MainActivity.CheckConnectivity().execute();
                            }
                        });
                        dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        dialogBuilder.show();
                    }

                }
            })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    });
            builder.create().show();

        } else if (from.equals("edit")) {
            builder.setCancelable(false);
            // Copies the selected report into the working database, then opens the form with its
            // folder name and edit=true; this screen stays open beneath it. A failed copy shows a
            // toast and opens nothing.
            builder.setPositiveButton("Edit", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (selectionState == 0) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                        dialogBuilder.setTitle("Warning!!!!");
                        dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                        dialogBuilder.setMessage("कुनै रिपोर्ट छानिएको छैन। कृपया रिपोर्ट छानुहोस्।");
                        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        dialogBuilder.show();
                    } else if (selectionState == 1) {


                        if (importDBFromSdCard()) {
                            Intent intent = new Intent(MainActivity.this, PublicToiletActivityNew.class);
                            intent.putExtra("dbname", selectedReportName);
                            intent.putExtra("edit", true);
                            startActivity(intent);
                        } else {
                            Toast.makeText(appContext, "Could not open the report", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }).setNeutralButton("Save to Downloads", new DialogInterface.OnClickListener() {
                // Exports NAME/NAME.db to the public Downloads folder as NAME.pt, overwriting any
                // file with the same name; on failure the IOException text is shown.
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Collapses the expanded row before the export.
                    selectedIndex = -1;
                    if (selectionState == 0) {
                        alertMessage(appContext, "Please select a report to save");
                    } else {
                        File db_file = getFile(selectedReportName, selectedReportName + ".db");
                        File destFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), selectedReportName + ".pt");
                        try {
                            copy(db_file, destFile);
                            Toast.makeText(appContext, "Saved to Download folder", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            Toast.makeText(appContext, e.toString(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.cancel();
                        }
                    }

                    );
            builder.create().show();

        }


    }

    /**
     * Splits the folder list into the two tab lists. Names of 7 characters or fewer are skipped;
     * others go to uploadedReports when they start with "U_", else to notUploadedReports. Fresh
     * lists are created on each call and keep the newest-first order from listOfFolders. Example:
     * "PTD_1" is skipped, "U_PTD_12345" counts as uploaded, and "PTD_12345" does not.
     */
    public void tabLoadListViewDataForUpload(String tabName) {
        notUploadedReports = new ArrayList<ReportListviewModel>();
        uploadedReports = new ArrayList<ReportListviewModel>();
        notUploadedReports.clear();
        uploadedReports.clear();
        folderNames = listOfFolders();

        ReportListviewModel list;
        if (folderNames != null) {
            for (int i = 0; i < folderNames.size(); i++) {
                String folder_name = folderNames.get(i);
                int string_length = folder_name.length();
                if (string_length > 7) {
                    list = new ReportListviewModel();
                    list.setReport_name(folder_name);

                    if (folder_name.substring(0, 2).equals("U_")) {
                        uploadedReports.add(list);
                    } else if (!(folder_name.substring(0, 2).equals("U_"))) {
                        notUploadedReports.add(list);
                    }
                }
            }

        }

    }

    /**
     * Fallback identifier: the current time in milliseconds as a decimal string.
     */
    public void setTimestampUuid() {
        uuid = Long.toString(Calendar.getInstance().getTimeInMillis());

    }


    /**
     * Binds notUploadedReports to rows of the given layout. Every row shows its folder name, and
     * only the row at the outer selectedIndex shows its title and subtitle lines. The text of
     * those lines is filled by the click listener in tabForSyncOrEdit, not here.
     */
    public class NotUploadedListAdapter extends BaseAdapter {

        public String report_name;
        public int layout;
        private LayoutInflater inflater;
        /**
         * The constructor replaces this initial list with its argument, the same list object the
         * activity field holds.
         */
        private ArrayList<ReportListviewModel> tabListdata = new ArrayList<ReportListviewModel>();

        public NotUploadedListAdapter(Context context, int i, ArrayList<ReportListviewModel> tabReportName) {
            this.tabListdata = tabReportName;
            layout = i;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return tabListdata.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the boxed position, not the model.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row only when no recycled view is offered, and caches its three TextViews
            // in the view's tag so later binds skip findViewById.
            if (convertView == null) {

                convertView = inflater.inflate(layout, null);
                viewHolder = new ViewHolder();
                viewHolder.text = convertView.findViewById(R.id.backup_report_name);
                viewHolder.titleText = convertView.findViewById(R.id.title_text);
                viewHolder.subTitleText = convertView.findViewById(R.id.sub_title_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Holds the name of the most recently bound row and is overwritten on every call.
            report_name = tabListdata.get(position).getReport_name();

            viewHolder.text.setText(report_name);

            // Visibility is set in both branches because a recycled view may still carry the
            // expanded state of another position.
            if (selectedIndex == position) {
                viewHolder.titleText.setVisibility(View.VISIBLE);
                viewHolder.subTitleText.setVisibility(View.VISIBLE);

            } else {
                viewHolder.titleText.setVisibility(View.GONE);
                viewHolder.subTitleText.setVisibility(View.GONE);
            }


            return convertView;
        }

        public class ViewHolder {
            public TextView text;
            public TextView titleText;
            public TextView subTitleText;
        }
    }


    /**
     * Binds the same way as NotUploadedListAdapter but over uploadedReports. Both adapters read
     * the same selectedIndex, which the tab-change listener resets to -1.
     */
    public class UploadedListAdapter extends BaseAdapter {

        public String report_name;
        public int layout;
        private LayoutInflater inflater;
        private ArrayList<ReportListviewModel> tabListdata = new ArrayList<ReportListviewModel>();

        public UploadedListAdapter(Context context, int i, ArrayList<ReportListviewModel> tabReportName) {
            this.tabListdata = tabReportName;
            layout = i;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return tabListdata.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(layout, null);
                viewHolder = new ViewHolder();
                viewHolder.text = convertView.findViewById(R.id.backup_report_name);
                viewHolder.titleText = convertView.findViewById(R.id.title_text);
                viewHolder.subTitleText = convertView.findViewById(R.id.sub_title_text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            report_name = tabListdata.get(position).getReport_name();

            viewHolder.text.setText(report_name);


            if (selectedIndex == position) {
                viewHolder.titleText.setVisibility(View.VISIBLE);
                viewHolder.subTitleText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.titleText.setVisibility(View.GONE);
                viewHolder.subTitleText.setVisibility(View.GONE);
            }
            return convertView;
        }

        public class ViewHolder {
            public TextView text;
            public TextView titleText;
            public TextView subTitleText;
        }
    }


    //for getting the record of individual user
    @SuppressLint("StaticFieldLeak")
    public class GetUserDetail extends AsyncTask<String, Void, Integer> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }


        /**
         * Posts the entered Email and Password as a multipart form to the check-user endpoint,
         * training or normal. Returns 1 when the reply's "result" is true, 2 when it is false, and
         * 0 for no reply or a JSON error. On success it fills userId (default "00"), munCode
         * (default "0") and invAgency, and sets testingMode to true only when the reply has
         * "InvAgency". These outer fields are written on the worker thread and read in
         * onPostExecute.
         */
        @Override
        public Integer doInBackground(String... strings) {
            try {
                statusMessage = "";
                JSONObject jsonObjectResult;


                MultipartBody formBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("Email", username)
                        .addFormDataPart("Password", password)
                        .build();
                if (isTraining) {
                    jsonObjectResult = httpParser.postRequest(url_getRegistrationInfoTraining, formBody);
                } else {
                    jsonObjectResult = httpParser.postRequest(url_getRegistrationInfo, formBody);
                }

                if (jsonObjectResult != null) {
                    Log.d("Single Record Details", jsonObjectResult.toString());


                    // A reply without a "result" key throws here and ends as code 0.
                    boolean result = jsonObjectResult.getBoolean("result");
                    if (result) {
                        if (jsonObjectResult.has("UserID")) userId = jsonObjectResult.getString("UserID");
                        else userId = "00";
                        if (jsonObjectResult.has("message"))
                            statusMessage = jsonObjectResult.getString("message");
                        else statusMessage = "Login Successful";
                        if (jsonObjectResult.has("MunCode"))
                            munCode = jsonObjectResult.getString("MunCode");
                        else munCode = "0";
                        if (jsonObjectResult.has("InvAgency")) {
                            invAgency = jsonObjectResult.getString("InvAgency");
                            testingMode = true;
                        } else {
                            invAgency = "";
                            testingMode = false;
                        }
                        return 1;
                    } else {
                        if (jsonObjectResult.has("message"))
                            statusMessage = jsonObjectResult.getString("message");
                        else statusMessage = "Login Failed";
                        return 2;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Failure text used when nothing more specific was set.
            statusMessage = statusMessage == null || statusMessage.length() == 0 ? "Something went wrong" : statusMessage;
            return 0;
        }

        /**
         * Code 1 stores the profile and training choice in preferences and updates the training
         * label. Code 2 removes every login key, leaving the app logged out. Code 0 only shows the
         * message. Every case dismisses the pDialog created by CheckUserConnectivity, so this task
         * must be started from there.
         */
        @Override
        public void onPostExecute(final Integer result) {

            if (result == 1) {
                //single record fetched successfully
                userFlag = 1;
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                preferencesEditor = preferences.edit();

                preferencesEditor.putString("username", username);
                preferencesEditor.putString("user_id", userId);
                preferencesEditor.putInt("user_flag", userFlag);
                preferencesEditor.putString("user_mun", munCode);
                preferencesEditor.putString("InvAgency", invAgency);
                preferencesEditor.putBoolean("isTraining", isTraining);
                preferencesEditor.putBoolean("testingMode", testingMode);
                if (isTraining) {
                    trainingModeLabel.setVisibility(View.VISIBLE);
                } else {
                    trainingModeLabel.setVisibility(View.GONE);
                }


                // apply writes in the background; the fields already hold the new values for the
                // rest of this session.
                preferencesEditor.apply();



                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "प्रयोगकर्ता विवरण सफलतापूर्वक सेट गरियो", Toast.LENGTH_LONG).show();

            } else if (result == 2) {
                //no record fetched
                userFlag = 0;
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                preferencesEditor = preferences.edit();
                preferencesEditor.remove("username");
                preferencesEditor.remove("password");
                preferencesEditor.remove("user_id");
                preferencesEditor.remove("user_flag");
                preferencesEditor.remove("user_mun");
                preferencesEditor.remove("InvAgency");
                preferencesEditor.remove("isTraining");
                preferencesEditor.remove("testingMode");
                // commit writes synchronously, before the alert appears.
                preferencesEditor.commit();
                pDialog.dismiss();
                alertMessage(appContext, statusMessage);
            } else {
                //error while fetching, null received
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Uploads the selected report's database file. It is started only by CheckConnectivity, which
     * reloads username beforehand.
     */
    @SuppressLint("StaticFieldLeak")
    public class PostUploadFile extends AsyncTask<String, String, Boolean> {

        /**
         * Sends NAME/NAME.db as the "Dbfile" part together with the username. A name ending in "R"
         * goes to the re-edit endpoint and any other name to the sync endpoint, so "PTD_12345R"
         * and "PTD_12345" take different routes. Returns true only when the reply's "result" is
         * true; otherwise statusMessage carries the server message, the JSON error text or "No
         * response from server".
         */
        @Override
        public Boolean doInBackground(final String... reportName) {
            statusMessage = "";
            // selectedReportName is read on the worker thread, so it must not change while the
            // task runs.
            File dbFile = getFile(selectedReportName, selectedReportName + ".db");
            JSONObject jsonObjectResult;
            if (selectedReportName.endsWith("R")) {
                MultipartBody formBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("Dbfile", dbFile.getName(), RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dbFile))
                        .addFormDataPart("Username", username)
                        .build();
                if (isTraining) {
                    jsonObjectResult = httpParser.postRequest(url_upload_sync_for_reeditTraining, formBody);
                } else {
                    jsonObjectResult = httpParser.postRequest(url_upload_sync_for_reedit, formBody);
                }
            } else {

                MultipartBody formBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("Dbfile", dbFile.getName(), RequestBody.create(MediaType.parse("application/json; charset=utf-8"), dbFile))
                        .addFormDataPart("Username", username)
                        .build();

                if (isTraining) {
                    jsonObjectResult = httpParser.postRequest(url_upload_syncTraining, formBody);
                } else {
                    jsonObjectResult = httpParser.postRequest(url_upload_sync, formBody);
                }
            }
            if (jsonObjectResult != null) {
                Log.i("get_sync_data", "Data: " + jsonObjectResult.toString());
                try {
                    boolean result = jsonObjectResult.getBoolean("result");
                    if (result) {
                        if (jsonObjectResult.has("message"))
                            statusMessage = jsonObjectResult.get("message").toString();
                        else statusMessage = "Uploaded Successfully";
                        return true;
                    } else {
                        if (jsonObjectResult.has("message"))
                            statusMessage = jsonObjectResult.get("message").toString();
                        else statusMessage = "Upload Failed";
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusMessage = e.getMessage();
                }
            } else {
                statusMessage = "No response from server";
            }

            statusMessage = statusMessage == null || statusMessage.length() == 0 ? "Something went wrong" : statusMessage;
            return false;
        }

        /**
         * Relies on the pDialog created by CheckConnectivity; started without it, this would throw
         * a NullPointerException.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setMessage("Uploading file....");
            pDialog.setProgress(0);
            super.onPreExecute();
        }


        /**
         * On success, renameFolder adds the "U_" prefix, which moves the report to the Uploaded
         * tab the next time the picker opens. Both outcomes show statusMessage in an alert plus a
         * toast.
         */
        @Override
        public void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                renameFolder();
                pDialog.dismiss();

                showAlert(statusMessage);
                Toast.makeText(appContext, "Uploaded Successfully", Toast.LENGTH_LONG).show();

            } else {
                pDialog.dismiss();
                showAlert(statusMessage);
                Toast.makeText(appContext, "Upload failed", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Expects the first value to be a whole-number percentage string for the horizontal bar.
         */
        @Override
        public void onProgressUpdate(final String... values) {
            pDialog.setProgress(Integer.parseInt(values[0]));
        }
    }

    //for checking online
    @SuppressLint("StaticFieldLeak")
    public class CheckConnectivity extends AsyncTask<String, Void, Boolean> {

        /**
         * Creates and shows the non-cancelable progress dialog for the upload chain;
         * PostUploadFile reuses this same pDialog.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Checking your internet connection....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Checks each WIFI or MOBILE network that reports connected. It requests a public web page
         * with 10-second connect and read timeouts and succeeds on HTTP 200; otherwise it tries
         * isOnline's ping. The first success returns true, and false means no connected network
         * passed either test. With both networks connected and failing, the wait can reach about
         * 40 seconds plus ping time.
         */
        public Boolean hasInternetConnection() {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();

            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected()) {
                        try {
                            HttpURLConnection urlc = (HttpURLConnection)
                                    (new URL("http://www.google.com.np").openConnection());
                            urlc.setConnectTimeout(10000);
                            urlc.setReadTimeout(10000);
                            urlc.connect();
                            // Any other status, such as a redirect, falls through to the ping
                            // test.
                            if (urlc.getResponseCode() == 200) {
                                return true;
                            }
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (isOnline())
                            return true;
                    }
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected()) {
                        try {
                            HttpURLConnection urlc = (HttpURLConnection)
                                    (new URL("http://www.google.com.np").openConnection());
                            urlc.setConnectTimeout(10000);
                            urlc.setReadTimeout(10000);
                            urlc.connect();
                            if (urlc.getResponseCode() == 200) {
                                return true;
                            }
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (isOnline())
                            return true;
                    }


            }
            return false;
        }

        /**
         * Runs the blocking probe on the worker thread.
         */
        @Override
        public Boolean doInBackground(String... strings) {
            return hasInternetConnection();
        }

        /**
         * When online, reloads the stored username and password into the fields PostUploadFile
         * reads, then starts the upload. Otherwise it dismisses the dialog and shows the English
         * connection error.
         */
        @Override
        public void onPostExecute(Boolean isOnline) {
            super.onPostExecute(isOnline);
            if (isOnline) {
                pDialog.dismiss();
                pendingAction = 1;
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                username = preferences.getString("username", "");
                password = preferences.getString("password", "");
                new PostUploadFile().execute();
            } else {
                pDialog.dismiss();
                showConnectivityError();
            }
        }
    }

    /**
     * Downloads the province, district, municipality and agency lists for the signed-in email and
     * replaces the matching local tables. It is started only by CheckUserConnectivity.
     */
    @SuppressLint("StaticFieldLeak")
    public class GetSyncData extends AsyncTask<String, Void, Boolean> {

        /**
         * Only relabels the pDialog that CheckUserConnectivity created and left showing.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog.setMessage("Fetching Data....");
        }

        /**
         * When "result" is true, reads "Province", "District", "Municipality" and "Agency" in that
         * order. Each non-empty array is converted fully to ContentValues before its table is
         * emptied and refilled, so a bad element leaves that table untouched, and an empty array
         * keeps the old rows. A missing key throws and returns false, but tables already replaced
         * stay replaced. Every path ends with statusMessage set.
         */
        public Boolean fetchSyncData() {
            statusMessage = "";
            JSONObject postResult;

            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("Email", username)
                    .build();
            if (isTraining) {
                postResult = httpParser.postRequest(url_get_sync_dataTraining, formBody);
            } else {
                postResult = httpParser.postRequest(url_get_sync_data, formBody);
            }
            if (postResult != null) {
                Log.i("get_sync_data", "Data: " + postResult.toString());
                try {
                    boolean result = postResult.getBoolean("result");
                    if (result) {

                        JSONArray provinces = postResult.getJSONArray("Province");
                        if (provinces.length() > 0) {
                            ProvinceModel model;
                            ContentValues[] values = new ContentValues[provinces.length()];

                            for (int i = 0; i < provinces.length(); i++) {
                                JSONObject jsonObject = provinces.getJSONObject(i);

                                String ProvinceName = jsonObject.getString("ProvinceName");
                                String ProvinceNameNep = jsonObject.getString("ProvinceNameNep");
                                String ProvinceCode = jsonObject.getString("ProvinceCode");
                                model = new ProvinceModel();
                                // org.json's getString turns a JSON null into the text "null",
                                // which selects the English name:
                                // {"ProvinceName":"A","ProvinceNameNep":null} stores "A".
                                model.province_name = (ProvinceNameNep.equals("null") ? ProvinceName : ProvinceNameNep);
                                model.province_code = ProvinceCode;

                                ContentValues province = new ContentValues();
                                province.put("province_name", model.province_name);
                                province.put("province_code", model.province_code);
                                values[i] = province;
                            }

                            internalDatabase.emptyProvince();
                            internalDatabase.addProvinces(values);


                        }
                        JSONArray districts = postResult.getJSONArray("District");
                        if (districts.length() > 0) {
                            DistrictsModel model;
                            ContentValues[] values = new ContentValues[districts.length()];

                            for (int i = 0; i < districts.length(); i++) {
                                JSONObject jsonObject = districts.getJSONObject(i);

                                String DistrictCode = jsonObject.getString("DistrictCode");
                                String DistrictName = jsonObject.getString("DistrictName");
                                String DistrictNameNep = jsonObject.getString("DistrictNameNep");

                                String ProvinceCode = jsonObject.getString("ProvinceCode");
                                model = new DistrictsModel();
                                model.district_code = DistrictCode;
                                // Same fallback as for provinces: the Nepali name is used unless
                                // the server sent null.
                                model.district_name = (DistrictNameNep.equals("null") ? DistrictName : DistrictNameNep);
                                model.province_code = ProvinceCode;

                                ContentValues district = new ContentValues();
                                district.put("district_code", model.district_code);
                                district.put("district_name", model.district_name);
                                district.put("province_code", model.province_code);
                                values[i] = district;
                            }

                            internalDatabase.emptyDistricts();
                            internalDatabase.addDistricts(values);


                        }
                        JSONArray municipalities = postResult.getJSONArray("Municipality");
                        if (municipalities.length() > 0) {
                            MunicipalityModel model;
                            ContentValues[] values = new ContentValues[municipalities.length()];


                            for (int i = 0; i < municipalities.length(); i++) {
                                JSONObject jsonObject = municipalities.getJSONObject(i);

                                String MunName = jsonObject.getString("MunName");
                                String MunNameNep = jsonObject.getString("MunNameNep");
                                String MunCode = jsonObject.getString("MunCode");
                                String DistrictCode = jsonObject.getString("DistrictCode");
                                String ProvinceCode = jsonObject.getString("ProvinceCode");
                                model = new MunicipalityModel();
                                // Same null fallback for municipality names.
                                model.mun_name = (MunNameNep.equals("null") ? MunName : MunNameNep);
                                model.mun_code = MunCode;
                                model.district_code = DistrictCode;
                                model.province_code = ProvinceCode;

                                ContentValues municipality = new ContentValues();
                                municipality.put("mun_name", model.mun_name);
                                municipality.put("mun_code", model.mun_code);
                                municipality.put("district_code", model.district_code);
                                municipality.put("province_code", model.province_code);
                                values[i] = municipality;
                            }
                            internalDatabase.emptyMunicipality();
                            internalDatabase.addMunicipality(values);


                        }
                        JSONArray agency = postResult.getJSONArray("Agency");
                        if (agency.length() > 0) {
                            ContentValues[] values = new ContentValues[agency.length()];
                            for (int i = 0; i < agency.length(); i++) {
                                JSONObject jsonObject = agency.getJSONObject(i);

                                // Id must be a JSON number or a numeric string; it is stored as
                                // text in "org_id".
                                String OrgId = String.valueOf(jsonObject.getInt("Id"));
                                String OrgName = jsonObject.getString("OrgName");
                                String PrgShortName = jsonObject.getString("PrgShortName");


                                ContentValues model = new ContentValues();
                                model.put("org_id", OrgId);
                                model.put("org_name", OrgName);
                                model.put("prg_short_name", PrgShortName);
                                values[i] = model;
                            }
                            internalDatabase.emptyAgency();
                            internalDatabase.addAgency(values);


                        }


                        statusMessage = "Sync complete";
                        return true;
                    } else {
                        if (postResult.has("message"))
                            statusMessage = postResult.get("message").toString();
                        else statusMessage = "Sync failed";
                        return false;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    statusMessage = e.getMessage();
                }
            } else {
                statusMessage = "No response from server";
            }

            statusMessage = statusMessage == null || statusMessage.length() == 0 ? "Something went wrong" : statusMessage;
            return false;
        }


        @Override
        public Boolean doInBackground(String... ids) {
            return fetchSyncData();
        }

        /**
         * Success sets sync_status to 1 and saves it, which unlocks the new-report and edit
         * buttons. Failure leaves the old status and only shows the message.
         */
        @Override
        public void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                pDialog.dismiss();
                preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                preferencesEditor = preferences.edit();
                sync_status = 1; //sync status
                preferencesEditor.putInt("sync_status", sync_status);
                preferencesEditor.apply();
                Toast.makeText(getApplicationContext(), statusMessage, Toast.LENGTH_SHORT).show();
            } else {
                pDialog.dismiss();
                Toast.makeText(appContext, statusMessage, Toast.LENGTH_LONG).show();
            }

        }
    }


    //for checking online
    @SuppressLint("StaticFieldLeak")
    public class CheckUserConnectivity extends AsyncTask<String, Void, Boolean> {

        /**
         * Creates the "Checking User" dialog, which stays open through GetUserDetail or
         * GetSyncData until they dismiss it.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Checking User.....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();

        }

        /**
         * Error dialog for the login and sync checks, with its text in Nepali.
         */
        private void showConnectivityErrorInNepali() {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
            dialogBuilder.setTitle("Error!!!");
            dialogBuilder.setMessage("ईन्टरनेट जडान फेला परेन!");
            dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //do nothing
                }
            });
            dialogBuilder.show();
        }

        /**
         * Same probe as CheckConnectivity.hasInternetConnection: connected WIFI and MOBILE
         * networks, HTTP 200 first, then ping as a fallback.
         */
        public Boolean hasInternetConnectionForLogin() {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();

            for (NetworkInfo ni : netInfo) {
                if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                    if (ni.isConnected()) {
                        try {
                            HttpURLConnection urlc = (HttpURLConnection)
                                    (new URL("http://www.google.com.np").openConnection());
                            urlc.setConnectTimeout(10000);
                            urlc.setReadTimeout(10000);
                            urlc.connect();
                            if (urlc.getResponseCode() == 200) {
                                return true;
                            }
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (isOnline())
                            return true;
                    }
                if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                    if (ni.isConnected()) {
                        try {
                            HttpURLConnection urlc = (HttpURLConnection)
                                    (new URL("http://www.google.com.np").openConnection());
                            urlc.setConnectTimeout(10000);
                            urlc.setReadTimeout(10000);
                            urlc.connect();
                            if (urlc.getResponseCode() == 200) {
                                return true;
                            }
                        } catch (MalformedURLException e1) {
                            e1.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (isOnline())
                            return true;
                    }


            }
            return false;
        }

        @Override
        public Boolean doInBackground(String... strings) {
            return hasInternetConnectionForLogin();
        }

        /**
         * When online, pDialog stays open and pendingAction picks the follow-up: 1 for
         * GetUserDetail, 2 for GetSyncData. It must be one of these, since no other value
         * dismisses the dialog. When offline, it dismisses the dialog and shows the Nepali error.
         */
        @Override
        public void onPostExecute(Boolean isOnline) {
            super.onPostExecute(isOnline);
            if (isOnline) {

                if (pendingAction == 1) {
                    new MainActivity.GetUserDetail().execute();
                } else if (pendingAction == 2) {
                    new MainActivity.GetSyncData().execute();
                }
            } else {
                pDialog.dismiss();
                showConnectivityErrorInNepali();
            }
        }
    }

    /**
     * Runs the server-side version check through Util.checkUpdate behind its own progress dialog;
     * it is started from the update menu item.
     */
    @SuppressLint("StaticFieldLeak")
    public class CheckUpdate extends AsyncTask<String, Void, Integer> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(MainActivity.this);
            pDialog.setMessage("Checking Update.....");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * The result code is read in onPostExecute: 1 means an update is required, 2 means up to
         * date, and anything else is reported as no internet.
         */
        public Integer runUpdateCheck() {
            return Util.checkUpdate(getApplicationContext());
        }


        @Override
        public Integer doInBackground(String... ids) {
            return runUpdateCheck();
        }

        /**
         * After the message, the update card is refreshed from the "update_available" preference,
         * using the preferences field that onCreate set.
         */
        @Override
        public void onPostExecute(Integer updateState) {
            super.onPostExecute(updateState);


            pDialog.dismiss();
            if (updateState == 1) {
                alertMessage(MainActivity.this, "Please update your app");

            } else if (updateState == 2) {
                Snackbar message = Snackbar.make(syncDataButton, "No Update Available. App is up to date", Snackbar.LENGTH_SHORT);
                message.show();
            } else {
                alertMessage(MainActivity.this, "No Internet Connection");
            }

            update_available = preferences.getBoolean("update_available", false);
            if (update_available) {
                updateAvailableCard.setVisibility(View.VISIBLE);
            } else {
                updateAvailableCard.setVisibility(View.GONE);
            }
        }
    }
}
