package fleet.frontend.run.impl.terminal.view

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.foundation.focusGroup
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
import elnovia.model.Theme
import elnovia.model.buildAction
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import fleet.compose.foundation.contextActions
import fleet.compose.theme.components.ContextMenuActionIds
import fleet.compose.theme.components.MenuOrigin
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class TerminalRightClickBelowLinesTest {
  // A new terminal's editor is as tall as its lines (one prompt line): a right click into the terminal below them
  // showed no context menu (Copy, Paste, Clear, ...), as only a right click on the lines did.
  @Test
  fun `a right click below the terminal's lines shows its context menu at the pointer`() {
    val origin = object : StateCell<MenuOrigin?> {
      var value: MenuOrigin? = null
      override fun ReadScope.read() = value
      override fun update(f: (MenuOrigin?) -> MenuOrigin?) { value = f(value) }
    }
    // the terminal's Show Context Menu, as its withContextMenuAction builds it around the editor
    val openMenu = buildAction(ContextMenuActionIds.OpenContextMenu.id, "Show Context Menu") { openContextMenu(origin) }
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      val cell = object : StateCell<SimpleEditorState> {
        val state = simpleEditor("root@vm:~# ")
        override fun ReadScope.read() = state
        override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
      }
      scene = ImageComposeScene(400, 200, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.layoutTerminal(1, 20.dp, Modifier.focusGroup()) {
            it.withModifier(Modifier.contextActions(openMenu)) { inner -> inner.Editor(cell.state.editorData(theme = Theme(emptyMap())), simpleEditorModel(cell)) }
          }
        }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(200f, 150f), buttons = PointerButtons(isSecondaryPressed = true), button = PointerButton.Secondary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(200f, 150f), button = PointerButton.Secondary)
      scene.render()
    }
    repeat(5) { Thread.sleep(100); SwingUtilities.invokeAndWait { scene.render() } }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(MenuOrigin.MouseClickPoint(DpOffset(200.dp, 150.dp)), origin.value)
  }
}
