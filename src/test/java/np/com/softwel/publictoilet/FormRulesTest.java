/*
 * Checks the survey form's rules on a new report with code 45678, opened by the plain user. Save
 * validation stops at the first unanswered item and opens its section. The public toilet state
 * shows, hides, clears and disables fields. GPS fixes are checked for mock rejection and for
 * number text under another locale, and photos for how they are stored in the form's public_toilet
 * row of the external database. The helpers save, error, shown and stored read these results back
 * from the form that start() rebuilds before each test.
 */
package np.com.softwel.publictoilet;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import np.com.softwel.publictoilet.Database.ExternalDatabase;

/** The survey form's rules: validation, the state's sections, GPS fixes and photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormRulesTest {
    /**
     * Rebuilt in start() after login and sync, so no test sees another test's answers.
     */
    private PublicToiletActivityNew form;

    @Before
    public void start() throws Exception {
        AppHost.setUp();
        form = Survey.newReport(Survey.loggedInAndSynced(AppHost.PLAIN_USER, AppHost.PLAIN_PASSWORD), "45678");
    }

    /**
     * Resets the toast record before clicking Save, so getTextOfLatestToast() afterwards only sees
     * a toast from this save, or null if it shows none.
     */
    private void save() {
        ShadowToast.reset();
        form.findViewById(R.id.btnSave).performClick();
    }

    /**
     * The error text that validation set on the EditText, or null when there is none.
     */
    private CharSequence error(int field) {
        return ((EditText) form.findViewById(field)).getError();
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private boolean shown(int section) {
        return form.findViewById(section).getVisibility() == View.VISIBLE;
    }

    @Test
    public void saveNamesTheFirstMissingAnswerAndOpensItsSection() throws Exception {
        // Each save reports only the first problem, so the test answers one item at a time:
        // agency, state, province, then location.
        save();
        assertEquals("कृपया Agency छान्नुहोस्", ShadowToast.getTextOfLatestToast());
        Survey.choose(form, R.id.sp_agency, "Municipal WASH Unit");
        save();
        assertEquals("कृपया सार्बजनिक शौचालयको स्थिति छान्नुहोस्", ShadowToast.getTextOfLatestToast());
        Survey.choose(form, R.id.sp_public_toilet_state, "हाल संचालित");
        save();
        assertEquals("कृपया प्रदेश छान्नुहोस्", ShadowToast.getTextOfLatestToast());
        Survey.choose(form, R.id.sp_province, "3--बागमती");
        Survey.choose(form, R.id.sp_district, "301--काठमाडौं");
        Survey.choose(form, R.id.sp_vdc, "30102--कीर्तिपुर नगरपालिका");
        // Collapsing the intro section first lets the next save show that a missing location
        // reopens it.
        form.findViewById(R.id.tv_intro).performClick();
        assertFalse(shown(R.id.ll_intro));
        save();
        assertEquals("Location सेट गरिएको छैन", error(R.id.et_latitude));
        assertTrue(shown(R.id.ll_intro));

        // A non-mock fix fills the location, and the in-use answers are filled next; clearing the
        // male toilet count then makes that field the next failure, shown inside the sanitation
        // section.
        Survey.fix(form, 27.68, 85.28, false);
        Survey.answerInUse(form, "Naya Bazar");
        Survey.type(form, R.id.et_male_toilet, "");
        save();
        assertEquals("कृपया 4. पुरुष शौचालयको संख्या लेख्नुहोस्", error(R.id.et_male_toilet));
        assertTrue(shown(R.id.ll_toilet_sanitation));

        // No soap answer is needed without hand-washing blocks, nor a sufficiency answer without a tank.
        Survey.type(form, R.id.et_male_toilet, "2");
        // With these answers both spinners pass while still on the placeholder, and the save gets
        // as far as the photo check, which reports through a dialog instead of a toast.
        Survey.type(form, R.id.et_hand_washing_facility_sections, "0");
        Survey.choose(form, R.id.sp_soap_available_in_basin, "छान्नुहोस्");
        Survey.choose(form, R.id.sp_water_tank_sufficiency, "छान्नुहोस्");
        Survey.choose(form, R.id.sp_water_tank_availability, "छैन");
        save();
        assertEquals("कृपया कम्ती मा एउटा फोटो लिनुहोस्\n(Please take at least one photo)", AppHost.message(AppHost.dialog()));

        // The proposed state changes what is required: the proposed place name is checked inside
        // the proposed section, and once the name and both proposed counts are filled, the save
        // succeeds with no photo taken.
        Survey.choose(form, R.id.sp_public_toilet_state, "प्रस्ताव गरिएको");
        save();
        assertEquals("कृपया 5. सिफारिस गरिएको स्थानको नाम लेख्नुहोस्", error(R.id.et_toilet_name));
        assertTrue(shown(R.id.ll_proposed));
        Survey.type(form, R.id.et_toilet_name, "Bus park");
        Survey.type(form, R.id.et_male_toilet2, "2");
        Survey.type(form, R.id.et_female_toilet2, "2");
        save();
        assertEquals("Save सफल", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProposedStateClearsTheSectionsItHidesButKeepsTheExcludedFields() {
        // The in-use answers and a daily collection are filled first, so switching to proposed has
        // values to clear or keep.
        Survey.answerInUse(form, "Ason");
        Survey.type(form, R.id.et_daily_collection, "500");
        Survey.choose(form, R.id.sp_public_toilet_state, "प्रस्ताव गरिएको");
        assertFalse(shown(R.id.ll_toilet_sanitation));
        assertFalse(shown(R.id.ll_wash_census));
        assertTrue(shown(R.id.tv_proposed));
        // Hidden in-use fields are emptied and disabled and their spinners reset to position 0,
        // while the excluded fields keep their values: collection 500, use amount 10 and tank
        // sufficiency as answered.
        assertEquals("", ((EditText) form.findViewById(R.id.et_male_toilet)).getText().toString());
        assertFalse(form.findViewById(R.id.et_male_toilet).isEnabled());
        assertEquals(0, ((Spinner) form.findViewById(R.id.sp_odour)).getSelectedItemPosition());
        assertFalse(form.findViewById(R.id.et_reason_for_pt_not_in_use).isEnabled());
        assertEquals("500", ((EditText) form.findViewById(R.id.et_daily_collection)).getText().toString());
        assertEquals("10", ((EditText) form.findViewById(R.id.et_toilet_use_amount)).getText().toString());
        assertEquals("छैन", ((Spinner) form.findViewById(R.id.sp_water_tank_sufficiency)).getSelectedItem());
        // The photo title switches to the proposed-state text.
        assertEquals(form.getString(R.string.string_photo_for_proposed), ((TextView) form.findViewById(R.id.tv_toilet_photo_title)).getText().toString());

        // Back in use, the count fields are enabled again and the proposed name field is disabled.
        Survey.choose(form, R.id.sp_public_toilet_state, "हाल संचालित");
        assertTrue(form.findViewById(R.id.et_male_toilet).isEnabled());
        assertFalse(form.findViewById(R.id.et_toilet_name).isEnabled());
        // Dependent fields follow their spinners: no payment disables the amount, and a shop space
        // enables the shop question.
        Survey.choose(form, R.id.sp_have_to_pay, "पर्दैन");
        assertFalse(form.findViewById(R.id.et_toilet_use_amount).isEnabled());
        Survey.choose(form, R.id.sp_space_for_shop, "छ");
        assertTrue(form.findViewById(R.id.sp_shop_working).isEnabled());
    }

    @Test
    public void aMockFixIsRefusedLocateAsksAgainAndLeavingStopsTheGps() {
        LocationManager gps = (LocationManager) form.getSystemService(Context.LOCATION_SERVICE);
        // A mock fix is refused with a dialog, and the latitude stays empty.
        Survey.fix(form, 27.7, 85.3, true);
        assertEquals("कृपया Mock Location प्रयोग नगर्नुहोला !", AppHost.message(AppHost.dialog()));
        assertEquals("", ((EditText) form.findViewById(R.id.et_latitude)).getText().toString());
        // Counts GPS listeners before Locate, so the test can see that Locate adds exactly one
        // request.
        int listeners = shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
        form.findViewById(R.id.btnLocate).performClick();
        assertEquals(listeners + 1, shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY); // a phone that writes numbers with a decimal comma
        try {
            // The assertions below expect a dot, so the form's number text does not follow the
            // German default locale.
            Survey.fix(form, 27.7, 85.3, false);
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("27.7", ((EditText) form.findViewById(R.id.et_latitude)).getText().toString());
        assertEquals("1342.1", ((EditText) form.findViewById(R.id.et_elevation)).getText().toString());
        assertEquals("4.568 m", ((EditText) form.findViewById(R.id.txtAccuracyMeter)).getText().toString());
        assertEquals("2026/12/18", ((EditText) form.findViewById(R.id.et_date)).getText().toString());

        // Leaving a form (here another one, as after a rotation) stops its GPS updates.
        ActivityController<PublicToiletActivityNew> other = Robolectric.buildActivity(PublicToiletActivityNew.class, form.getIntent()).setup();
        // The second form registers its own listener, and taking it through pause, stop and
        // destroy must remove exactly that one.
        listeners = shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size();
        other.pause().stop().destroy();
        assertEquals(listeners - 1, shadowOf(gps).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
    }

    /**
     * Reads one blob column of this form's row from the external database and asserts that exactly
     * one row has form.uuid; getBlob gives null for a NULL column, which the delete check uses.
     */
    private byte[] stored(String column) {
        try (SQLiteDatabase db = new ExternalDatabase(form).getReadableDatabase();
             Cursor row = db.rawQuery("SELECT " + column + " FROM public_toilet WHERE uuid = ?", new String[]{form.uuid})) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            return row.getBlob(0);
        }
    }

    @Test
    public void theFirstPhotoInsertsTheRowLaterOnesUpdateItAndDeleteClearsTheSlot() throws Exception {
        // The two photos go into two columns that stored() finds in a single row, so the second
        // photo updated the row that the first created.
        Survey.takePhoto(form, R.id.photo_1, Color.RED);
        Survey.takePhoto(form, R.id.iv_additional_photo_1, Color.BLUE);
        assertTrue(stored("image1").length > 0);
        assertTrue(stored("additional_photo_1").length > 0);
        // A set photo carries the content description "image", which is cleared to empty on
        // delete.
        assertEquals("image", form.findViewById(R.id.photo_1).getContentDescription());

        // Clicking a taken photo opens a dialog whose negative button deletes it; only image1
        // becomes NULL, and the additional photo is kept.
        form.findViewById(R.id.photo_1).performClick();
        AppHost.press(AppHost.dialog(), BUTTON_NEGATIVE);
        assertNull(stored("image1"));
        assertEquals("", form.findViewById(R.id.photo_1).getContentDescription());
        assertTrue(stored("additional_photo_1").length > 0);
    }
}
