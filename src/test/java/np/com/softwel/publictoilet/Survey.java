package np.com.softwel.publictoilet;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.OutputStream;

import np.com.softwel.publictoilet.Database.ExternalDatabase;

/** The surveyor's and the phone's steps the survey tests share. */
final class Survey {
    /** 2026-12-18 10:00 in Nepal (GMT+5:45). */
    static final long FIX_TIME = 1_797_567_300_000L;

    private Survey() {
    }

    /** From the app's start: log in and sync, and return the main screen. */
    static MainActivity loggedInAndSynced(String user, String password) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, AppHost.launcherIntent()).setup().get();
        Survey.logIn(main, user, password, false);
        Survey.sync(main);
        return main;
    }

    /** New (with Add for a user who has the add/existing menu), the unique code typed, OK. */
    static void enterCode(MainActivity main, String code) throws Exception {
        main.findViewById(R.id.button_1).performClick();
        AlertDialog dialog = AppHost.dialog();
        if (dialog.findViewById(R.id.btn_add) != null) {
            dialog.findViewById(R.id.btn_add).performClick();
            dialog = AppHost.dialog();
        }
        ((EditText) ((FrameLayout) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(code);
        AppHost.press(dialog, BUTTON_POSITIVE);
    }

    /** A new report under the unique code: the form it opens, with location permission granted. */
    static PublicToiletActivityNew newReport(MainActivity main, String code) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        enterCode(main, code);
        return open(main, PublicToiletActivityNew.class);
    }

    /** A new report of a toilet in use, with one photo, saved: the main screen the form goes back to. */
    static MainActivity saveNewReport(MainActivity main, String code, String tole) throws Exception {
        PublicToiletActivityNew form = newReport(main, code);
        fix(form, 27.7172, 85.324, false);
        answerInUse(form, tole);
        takePhoto(form, R.id.photo_1, Color.RED);
        form.findViewById(R.id.btnSave).performClick();
        AppHost.settle();
        return open(form, MainActivity.class);
    }

    /** A report database file holding one record, as a report folder keeps it. */
    static File reportFile(File file, String uuid, String dbname, String tole) throws Exception {
        String scratch = "scratch_" + uuid + ".db";
        ContentValues row = new ContentValues();
        row.put("uuid", uuid);
        row.put("dbname", dbname);
        row.put("muni_code", "30101");
        row.put("tole_name", tole);
        row.put("public_toilet_state", "हाल संचालित");
        new ExternalDatabase(AppHost.context(), scratch).insertDataInTable(row, "public_toilet");
        file.getParentFile().mkdirs();
        MainActivity.copy(AppHost.context().getDatabasePath(scratch), file);
        return file;
    }

    /** The activity that the given one started, created and shown. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** A GPS fix reaching the phone. */
    static void fix(Context context, double latitude, double longitude, boolean mock) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(1342.1);
        location.setAccuracy(4.56789f);
        location.setTime(FIX_TIME);
        location.setMock(mock);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a photo slot; the camera writes a picture of the given colour and returns. */
    static void takePhoto(PublicToiletActivityNew form, int slot, int colour) throws Exception {
        form.findViewById(slot).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(form).getNextStartedActivityForResult();
        Uri target = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        try (OutputStream out = form.getContentResolver().openOutputStream(target)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(form).receiveResult(capture.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void choose(Activity activity, int spinner, String answer) {
        Spinner view = activity.findViewById(spinner);
        for (int i = 0; i < view.getCount(); i++) {
            if (view.getItemAtPosition(i).toString().equals(answer)) {
                view.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(answer + " is not offered");
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    /** The answers of a toilet in use ("हाल संचालित"), up to but without the photo. */
    static void answerInUse(PublicToiletActivityNew form, String tole) {
        choose(form, R.id.sp_public_toilet_state, "हाल संचालित");
        type(form, R.id.et_ward_number, "5");
        type(form, R.id.et_tole_name, tole);
        type(form, R.id.et_name, "Ram Thapa");
        type(form, R.id.et_contact_number, "9800000000");
        type(form, R.id.et_male_toilet, "3");
        type(form, R.id.et_female_toilet, "4");
        choose(form, R.id.sp_provision_of_toilet_for_disabled, "छ");
        choose(form, R.id.sp_provision_of_toilet_for_children, "छैन");
        choose(form, R.id.sp_public_toilet_condition, "राम्रो");
        type(form, R.id.et_hand_washing_facility_sections, "2");
        type(form, R.id.et_without_hand_washing_facility_sections, "1");
        choose(form, R.id.sp_soap_available_in_basin, "छ");
        choose(form, R.id.sp_sufficient_water_supply, "छ");
        choose(form, R.id.sp_water_tank_availability, "छ");
        choose(form, R.id.sp_water_tank_sufficiency, "छैन");
        type(form, R.id.et_no_of_users, "150");
        choose(form, R.id.sp_odour, "छैन");
        choose(form, R.id.sp_have_to_pay, "पर्छ");
        type(form, R.id.et_toilet_use_amount, "10");
    }

    /** Menu Set user, the name and password typed, the training box set as wanted, then Set. */
    static void logIn(MainActivity activity, String user, String password, boolean training) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_set);
        AlertDialog dialog = AppHost.dialog();
        ((EditText) dialog.findViewById(R.id.username)).setText(user);
        ((EditText) dialog.findViewById(R.id.password)).setText(password);
        CheckBox box = dialog.findViewById(R.id.cbTraining);
        if (box.isChecked() != training) {
            box.setChecked(training);
            AppHost.press(AppHost.dialog(), BUTTON_POSITIVE); // keep the typed credentials
        }
        AppHost.press(dialog, BUTTON_POSITIVE);
    }

    /** The Sync button. */
    static void sync(MainActivity activity) throws Exception {
        activity.findViewById(R.id.button_4).performClick();
        AppHost.settle();
    }

    /** A report folder, or a file in one, under Public_Toilet. */
    static File folder(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Public_Toilet/" + name);
    }

    /** Taps the report at the position in the tab's list; returns its row. */
    static TextView tap(AlertDialog tabs, int list, int position) {
        ListView view = tabs.findViewById(list);
        view.performItemClick(view.getChildAt(position), position, position);
        AppHost.dialog();
        return view.getChildAt(position).findViewById(R.id.title_text);
    }

    /** The tole of the one record a report database holds. */
    static String tole(File report) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(report.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT tole_name FROM public_toilet", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            return row.getString(0);
        }
    }

    /** New, then Existing in the add/existing menu. */
    static DownloadPreviousData existing(MainActivity main) throws Exception {
        main.findViewById(R.id.button_1).performClick();
        AppHost.dialog().findViewById(R.id.btn_existing).performClick();
        return open(main, DownloadPreviousData.class);
    }

    /** Upload, the report at the position in Not Uploaded, Sync, then OK. */
    static void upload(MainActivity main, int position) throws Exception {
        main.findViewById(R.id.button_3).performClick();
        AlertDialog tabs = AppHost.dialog();
        tap(tabs, R.id.tab_report_listview, position);
        AppHost.press(tabs, BUTTON_POSITIVE);
        AppHost.press(AppHost.dialog(), BUTTON_POSITIVE);
    }
}
