package fleet.frontend.ui.db

import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EntityBuilder
import elnovia.ElnoviaContext
import fleet.compose.theme.ActionContextCollector
import fleet.kernel.CounterEntity
import fleet.kernel.Transactor
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Dispatchers

class WithActionContextTest {
  // A view's first action context is collected on the UI thread after the frame, where another frontend's window may
  // have left the db of its own kernel (Close Window logged the header's panel actions failing on a layout that did not
  // exist there): it is read against the db of the view's kernel.
  @Test
  fun theFirstActionContextIsReadAgainstTheDbOfTheViewsKernel() {
    val kernel = Transactor()
    val counter = kernel.changeBlocking { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 1 } }
    val read = CopyOnWriteArrayList<Int?>()
    lateinit var scene: ImageComposeScene
    // each frame ends with another frontend's db on the thread
    val frame = { scene.render(); DbContext.setThreadBound(DbContext(DB.empty())) }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(100, 100, coroutineContext = Dispatchers.Unconfined)
      scene.setContent {
        ElnoviaContext.Root.withKernel(kernel) {
          withActionContext(ActionContextCollector()) { read.add(runCatching { counter.value }.getOrNull()) }
        }
      }
      frame()
    }
    // until both the first collection and the one of the frames that follow have read
    for (i in 1..200) { if (read.size >= 2) break; SwingUtilities.invokeAndWait { frame() }; Thread.sleep(20) }
    SwingUtilities.invokeAndWait { scene.close(); DbContext.setThreadBound(null) }
    assertEquals(listOf(1), read.distinct())
  }
}
