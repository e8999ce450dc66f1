package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.Database
import elnovia.ElnoviaContext
import fleet.frontend.navigation.ViewEntity
import fleet.frontend.run.api.currentTabRunConfigEntity
import fleet.frontend.ui.tabs.withTabEntity
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlin.test.Test
import kotlin.test.assertNull

class ClosedTerminalTabRunConfigTest {
  // A terminal's view reads the run configuration of its tab (the first commit's currentTabRunConfigEntity, through the
  // tab's userEntity) as it composes. `exit` closes the tab; the terminal's content, still printing, composed again
  // alone before the tab group took it away, and the read of the deleted view failed on the AWT thread (the window closed).
  @Test
  fun `a view under a closed tab composes again without failing`() {
    val db = Database()
    val view = db.change { new(ViewEntity::class) {} }
    val output = mutableIntStateOf(0)
    var failure: Throwable? = null
    SwingUtilities.invokeAndWait {
      // a failure in the composition goes to the scene's coroutines, not out of render()
      val scene = ImageComposeScene(100, 100, coroutineContext = Dispatchers.Unconfined + CoroutineExceptionHandler { _, e -> failure = e })
      db.read {
        scene.setContent {
          ElnoviaContext.Root.withTabEntity(view) {
            output.intValue
            currentTabRunConfigEntity
          }
        }
        scene.render()
      }
      db.change { delete(view) }
      db.read {
        output.intValue = 1
        scene.render()
      }
      scene.close()
    }
    assertNull(failure)
  }
}
