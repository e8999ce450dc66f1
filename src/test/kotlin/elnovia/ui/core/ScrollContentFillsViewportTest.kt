package elnovia.ui.core

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.withModifier
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class ScrollContentFillsViewportTest {
  private class Var<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  @Test
  fun `the content of a scroll that fills its place is at least as large as the viewport`() {
    var contentSize = IntSize.Zero
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(200, 100)
      scene.setContent {
        // as the editor's text area lies in its vertical scroll: a short text still takes the whole area for its clicks
        ElnoviaContext.Root.withModifier(Modifier.fillMaxSize()) { context ->
          context.scrollCore(ScrollDirection.VERTICAL, scrollStateModel = Var(ScrollState())) {
            Box(Modifier.onSizeChanged { contentSize = it })
          }
        }
      }
      scene.render()
      scene.close()
    }
    assertEquals(IntSize(200, 100), contentSize)
  }
}
