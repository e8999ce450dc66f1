/*
 * Exposes a database entity that stores a document's syntax key and AST container as a
 * SyntaxDocumentComponent. asComponent wraps the entity in an anonymous object whose reads and
 * edits go back to the entity's ast property, so each edit replaces the stored container with the
 * one that ASTContainer.edit returns.
 */
package fleet.frontend.lang

import andel.editor.DocumentComponentKey
import andel.operation.Operation
import andel.text.Text

import com.jetbrains.rhizomedb.ChangeScope

import fleet.ast.AST
import fleet.ast.Parser
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentComponentEntity

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

interface DocumentSyntaxEntity : DocumentComponentEntity<SyntaxDocumentComponent> {
  var syntaxKey: DocumentComponentKey<SyntaxDocumentComponent>

  // Keys that are not syntax keys carry no order and fall back to 0
  val syntaxOrder: Int
    get() = when(val key = syntaxKey) {
      is SyntaxDocumentComponent.Key -> key.id
      else -> 0
    }

  var ast: ASTContainer

  override val key: DocumentComponentKey<SyntaxDocumentComponent> get() = syntaxKey

  override fun asComponent(changeScope: ChangeScope): SyntaxDocumentComponent {
    val docSyntaxEntity = this@DocumentSyntaxEntity
    return object : SyntaxDocumentComponent {
      /**
       * syntaxOrder and parser are read once, when the component is created; the AST methods read
       * the entity's ast again on every call, so they see later edits.
       */
      override val syntaxOrder: Int = docSyntaxEntity.syntaxOrder
      override val parser: Parser = docSyntaxEntity.ast.parser
      override fun edit(before: Text, after: Text, edit: Operation) {
        docSyntaxEntity.ast = docSyntaxEntity.ast.edit(before, after, edit)
      }

      override fun getASTAdjusted(): AST<*> = docSyntaxEntity.ast.astAdjusted

      @Deprecated("Performance hit")
      override fun getASTBlocking(): AST<*> = docSyntaxEntity.ast.actualAstBlocking

      override fun getASTAsync(job: Job): Deferred<AST<*>> = docSyntaxEntity.ast.getDataAsync(job)
    }
  }
}
