package fleet.frontend.lang

import com.jetbrains.rhizomedb.entities
import fleet.ast.AST
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import elnovia.ElnoviaContext

internal class EditorRenderingEditorRenderingSyntaxAdditionsAstCellClosure1x1(private val document: DocumentEntity) : (ElnoviaContext) -> Map<DocumentSyntaxEntity, AST<*>> {
  /**
   * Each syntax entity is taken once; entities whose AST is not ready yet are left out of the map.
   */
  override fun invoke(p: ElnoviaContext): Map<DocumentSyntaxEntity, AST<*>> =
    entities(DocumentComponentEntity.documentAttr, document).filterIsInstance<DocumentSyntaxEntity>().toSet().mapNotNull { syntaxEntity ->
      val ast = p.resolve(syntaxEntity.ast)
      ast?.let { syntaxEntity to it }
    }.toMap()
}
