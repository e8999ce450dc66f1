package fleet.language.go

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
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.lang.enterHandlers
import fleet.frontend.lang.indenter
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class GoEnterAfterCaseLabelTest {
  // Our stand-in of the brace-language indent provider gave the line after a case label the label's own indent, though the Go
  // part maps its case and default keywords for it.
  @Test
  fun `Enter after a case label indents one tab more than the label`() {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(GoPlugin, EmptyCoroutineContext)).run {
        enterHandlers(goId, GoBraceEnterHandler())
        indenter(goId, GoIndenter())
      }
    }
    val text = "func f(a int) {\n\tswitch a {\n\tcase 1:\n\t}\n}\n"
    val document = db.change {
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }.also { document ->
        new(DocumentSyntaxEntity) {
          it[DocumentComponentEntity.documentAttr] = document
          it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, goParser)
          it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
        }
      }
    }
    val meta = BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, goId)
      .assoc(EditorConfigDocumentMetaKey, EditorConfigs(listOf(createTabEditorConfig()), emptyList()))
    db.change {
      document.mutate(this, meta) { SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(text.indexOf(":") + 1L))).wrapLine() }
    }
    assertEquals("func f(a int) {\n\tswitch a {\n\tcase 1:\n\t\t\n\t}\n}\n", db.read { document.text.toString() })
  }
}
