/*
 * Adds nothing of its own: all click handling comes from PrivacyPolicyClickListener.
 */
package unnamed;

import com.white.developer.photoStudio.ChoseCollageActivity;

/** The privacy-policy link of ChoseCollageActivity. */
public class CollagePrivacyPolicyClickListener extends PrivacyPolicyClickListener {
    public CollagePrivacyPolicyClickListener(ChoseCollageActivity activity) {
        super(activity);
    }
}
