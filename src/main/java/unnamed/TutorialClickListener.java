/*
 * Hides whichever view it is set on as soon as that view is clicked, by setting it to GONE; one
 * tap is enough.
 */
package unnamed;

import android.view.View;

import com.white.developer.photoStudio.SelectFacesActivity;

public class TutorialClickListener implements View.OnClickListener {
    public final SelectFacesActivity activity;

    public TutorialClickListener(SelectFacesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
    }
}
