/*
 * Defines a database entity for a syntax addition. It holds a serializable key, a required
 * reference to its DocumentSyntaxEntity, an integer priority and a node-highlighter factory. The
 * properties read each value through the matching attribute declared in the companion.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.ast.AST
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.EditorEntity

import java.util.function.Supplier

import kotlinx.serialization.builtins.serializer

import elnovia.model.components.editor.TextAttributesKey

data class SyntaxAdditionEntity(override val eid: EID) : Entity {
  val key by KeyAttr
  val documentSyntax by DocumentSyntaxAttr
  val priority by PriorityAttr
  val nodeHighlighter by NodeHighlighterAttr

  companion object : EntityType<SyntaxAdditionEntity>(SyntaxAdditionEntity::class, ::SyntaxAdditionEntity) {
    /**
     * Marked INDEXED, unlike the other attributes.
     */
    val KeyAttr = requiredValue("key", SyntaxAdditionKey.serializer(), Indexing.INDEXED)

    /**
     * This reference carries the CASCADE_DELETE_BY flag toward the DocumentSyntaxEntity.
     */
    val DocumentSyntaxAttr = requiredRef<DocumentSyntaxEntity>("documentSyntax", RefFlags.CASCADE_DELETE_BY)

    val PriorityAttr = requiredValue("priority", Int.serializer())

    /**
     * Unlike the others, this attribute is given no serializer. The factory takes the editor
     * document and a Supplier that yields the AST root on request. It returns functions that each
     * map a SyntaxNode to its TextAttributesKey list.
     */
    val NodeHighlighterAttr =
      requiredTransient<(
        document: EditorEntity,
        lazyRoot: Supplier<AST<*>>,
      ) -> List<(SyntaxNode) -> List<TextAttributesKey>>>("nodeHighlighter")
  }
}
