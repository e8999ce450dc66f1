package fleet.git.frontend

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import fleet.compose.theme.components.modifiers.menu
import fleet.compose.theme.components.modifiers.tooltip
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap

class CommitCellLinesStackedTest {
  @Test
  fun `the lines of a commit cell with a tooltip and a menu go one under the other`() {
    var blue = 0
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(100, 40)
      scene.setContent {
        // The modifiers of the commit cell's column in the git log.
        ElnoviaContext.Root.Column(modifier = Modifier.fillMaxWidth().tooltip("message").menu { _, _ -> emptyList() }) {
          Box(Modifier.fillMaxWidth().height(10.dp).background(Color.Red))
          Box(Modifier.fillMaxWidth().height(10.dp).background(Color.Blue))
        }
      }
      val bitmap = Bitmap.makeFromImage(scene.render())
      blue = org.jetbrains.skia.Color.getB(bitmap.getColor(50, 15))
      scene.close()
    }
    assertTrue(blue > 100, "blue $blue")
  }
}
