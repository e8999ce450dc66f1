package fleet.plugins.vim.frontend

import andel.editor.MutableEditor
import andel.editor.insert

/**
 * Edit that inserts [text] at [atPosition].
 */
internal class FleetMutableVimEditorInsertTextClosure(
  private val atPosition: Int,
  private val text: CharSequence,
) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    editor.insert(atPosition.toLong(), text.toString())
  }
}
