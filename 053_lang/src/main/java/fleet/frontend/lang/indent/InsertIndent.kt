package fleet.frontend.lang.indent

import andel.editor.carets
import fleet.common.document.EditorEntity
import fleet.frontend.editor.edit
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.kernel.change

/**
 * Indents at each caret of the editor: an empty line gets the indent its language wants, any other
 * place the spaces (or tab) up to the next indent stop.
 */
suspend fun EditorEntity.insertIndent() {
  change {
    edit(this) {
      val path = document.fileAddress ?: return@edit
      val editorConfig = document.editorConfig
      val indenter = document.getIndenter() ?: PreserveLineOffsetIndenter
      IndentInsertIndentClosure4x1(carets, document.text, this@insertIndent, path, editorConfig, indenter, makeIndent(editorConfig, path))(this)
    }
  }
}
