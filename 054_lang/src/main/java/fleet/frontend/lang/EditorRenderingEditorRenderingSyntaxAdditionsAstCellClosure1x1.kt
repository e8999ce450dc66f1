/*
 * Collects, for one document, every syntax entity found by looking the document up under
 * DocumentSyntaxEntity::document, paired with its AST resolved in the given context.
 */
package fleet.frontend.lang

import com.jetbrains.rhizomedb.lookup
import fleet.ast.AST
import fleet.common.document.DocumentEntity
import elnovia.ElnoviaContext

internal class EditorRenderingEditorRenderingSyntaxAdditionsAstCellClosure1x1(private val document: DocumentEntity) : (ElnoviaContext) -> Map<DocumentSyntaxEntity, AST<*>> {
  override fun invoke(cell: ElnoviaContext): Map<DocumentSyntaxEntity, AST<*>> =
    document.lookup(DocumentSyntaxEntity::document).mapNotNull { syntaxEntity ->
      val ast = cell.resolve(syntaxEntity.ast)
      // Entities whose AST does not resolve are dropped, so the map may be empty.
      if (ast != null) {
        syntaxEntity to ast
      }
      else {
        null
      }
    }.toMap()
}
