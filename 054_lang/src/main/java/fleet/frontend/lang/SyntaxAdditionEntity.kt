package fleet.frontend.lang

import com.jetbrains.rhizomedb.LegacyEntity
import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.EditorEntity
import elnovia.model.components.editor.TextAttributesKey
import java.util.function.Supplier

/**
 * Adds text attributes to the nodes of one document syntax; additions of higher priority come first.
 */
interface SyntaxAdditionEntity : LegacyEntity {
  var documentSyntax: DocumentSyntaxEntity

  val priority: Int get() = 0

  /**
   * Highlighters for the nodes of [syntax]'s tree (the supplier gives null while no tree is known).
   */
  fun nodeHighlighter(editorEntity: EditorEntity, syntax: Supplier<AST<*>?>): List<(SyntaxNode) -> List<TextAttributesKey>?> =
    emptyList()
}
