/*
 * Adds word-under-caret highlighting. When the caret is on a word and a language id is known, it
 * returns one highlighter built from that word's text; otherwise it returns none. Its priority is
 * fixed at 1.
 */
package fleet.frontend.lang

import fleet.api.workspace.document.LanguageId
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.EditorEntity
import fleet.common.document.getLanguageId
import elnovia.model.components.editor.TextAttributesKey
import java.util.function.Supplier

interface WordUnderCaretSyntaxAddition : SyntaxAdditionEntity {
  override fun nodeHighlighter(editorEntity: EditorEntity, syntax: Supplier<AST<*>?>):
    List<(SyntaxNode) -> List<TextAttributesKey>?> {

    // The syntax tree is only looked at when the document has no cursor markup
    val (maybeWordUnderCaret, ast) = if (findCursorMarkup(editorEntity.document) == null) {
      // Fetched only on this branch, so the supplier is not called when cursor markup exists.
      val ast = syntax.get()
      editorEntity.wordUnderCaret(ast)?.let { wordUnderCaretRange ->
        editorEntity.document.text.view().string(
          wordUnderCaretRange.startOffset.toInt(),
          wordUnderCaretRange.endOffset.toInt()
        )
      } to ast
    } else {
      null to null
    }
    // Falls back to the document's language id when there is no tree or its root language is not a
    // LanguageId.
    val languageId = ast?.root()?.language as? LanguageId ?: editorEntity.document.getLanguageId()
    // For example, a word with no language id yields an empty list.
    return maybeWordUnderCaret?.takeIf { languageId != null }?.let { wordUnderCaret ->
      listOf(caretWordHighlighter(wordUnderCaret))
    } ?: emptyList()
  }

  override val priority: Int get() = 1
}
