/*
 * An editor callback with an empty body, so invoking it leaves the editor unchanged.
 */
package fleet.frontend.code.daemon.ui

import andel.editor.MutableEditor

internal object AltEnterPopupCommitUndoAndCleanupMarkupFinishUndoAndMarkupClosure2x1 : Function1<MutableEditor, Unit> {
  override fun invoke(editor: MutableEditor) {
  }
}
