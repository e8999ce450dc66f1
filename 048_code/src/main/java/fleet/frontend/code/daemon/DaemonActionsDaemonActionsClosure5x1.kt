/*
 * Returns a presenter body that reads the last editor and installs a callback only under a
 * condition. The callback runs selectNextHighlightedUsage with true inside a saga on the
 * contributor scope for that editor.
 */
package fleet.frontend.code.daemon

import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.frontend.lang.findCursorMarkup
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import elnovia.model.PresenterScope
import elnovia.model.Requirement

// Offers the action only while the editor exists and its document has markup under the cursor.
internal fun DaemonActionsDaemonActionsClosure5x1(
  lastEditorEntity: Requirement<EditorEntity>,
  daemonActions: ContributionScope,
): (PresenterScope) -> Unit = { smartModeDynamic: PresenterScope ->
  val editor = smartModeDynamic.getValue(lastEditorEntity)
  if (editor.exists() && smartModeDynamic.getValue(lastEditorEntity).document.findCursorMarkup() != null) {
    // If the check fails, no callback is set, so the action cannot run.
    smartModeDynamic.callback {
      // The editor captured during presentation is the one the saga uses.
      daemonActions.contributorScope.saga(editor) { selectNextHighlightedUsage(editor, true) }
    }
  }
}
