package elnovia.ui.components.editor

import kotlin.test.Test
import kotlin.test.assertEquals

class TabStopsTest {
  @Test
  fun firstTabReachesTheNextTabStop() {
    assertEquals(20f, firstTabWidth(0f, 20f))
    assertEquals(15f, firstTabWidth(25f, 20f))
    assertEquals(20f, firstTabWidth(40f, 20f))
  }
}
