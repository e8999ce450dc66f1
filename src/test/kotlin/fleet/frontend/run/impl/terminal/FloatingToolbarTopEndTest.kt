package fleet.frontend.run.impl.terminal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.asOf
import elnovia.Cell
import elnovia.ElnoviaContext
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.Transactor
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap

class FloatingToolbarTopEndTest {
  @Test
  @Suppress("DEPRECATION")
  fun theRunToolbarFloatsAtTheTopEndOfTheOutputNotOverItsFirstLine() {
    val kernel = Transactor()
    lateinit var runNode: RunNodeEntity
    kernel.changeBlocking { runNode = new(RunNodeEntity::class) { title = "echo-one"; status = RunNodeStatus.values().first() } }
    var end = 0
    var start = 0
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val scene = ImageComposeScene(400, 200, Density(1f))
        scene.setContent {
          // as in a run tab: the output's box gets no minimum size from the row and column around it
          Box(propagateMinConstraints = true) {
            Box(Modifier.size(400.dp, 200.dp))
            ElnoviaContext.Root.TerminalSearchPanelWithFloatingToolbar(Cell { error("no search") }, runNode) { _, _ ->
              Box(Modifier.size(20.dp, 20.dp).background(Color.Red))
            }
          }
        }
        val bitmap = Bitmap.makeFromImage(scene.render())
        // 16 dp from the end and 8 dp from the top
        end = org.jetbrains.skia.Color.getR(bitmap.getColor(374, 18))
        start = org.jetbrains.skia.Color.getA(bitmap.getColor(10, 18))
        scene.close()
      }
    }
    assertTrue(end > 200, "no toolbar at the top-end corner")
    assertEquals(0, start)
  }
}
