package fleet.plugins.vim.frontend

import andel.editor.EditorCommandType
import andel.editor.MutableEditor

/**
 * Runs [f] on the editor's mutable model inside one command and waits for it, as
 * [FleetMutableVimEditor.synchronousEdit] does, with the mutable editor as the block's receiver.
 */
internal fun <T> synchronousEdit(
  editor: FleetMutableVimEditor,
  commandType: EditorCommandType = EditorCommandType.EDIT,
  f: MutableEditor.() -> T,
): T = editor.synchronousEdit(commandType, f)
