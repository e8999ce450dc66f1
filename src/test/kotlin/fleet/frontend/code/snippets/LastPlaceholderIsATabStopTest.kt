package fleet.frontend.code.snippets

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.Editor
import andel.editor.MultiCaretData
import andel.editor.MutableEditor
import andel.text.Text
import ch.qos.logback.classic.Logger
import ch.qos.logback.classic.spi.ILoggingEvent
import ch.qos.logback.core.read.ListAppender
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.exists
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonDataKeys
import elnovia.model.performImplDoNotUse
import elnovia.ui.components.editor.EditorModel
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.actions.ActionEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.code.CodePlugin
import fleet.frontend.editor.asEditor
import fleet.frontend.editor.multiCaret
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.kernel.transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class LastPlaceholderIsATabStopTest {
  private suspend fun newEditor(): EditorEntity = change {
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

  // A run.json configuration chosen from completion: Tab went file, then "name", where the snippet was already over (its
  // last placeholder had been made the final tab stop), so the next Tab wrote spaces into the name.
  @Test
  fun `Tab stops at the last placeholder and the next Tab ends the snippet`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val editor = newEditor()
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

  // Escape (Finish Editing Snippet) deleted the snippet with no result, so its onRetract logged "Snippet was finished
  // unexpectedly".
  @Test
  fun `Escape ends the snippet and keeps its text without an unexpected finish`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val editor = newEditor()
    val pluginScope = PluginScope(CodePlugin().key, coroutineContext)
    val kernel = transactor()
    val stop = change {
      ContributionScopeImpl(this, pluginScope).snippetsActions(pluginScope)
      entity(ActionEntity.identifierAttr, ActionId("editor/finish-snippet"))!!.action
    }
    val logged = ListAppender<ILoggingEvent>().apply { start() }
    (snippetLogger.jLogger as Logger).addAppender(logged)
    insertSnippetFromCompletion(editor, "python", "\"name\": \"\${2}\",\n\"file\": \"\${1}\"", null, false)
    val snippet = asOf(kernel.lastKnownDb) { editor.getSnippetComponent()!! }
    val model = object : EditorModel {
      override val editor: Editor get() = editor.asEditor(false)
      override fun mutate(f: MutableEditor.() -> Unit): Job = error("no edit expected")
    }
    val context = ActionContext().put(CommonDataKeys.editorModel, model).put(FleetDataKeys.lastEditorEntity, editor)
    coroutineScope { asOf(kernel.lastKnownDb) { performImplDoNotUse(stop, context, this@coroutineScope) } }
    (snippetLogger.jLogger as Logger).detachAppender(logged)

    assertFalse(asOf(kernel.lastKnownDb) { snippet.exists() })
    assertEquals("\"name\": \"\",\n\"file\": \"\"", asOf(kernel.lastKnownDb) { editor.document.text.toString() })
    assertEquals(emptyList(), logged.list.map { it.formattedMessage })
  }
}
