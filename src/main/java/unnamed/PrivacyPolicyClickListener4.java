package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.white.developer.photoStudio.OldStartActivity;
import com.white.developer.photoStudio.R;

/** Privacy-policy link: opens the page named by the privacy_policy_url string. */
public final class PrivacyPolicyClickListener4 implements View.OnClickListener {
    public final OldStartActivity activity;

    public PrivacyPolicyClickListener4(OldStartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }
}
