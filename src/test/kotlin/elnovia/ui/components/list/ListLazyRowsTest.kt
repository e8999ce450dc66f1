package elnovia.ui.components.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class ListLazyRowsTest {
  @Test
  fun `a lazy list of thousands of rows composes only the rows in view and scrolls to the selected one`() {
    // The completion list asks for the lazy layout: its 11,500 items must not all be laid out at once.
    val composed = HashSet<Int>()
    var model: ListModel<Int>? = null
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(200, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> with(context) {
          val options = ListViewOptions(layoutStrategy = ListViewLayoutStrategy.LazyApproximation)
          model = listModel((0 until 10_000).toList(), options = options) { i, _ -> composed += i; Box(Modifier.size(200.dp, 20.dp)) }
          listView(model!!, scrollToSelection = true)
        } }
      }
      scene.render()
      assertTrue(composed.size in 1..20, "rows composed: ${composed.size}")
      model!!.moveCursor(elnovia.model.ActionContext(), 7000)
      repeat(3) { scene.render() }
      scene.close()
    }
    assertTrue(7000 in composed && composed.size < 40, "rows composed: ${composed.size}")
  }
}
