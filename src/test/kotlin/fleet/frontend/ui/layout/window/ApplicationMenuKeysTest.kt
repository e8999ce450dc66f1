package fleet.frontend.ui.layout.window

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import fleet.compose.theme.components.MenuItem
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class ApplicationMenuKeysTest {
  private class ItemsCell(items: List<MenuItem>) : StateCell<List<MenuItem>> {
    val state = mutableStateOf(items)
    override fun ReadScope.read(): List<MenuItem> = state.value
    override fun update(f: (List<MenuItem>) -> List<MenuItem>) { state.value = f(state.value) }
  }

  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `the main menu's groups open as submenus by the keys, whose entries Enter chooses`() {
    val chosen = mutableListOf<String>()
    val cell = ItemsCell(listOf(MenuItem.Group("File", true, listOf(
      MenuItem.Group("Settings", true, listOf(
        MenuItem.Action("Settings…", action = { chosen += "Settings…" }),
        MenuItem.Action("Select Keymap…", action = { chosen += "Select Keymap…" }),
      )),
      MenuItem.Action("New File…", action = { chosen += "New File…" }),
    )), MenuItem.Group("Edit", true, listOf(MenuItem.Action("Undo", action = { chosen += "Undo" })))))
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(400, 300)
      scene.setContent { WindowHeaderApplicationMenuClosure2x1(cell).invoke(ElnoviaContext.Root) }
      scene.render()
      scene.render()
      // File, into it (Settings), into Settings (Settings…), its next entry, back out, File's next entry
      for (key in listOf(Key.DirectionDown, Key.DirectionRight, Key.Enter, Key.DirectionDown, Key.DirectionLeft, Key.DirectionDown, Key.Enter)) {
        scene.sendKeyEvent(KeyEvent(key, KeyEventType.KeyDown))
        scene.render()
      }
      scene.close()
    }
    assertEquals(listOf("New File…"), chosen)
    assertTrue(cell.state.value.isEmpty())
  }
}
