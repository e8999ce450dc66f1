package fleet.common.document

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.MultiCaretData
import andel.editor.setCaretAtOffset
import andel.text.Text
import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.asOf
import fleet.api.UserId
import fleet.common.commonInstructionSet
import fleet.common.user.UserEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.mutateNoCommand
import fleet.kernel.Transactor
import fleet.kernel.rebase.SharedTransaction
import fleet.kernel.rebase.TransactionResult
import fleet.kernel.rebase.applySharedTransaction
import fleet.kernel.shared
import fleet.rpc.client.ClientId
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs

class ClickBeforeReloadReachedFrontendTest {
  // f.txt open (eight lines, 144 characters), `git checkout` of it in the Terminal tab and a click in the editor right
  // after: the frontend placed the caret at 144 on the eight lines before the workspace's reload of the file reached it,
  // and the workspace applied that click after its reload, on the four characters ("a\nb\n"); its next reload moved the
  // caret past the text ("offset 284 out of 0..144") and the window closed.
  @Test
  fun `a click made on the text before a reload is applied after it within the reloaded text`() {
    val long = listOf("one", "two", "three", "four", "five", "six", "seven", "eight").joinToString("") { "line $it is here\n" }
    val workspace = Transactor()
    val editor = workspace.changeBlocking {
      shared {
        val document = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText(long)
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        val user = new(UserEntity::class) {
          userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
          firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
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
    }
    // the frontend, on the eight lines: the click's change, as its editor view makes it, sent as the frontend sends it
    val frontend = Transactor(workspace.lastKnownDb)
    var click: Change? = null
    frontend.addChangeListener { click = it }
    frontend.changeBlocking { editor.mutateNoCommand(this) { command(EditorCommandType.NAVIGATION) { setCaretAtOffset(144L) } } }
    val instructions = click!!.let { commonInstructionSet.encodeNovelty(it.dbBefore, it.dbAfter, it.novelty) }
    // the workspace reloads the file, then applies the click
    workspace.changeBlocking { reload(this, editor.document, Blob(ByteArray(0)), "a\nb\n") }
    assertIs<TransactionResult.TransactionApplied>(workspace.applySharedTransaction(SharedTransaction("click", "frontend", instructions), commonInstructionSet))
    asOf(workspace.lastKnownDb) {
      assertEquals("a\nb\n", editor.document.text.toString())
      assertEquals(listOf(4L), editor.multiCaret.carets.map { it.offset })
    }
  }
}
