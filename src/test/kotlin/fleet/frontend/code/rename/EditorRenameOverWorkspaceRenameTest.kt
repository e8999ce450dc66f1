package fleet.frontend.code.rename

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorFocusPlace
import andel.editor.MultiCaretData
import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.LinesCache
import andel.text.Text
import androidx.compose.ui.modifier.ModifierLocalProvider
import com.jetbrains.rhizomedb.asOf
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.windowManagement.impl.FakeWindow
import fleet.api.UserId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.getWeightedActions
import fleet.frontend.code.CodePlugin
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorLayoutFocusPlace
import fleet.frontend.editor.EditorMarkup
import fleet.frontend.ui.editor.editorModel
import fleet.frontend.ui.workspaces.WorkspaceActionIds
import fleet.frontend.ui.workspaces.WorkspaceDescriptionWorkspaceDescriptionClosure1x1x1x1x2
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorRenameOverWorkspaceRenameTest {
  private class VarCell(var value: Boolean) : StateCell<Boolean> {
    override fun ReadScope.read(): Boolean = value
    override fun update(f: (Boolean) -> Boolean) { value = f(value) }
  }

  // F2 in a file's editor opened the header's Rename Workspace field: the code plugin registered no editor Rename, so
  // the window's context action was the only one answering the Rename trigger.
  @Test
  fun `F2 in an editor runs the editor's Rename, not the window's Rename Workspace`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    loadPlugins(this, listOf(CodePlugin()))
    val editor = change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("total = 1\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(EditorLayoutEntity) {
        it[EditorComponentEntity.editorAttr] = editor
        it[DocumentComponentEntity.documentAttr] = document
        it[EditorLayoutEntity.editorSettingsAttr] = BoundedOpenMap.empty()
        it[EditorLayoutEntity.editorFocusPlaceAttr] = EditorFocusPlace.EditorText
        it[EditorLayoutEntity.editorLayoutFocusPlaceAttr] = EditorLayoutFocusPlace.Editor
        it[EditorLayoutEntity.editorMarkupAttr] = EditorMarkup(Intervals.keepingCollapsed<Long, andel.lines.Interline>().empty(),
          Intervals.keepingCollapsed<Long, andel.lines.Inlay>().empty(), Intervals.keepingCollapsed<Long, andel.lines.Postline>().empty(),
          Intervals.droppingCollapsed<Long, Fold>().empty(), false,
          Intervals.keepingCollapsed<Long, Unit>().empty(), Intervals.keepingCollapsed<Long, Unit>().empty())
        it[EditorLayoutEntity.linesCacheAttr] = LinesCache.fromText(document.text)
        it[EditorLayoutEntity.modalEntitiesAttr] = mutableMapOf()
      }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(2))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      editor
    }
    // the window's data with the header's Rename Workspace as the window's context action, then the focused editor's
    val renameWorkspace = buildAction(WorkspaceActionIds.StartRename.id, "Rename Workspace\u2026",
                                      WorkspaceDescriptionWorkspaceDescriptionClosure1x1x1x1x2(VarCell(false)))
    @Suppress("UNCHECKED_CAST")
    val window = Class.forName("elnovia.ui.core.WindowActionContextNode").declaredConstructors.single()
      .apply { isAccessible = true }.newInstance(FakeWindow(1), null) as ModifierLocalProvider<ActionContext>
    val kernel = transactor()
    val model = asOf(kernel.lastKnownDb) { editor.editorModel(PluginScope(FrontendPlugin, kernel), false) }
    val context = window.value + ActionContext()
      .put(CommonDataKeys.contextActions, renameWorkspace, 0, 0)
      .put(FleetDataKeys.lastEditorEntity, editor, 1, 0)
      .put(CommonDataKeys.editorModel, model, 1, 0)
    val first = asOf(kernel.lastKnownDb) { getWeightedActions(context, setOf(CommonTrigger.Rename), emptySet()).first().value }
    assertEquals("editor/rename" to true, first.first.identifier.id to first.second.enabled)
    coroutineContext[Job]!!.children.forEach { it.cancel() }
  }
}
