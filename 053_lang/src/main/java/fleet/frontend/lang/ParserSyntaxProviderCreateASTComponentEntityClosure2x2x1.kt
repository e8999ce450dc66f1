/*
 * Builds the caret-word highlighting for an editor. When the document has no cursor markup, it
 * parses the AST and reads the text of the word range under the caret. It returns one highlighter
 * for that word, or none when no word or language is found.
 */
package fleet.frontend.lang

import fleet.api.workspace.document.LanguageId
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.EditorEntity
import fleet.common.document.getLanguageId
import java.util.function.Supplier
import elnovia.model.components.editor.TextAttributesKey

internal object ParserSyntaxProviderCreateASTComponentEntityClosure2x2x1 : (EditorEntity, Supplier<AST<*>>) -> List<((SyntaxNode) -> List<TextAttributesKey?>?)?> {
  override fun invoke(editorEntity: EditorEntity, syntax: Supplier<AST<*>>): List<((SyntaxNode) -> List<TextAttributesKey?>?)?> {
    // The supplier is called only when there is no cursor markup, so with markup nothing is parsed
    // and both values stay null.
    val (wordUnderCaret: String?, ast: AST<*>?) =
      if (findCursorMarkup(editorEntity.document) == null) {
        val ast0 = syntax.get()
        wordUnderCaret(editorEntity, ast0)
          ?.let { it to editorEntity.document.text.view().string(it.startOffset.toInt(), it.endOffset.toInt()) }
          ?.second to ast0
      }
      else null to null

    // The root's language wins when it is a LanguageId; otherwise the document's own language is
    // used.
    val languageId = ast?.root()?.language as? LanguageId
                     ?: editorEntity.document.getLanguageId()

    return when {
      languageId == null || wordUnderCaret == null -> emptyList()
      else -> listOf(caretWordHighlighter(wordUnderCaret))
    }
  }
}
