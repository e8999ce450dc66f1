package fleet.frontend.filetree.fsentry.internal

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class FetchRequestTest {
  @Test
  fun `a fetch request only grows`() {
    assertEquals(FetchRequest.FETCH_WHILE_SINGLE_CHILD, FetchRequest.maxOf(FetchRequest.FETCH_SINGLE_LEVEL, FetchRequest.FETCH_WHILE_SINGLE_CHILD))
    assertEquals(FetchRequest.FETCH_WHILE_SINGLE_CHILD, FetchRequest.maxOf(FetchRequest.FETCH_WHILE_SINGLE_CHILD, FetchRequest.FETCH_SINGLE_LEVEL))
  }

  @Test
  fun `no request on either side keeps the other`() {
    assertEquals(FetchRequest.FETCH_SINGLE_LEVEL, FetchRequest.maxOf(null, FetchRequest.FETCH_SINGLE_LEVEL))
    assertNull(FetchRequest.maxOf(null, null))
  }
}
