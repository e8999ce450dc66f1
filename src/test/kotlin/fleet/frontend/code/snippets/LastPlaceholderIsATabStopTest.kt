package fleet.frontend.code.snippets

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.exists
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.code.CodePlugin
import fleet.frontend.editor.multiCaret
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class LastPlaceholderIsATabStopTest {
  // A run.json configuration chosen from completion: Tab went file, then "name", where the snippet was already over (its
  // last placeholder had been made the final tab stop), so the next Tab wrote spaces into the name.
  @Test
  fun `Tab stops at the last placeholder and the next Tab ends the snippet`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val editor = change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }.also { editor ->
        new(MultiCaretEntity) {
          val c = Caret(CaretPosition(0))
          it[MultiCaretEntity.editorAttr] = editor
          it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(c))
          it[MultiCaretEntity.primaryCaretIdAttr] = c.caretId
        }
      }
    }
    val pluginScope = PluginScope(CodePlugin().key, coroutineContext)
    val kernel = transactor()
    fun <T> now(f: () -> T): T = asOf(kernel.lastKnownDb) { f() }

    insertSnippetFromCompletion(editor, "python", "\"name\": \"\${2}\",\n\"file\": \"\${1}\"", null, false)
    val snippet = now { editor.getSnippetComponent()!! }
    assertEquals(21L, now { editor.multiCaret.primaryCaret.offset }) // in "file"

    jumpForward(editor, snippet, pluginScope)
    assertEquals(9L, now { editor.multiCaret.primaryCaret.offset }) // in "name"
    assertTrue(now { snippet.exists() && snippet.index == 2 }, "the snippet goes on in \"name\"")

    jumpForward(editor, snippet, pluginScope)
    assertFalse(now { snippet.exists() })
    assertEquals("\"name\": \"\",\n\"file\": \"\"", now { editor.document.text.toString() })
  }
}
