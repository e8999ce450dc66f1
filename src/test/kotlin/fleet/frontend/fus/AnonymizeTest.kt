package fleet.frontend.fus

import kotlin.test.Test
import kotlin.test.assertEquals

class AnonymizeTest {
  @Test
  fun `counts round down to a power of two`() {
    assertEquals(64L, anonymize2(100L))
    assertEquals(64L, anonymize2(127L))
    assertEquals(128L, anonymize2(128L))
    assertEquals(1L, anonymize2(1L))
  }

  @Test
  fun `zero stays zero`() {
    assertEquals(0L, anonymize2(0L))
    assertEquals(0, anonymize2(0))
  }

  @Test
  fun `int overload gives the same value as the long one`() {
    assertEquals(1024, anonymize2(1500))
  }
}
