/*
 * Handles clicks on the eraser screen's tool buttons and on its undo and redo buttons. A tool
 * click sets two mode flags on the EraserView and a draw or erase mode, then highlights only the
 * clicked tool. Undo or redo pops the last entry from one of the activity's two lists, pushes it
 * onto the other and replays it on the EraserView by its type. The buttons are read through
 * EraseBackgroundActivity's static getters on every click, so the listener always compares against
 * the activity's current views.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.white.developer.photoStudio.EraseBackgroundActivity;
import com.white.developer.photoStudio.helpers.eraser.EraserView;

import java.util.ArrayList;

/**
 * The eraser tools: erase brush, restore brush, flood erase, colour erase, and undo/redo of the
 * entries in the activity's stacks (0 stroke, 1 flood erase, 2 colour erase).
 */
public class ToolClickListener implements View.OnClickListener {
    public final EraseBackgroundActivity activity;

    public ToolClickListener(EraseBackgroundActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EraserView eraserView = EraseBackgroundActivity.getEraserView(activity);
        if (v == EraseBackgroundActivity.getErase(activity) || v == EraseBackgroundActivity.getReverseErase(activity)
                || v == EraseBackgroundActivity.getSelectArea(activity) || v == EraseBackgroundActivity.getSelectColor(activity)) {
            // The two flags are set together, so at most one is true; erase and reverse erase
            // clear both.
            eraserView.floodFillMode = v == EraseBackgroundActivity.getSelectArea(activity);
            eraserView.similarColorMode = v == EraseBackgroundActivity.getSelectColor(activity);
            // Only the reverse-erase button calls setEraseMode; erase, area select and colour
            // select all call setDrawMode.
            if (v == EraseBackgroundActivity.getReverseErase(activity)) eraserView.setEraseMode();
            else eraserView.setDrawMode();
            ImageView[] tools = {EraseBackgroundActivity.getErase(activity), EraseBackgroundActivity.getReverseErase(activity),
                    EraseBackgroundActivity.getSelectArea(activity), EraseBackgroundActivity.getSelectColor(activity)};
            // Each click redraws all four backgrounds, so exactly one tool shows the selected
            // drawable.
            for (ImageView tool : tools) {
                if (tool == v)
                    tool.setBackgroundResource(activity.getResources().getIdentifier("sub_footer_btn_selected", "drawable", activity.getPackageName()));
                else tool.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if (v == EraseBackgroundActivity.getUndo(activity) || v == EraseBackgroundActivity.getRedo(activity)) {
            boolean undo = v == EraseBackgroundActivity.getUndo(activity);
            // Undo pops from undoStack and pushes onto redoStack; redo does the reverse. Both
            // lists are the activity's own, so EraserView's recording through setMyInstance writes
            // to these same lists.
            ArrayList<EraseBackgroundActivity.UndoRedoComponent> from = undo ? activity.undoStack : activity.redoStack;
            // An empty list makes the click do nothing: no view call and no alpha change.
            if (from.isEmpty()) return;
            // The entry is moved to the other list before the replay, so a second undo and then a
            // redo visit entries in reverse order.
            EraseBackgroundActivity.UndoRedoComponent entry = from.remove(from.size() - 1);
            (undo ? activity.redoStack : activity.undoStack).add(entry);
            // a replay is no new edit: it must not be recorded again or clear the redo stack
            eraserView.setMyInstance(null);
            // Any type other than 0 or 1 is replayed as a colour erase.
            if (entry.type == 0) {
                if (undo) eraserView.undo(); else eraserView.redo();
            } else if (entry.type == 1) {
                if (undo) eraserView.undoFloodFill(); else eraserView.redoFloodFill();
            } else {
                if (undo) eraserView.undoSimilar(); else eraserView.redoSimilar();
            }
            eraserView.setMyInstance(activity);
            // A list left empty dims its button to half opacity; e.g. undoing the only entry gives
            // undo 0.5 and redo 1.
            EraseBackgroundActivity.getUndo(activity).setAlpha(activity.undoStack.isEmpty() ? 0.5f : 1f);
            EraseBackgroundActivity.getRedo(activity).setAlpha(activity.redoStack.isEmpty() ? 0.5f : 1f);
        }
    }
}
