package elnovia.ui.components

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.ui.core.FocusNode
import elnovia.ui.core.performLayout
import elnovia.ui.core.realizeThunk
import elnovia.ui.core.uiRoot
import elnovia.ui.withModifier
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class IncrementalScrollPositionTest {
  // Scrolled past the first rows, the column answered for row 6 with the position of a row further down (or none):
  // its positions began at the first row laid out, not at row 0.
  @Test
  fun `a visible row's position is its own after the list was scrolled down`() {
    lateinit var positionOf: (Int) -> ItemVerticalPosition
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(100, 50)
      scene.setContent {
        // as a culling layout lays out and realizes its content: here for the rows from y = 50 down
        with(ElnoviaContext.Root) {
          val root = uiRoot(FocusNode.Root("root", "test", isFocused = { true }), "test") {
            positionOf = listIncrementalScroll(100) { _: ReadScope, index: Int -> Row(index) { withModifier(Modifier.height(10.dp).width(100.dp)) {} } }
          }
          realizeThunk(performLayout(root.layoutBuilder!!, Constraints(maxWidth = 100, maxHeight = 1000)), IntRect(0, 50, 100, 100))
        }
      }
      scene.render()
      scene.close()
    }
    assertEquals(ItemVerticalPosition(60, 10), positionOf(6))
  }
}
