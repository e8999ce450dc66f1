package fleet.language.javascript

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
import fleet.frontend.editor.actions.DeleteDirection
import fleet.frontend.editor.actions.delete
import fleet.frontend.editor.actions.type
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.nodeAspects
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class JsBackspacePairTest {
  @Test
  fun `backspace in an empty pair of braces, then of brackets, in js deletes both halves`() {
    val text = "let p = [{}];"
    val (db, document) = jsDocument(text)
    val texts = List(2) {
      db.change {
        document.mutate(this, BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, jsId)) {
          SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(10L - it))).delete(DeleteDirection.BACKWARD)
        }
      }
      db.read { document.text.toString() }
    }
    assertEquals(listOf("let p = [];", "let p = ;"), texts)
  }

  // Typing "{" in an empty js file threw StringIndexOutOfBoundsException: the template string assist read the character
  // before the caret, at offset -1.
  @Test
  fun `typing an opening brace in an empty js file gives a pair of braces`() {
    val (db, document) = jsDocument("")
    db.change {
      document.mutate(this, BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, jsId)) {
        SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(0L))).type("{")
      }
    }
    assertEquals("{}", db.read { document.text.toString() })
  }

  // A js document of text with its syntax tree, in a db where js has its typing assists and brace aspects.
  private fun jsDocument(text: String): Pair<Database, DocumentEntity> {
    val db = Database()
    db.change {
      // JS's typing assists and brace aspects, registered as JSPlugin does
      ContributionScopeImpl(this, PluginScope(JSPlugin, EmptyCoroutineContext)).run {
        typingAssists(jsId, jsTsTypingAssists)
        nodeAspects(JSPluginLoadClosure21)
      }
    }
    val document = db.change {
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }.also { document ->
        new(DocumentSyntaxEntity) {
          it[DocumentComponentEntity.documentAttr] = document
          it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, jsxParser)
          it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
        }
      }
    }
    return db to document
  }
}
