package elnovia.ui.core

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.withModifier
import fleet.diff.frontend.SplitPartScrollState
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class SplitSidesScrollTogetherTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  // The two sides of a split diff in a window that Compose lays out: the wheel scrolled one side sideways and the
  // other stayed, as these scrolls never wrote their sizes and a side follows the other only within them.
  @Test
  fun `the other side of a split follows a side scrolled sideways by the wheel`() {
    val left = SplitPartScrollState(Var(ScrollState()))
    val right = SplitPartScrollState(Var(ScrollState()))
    left.addFollowers(right)
    right.addFollowers(left)
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(200, 50)
      scene.setContent {
        ElnoviaContext.Root.withModifier(Modifier.size(200.dp, 50.dp)) { context ->
          Row {
            for (side in listOf(left, right)) Box(Modifier.size(100.dp, 50.dp)) {
              context.scrollCore(ScrollDirection.HORIZONTAL, scrollStateModel = side) { Box(Modifier.size(300.dp, 50.dp)) }
            }
          }
        }
      }
      scene.render()
      repeat(10) { i ->
        scene.sendPointerEvent(PointerEventType.Scroll, Offset(50f, 25f), scrollDelta = Offset(1f, 0f), timeMillis = i * 20L)
        scene.render(i * 20_000_000L)
      }
      scene.close()
    }
    val position = left.readNonReactive().position
    assertTrue(position.x > 0.dp)
    assertEquals(position, right.readNonReactive().position)
  }
}
