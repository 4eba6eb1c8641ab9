/*
 * Binds the shared privacy-policy link to OldStartActivity; all the work happens in
 * PrivacyPolicyClickListener.
 */
package unnamed;

import com.white.developer.photoStudio.OldStartActivity;

/** The privacy-policy link of OldStartActivity. */
public final class OldStartPrivacyPolicyClickListener extends PrivacyPolicyClickListener {
    public OldStartPrivacyPolicyClickListener(OldStartActivity activity) {
        super(activity);
    }
}
