package fleet.frontend.lang

import andel.editor.DocumentComponentKey
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType
import fleet.ast.AST
import fleet.ast.Parser
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentComponentEntity
import fleet.util.CancellationToken
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

data class DocumentSyntaxEntity(override val eid: Int) : DocumentComponentEntity<SyntaxDocumentComponent> {
  companion object : EntityType<DocumentSyntaxEntity>(DocumentSyntaxEntity::class, ::DocumentSyntaxEntity, DocumentComponentEntity) {
    val AstAttr = requiredTransient<ASTContainer>("ast")
    val SyntaxKeyAttr = requiredTransient<DocumentComponentKey<SyntaxDocumentComponent>>("syntaxKey")
  }

  val ast: ASTContainer by AstAttr
  val syntaxKey: DocumentComponentKey<SyntaxDocumentComponent> by SyntaxKeyAttr
  /**
   * Keys other than SyntaxDocumentComponent.Key fall back to order 0.
   */
  val syntaxOrder: Int
    get() = (syntaxKey as? SyntaxDocumentComponent.Key)?.let { it.id } ?: 0

  override val key: DocumentComponentKey<SyntaxDocumentComponent>
    get() = syntaxKey

  /**
   * The component reads the entity's attributes on each access and writes edits back through the
   * given change scope.
   */
  override fun asComponent(changeScope: ChangeScope): SyntaxDocumentComponent = object : SyntaxDocumentComponent {
    override val syntaxOrder: Int = this@DocumentSyntaxEntity.syntaxOrder

    override val parser: Parser = this@DocumentSyntaxEntity.ast.parser

    override fun edit(before: Text, after: Text, edit: Operation) {
      // The edited AST is stored back into the entity, replacing the previous container.
      changeScope.set(this@DocumentSyntaxEntity, AstAttr, this@DocumentSyntaxEntity.ast.edit(before, after, edit))
    }

    override fun getASTAdjusted(): AST<*> {
      return this@DocumentSyntaxEntity.ast.astAdjusted ?: this@DocumentSyntaxEntity.ast.actualAstBlocking
    }

    /**
     * The tree of the document's text as it stands, blocking the caller until it is available, unlike the adjusted
     * or async variants: the container moves with each edit of the document made through it (DbMutableDocument), and a
     * text edited otherwise since, whose edits reach the container only when the change ends, is parsed.
     * [getAcceptableAST] gives this tree too.
     */
    @Deprecated("Performance hit")
    override fun getASTBlocking(): AST<*> {
      val text = this@DocumentSyntaxEntity.document.text
      val ast = this@DocumentSyntaxEntity.ast
      return if (ast.text === text) ast.actualAstBlocking else parser.parse(text, null, CancellationToken.NonCancellable)
    }

    override fun getASTAsync(job: Job): Deferred<AST<*>> {
      return this@DocumentSyntaxEntity.ast.getDataAsync(job)
    }
  }
}
