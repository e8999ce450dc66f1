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
import fleet.frontend.editor.actions.type
import fleet.frontend.editor.editorconfig.EditorConfigDocumentMetaKey
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.FileAddressDocumentMetaKey
import fleet.frontend.editor.editorconfig.parseEditorConfig
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.LangPlugin
import fleet.frontend.lang.indenter
import fleet.frontend.lang.langPeculiarities
import fleet.frontend.lang.nodeAspects
import fleet.frontend.lang.typingHandler.commonTypingHandlers
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class CppClosingBraceKeepsIndentTest {
  // The lines of the block that a typed } closes are reindented; the C formatter gives no indent for a line already
  // indented as it wants, and the reindent took that for none: the block's first line went to column 0.
  @Test
  fun `a closing brace typed in C leaves the block's lines where the formatter wants them`() {
    val db = Database()
    val scope = PluginScope(CppPlugin, EmptyCoroutineContext)
    db.change {
      ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).commonTypingHandlers()
      // C's indenter and braces, as CppPlugin registers them
      ContributionScopeImpl(this, scope).indenter(cppLanguageId, ClangFormatIndenter(scope))
      ContributionScopeImpl(this, scope).langPeculiarities(cppLanguageId, CppLangPeculiarities)
      ContributionScopeImpl(this, scope).nodeAspects(CppPluginLoadClosure6)
    }
    val text = "int main(void) {\n    if (1) {\n        f();\n        \n}\n"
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
    val meta = BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, cppLanguageId)
      .assoc(FileAddressDocumentMetaKey, FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/main.c", Os.Linux)))
      .assoc(EditorConfigDocumentMetaKey, EditorConfigs(listOf(parseEditorConfig("[*]\nindent_size = 4")!!), emptyList()))
    db.change { document.mutate(this, meta) { SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(text.length - 3L))).type("}") } }
    assertEquals("int main(void) {\n    if (1) {\n        f();\n    }\n}\n", db.read { document.text.toString() })
  }
}
