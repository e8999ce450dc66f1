package fleet.frontend.lang

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import androidx.compose.runtime.mutableIntStateOf
import com.jetbrains.rhizomedb.DbContext
import fleet.api.UserId
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentCodeProfileEntity
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.kernel.Transactor
import fleet.language.kotlin.createKotlinMarkersParser
import fleet.language.kotlin.kotlinId
import fleet.rpc.client.ClientId
import fleet.util.UID
import elnovia.ElnoviaContext
import elnovia.composeAndRun
import kotlinx.coroutines.GlobalScope
import kotlin.test.Test
import kotlin.test.assertEquals

class SyntaxDataKeepsHighlighterTest {
  // A caret move in a long file highlighted its whole text again: the editor's syntax data made a new highlighter at each
  // composition, as the memo of each syntax addition was computed again whenever its block was made anew (a lambda
  // capturing the addition entity, read anew each time).
  @Suppress("OPT_IN_USAGE")
  @Test
  fun `the syntax data of an editor keeps its highlighter when composed again with nothing changed`() {
    val text = Text.makeText("fun f() {\n    val a = 1\n}\n")
    val kernel = Transactor()
    val editor = kernel.changeBlocking {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = text
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(DocumentCodeProfileEntity) { it[DocumentCodeProfileEntity.documentAttr] = document; it[DocumentCodeProfileEntity.languageIdAttr] = kotlinId }
      // the syntax with its additions, as a parser's syntax provider makes them
      val syntax = new(DocumentSyntaxEntity) {
        it[DocumentComponentEntity.documentAttr] = document
        it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(GlobalScope, text, createKotlinMarkersParser()).also { ast -> ast.actualAstBlocking }
        it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
      }
      new(AstSyntaxAdditionEntity::class) { documentSyntax = syntax }
      new(WordUnderCaretSyntaxAddition::class) { documentSyntax = syntax }
      new(IndentGuideSyntaxAddition::class) { documentSyntax = syntax }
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
    val compositions = mutableIntStateOf(0)
    val highlighters = ArrayList<Any>()
    val previous = DbContext.setThreadBound(DbContext(kernel.lastKnownDb))
    try {
      composeAndRun(
        {
          compositions.intValue
          highlighters += EditorRenderingEditorRenderingSyntaxAdditionsClosure(ElnoviaContext.Root, editor).closedSyntaxHighlighter
        },
        { compositions.intValue++ },
        { compositions.intValue++ },
      )
    }
    finally {
      DbContext.setThreadBound(previous)
    }
    assertEquals(3, highlighters.size, "compositions")
    assertEquals(1, highlighters.distinctBy { System.identityHashCode(it) }.size, "highlighters made in 3 compositions")
  }
}
