package fleet.kernel.rete

import kotlin.test.Test
import kotlin.test.assertEquals

class KeyedQueryTest {
  @Test
  fun `keyed queries join on equal keys`() {
    val words = Query { listOf("apple", "avocado", "banana", "cherry") }
    val letters = Query { listOf('a', 'b') }
    val joined = words.on { it.first() }.join(letters.on { it }).produce()
    assertEquals(listOf(JoinPair("apple", 'a'), JoinPair("avocado", 'a'), JoinPair("banana", 'b')), joined)
  }
}
