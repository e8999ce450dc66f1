package elnovia.ui.input.pointer

import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class ProcessResultTest {
  @Test
  fun `adding results keeps every flag that either of them set`() {
    var total = ProcessResult(0)
    total += ProcessResult(false, true, false, false, false)
    total += ProcessResult(false, false, false, true, false)
    assertTrue(total.anyMovementConsumed)
    assertTrue(total.anyScrollingConsumed)
    assertFalse(total.dispatchedToAPointerInputModifier)
  }
}
