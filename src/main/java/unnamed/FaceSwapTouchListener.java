package unnamed;

import com.white.developer.photoStudio.FaceSwapEditorActivity;

/**
 * The face swap editor's questions, answered as in the free editor.
 */
public class FaceSwapTouchListener extends DialogClickListener2 {

    public FaceSwapTouchListener(FaceSwapEditorActivity activity) {
        super(activity);
    }
}
