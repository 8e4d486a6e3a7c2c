/*
 * Wraps an AlertDialog.Builder as a single-choice list. The constructor keeps the names and the
 * preselected position, setTitle and setOnSelectListener prepare the dialog, and show builds the
 * list and displays it.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * A list of names to choose one from; the chosen position goes to the listener.
 */
public class ListDialog {
    private final AlertDialog.Builder builder;
    private final String[] names;
    private final int selected;
    private ChoiceDialog.ThemeSelectListener selectListener;

    public ListDialog(Activity activity, String[] names, int selected) {
        builder = new AlertDialog.Builder(activity);
        this.names = names;
        this.selected = selected;
    }

    public void setTitle(int titleId) {
        builder.setTitle(titleId);
    }

    public void setOnSelectListener(ChoiceDialog.ThemeSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void show() {
        // selected becomes the checked row, and -1 leaves no row checked. A tap dismisses the
        // dialog before notifying, so it is gone when the listener runs; with no listener set, the
        // choice is dropped.
        builder.setSingleChoiceItems(names, selected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (selectListener != null) {
                    selectListener.onSelect(which);
                }
            }
        }).show();
    }
}
