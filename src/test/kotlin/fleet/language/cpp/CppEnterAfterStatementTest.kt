package fleet.language.cpp

import andel.AnchorStorage
import andel.EditLog
import andel.editor.CaretPosition
import andel.editor.DocumentMeta
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.mutate
import fleet.frontend.editor.editorconfig.EditorConfigDocumentMetaKey
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.FileAddressDocumentMetaKey
import fleet.frontend.editor.editorconfig.createTabEditorConfig
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.lang.indenter
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class CppEnterAfterStatementTest {
  // The formatter stand-in proposed no replacements, so Enter gave the new line no indent.
  @Test
  fun `Enter after if without a brace in a tab-indented C file indents the new line one tab further`() {
    val db = Database()
    val scope = PluginScope(CppPlugin, EmptyCoroutineContext)
    db.change { ContributionScopeImpl(this, scope).indenter(cppLanguageId, ClangFormatIndenter(scope)) }
    val text = "int f(int i) {\n\tif (i)\n}"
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
    // the file's detected indent: tabs
    val meta = BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, cppLanguageId)
      .assoc(FileAddressDocumentMetaKey, FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/main.c", Os.Linux)))
      .assoc(EditorConfigDocumentMetaKey, EditorConfigs(listOf(createTabEditorConfig()), emptyList()))
    db.change {
      document.mutate(this, meta) { SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(text.length - 2L))).wrapLine() }
    }
    assertEquals("int f(int i) {\n\tif (i)\n\t\t\n}", db.read { document.text.toString() })
  }
}
