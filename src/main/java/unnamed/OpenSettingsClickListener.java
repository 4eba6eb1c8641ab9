/*
 * Reuses SettingsYesListener's settings launch for FinishActivity, which gets the result under
 * request code 102.
 */
package unnamed;

import com.white.developer.photoStudio.FinishActivity;

/** Go to settings on the finish screen; the result under 102 saves if now allowed. */
public final class OpenSettingsClickListener extends SettingsYesListener {
    public OpenSettingsClickListener(FinishActivity activity) {
        super(activity);
    }
}
