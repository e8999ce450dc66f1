package fleet.plugins.vim.frontend

import andel.editor.MutableEditor
import andel.editor.dropAllSelections

/**
 * Edit that drops the selection of every caret, leaving each caret where it is.
 */
internal object FleetMutableVimEditorExitSelectModeNativeClosure1x1 : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    editor.dropAllSelections()
  }
}
