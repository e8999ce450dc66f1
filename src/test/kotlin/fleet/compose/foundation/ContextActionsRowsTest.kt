package fleet.compose.foundation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.Propagate
import elnovia.model.UniqueDataKey
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class ContextActionsRowsTest {
  private val key = UniqueDataKey<String>("tree-data")
  private val action = Action(
    identifier = ActionId("row"),
    defaultPresentation = ActionPresentation("row"),
    presenter = Action.InternalPresenter { _ -> Action.InternalPerform.youDecide(ActionPresentation("row")) { Propagate.STOP } },
  )

  // A tree's rows each hold context actions under the tree's focus data (whose block lists all the rows): each row's
  // nodes ran that block when they were told of the places above, and again at each change it read, so the dialog
  // froze on a folder of 1500 files. The block runs when a context is asked for.
  @Test
  fun `rows with context actions leave the focus data above them to the readers of their context`() {
    var runs = 0
    var seen: String? = null
    SwingUtilities.invokeAndWait {
      val collector = ActionContextCollector()
      val scene = ImageComposeScene(100, 100)
      scene.setContent {
        Column(Modifier.focusData { runs++; put(key, "tree") }) {
          repeat(200) { Box(Modifier.contextActions(action)) }
          Box(Modifier.contextActions(action).actionContextCollector(collector))
        }
      }
      scene.render()
      seen = collector.collectActionContext()[key]
      scene.close()
    }
    assertEquals("tree", seen)
    assertTrue(runs < 20, "the tree's focus data ran $runs times for 201 rows")
  }
}
