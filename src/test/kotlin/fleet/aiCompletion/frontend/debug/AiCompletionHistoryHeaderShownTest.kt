package fleet.aiCompletion.frontend.debug

import androidx.compose.foundation.layout.Row
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext
import elnovia.StateCell
import fleet.aiCompletion.frontend.AiCompletionPlugin
import fleet.kernel.plugins.PluginScope
import javax.swing.SwingUtilities
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test

class AiCompletionHistoryHeaderShownTest {
  @Test
  fun theHistoryHeaderRendersItsToolbarRow() {
    var failure: Throwable? = null
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(400, 60, Density(1f))
      try {
        scene.setContent {
          ElnoviaContext.Root.Row(content = AiCompletionHistoryPanelAiCompletionHistoryPanelClosure3x1(
            PluginScope(AiCompletionPlugin, EmptyCoroutineContext), AiCompletionHistoryViewEntity(1), StateCell.Constant(false)))
        }
        scene.render(0)
      }
      catch (t: Throwable) {
        failure = t
      }
      finally {
        scene.close()
      }
    }
    failure?.let { throw it }
  }
}
