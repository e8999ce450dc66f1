package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.ActionOwnerData
import elnovia.model.Theme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class EditorPopupMenuClosesOnChoiceTest {
  // Copy chosen from the editor's context menu (a Menu given no dismissal, in the editor's popup) copied the line, and
  // the menu stayed open.
  @Test
  fun `an entry chosen from a menu in an editor's popup closes the popup`() {
    val editor = simpleEditor("{\"a\":1}")
    var copied = 0
    var closeRequests = 0
    val menu = EditorPopup(offset = 0L, key = "editor-context-menu", ownerData = ActionOwnerData.ActionOwnerName("menu"),
                           onCloseRequested = { closeRequests++; true }, point = DpOffset.Zero) {
      Menu(listOf(MenuItem.Action(name = "Copy", action = { copied++ })))
    }
    val cell = object : StateCell<SimpleEditorState> {
      override fun ReadScope.read() = editor
      override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
    }
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(5) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(300, 200, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Editor(editor.editorData(theme = Theme(emptyMap())).copy(popups = listOf(menu)), simpleEditorModel(cell))
        }
      }
    }
    frames()
    SwingUtilities.invokeAndWait {
      scene.sendPointerEvent(PointerEventType.Press, Offset(20f, 12f), button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(20f, 12f), button = PointerButton.Primary)
    }
    frames()
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(1, copied)
    assertEquals(1, closeRequests, "the popup is asked to close once its entry is chosen")
  }
}
