package unnamed;

import com.white.developer.photoStudio.NewStartActivity;

/** The privacy-policy link of NewStartActivity. */
public final class PrivacyPolicyClickListener2 extends PrivacyPolicyClickListener {
    public PrivacyPolicyClickListener2(NewStartActivity activity) {
        super(activity);
    }
}
