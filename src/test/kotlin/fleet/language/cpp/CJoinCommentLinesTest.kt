package fleet.language.cpp

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.editor.DocumentMeta
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import org.ec4j.core.model.EditorConfig
import fleet.api.UserId
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.document.documentMetaContributor
import fleet.frontend.editor.editorconfig.EditorConfigDocumentMetaKey
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.mutateNoCommand
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.LangPlugin
import fleet.frontend.lang.commenter
import fleet.frontend.lang.joinLines.commonJoinLinesHandlers
import fleet.frontend.lang.joinLines.joinLines
import fleet.frontend.lang.nodeAspects
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class CJoinCommentLinesTest {
  // Join Lines on two line comments of a C file gave "// alpha // beta": the comment join handler takes a commenter
  // that knows documentation comments, and C's was a plain one.
  @Test
  fun `join lines on two C line comments drops the second comment's prefix`() {
    val db = Database()
    val text = "// alpha\n// beta\nint f(void) {\n}\n"
    val editor = db.change {
      // what LangPlugin and CppPlugin register for joining C lines and telling its comments
      ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).commonJoinLinesHandlers()
      ContributionScopeImpl(this, PluginScope(CppPlugin, EmptyCoroutineContext)).apply {
        commenter(cppLanguageId, CppCommenter())
        nodeAspects(CppPluginLoadClosure6)
        // the document's language and editor config (its defaults), as the frontend's meta contributors give them
        documentMetaContributor {
          BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, cppLanguageId)
            .assoc(EditorConfigDocumentMetaKey, EditorConfigs(listOf(EditorConfig.builder().build()), listOf()))
        }
      }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(DocumentCodeProfileEntity) { it[DocumentCodeProfileEntity.documentAttr] = document; it[DocumentCodeProfileEntity.languageIdAttr] = cppLanguageId }
      new(DocumentSyntaxEntity) {
        it[DocumentComponentEntity.documentAttr] = document
        it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, cppParser)
        it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(0L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      editor
    }
    db.change { editor.mutateNoCommand(this) { joinLines() } }
    assertEquals("// alpha beta\nint f(void) {\n}\n", db.read { editor.document.text.toString() })
  }
}
