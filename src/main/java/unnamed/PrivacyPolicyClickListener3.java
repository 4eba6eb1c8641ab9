package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.white.developer.photoStudio.ChoseCollageActivity;
import com.white.developer.photoStudio.R;

/**
 * Opens the privacy policy page.
 */
public class PrivacyPolicyClickListener3 implements View.OnClickListener {
    public ChoseCollageActivity activity;

    public PrivacyPolicyClickListener3(ChoseCollageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }
}
