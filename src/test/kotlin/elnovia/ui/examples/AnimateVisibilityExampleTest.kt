package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import elnovia.ElnoviaContext
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Color

class AnimateVisibilityExampleTest {
  private class Scene(content: @Composable () -> Unit) {
    private var time = 0L
    private lateinit var scene: ImageComposeScene

    init {
      SwingUtilities.invokeAndWait { scene = ImageComposeScene(200, 120).apply { setContent(content) } }
    }

    /** After a second of frames: whether the column x = 20 shows the example's translucent red box. */
    fun showsRedBox(): Boolean {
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

    fun click(x: Float, y: Float) = SwingUtilities.invokeAndWait {
      scene.sendPointerEvent(PointerEventType.Press, Offset(x, y), timeMillis = time / 1_000_000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(x, y), timeMillis = time / 1_000_000 + 10, button = PointerButton.Primary)
    }

    fun close() = SwingUtilities.invokeAndWait { scene.close() }
  }

  @Test
  fun theFadeExampleDrawsItsBoxInTheViewContextOfItsColumn() {
    val scene = Scene { AnimationsAnimationExamplesClosure1x4(ElnoviaContext.Root) }
    assertTrue(scene.showsRedBox())
    scene.close()
  }

  @Test
  fun aClickOnTheTickedCheckboxOfTheVisibilityExampleHidesTheBoxAndASecondShowsIt() {
    val scene = Scene { AnimationsAnimationExamplesClosure1x3(ElnoviaContext.Root) }
    assertTrue(scene.showsRedBox())
    scene.click(8f, 8f)
    assertFalse(scene.showsRedBox())
    scene.click(8f, 8f)
    assertTrue(scene.showsRedBox())
    scene.close()
  }
}
