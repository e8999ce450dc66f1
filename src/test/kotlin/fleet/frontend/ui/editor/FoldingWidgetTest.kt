package fleet.frontend.ui.editor

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.dp
import andel.lines.LineBasedHeight
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNull

class FoldingWidgetTest {
  // The gutter of a file with a foldable region (a Python def, a Kotlin or JSON block) failed: the indicator's animated
  // content, a composable lambda, was cast to a function of another arity, and the window closed.
  @Test
  fun `the fold indicator of a foldable region composes`() {
    var failure: Throwable? = null
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(100, 100)
      failure = runCatching {
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.FoldableRegionWidget(16.dp, LineBasedHeight.fromRatio(3f), visibleByDefault = true, isHovered = true, onHoverChange = {}, onClick = {})
          }
        }
        scene.render()
      }.exceptionOrNull()
      scene.close()
    }
    assertNull(failure)
  }
}
