package fleet.kernel.rete

import kotlin.test.Test
import kotlin.test.assertEquals

class KeyedQueryTest {
  @Test
  fun `keyed queries join on equal keys`() {
    val words = Query { listOf("apple", "avocado", "banana", "cherry") }
    val letters = Query { listOf('a', 'b') }
    val joined = words.on { it.first() }.join(letters.on { it }).produce()
    assertEquals(listOf(JoinPair("apple", 'a', 'a'), JoinPair("avocado", 'a', 'a'), JoinPair("banana", 'b', 'b')), joined)
  }

  @Test
  fun `a null key joins nothing`() {
    val words = Query { listOf("apple", "", "banana") }
    val letters = Query { listOf('a', 'b') }
    val joined = words.on { it.firstOrNull() }.join(letters.on { it }).produce()
    assertEquals(listOf("apple", "banana"), joined.map { it.left })
  }

  @Test
  fun `combined matches merge their values in order`() {
    val all = Match.combineAll(Match.of(listOf(1)), Match.of(listOf(2)), Match.of(listOf(3))) { a, b -> a + b }
    assertEquals(listOf(1, 2, 3), all.value)
  }
}
