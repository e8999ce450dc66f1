package fleet.frontend.lang.enterHandler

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
import fleet.frontend.editor.editorconfig.parseEditorConfig
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.LangPlugin
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.indenter
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.kotlin.KotlinIndenter
import fleet.language.kotlin.createKotlinMarkersParser
import fleet.language.kotlin.kotlinId
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import fleet.org.jetbrains.kotlin.lexer.KtTokens
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class BraceEnterIndentSizeTest {
  // The brace handler's step was 4 spaces whatever the file's indent size.
  @Test
  fun `Enter between Kotlin braces in a 2-space file indents the new line 2 spaces`() {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).run {
        indenter(kotlinId, KotlinIndenter())
        enterHandlers(kotlinId, arrayOf(BraceHandlerAdapter(KtTokens.LBRACE, KtTokens.RBRACE)))
      }
    }
    val text = "fun main() {}"
    val document = db.change {
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }.also { document ->
        new(DocumentSyntaxEntity) {
          it[DocumentComponentEntity.documentAttr] = document
          it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, createKotlinMarkersParser())
          it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
        }
      }
    }
    val meta = BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, kotlinId)
      .assoc(EditorConfigDocumentMetaKey, EditorConfigs(listOf(parseEditorConfig("[*]\nindent_size = 2")!!), emptyList()))
    db.change {
      document.mutate(this, meta) { SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(text.length - 1L))).wrapLine() }
    }
    assertEquals("fun main() {\n  \n}", db.read { document.text.toString() })
  }
}
