package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.components.list.listModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.ScrollState
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class ProblemsListHeightTest {
  // The Problems view of one or two problems stood 15 rows tall: the list's room past its last row made it taller.
  @Test
  fun `the Problems view's list is as tall as its rows`() {
    var height = 0
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 400, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> with(context) {
          val model = listModel(listOf(0, 1)) { _, _ -> Box(Modifier.size(200.dp, 20.dp)) }
          // as ProblemsViewProblemsListViewClosure2x1 shows its list: up to 15 and a half rows
          Box(Modifier.heightIn(max = 310.dp).onSizeChanged { height = it.height },
              content = ProblemsViewProblemsListViewClosure2x1x1x1(8.dp, Color.White, model, state { ScrollState.empty() }))
        } }
      }
      repeat(10) { scene.render(it * 50_000_000L) }
      scene.close()
    }
    assertEquals(40, height, "the list's height")
  }
}
