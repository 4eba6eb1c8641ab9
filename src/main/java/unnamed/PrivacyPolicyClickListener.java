/*
 * Base click handler for the privacy-policy links; subclasses only bind it to a particular start
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.white.developer.photoStudio.R;

/** Privacy-policy link: opens the page named by the privacy_policy_url string. */
public class PrivacyPolicyClickListener implements View.OnClickListener {
    public final Activity activity;

    public PrivacyPolicyClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The address is read from resources at click time and opened with an ACTION_VIEW intent,
        // so the system picks the app that shows it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }
}
