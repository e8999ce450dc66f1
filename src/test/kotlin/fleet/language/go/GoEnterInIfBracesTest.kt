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
import fleet.frontend.editor.actions.type
import fleet.frontend.editor.editorconfig.EditorConfigDocumentMetaKey
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.createTabEditorConfig
import fleet.frontend.editor.editorconfig.parseEditorConfig
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.lang.enterHandlers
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

class GoEnterInIfBracesTest {
  // The stand-in Go parser put an if's block straight in the function's one, so the block rule indented it from `func`;
  // and after a closed block the typed `{` was not closed (the brace aspects' symbols were the token names, not `{`).
  @Test
  fun `a typed brace of an if in a Go function is closed and Enter between them indents two tabs and the brace one`() {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(GoPlugin, EmptyCoroutineContext)).run {
        enterHandlers(goId, GoBraceEnterHandler())
        commonTypingHandlers()
        nodeAspects(GoPluginLoadClosure5)
      }
    }
    val text = "func u0() {\n}\nfunc u1(x bool) {\n\tprintln(x)\n\tif x \n}"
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
      document.mutate(this, meta) { SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(text.length - 2L))).run { type("{"); wrapLine() } }
    }
    assertEquals("func u0() {\n}\nfunc u1(x bool) {\n\tprintln(x)\n\tif x {\n\t\t\n\t}\n}", db.read { document.text.toString() })
  }

  // With tab style every space of the indent became a tab, so a four-space level (tab width 8) gave four tabs.
  @Test
  fun `Enter between a function's braces with indent size 4 and tab width 8 indents one tab`() {
    val db = Database()
    db.change { ContributionScopeImpl(this, PluginScope(GoPlugin, EmptyCoroutineContext)).run { enterHandlers(goId, GoBraceEnterHandler()); nodeAspects(GoPluginLoadClosure5) } }
    val text = "func f() {}"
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
    val config = parseEditorConfig("[*]\nindent_style = tab\ntab_width = 8\nindent_size = 4\n")!!
    val meta = BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, goId)
      .assoc(EditorConfigDocumentMetaKey, EditorConfigs(listOf(config), emptyList()))
    db.change { document.mutate(this, meta) { SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(text.length - 1L))).wrapLine() } }
    assertEquals("func f() {\n\t\n}", db.read { document.text.toString() })
  }
}
