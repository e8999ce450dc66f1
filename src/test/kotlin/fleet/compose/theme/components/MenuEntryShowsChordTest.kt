package fleet.compose.theme.components

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.Trigger
import elnovia.model.buildAction
import elnovia.ui.components.LocalTriggerChords
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.events.Chord
import elnovia.ui.events.Input
import elnovia.windowManagement.api.ModifierKey
import elnovia.windowManagement.api.ModifiersState
import elnovia.windowManagement.extensions.CONTROL
import elnovia.windowManagement.extensions.Keys
import fleet.kernel.Transactor
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class MenuEntryShowsChordTest {
  // The entries of the context menus (the file tree's Cut, Copy, Paste, Rename…, Delete…, the editor's) showed no chord:
  // the entry of an action asked to show its shortcut kept none, and the menu drew none.
  @Test
  fun `the menu entry of an action shows the chord that the keymap binds to its trigger`() {
    val copy = buildAction(ActionId("test/tree-copy"), "Copy") {
      shortcut(CommonTrigger.Copy)
      callback { }
    }
    val entry = asOf(Transactor().lastKnownDb) { ActionMenuItem(copy, ActionContext()) }!!
    val ctrlC = Chord(listOf(Input.Keystroke(Keys.c, ModifiersState(ModifierKey.CONTROL))))
    val withChord = menuWidth(entry, mapOf(ctrlC to setOf<Trigger>(CommonTrigger.Copy)))
    val withoutChord = menuWidth(entry, emptyMap())
    // The menu is as wide as its entry: Ctrl+C drawn at the entry's end makes it wider.
    assertTrue(withChord > withoutChord + 20, "menu $withChord px wide with the chord, $withoutChord px without")
  }

  /** The width of the drawn menu of [entry] under [keymap]: its rightmost column drawn in the entry's band. */
  private fun menuWidth(entry: MenuItem, keymap: Map<Chord, Set<Trigger>>): Int {
    var width = 0
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(400, 100)
      scene.setContent {
        CompositionLocalProvider(LocalTriggerChords provides keymap) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.Menu(listOf(entry))
          }
        }
      }
      val pixels = scene.render().peekPixels()!!
      width = (0 until 400).last { x -> (pixels.getColor(x, 12) ushr 24) and 0xff != 0 } + 1
      scene.close()
    }
    return width
  }
}
