package fleet.plugins.misc.frontend.editor

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretId
import andel.editor.CaretPosition
import andel.editor.Editor
import andel.editor.MultiCaretData
import andel.editor.MutableEditor
import andel.editor.SimpleEditorState
import andel.editor.SimpleMultiCaretState
import andel.editor.simpleEditor
import andel.text.Text
import com.jetbrains.rhizomedb.all
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entity
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.FleetActionIds
import elnovia.model.buildAction
import elnovia.model.performImplDoNotUse
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.AwtClipboard
import elnovia.windowManagement.extensions.ClipboardPropertyKeys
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
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.clipboard.EditorClipboardActions
import fleet.plugins.misc.frontend.clipboard.EditorClipboardActionsClipboardActionsClosure1x2
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class PasteFromHistoryListsCopiesTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) { value = f(value) }
  }

  // Copies with Ctrl+C, then Paste from History: its popup listed one row, the clipboard's text, for no copy was kept.
  @Test
  fun `Paste from History lists the copies made with Copy, newest first, an equal one moved up`() {
    val kernel = Transactor()
    val clipboard = AwtClipboard(java.awt.datatransfer.Clipboard("test"))
    val windowManager = object : WindowManager {
      @Suppress("UNCHECKED_CAST")
      override fun <ValueType> get(propertyKey: PropertyKey<ValueType, in WindowManager>): ValueType? =
        if (propertyKey == ClipboardPropertyKeys.clipboard) clipboard as ValueType else null
    }
    // each action performed as the window's action manager does it, in a scope of the frontend's kernel; until it is done
    fun perform(action: Action, context: ActionContext) {
      val job = Job()
      asOf(kernel.lastKnownDb) { performImplDoNotUse(action, context, CoroutineScope(kernel + job)) }
      runBlocking { job.complete(); job.join() }
    }
    val cell = VarCell(simpleEditor("alpha beta\ngamma\n"))
    val copyContext = ActionContext()
      .put(CommonDataKeys.windowManagerActionDataKey, windowManager)
      .put(CommonDataKeys.editorModel, simpleEditorModel(cell))
    val copy = buildAction(EditorClipboardActions.Copy.id, "Copy", EditorClipboardActionsClipboardActionsClosure1x2)
    // "alpha" selected, the caret in "gamma" with no selection, two carets selecting "beta" and "gam", "alpha" again
    for (positions in listOf(listOf(CaretPosition(5L, 0L, 5L)), listOf(CaretPosition(13L)),
                             listOf(CaretPosition(10L, 6L, 10L), CaretPosition(14L, 11L, 14L)), listOf(CaretPosition(5L, 0L, 5L)))) {
      val carets = positions.map { Caret(it, CaretId.random(), null) }
      cell.value = cell.value.copy(multiCaret = SimpleMultiCaretState(MultiCaretData(carets), carets.first().caretId))
      perform(copy, copyContext)
    }

    val pluginScope = PluginScope(FrontendPlugin, kernel)
    val (editor, pasteFromHistory) = kernel.changeBlocking {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("alpha beta\ngamma\n")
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
        val caret = Caret(CaretPosition(0L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      ContributionScopeImpl(this, pluginScope).pasteFromHistory()
      editor to entity(ActionEntity.identifierAttr, FleetActionIds.PasteFromHistory.id)!!.action
    }
    val editorModel = object : EditorModel {
      override val editor: Editor get() = editor.asEditor(false)
      override fun mutate(f: MutableEditor.() -> Unit): Job = error("no edit expected")
    }
    perform(pasteFromHistory, ActionContext()
      .put(CommonDataKeys.windowManagerActionDataKey, windowManager)
      .put(FleetDataKeys.lastEditorEntity, editor)
      .put(CommonDataKeys.editorModel, editorModel))
    val lines = asOf(kernel.lastKnownDb) { PasteHistoryPopupEntity::class.all().single().lines }
    assertEquals(listOf("alpha", "beta\ngam", "gamma\n"), lines)
  }
}
