/*
 * Maps each distinct syntax component attached to the given document to its AST, resolved in the
 * supplied context; components whose AST is not available yet are left out of the map.
 */
package fleet.frontend.lang

import androidx.compose.runtime.Composable

import com.jetbrains.rhizomedb.entities
import fleet.ast.AST
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import elnovia.ElnoviaContext

internal class EditorRenderingEditorRenderingSyntaxAdditionsAstCellClosure1x1(private val document: DocumentEntity) : @Composable (ElnoviaContext) -> Map<DocumentSyntaxEntity, AST<*>> {
  @Composable override fun invoke(p: ElnoviaContext): Map<DocumentSyntaxEntity, AST<*>> =
    entities(DocumentComponentEntity.documentAttr, document).filterIsInstance<DocumentSyntaxEntity>().toSet().mapNotNull { syntaxEntity ->
      val ast = p.resolve(syntaxEntity.ast)
      // A null resolution drops this component's entry.
      ast?.let { syntaxEntity to it }
    }.toMap()
}
