package fleet.language.python

import andel.AnchorStorage
import andel.EditLog
import andel.editor.CaretPosition
import andel.editor.DocumentMeta
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.mutate
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.lang.indenter
import fleet.frontend.lang.langPeculiarities
import fleet.frontend.lang.nodeAspects
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class PythonEnterAfterCommaInCallTest {
  // foo(1, typed (the ")" closed by itself) and Enter: the ")" went down to a new line at the statement's indent, as a
  // closing bracket that ends the list, not where the next argument goes.
  @Test
  fun `Enter after a comma in a call puts the new line under the first argument`() {
    val db = Database()
    db.change {
      val python = ContributionScopeImpl(this, PluginScope(PythonPlugin, EmptyCoroutineContext))
      python.typingAssists(pythonId, pythonTypingAssists)
      python.indenter(pythonId, pythonIndenter)
      python.langPeculiarities(pythonId, PythonLanguagePeculiarities)
      python.nodeAspects(PythonPluginLoadClosure9)
    }
    val text = "z = foo(1,)"
    val document = db.change {
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }.also { document ->
        // the document's Python syntax, as the frontend gives each opened document
        new(DocumentSyntaxEntity) {
          it[DocumentComponentEntity.documentAttr] = document
          it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, pythonParser)
          it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
        }
      }
    }
    db.change {
      document.mutate(this, BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, pythonId)) {
        SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(10L))).wrapLine()
      }
    }
    assertEquals("z = foo(1,\n        )", db.read { document.text.toString() })
  }
}
