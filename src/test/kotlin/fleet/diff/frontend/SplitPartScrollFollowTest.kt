package fleet.diff.frontend

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.readNonReactive
import elnovia.ui.core.ScrollState
import kotlin.test.Test
import kotlin.test.assertEquals

class SplitPartScrollFollowTest {
  private class Cell(var value: ScrollState) : StateCell<ScrollState> {
    override fun ReadScope.read(): ScrollState = value
    override fun update(f: (ScrollState) -> ScrollState) {
      value = f(value)
    }
  }

  // A side-by-side diff of a file shorter than its pane: scrolling the long lines of one side sideways left the other
  // side where it was, as the short side had no room to scroll down and dropped every position.
  @Test
  fun `a side shorter than its pane follows the other side scrolled sideways`() {
    fun part(content: DpSize) =
      SplitPartScrollState(Cell(ScrollState(DpOffset.Zero, content, DpSize(400.dp, 300.dp), Any(), Any())))
    val left = part(DpSize(1000.dp, 200.dp))
    val right = part(DpSize(1000.dp, 200.dp))
    left.addFollowers(right)
    left.update { it.copy(position = DpOffset(120.dp, 0.dp)) }
    assertEquals(DpOffset(120.dp, 0.dp), right.readNonReactive().position)
  }
}
