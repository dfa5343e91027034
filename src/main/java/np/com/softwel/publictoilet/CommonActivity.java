package np.com.softwel.publictoilet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

import np.com.softwel.publictoilet.Database.ExternalDatabase;

/**
 * The helpers the app's three screens share: dialogs, the report folders in external storage, form
 * fields and spinners, the export of the working report database, and GPS and photo checks.
 */
public class CommonActivity extends AppCompatActivity {

    /** Longest side, in pixels, of a photo stored in a report. */
    private static final int MAX_PHOTO_SIDE = 1024;

    public void alertMessage(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle("Alert!!!")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Asks whether to log in again with the credentials already typed; the listener runs on No.
     */
    public void trainingAlertMessage(Context context, String message, DialogInterface.OnClickListener onNo) {
        new AlertDialog.Builder(context)
                .setTitle("Alert!!!")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", null)
                .setNegativeButton("No", onNo)
                .show();
    }

    /**
     * A folder under Public_Toilet in external storage; "" names Public_Toilet itself.
     */
    public File getFileFolder(String folderName) {
        return new File(Environment.getExternalStorageDirectory() + "/Public_Toilet/", folderName);
    }

    public File getFile(String folderName, String fileName) {
        return new File(getFileFolder(folderName), fileName);
    }

    /**
     * The selected entry's text, or "" while the spinner shows string_select.
     */
    public String getSpinnerValue(Spinner spinner) {
        Object item = spinner.getSelectedItem();
        if (item == null || item.toString().equals(getString(R.string.string_select))) {
            return "";
        }
        return item.toString();
    }

    public void setSpinnerValue(String value, Spinner spinner) {
        for (int i = 0; value != null && i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(value)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    /**
     * Selects the "code--name" entry whose code is the given one.
     */
    public void setSpinnerContain(String code, Spinner spinner) {
        for (int i = 0; code != null && i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().split("--")[0].equals(code)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    public String getEdittextValue(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * With type 1 the field holds a number, and an empty one reads as "0".
     */
    public String getEdittextValue(EditText editText, int type) {
        String value = getEdittextValue(editText);
        return type == 1 && value.isEmpty() ? "0" : value;
    }

    public void setEditextValue(String value, EditText editText) {
        editText.setText(value);
    }

    public void showLayout(TextView header, LinearLayout layout) {
        layout.setVisibility(View.VISIBLE);
    }

    public void hideLayout(TextView header, LinearLayout layout) {
        layout.setVisibility(View.GONE);
    }

    /**
     * Makes a section header open and close its section.
     */
    public void textviewOnClick(final TextView header, final LinearLayout layout) {
        header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout.getVisibility() == View.VISIBLE) {
                    hideLayout(header, layout);
                } else {
                    showLayout(header, layout);
                }
            }
        });
    }

    public void setEditTextErrorNull(EditText editText) {
        editText.setError(null);
    }

    public void setSpinnerErrorNull(Spinner spinner) {
        if (spinner.getSelectedView() instanceof TextView) {
            ((TextView) spinner.getSelectedView()).setError(null);
        }
    }

    /**
     * Copies the working report database to Public_Toilet/dbname/dbname.db.
     */
    public void exportDB(String dbname) {
        File backup = getFile(dbname, dbname + ".db");
        backup.getParentFile().mkdirs();
        try {
            MainActivity.copy(getDatabasePath(ExternalDatabase.DATABASE_NAME), backup);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public boolean checkMockLocation(Context context, Location location) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? location.isMock() : location.isFromMockProvider();
    }

    /**
     * Shrinks a photo so that its longer side is at most MAX_PHOTO_SIDE, keeping its aspect.
     */
    public Bitmap scalePhoto(Bitmap photo) {
        int longer = Math.max(photo.getWidth(), photo.getHeight());
        if (longer <= MAX_PHOTO_SIDE) {
            return photo;
        }
        float scale = (float) MAX_PHOTO_SIDE / longer;
        return Bitmap.createScaledBitmap(photo, Math.round(photo.getWidth() * scale),
                Math.round(photo.getHeight() * scale), true);
    }

    /**
     * Turns the photo upright by the EXIF orientation of the file the camera wrote.
     */
    public Bitmap setImageOrientation(File file, Bitmap photo) throws IOException {
        int orientation = new ExifInterface(file.getAbsolutePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) {
            return photo;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
    }
}
