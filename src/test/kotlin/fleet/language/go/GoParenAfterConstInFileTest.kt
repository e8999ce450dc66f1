package fleet.language.go

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.DocumentMeta
import andel.editor.MultiCaretData
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.api.UserId
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DbMutableDocument
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.document.mutate
import fleet.common.user.UserEntity
import fleet.frontend.editor.DbMutableEditor
import fleet.frontend.editor.actions.type
import fleet.frontend.editor.typing.DefaultTypingHandler
import fleet.frontend.editor.typing.typingHandlers
import fleet.frontend.editor.editorconfig.EditorConfigDocumentMetaKey
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.createTabEditorConfig
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.frontend.lang.nodeAspects
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class GoParenAfterConstInFileTest {
  // The stand-in Go lexer gave a line break as a blank of the line's other blanks (WS), where the Go part reads a
  // line break (NLS) as the end of a spec: a spec followed by more lines had no end and ( made no group.
  @Test
  fun `a parenthesis typed after const before a spec with lines after it makes the spec a group of specs`() {
    val db = Database()
    db.change { ContributionScopeImpl(this, PluginScope(GoPlugin, EmptyCoroutineContext)).run { typingHandlers(DefaultTypingHandler, GoLParenTypingHandler()); nodeAspects(GoPluginLoadClosure5) } }
    val text = "package main\n\nconst c = 1\n\ntype T int\n"
    val (document, editor) = db.change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(DocumentSyntaxEntity) {
        it[DocumentComponentEntity.documentAttr] = document
        it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, goParser)
        it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(text.indexOf("c = 1") + 0L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      document to editor
    }
    val meta = BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, goId)
      .assoc(EditorConfigDocumentMetaKey, EditorConfigs(listOf(createTabEditorConfig()), emptyList()))
    db.change { document.mutate(this, meta) { DbMutableEditor(editor, this@change, this as DbMutableDocument).type("(") } }
    assertEquals("package main\n\nconst (\n\tc = 1\n)\n\ntype T int\n", db.read { document.text.toString() })
  }
}
