/*
 * A runnable that renames each shared-element view by reading its current transition name and
 * setting the name the map gives for it.
 */
package unnamed;

import android.support.v4.app.FragmentTransitionImpl;
import android.support.v4.view.ViewCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

/**
 * Renames shared elements using the given transition name map.
 */
public class TransitionNameRestorer implements Runnable {
    public final FragmentTransitionImpl impl;
    public final ArrayList sharedElements;
    public final Map nameMap;

    public TransitionNameRestorer(FragmentTransitionImpl impl, ArrayList sharedElements, Map nameMap) {
        this.impl = impl;
        this.sharedElements = sharedElements;
        this.nameMap = nameMap;
    }

    @Override
    public void run() {
        int numSharedElements = sharedElements.size();
        for (int i = 0; i < numSharedElements; i++) {
            // Each element must be a View, or the cast throws ClassCastException.
            View view = (View) sharedElements.get(i);
            String name = ViewCompat.getTransitionName(view);
            // A current name with no entry in the map gets null, which clears that view's
            // transition name.
            ViewCompat.setTransitionName(view, (String) nameMap.get(name));
        }
    }

}
