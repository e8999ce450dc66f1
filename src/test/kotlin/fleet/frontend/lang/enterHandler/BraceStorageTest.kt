package fleet.frontend.lang.enterHandler

import kotlin.test.Test
import kotlin.test.assertEquals

class BraceStorageTest {
  // "{ { }" : opens at 0 and 2, a close at 4; balances from the left 1, 2, 1 and unmatched closers from the right 0, 0, 1.
  private val storage = BraceStorage(
    listOf(BraceEvent(true, 0), BraceEvent(true, 2), BraceEvent(false, 4)),
    listOf(1, 2, 1),
    listOf(0, 0, 1),
    7,
  )

  @Test
  fun `no brace before the offset gives minus one`() {
    assertEquals(-1, storage.balanceAtOffset(0))
    assertEquals(-1, BraceStorage.empty.balanceAtOffset(10))
  }

  @Test
  fun `balance counts open braces before the offset less the closers after them`() {
    assertEquals(1, storage.balanceAtOffset(1))
    assertEquals(1, storage.balanceAtOffset(3))
    assertEquals(1, storage.balanceAtOffset(5))
  }
}
