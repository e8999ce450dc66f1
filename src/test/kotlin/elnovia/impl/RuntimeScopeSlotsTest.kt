package elnovia.impl

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import elnovia.ElnoviaContext
import elnovia.ui.examples.AnimationsAnimationExamplesClosure1x4
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Color

class RuntimeScopeSlotsTest {
  private var time = 0L
  private lateinit var scene: ImageComposeScene

  private fun render(content: @Composable () -> Unit) =
    SwingUtilities.invokeAndWait { scene = ImageComposeScene(200, 120).apply { setContent(content) } }

  /** After a second of frames: whether the column x = 20 shows the example's translucent red box. */
  private fun showsRedBox(): Boolean {
    var shown = false
    repeat(10) {
      time += 100_000_000L
      SwingUtilities.invokeAndWait {
        val bitmap = Bitmap.makeFromImage(scene.render(time))
        shown = (0 until bitmap.height).any { y ->
          val c = bitmap.getColor(20, y)
          Color.getA(c) > 50 && Color.getR(c) > 100 && Color.getG(c) < 60
        }
      }
    }
    return shown
  }

  private fun click(x: Float, y: Float) = SwingUtilities.invokeAndWait {
    scene.sendPointerEvent(PointerEventType.Press, Offset(x, y), timeMillis = time / 1_000_000, button = PointerButton.Primary)
    scene.sendPointerEvent(PointerEventType.Release, Offset(x, y), timeMillis = time / 1_000_000 + 10, button = PointerButton.Primary)
  }

  @Test
  fun theStateTheFadeExampleRemembersInItsScopeOutlivesTheRecompositionItsCheckboxCauses() {
    render { AnimationsAnimationExamplesClosure1x4(ElnoviaContext.Root) }
    assertTrue(showsRedBox())
    click(8f, 8f)
    assertFalse(showsRedBox())
    click(8f, 8f)
    assertTrue(showsRedBox())
    SwingUtilities.invokeAndWait { scene.close() }
  }

  @Test
  fun aScopeEnteredByAViewContextReadsBackWhatItStoredWhateverRanBeforeIt() {
    val state = ElnoviaState()
    val context = ElnoviaContext.create(state = state)
    fun pass(before: Int): Any? {
      repeat(before) { state.storeAny(it) }
      Runtime.enterScope(context, 7)
      val old = state.loadAny()
      state.storeAny("kept")
      Runtime.exitScope(context)
      return old
    }
    pass(0)
    assertTrue(pass(3) == "kept")
  }

  @Test
  fun aRowKeepsWhatItsContentRememberedInItsScopeWhenTheContentRunsAgain() {
    // As RecentWorkspacesContentWorkspaceItemMoreViewClosure1x1 keeps its ActionContextCollector: the row's content
    // enters a scope on the row's context and remembers in its slots; a right click on the row runs the content again.
    val state = ElnoviaState()
    val tick = mutableStateOf(0)
    val seen = ArrayList<Any?>()
    val context = ElnoviaContext.create(state = state)
    render {
      // A click selects the row: it is drawn again with another modifier.
      context.Row(Modifier.padding(tick.value.dp)) {
        val row = this as ElnoviaContext
        Runtime.enterScope(row, 520)
        val old = state.loadAny()
        val collector = old ?: Any()
        state.storeAny(collector)
        Runtime.exitScope(row)
        seen.add(collector)
      }
    }
    frame()
    tick.value++
    frame()
    assertTrue(seen.size >= 2 && seen.distinct().size == 1)
    SwingUtilities.invokeAndWait { scene.close() }
  }

  private fun frame() = SwingUtilities.invokeAndWait { time += 100_000_000L; scene.render(time) }
}
