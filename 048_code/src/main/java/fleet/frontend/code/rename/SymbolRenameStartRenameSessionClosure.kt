/*
 * Stateless editor action that leaves the editor unchanged when invoked.
 */
package fleet.frontend.code.rename

import andel.editor.MutableEditor

internal object SymbolRenameStartRenameSessionClosure : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    // no-op
  }
}
