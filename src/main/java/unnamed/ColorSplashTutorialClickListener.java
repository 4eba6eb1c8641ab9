/*
 * Click handler for the tutorial view of the colour splash screen.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.ColorSplashActivity;

/**
 * Hides the colour splash tutorial overlay when it is tapped.
 */
public class ColorSplashTutorialClickListener implements View.OnClickListener {
    public final ColorSplashActivity activity;

    public ColorSplashTutorialClickListener(ColorSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // GONE rather than INVISIBLE, so the overlay also stops taking up space in the layout.
        activity.tutorialView.setVisibility(View.GONE);
    }
}
