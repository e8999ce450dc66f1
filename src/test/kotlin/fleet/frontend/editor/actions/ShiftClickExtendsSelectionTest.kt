package fleet.frontend.editor.actions

import andel.editor.CaretPosition
import andel.editor.SimpleEditorState
import andel.editor.SimpleMultiCaretState
import andel.editor.simpleEditor
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.entity
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.CommonDataKeys
import elnovia.model.Theme
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.events.KeyboardModifiers
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.extensions.WindowEvent
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.ActionEntity
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import javax.swing.SwingUtilities
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class ShiftClickExtendsSelectionTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // A click with Shift held only moved the caret: the editor's click tested Alt alone and never performed Set Caret
  // Offset and Select Text, which selected from the caret, not from where its selection started.
  @Test
  fun `a click with Shift held selects from where the selection started to the click`() {
    val db = Database()
    val selectTo = db.change {
      ContributionScopeImpl(this, PluginScope(FrontendPlugin, EmptyCoroutineContext)).editorActions(PluginScope(FrontendPlugin, EmptyCoroutineContext))
      entity(ActionEntity.identifierAttr, EditorActionId.MoveCaretWithSelection.id)!!.action
    }
    // "irs" of "first" selected by Shift+Right from offset 1
    val cell = VarCell(simpleEditor("first\nsecond\n").copy(multiCaret = SimpleMultiCaretState(CaretPosition(4L, 1L, 4L))))
    val model = simpleEditorModel(cell)
    lateinit var scene: ImageComposeScene
    try {
      SwingUtilities.invokeAndWait {
        scene = ImageComposeScene(300, 100)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            Box(Modifier.focusData { put(CommonDataKeys.editorModel, model) }.contextActions(selectTo)) {
              context.Editor(cell.value.editorData(theme = Theme(emptyMap())), model)
            }
          }
        }
        scene.render()
        // Shift held, a click on line 2 after "se"
        KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1, ModifiersState(ModifierKey.SHIFT)))
        scene.sendPointerEvent(PointerEventType.Press, Offset(15f, 25f), timeMillis = 1000L, button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(15f, 25f), timeMillis = 1010L, button = PointerButton.Primary)
        scene.render()
      }
    } finally {
      KeyboardModifiers.consumeModifiersChanged(WindowEvent.modifiersChanged(1, ModifiersState.NONE))
    }
    assertEquals(CaretPosition(8L, 1L, 8L), cell.value.multiCaret.primaryCaret.position)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
