package np.com.softwel.publictoilet;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.concurrent.TimeUnit;

public class Util {

    /**
     * Asks Play's update service whether an immediate update is available, waiting at most 30
     * seconds, and stores the answer as update_available in the default preferences. Returns 1
     * when an update is available, 2 when none is, and 0 when the store could not be asked. Must
     * not run on the main thread.
     */
    public static int checkUpdate(Context context) {
        try {
            AppUpdateInfo info = Tasks.await(AppUpdateManagerFactory.create(context).getAppUpdateInfo(), 30, TimeUnit.SECONDS);
            boolean available = info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("update_available", available).apply();
            return available ? 1 : 2;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
