package fleet.frontend.code.daemon.ui

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext
import javax.swing.SwingUtilities
import kotlin.test.Test

class QuickFixesProgressBarTest {
  // The quick fixes popup (Alt+Enter) closed its window with "BoxScopeInstance cannot be cast to ElnoviaContext": the
  // first commit's content of its progress bar takes the scope of the box it is put in for a view context.
  @Test
  fun `the quick fixes popup's progress bar is drawn in a box that is a view context`() {
    var failure: Throwable? = null
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 100, Density(1f))
      try {
        scene.setContent { ElnoviaContext.Root.withIndeterminateDebouncedProgressIndicator { } }
        scene.render()
      }
      catch (e: Throwable) {
        failure = e
      }
      finally {
        scene.close()
      }
    }
    failure?.let { throw it }
  }
}
