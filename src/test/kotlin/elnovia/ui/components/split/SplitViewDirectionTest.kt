package elnovia.ui.components.split

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import elnovia.ElnoviaContext
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class SplitViewDirectionTest {
  // A split panel is drawn unsplit with its first layout (Vertical); Split Right makes it Horizontal.
  @Test
  fun `a split view whose direction changes lays its parts out the new way`() {
    val direction = mutableStateOf(SplitDirection.VERTICAL)
    var second = Offset(-1f, -1f)
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.splitView(direction.value) {
          first { }
          second { Box(Modifier.fillMaxSize().onGloballyPositioned { second = it.positionInRoot() }) }
        }
      }
      scene.render()
      direction.value = SplitDirection.HORIZONTAL
      scene.render()
      scene.render()
      scene.close()
    }
    assertEquals(0f, second.y)
    assertEquals(true, second.x > 50f, "second part at $second")
  }
}
