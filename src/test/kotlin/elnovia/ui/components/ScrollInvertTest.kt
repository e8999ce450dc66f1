package elnovia.ui.components

import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import elnovia.ui.core.ScrollState
import kotlin.test.Test
import kotlin.test.assertEquals

class ScrollInvertTest {
  // Inverting the state of a content shorter than its viewport (a chat of one message) threw: it was coerced into an
  // empty range.
  @Test
  fun `a content shorter than its viewport inverts to the top`() {
    val state = ScrollState(DpOffset.Zero, DpSize(100.dp, 50.dp), DpSize(200.dp, 300.dp), Any(), Any())
    assertEquals(DpOffset.Zero, state.invert().position)
  }
}
