package elnovia.ui.components.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.scope
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

/** The cursor of a list as a completion list has it: its first row chosen, built anew with the text typed. */
class ListCursorOfCompletionTest {
  private lateinit var scene: ImageComposeScene

  private fun frames() = repeat(5) { SwingUtilities.invokeAndWait { scene.render(it * 50_000_000L) } }

  @OptIn(InternalComposeUiApi::class)
  // Up on the first row and Down on the last went on to the editor, whose caret moved while the list stayed open.
  @Test
  fun `Up on the first row and Down on the last stay with the list`() {
    var state: StateCell<ListState>? = null
    val aroundSaw = mutableListOf<Key>()
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> with(context) {
          state = defaultListState(cursorKey = "first")
          Box(Modifier.onKeyEvent { aroundSaw += it.key; false }) {
            listView(listModel(listOf("first"), state!!, ListViewOptions()) { _, _ -> Box(Modifier.size(200.dp, 20.dp)) },
                     autoFocus = true)
          }
        } }
      }
    }
    frames()
    SwingUtilities.invokeAndWait {
      scene.sendKeyEvent(KeyEvent(Key.DirectionUp, KeyEventType.KeyDown))
      scene.sendKeyEvent(KeyEvent(Key.DirectionDown, KeyEventType.KeyDown))
    }
    frames()
    assertEquals(emptyList(), aroundSaw)
    assertEquals("first", state!!.readNonReactive().cursorKey)
    SwingUtilities.invokeAndWait { scene.close() }
  }

  // The completion list is built anew for each text typed, its cursor kept outside: when the rows changed as it was
  // built anew, the cursor stayed on a row gone from the list and no row was chosen (Enter put in a new line).
  @Test
  fun `a list built anew with other rows chooses its first row when its cursor's row is gone`() {
    var state: StateCell<ListState>? = null
    val typed = mutableStateOf("f")
    val rows = mutableStateOf(listOf("for", "first"))
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> with(context) {
          state = defaultListState()
          scope(typed.value) {
            listView(listModel(rows.value, state!!, ListViewOptions(selectFirstItem = true)) { _, _ -> Box(Modifier.size(200.dp, 20.dp)) })
          }
        } }
      }
    }
    frames()
    assertEquals("for", state!!.readNonReactive().cursorKey)
    SwingUtilities.invokeAndWait { Snapshot.withMutableSnapshot { typed.value = "fi"; rows.value = listOf("first") } }
    frames()
    assertEquals("first", state!!.readNonReactive().cursorKey)
    SwingUtilities.invokeAndWait { scene.close() }
  }

  // Ctrl+Space on an open completion list restarts it with the same text typed: its view stays while its rows are all
  // new, and its cursor, kept outside the view, is on a row gone from it until the list moves it on after the frame. That
  // frame showed no row chosen, and Enter in that time (longer on a busy machine) put in a new line.
  @Test
  fun `a list whose rows are all new draws its first row chosen in the frame that shows them`() {
    val rows = mutableStateOf(listOf("banana", "bandana"))
    val chosen = mutableListOf<String>()
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> with(context) {
          listView(listModel(rows.value, defaultListState(), ListViewOptions(selectFirstItem = true)) { row, opts ->
            if (opts.isCursor) chosen += row
            Box(Modifier.size(200.dp, 20.dp))
          })
        } }
      }
    }
    frames()
    SwingUtilities.invokeAndWait { rows.value = listOf("banana 2", "bandana 2"); chosen.clear(); scene.render(300_000_000L) }
    assertEquals(listOf("banana 2"), chosen)
    SwingUtilities.invokeAndWait { scene.close() }
  }

  // The completion list gets its rows narrowed after the text typed: in .fleet/run.json, pyth typed after Ctrl+Space
  // chose python-tests, the row at the cursor's place in the longer list before, not python, the first one.
  @Test
  fun `a list that chooses its first row goes to it when the rows change under its cursor`() {
    var state: StateCell<ListState>? = null
    val rows = mutableStateOf(listOf("android-app", "php", "python"))
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> with(context) {
          state = defaultListState(cursorKey = "php")
          listView(listModel(rows.value, state!!, ListViewOptions(selectFirstItem = true)) { _, _ -> Box(Modifier.size(200.dp, 20.dp)) })
        } }
      }
    }
    frames()
    SwingUtilities.invokeAndWait { Snapshot.withMutableSnapshot { rows.value = listOf("python", "python-tests") } }
    frames()
    assertEquals("python", state!!.readNonReactive().cursorKey)
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
