package elnovia.ui.core

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.components.scroll
import elnovia.ui.withModifier
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap

class ScrollFollowsStateCellTest {
  @Test
  fun aScrollShowsThePositionItsStateCellIsSetTo() {
    lateinit var cell: StateCell<ScrollState>
    lateinit var scene: ImageComposeScene
    fun blueAtTop(time: Long): Boolean {
      var blue = 0
      SwingUtilities.invokeAndWait { blue = org.jetbrains.skia.Color.getB(Bitmap.makeFromImage(scene.render(time)).getColor(10, 5)) }
      return blue > 200
    }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(100, 50)
      scene.setContent {
        ElnoviaContext.Root.withModifier(Modifier.size(100.dp, 50.dp)) { context ->
          cell = context.state { ScrollState.empty() }
          context.scroll(direction = ScrollDirection.VERTICAL, state = cell) {
            Column(Modifier.fillMaxWidth()) {
              androidx.compose.foundation.layout.Box(Modifier.fillMaxWidth().height(100.dp).background(Color.Red))
              androidx.compose.foundation.layout.Box(Modifier.fillMaxWidth().height(100.dp).background(Color.Blue))
            }
          }
        }
      }
    }
    assertTrue(!blueAtTop(0))
    cell.update { it.copy(position = DpOffset(0.dp, 120.dp)) }
    assertTrue(blueAtTop(100_000_000) || blueAtTop(200_000_000))
    SwingUtilities.invokeAndWait { scene.close() }
  }
}
