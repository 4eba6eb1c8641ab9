/*
 * Listener given to CustomDialog for the frame dialog's pattern step; it holds the
 * DialogItemHandler and answers onDismiss with true every time.
 */
package unnamed;

import com.white.developer.photoStudio.customComponents.CustomDialog;

/**
 * The pattern sub-dialog of the frame dialog; its pick is handled by DialogItemHandler.
 */
public class PatternDialogListener implements CustomDialog.DialogInterface {
    public final DialogItemHandler handler;

    public PatternDialogListener(DialogItemHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onDismiss() {
        return true;
    }
}
