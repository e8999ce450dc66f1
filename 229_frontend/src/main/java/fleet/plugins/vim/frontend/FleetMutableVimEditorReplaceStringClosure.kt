package fleet.plugins.vim.frontend

import andel.editor.MutableEditor
import andel.editor.replaceRange
import andel.text.TextRange

/**
 * Edit that replaces the text of [start, end) with [newString].
 */
internal class FleetMutableVimEditorReplaceStringClosure(
  private val start: Int,
  private val end: Int,
  private val newString: String,
) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    editor.replaceRange(TextRange(start.toLong(), end.toLong()), newString)
  }
}
