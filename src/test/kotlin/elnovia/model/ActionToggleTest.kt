package elnovia.model

import kotlin.test.Test
import kotlin.test.assertEquals

class ActionToggleTest {
  @Test
  fun offIsNeverNone() {
    assertEquals(ActionToggle.OFF, ActionToggle.fromBoolean(false))
  }
}
