package fleet.frontend.editor.actions

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.Editor
import andel.editor.MultiCaretData
import andel.editor.MutableEditor
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.entity
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.components.editor.EditorModel
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.ActionEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.asEditor
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.mutateNoCommand
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class TypingRunsTypingHooksTest {
  @Test
  fun `typed text runs the registered typing hooks in priority order after the edit`() {
    val db = Database()
    val seen = mutableListOf<String>()
    fun hook(name: String) = object : EditorTypingHook {
      override fun onTyping(argumentsProvider: TypingEventArgumentsProvider) {
        val editor = argumentsProvider.editor
        seen += "$name '${argumentsProvider.typedText}' at ${editor.multiCaret.primaryCaret.offset} in ${editor.document.text}"
      }
    }
    val editor = db.change {
      new(EditorTypingHookEntity) { it[EditorTypingHookEntity.priorityAttr] = 200; it[EditorTypingHookEntity.hookAttr] = hook("late") }
      new(EditorTypingHookEntity) { it[EditorTypingHookEntity.priorityAttr] = 100; it[EditorTypingHookEntity.hookAttr] = hook("early") }
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("hello")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(5L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      editor
    }
    // the editor's model as the window holds it: edits are applied in a change of the database
    val model = object : EditorModel {
      override val editor: Editor get() = editor.asEditor(false)
      override fun mutate(f: MutableEditor.() -> Unit): Job = CompletableDeferred(db.change { editor.mutateNoCommand(this) { f() } })
    }
    // the typing action as the frontend plugin registers it
    val pluginScope = PluginScope(FrontendPlugin, EmptyCoroutineContext)
    val typing = db.change {
      ContributionScopeImpl(this, pluginScope).editorActions(pluginScope)
      entity(ActionEntity.identifierAttr, EditorActionId.EnterText.id)!!.action
    }
    val context = ActionContext()
      .put(CommonDataKeys.contextActions, typing)
      .put(CommonDataKeys.typedText, "p")
      .put(CommonDataKeys.editorModel, model)
      .put(FleetDataKeys.lastEditorEntity, editor)
    db.read { context.performAction(CommonTrigger.Typing) }
    assertEquals(listOf("early 'p' at 6 in hellop", "late 'p' at 6 in hellop"), seen)
  }
}
