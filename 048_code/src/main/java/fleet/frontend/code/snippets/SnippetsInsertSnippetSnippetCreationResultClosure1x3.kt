/*
 * Editor callback run after snippets are inserted: each caret moves forward by the string length
 * of the snippet mapped to its caret id.
 */
package fleet.frontend.code.snippets

import andel.editor.Caret
import andel.editor.CaretId
import andel.editor.MutableEditor
import andel.editor.moveAllCarets

internal class SnippetsInsertSnippetSnippetCreationResultClosure1x3(private val snippetsToInsert: Map<CaretId, TextmateSnippet>) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    // shift every caret past the text of the snippet inserted at it
    editor.moveAllCarets { caret: Caret ->
      val particularOffsetDelta = snippetsToInsert[caret.caretId]?.toString()?.length ?: 0
      caret.move(caret.position.move(caret.position.offset + particularOffsetDelta, false))
    }
  }
}
