/*
 * Adds nothing to the parent handler. It only lets the face swap editor be passed as the
 * EditorActivity the parent expects.
 */
package unnamed;

import com.white.developer.photoStudio.FaceSwapEditorActivity;

/**
 * The face swap editor's questions, answered as in the free editor.
 */
public class FaceSwapEditorDialogClickListener extends EditorDialogClickListener {

    public FaceSwapEditorDialogClickListener(FaceSwapEditorActivity activity) {
        super(activity);
    }
}
