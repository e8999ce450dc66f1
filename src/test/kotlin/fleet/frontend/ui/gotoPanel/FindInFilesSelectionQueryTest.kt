package fleet.frontend.ui.gotoPanel

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.dialogs
import fleet.frontend.layout.layout
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class FindInFilesSelectionQueryTest {
  // Ctrl+Shift+F with a word selected in the editor opened Text Search with an empty query: nothing read the
  // selection that providers taking it (useSelectionForInitialQuery) start from.
  @Test
  fun `find in files opens with the editor's selected text as its query`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(FrontendUiPlugin()))
    val window = change { createWindow() }
    val editor = change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("alpha\ncharlie one")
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
          val caret = Caret(CaretPosition(13L, 6L, 13L))
          it[MultiCaretEntity.editorAttr] = editor
          it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
          it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
        }
      }
    }
    val pluginScope = PluginScope(FrontendUiPlugin, scope.coroutineContext)
    // the focus path of a focused editor, as the editor view gives it
    val context = ActionContext().put(FleetDataKeys.window, window).put(FleetDataKeys.lastEditorEntity, editor)
      .put(CommonDataKeys.editorModel, editor.editorModel(pluginScope, false))
    asyncPerformGotoPanelAction(listOf(BaseProviderIDs.findInPath), pluginScope, context)
    assertEquals(listOf("charlie"), asOf(transactor().lastKnownDb) { window.layout().dialogs.filterIsInstance<GotoPanel>().map { it.currentQuery } })
    scope.coroutineContext[Job]!!.cancel()
  }
}
