package fleet.frontend.lang.indent

import andel.editor.carets
import andel.leadingWhitespace
import fleet.common.document.EditorEntity
import fleet.frontend.editor.edit
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.kernel.transactor

/**
 * Indents at each caret of the editor: an empty line gets the indent its language wants, any other
 * place the spaces (or tab) up to the next indent stop. When a selection runs over a line end, every
 * line of each caret's selection gets one level more instead (a line the selection ends at the start
 * of is not taken). The change is queued behind the edits of the keys before it (typing's), so that the keys
 * typed after Tab follow it.
 */
suspend fun EditorEntity.insertIndent() {
  transactor().changeAsync {
    edit(this) {
      val path = document.fileAddress ?: return@edit
      val editorConfig = document.editorConfig
      val indenter = document.getIndenter() ?: PreserveLineOffsetIndenter
      val view = document.text.view()
      if (carets.any { view.textLineAtOffset(it.selectionStart.toInt()).lineNumber != view.textLineAtOffset(it.selectionEnd.toInt()).lineNumber }) {
        val lines = carets.flatMap { view.textLineAtOffset(it.selectionStart.toInt()).lineNumber..view.textLineAtOffset(maxOf(it.selectionStart, it.selectionEnd - 1).toInt()).lineNumber }
        replaceIndents(lines.toSortedSet().map { it to view.textLine(it).leadingWhitespace() + makeIndent(editorConfig, path) })
      }
      else IndentInsertIndentClosure4x1(carets, document.text, this@insertIndent, path, editorConfig, indenter, makeIndent(editorConfig, path))(this)
    }
  }.await()
}
