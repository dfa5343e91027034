package np.com.softwel.publictoilet;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The survey form's required-answer checks: each marks the field and shows its message when the
 * answer is missing.
 */
public class Validation {

    /**
     * False while the spinner shows its placeholder: the given text, or the location spinners'
     * string_select0.
     */
    public static boolean checkValidSelectedItem(Spinner spinner, String placeholder, String message) {
        Object item = spinner.getSelectedItem();
        if (item != null && !item.toString().equals(placeholder)
                && !item.toString().equals(spinner.getContext().getString(R.string.string_select0))) {
            return true;
        }
        if (spinner.getSelectedView() instanceof TextView) {
            ((TextView) spinner.getSelectedView()).setError(message);
        }
        Toast.makeText(spinner.getContext(), message, Toast.LENGTH_LONG).show();
        return false;
    }

    public static boolean hasText(EditText editText, String message) {
        if (editText.getText().toString().trim().length() > 0) {
            return true;
        }
        editText.setError(message);
        editText.requestFocus();
        return false;
    }
}
