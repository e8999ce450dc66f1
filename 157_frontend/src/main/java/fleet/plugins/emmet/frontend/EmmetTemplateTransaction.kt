package fleet.plugins.emmet.frontend

import andel.editor.carets
import andel.editor.insertBeforeCarets
import andel.text.textLineAtOffset
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.frontend.editor.edit
import fleet.frontend.editor.editorconfig.editorConfig
import fleet.frontend.editor.editorconfig.fileAddress
import fleet.frontend.lang.indent.makeIndent

/**
 * The change made in place of a template when Emmet expanded nothing in [editor]. The Tab that
 * asked for the template was taken by the Emmet provider (it was available there), so Tab's own
 * effect is made here: each caret gets the spaces (or the tab) up to the next indent stop of the
 * document's editor config. The text before an Emmet caret is never blank, so no language indent
 * is computed.
 */
internal fun ChangeScope.templateDurationTransaction(editor: EditorEntity) {
  if (!editor.exists() || !editor.document.writable) return
  editor.edit(this) {
    val path = document.fileAddress ?: return@edit
    val indent = makeIndent(document.editorConfig, path)
    if (indent.isEmpty()) return@edit
    val text = document.text.view()
    insertBeforeCarets(carets.associate { caret ->
      val line = text.textLineAtOffset(caret.offset.toInt())
      val column = caret.offset - line.fromChar
      caret.caretId to indent.substring((column % indent.length).toInt())
    })
  }
}
