package fleet.plugins.misc.frontend.clipboard

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.ui.modifier.ModifierLocalProvider
import com.jetbrains.rhizomedb.asOf
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.windowManagement.impl.FakeWindow
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.frontend.actions.ActionEntity
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.getWeightedActions
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.kernel.Transactor
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorCopyOverFileCopyTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) { value = f(value) }
  }

  // Ctrl+C in a file's editor put the file on the clipboard when the file's Copy came first among the registered
  // actions: both need the window manager, which the window's data gave a layer above the focused editor's data.
  @Test
  fun `Ctrl+C in a file's editor ranks the editor's Copy over the Copy of its file`() {
    val editorCopy = buildAction(EditorClipboardActions.Copy.id, "Copy", EditorClipboardActionsClipboardActionsClosure1x2)
    val kernel = Transactor()
    kernel.changeBlocking {
      for (action in listOf(copyFileAction, editorCopy)) new(ActionEntity) {
        it[ActionEntity.actionAttr] = action
        it[ActionEntity.identifierAttr] = action.identifier
        it[ActionEntity.directShorcutsEnabledAttr] = true
      }
    }
    // the window's data as its root gives them to the key presses, then the focused editor's from the focus tree: its
    // file (put around the editor), then its model
    @Suppress("UNCHECKED_CAST")
    val window = Class.forName("elnovia.ui.core.WindowActionContextNode").declaredConstructors.single()
      .apply { isAccessible = true }.newInstance(FakeWindow(1), null) as ModifierLocalProvider<ActionContext>
    val file = ContextFile(FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/a.txt", Os.Linux)), ContextFileType.File)
    val context = window.value + ActionContext()
      .put(FleetDataKeys.files, listOf(file), 0, 1)
      .put(CommonDataKeys.editorModel, simpleEditorModel(VarCell(simpleEditor("text"))), 0, 2)
    val first = asOf(kernel.lastKnownDb) { getWeightedActions(context, setOf(CommonTrigger.Copy), emptySet()).first().value.first }
    assertEquals(EditorClipboardActions.Copy.id, first.identifier)
  }
}
