package elnovia.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.ImageComposeScene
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
}
