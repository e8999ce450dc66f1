package fleet.language.cpp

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
import fleet.frontend.editor.editorconfig.EditorConfigDocumentMetaKey
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.createTabEditorConfig
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.enterHandler.EnterHandler
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.lang.enterHandlers
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class CppEnterInBracesTabTest {
  // The brace handler's step was a tab only when the brace's line was indented with one, never by the file's indent style.
  @Test
  fun `Enter between the braces of a top-level function in a tab-indented C file indents the new line with a tab`() {
    val text = "int f(void) {\n\treturn 0;\n}\nvoid g(void) {}"
    val (db, document) = cppDocument(text, CppEnterInBracesHandler)
    // the file's detected indent: tabs
    val meta = BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, cppLanguageId)
      .assoc(EditorConfigDocumentMetaKey, EditorConfigs(listOf(createTabEditorConfig()), emptyList()))
    db.change {
      document.mutate(this, meta) { SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(text.length - 1L))).wrapLine() }
    }
    assertEquals(text.dropLast(1) + "\n\t\n}", db.read { document.text.toString() })
  }

  // The handler took braces on two lines for braces on one: Enter at the end of a "{" line above its "}" left the
  // brace handler's postprocess to run for a preprocess it had skipped, which added a second, empty line.
  @Test
  fun `Enter at the end of a brace line above its closing brace adds one line`() {
    val text = "void g(void)\n{\n}\n"
    val (db, document) = cppDocument(text, CppEnterInBracesHandler)
    val meta = BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, cppLanguageId)
    db.change {
      document.mutate(this, meta) { SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(text.indexOf('{') + 1L))).wrapLine() }
    }
    assertEquals("void g(void)\n{\n\n}\n", db.read { document.text.toString() })
  }
}

// A C document of text with its syntax tree, in a db where Enter in C runs handler.
internal fun cppDocument(text: String, handler: EnterHandler): Pair<Database, DocumentEntity> {
  val db = Database()
  db.change {
    ContributionScopeImpl(this, PluginScope(CppPlugin, EmptyCoroutineContext)).enterHandlers(cppLanguageId, handler)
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
        it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, cppParser)
        it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
      }
    }
  }
  return db to document
}
