/*
 * Binds SettingsYesListener's app-settings launch to ChoseCollageActivity; the subclass adds no
 * behaviour of its own.
 */
package unnamed;

import com.white.developer.photoStudio.ChoseCollageActivity;

/** Go to settings on the collage chooser; the return comes back to onActivityResult with request 102. */
public class SettingsPermissionYesListener extends SettingsYesListener {
    public SettingsPermissionYesListener(ChoseCollageActivity activity) {
        super(activity);
    }
}
