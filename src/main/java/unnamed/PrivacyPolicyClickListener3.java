package unnamed;

import com.white.developer.photoStudio.ChoseCollageActivity;

/** The privacy-policy link of ChoseCollageActivity. */
public class PrivacyPolicyClickListener3 extends PrivacyPolicyClickListener {
    public PrivacyPolicyClickListener3(ChoseCollageActivity activity) {
        super(activity);
    }
}
