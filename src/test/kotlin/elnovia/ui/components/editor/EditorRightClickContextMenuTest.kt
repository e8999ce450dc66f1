package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerButtons
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import fleet.compose.foundation.contextActions
import fleet.dock.api.ThemeId
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorRightClickContextMenuTest {
  @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
  @Test
  fun `a right click in an editor shows the context menu of its place at the pointer`() {
    // A right press in the text area performs the place's Show Context Menu (a file editor's, a terminal's) with the
    // pointer's place in the editor: nothing fired it, so no menu opened.
    var shownAt: DpOffset? = null
    val menu = Action(ActionId("test/show-context-menu"), presentation = ActionPresentation("Show Context Menu"), triggers = setOf(CommonTrigger.ShowContextMenu),
                      perform = { context -> shownAt = context[CommonDataKeys.originPoint]; Propagate.STOP })
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val state = simpleEditor("echo hi")
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      val cell = object : StateCell<SimpleEditorState> {
        override fun ReadScope.read() = state
        override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
      }
      scene = ImageComposeScene(300, 100, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.withModifier(Modifier.contextActions(menu)) { inner -> inner.Editor(state.editorData(theme = theme), simpleEditorModel(cell)) }
        }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(10f, 5f), buttons = PointerButtons(isSecondaryPressed = true), button = PointerButton.Secondary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(10f, 5f), button = PointerButton.Secondary)
    }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(DpOffset(10.dp, 5.dp), shownAt)
  }
}
