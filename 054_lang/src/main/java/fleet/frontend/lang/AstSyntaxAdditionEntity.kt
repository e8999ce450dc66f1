/*
 * Supplies AST-based syntax highlighting for an editor by returning the highlighter function of
 * every node highlighter registered under the document's language id. When the document has no
 * language id, it returns an empty list.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.entities
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.EditorEntity
import fleet.common.document.languageId
import elnovia.model.components.editor.TextAttributesKey
import java.util.function.Supplier

interface AstSyntaxAdditionEntity : SyntaxAdditionEntity {
  override val priority get() = 3
  override fun nodeHighlighter(editorEntity: EditorEntity, syntax: Supplier<AST<*>?>): List<(SyntaxNode) -> List<TextAttributesKey>> {
    val languageId = editorEntity.document.languageId
               ?: return emptyList()
    return entities(NodeHighlighterEntity.LanguageIdAttr, languageId).map { it.highlighter }
  }
}
