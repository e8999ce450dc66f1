package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.scope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListState
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class GotoPanelListFirstRowTest {
  @Test
  fun `a goto panel list keyed by its query selects the first row of each new query`() {
    // As the action list: a fresh list state for each query; the first query finds nothing yet.
    val query = mutableStateOf("")
    var listState: StateCell<ListState>? = null
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          with(context) {
            val q = query.value
            val items = listOf("apple", "apricot").filter { q.isNotEmpty() && it.startsWith(q) }
            val st = scope(q) { defaultListState() }
            listState = st
            InnerList(listModel(items, itemKey = { it }, renderItem = { item, opts -> gotoPanelListCell(item, opts = opts) },
                                listState = st, options = gotoPanelListViewOptions))
          }
        }
      }
      scene.render()
      query.value = "ap"
      scene.render()
      scene.render()
      scene.close()
    }
    assertEquals("apple", listState!!.readNonReactive().cursorKey)
  }
}
