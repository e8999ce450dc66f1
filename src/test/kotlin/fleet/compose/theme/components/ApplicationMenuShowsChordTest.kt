package fleet.compose.theme.components

import androidx.compose.ui.ImageComposeScene
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.windowManagement.api.ApplicationMenu
import elnovia.windowManagement.api.Callback
import elnovia.windowManagement.api.Keystroke
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.SHIFT
import elnovia.windowManagement.extensions.actionMenuItem
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class ApplicationMenuShowsChordTest {
  // The main menu (the window header's menu button) showed no chords: the shortcut that the application menu
  // gives its entries (Find in Files… Ctrl+Shift+F) was dropped when the menu was turned into the drawn one.
  @Test
  fun `the main menu draws the shortcut of its entries`() {
    val ctrlShiftF = listOf(Keystroke(Keys.f, ModifiersState(ModifierKey.CONTROL, ModifierKey.SHIFT)))
    // The application menu gives an entry without a chord an empty shortcut.
    val withChord = menuWidth(ApplicationMenu(listOf(actionMenuItem("Find in Files…", true, Callback {}, null, ctrlShiftF))))
    val withoutChord = menuWidth(ApplicationMenu(listOf(actionMenuItem("Find in Files…", true, Callback {}, null, listOf()))))
    // The menu is as wide as its entry: Ctrl+Shift+F drawn at the entry's end makes it wider.
    assertTrue(withChord > withoutChord + 40, "menu $withChord px wide with the shortcut, $withoutChord px without")
  }

  /** The width of the drawn main menu: its rightmost column drawn in the entry's band. */
  private fun menuWidth(menu: ApplicationMenu): Int {
    var width = 0
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(500, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.Menu(menu.toContextMenu())
        }
      }
      val pixels = scene.render().peekPixels()!!
      width = (0 until 500).last { x -> (pixels.getColor(x, 12) ushr 24) and 0xff != 0 } + 1
      scene.close()
    }
    return width
  }
}
