/*
 * Binds the shared privacy-policy link to NewStartActivity; all the work happens in
 * PrivacyPolicyClickListener.
 */
package unnamed;

import com.white.developer.photoStudio.NewStartActivity;

/** The privacy-policy link of NewStartActivity. */
public final class NewStartPrivacyPolicyClickListener extends PrivacyPolicyClickListener {
    public NewStartPrivacyPolicyClickListener(NewStartActivity activity) {
        super(activity);
    }
}
