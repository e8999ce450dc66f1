package fleet.frontend.lang.commenter

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.api.UserId
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.editor.mutateNoCommand
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.contextCommenter
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.javascript.JSPlugin
import fleet.language.javascript.JSXContextCommenter
import fleet.language.javascript.jsId
import fleet.language.javascript.jsxParser
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class CommentAtEndOfTextTest {
  // Ctrl+/ with the caret at the end of a JavaScript file that ends without a line break did nothing (and so Ctrl+A,
  // Ctrl+/, whose caret stands there): the language's commenter depends on the leaf at the caret, and no leaf holds
  // the end of the text.
  @Test
  fun `the last line of a js file without a final line break is commented and uncommented`() {
    val db = Database()
    val text = "let a = 1;\nlet b = 2;"
    val editor = db.change {
      // JS's commenter as JSPlugin registers it
      ContributionScopeImpl(this, PluginScope(JSPlugin, EmptyCoroutineContext)).contextCommenter(jsId, JSXContextCommenter())
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(DocumentCodeProfileEntity) { it[DocumentCodeProfileEntity.documentAttr] = document; it[DocumentCodeProfileEntity.languageIdAttr] = jsId }
      new(DocumentSyntaxEntity) {
        it[DocumentComponentEntity.documentAttr] = document
        it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, jsxParser)
        it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(text.length.toLong()))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      editor
    }
    val texts = List(2) {
      db.change { editor.mutateNoCommand(this) { CommentByLineCommentHandler.commentLines(this) } }
      db.read { editor.document.text.toString() }
    }
    assertEquals(listOf("let a = 1;\n//let b = 2;", text), texts)
  }
}
