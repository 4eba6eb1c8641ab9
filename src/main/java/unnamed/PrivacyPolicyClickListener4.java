package unnamed;

import com.white.developer.photoStudio.OldStartActivity;

/** The privacy-policy link of OldStartActivity. */
public final class PrivacyPolicyClickListener4 extends PrivacyPolicyClickListener {
    public PrivacyPolicyClickListener4(OldStartActivity activity) {
        super(activity);
    }
}
