/*
 * Shared editor callback that takes a mutable editor and leaves it untouched.
 */
package fleet.frontend.code.daemon.ui

import andel.editor.MutableEditor

internal object AltEnterPopupRunQuickFixActionsClosure3x1 : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {}
}
