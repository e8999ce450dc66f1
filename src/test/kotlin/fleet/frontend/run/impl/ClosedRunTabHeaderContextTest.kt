package fleet.frontend.run.impl

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import com.jetbrains.rhizomedb.Database
import elnovia.model.UniqueDataKey
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.SharedRunNodeIdentity
import fleet.compose.foundation.focusData
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNull

class ClosedRunTabHeaderContextTest {
  // A run tab's header puts its run node into the action context (the first commit's runTabActionContext, reading the
  // identity's latestRoot) above the collectors of the header. Closing the tab deletes the tab with its identity and run
  // node; a change of the places above made the collectors read the context again before the header went away, and the
  // read of the deleted identity failed on the AWT thread (EntityDoesNotExistException, the window closed).
  @Test
  fun `a collector under a closed run tab's header reads its context again without failing`() {
    val db = Database()
    val (tab, identity) = db.change {
      val node = RunNodeEntity("withdep")
      val identity = new(SharedRunNodeIdentity) { it[SharedRunNodeIdentity.latestRootAttr] = node; it[SharedRunNodeIdentity.keyAttr] = "withdep" }
      new(RunTabEntity) { it[RunTabEntity.runNodeIdentityAttr] = identity } to identity
    }
    val above = UniqueDataKey<Int>("test.above")
    val tick = mutableIntStateOf(0)
    val header = mutableIntStateOf(0)
    val collector = ActionContextCollector()
    var failure: Throwable? = null
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(100, 100)
      db.read {
        scene.setContent {
          Box(Modifier.focusData { put(above, tick.intValue) }) {
            val data = remember { RunTabEntityRunViewTypeClosure1x1x1x1x1x1x5x1x1(identity) }
            Box(Modifier.focusData(data)) {
              // the header's collector made anew, as a tab header's is when the header composes again
              Box(Modifier.actionContextCollector(if (header.intValue == 0) collector else ActionContextCollector()))
            }
          }
        }
        scene.render()
        header.intValue = 1
        scene.render()
      }
      db.change { delete(tab) }
      db.read {
        tick.intValue = 1
        failure = runCatching { scene.render() }.exceptionOrNull()
      }
      scene.close()
    }
    assertNull(failure)
  }
}
