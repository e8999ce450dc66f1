package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.operation.Operation
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.ast.SyntaxDocumentComponent
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.getSyntaxes
import fleet.language.xml.xmlParser
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class SyntaxMovesWithEachEditTest {
  // A document component's commit within a typing command (XML's tag synchronizer, after Enter) read the syntax of the
  // text before the command: its offsets, past the edit, named other text (it renamed "root" to nothing).
  @Test
  fun `within a change the document's syntax is that of its text after each edit`() {
    val db = Database()
    val document = db.change {
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("<a></a>")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }.also { document ->
        new(DocumentSyntaxEntity) {
          it[DocumentComponentEntity.documentAttr] = document
          it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, xmlParser).also { it.actualAstBlocking }
          it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
        }
      }
    }
    val ends = db.change {
      document.mutate(this, BoundedOpenMap.empty<Any, Any>()) {
        edit(Operation.insertAt(3, "\n  ", text.charCount))
        getSyntaxes(document)!!.single().let { it.text.toString() to it.astAdjusted!!.root().endOffset }
      }
    }
    assertEquals("<a>\n  </a>" to 10L, ends)
  }
}
