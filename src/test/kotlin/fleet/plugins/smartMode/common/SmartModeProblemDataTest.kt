package fleet.plugins.smartMode.common

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class SmartModeProblemDataTest {
  @Test
  fun `builders return a new map and leave the receiver unchanged`() {
    val data = emptyProblemData.withCategory("C++").withTitle("No compilation database")
    assertEquals("C++", data.category)
    assertEquals("No compilation database", data.title)
    assertNull(emptyProblemData.title)
    assertNull(data.extendedTitle)
  }

  @Test
  fun `descriptor reads what withDescriptor wrote`() {
    assertEquals("details", emptyProblemData.withDescriptor("details").descriptor)
  }
}
