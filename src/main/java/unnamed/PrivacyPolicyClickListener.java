package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.white.developer.photoStudio.R;
import com.white.developer.photoStudio.galleries.NewMainActivity;

public class PrivacyPolicyClickListener implements View.OnClickListener {
    public final NewMainActivity activity;

    public PrivacyPolicyClickListener(NewMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))));
    }
}
