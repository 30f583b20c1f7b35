/*
 * On any button of the mark-as-read prompt, closes the dialog and starts a MarkAsReadTask on the
 * owning listener's activity.
 */
package unnamed;

import android.content.DialogInterface;

final class MarkReadConfirmListener implements
	android.content.DialogInterface.OnClickListener {

    final MarkReadUntilTodayClickListener owner;

    MarkReadConfirmListener(MarkReadUntilTodayClickListener listener) {
	owner = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
	dialog.dismiss();
	(new MarkAsReadTask(owner.activity)).execute(new String[0][]);
    }
}
