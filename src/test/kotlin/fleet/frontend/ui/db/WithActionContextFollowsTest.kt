package fleet.frontend.ui.db

import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.EntityBuilder
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary
import fleet.compose.theme.ActionContextCollector
import fleet.kernel.CounterEntity
import fleet.kernel.Transactor
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Dispatchers

class WithActionContextFollowsTest {
  // The main toolbar's panel buttons show what their actions present in the action context (Hide/Show Bottom Panel):
  // a change of what the presentation reads (the panel's visibility) must reach them, not only the first one.
  @Test
  fun theActionContextIsReadAgainWhenWhatItReadChanges() {
    val kernel = Transactor()
    val counter = kernel.changeBlocking { new(CounterEntity) { it: EntityBuilder.Target<CounterEntity> -> it[CounterEntity.valueAttr] = 1 } }
    var shown: State<Int?>? = null
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(100, 100, coroutineContext = Dispatchers.Unconfined)
      scene.setContent {
        val collector = remember { ActionContextCollector() }
        ElnoviaContext.Root.withKernel(kernel) {
          // the window's layout reads what the actions present (the panels' visibility) as it composes, apart from the
          // buttons
          boundary { counter.value }
          boundary { shown = withActionContext(collector) { counter.value } }
        }
      }
      scene.render()
    }
    // the first presentation, and the frames that follow it (a recompute at most every 120 ms) are done
    for (i in 1..25) { SwingUtilities.invokeAndWait { scene.render() }; Thread.sleep(20) }
    kernel.changeBlocking { counter[CounterEntity.valueAttr] = 2 }
    for (i in 1..200) { if (shown?.value == 2) break; SwingUtilities.invokeAndWait { scene.render() }; Thread.sleep(20) }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(2, shown?.value)
  }
}
