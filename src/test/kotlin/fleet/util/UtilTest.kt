package fleet.util

import fleet.util.serialization.defaultJson
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class UtilTest {
  private enum class Edge { Top, Bottom, Start, End }

  @Test
  fun `UIDs are unique and come back from JSON as equal values`() {
    val a = UID.random()
    assertNotEquals(a, UID.random())
    val text = defaultJson.encodeToString(UID.serializer(), a)
    assertEquals("\"${a.id}\"", text)
    assertEquals(a, defaultJson.decodeFromString(UID.serializer(), text))
  }

  @Test
  fun `enum sets keep declaration order and add and remove values`() {
    val set = enumSetOf(Edge.End, Edge.Top)
    assertEquals(listOf(Edge.Top, Edge.End), set.toList())
    assertEquals(listOf(Edge.Top, Edge.Bottom, Edge.End), (set + Edge.Bottom).toList())
    assertEquals(listOf(Edge.End), (set - Edge.Top).toList())
    assertTrue(Edge.Start !in set)
    assertEquals(4, enumSetOfAll<Edge>().size)
  }

  @Test
  fun `singleOrNullOrThrow gives null for none and fails for many`() {
    assertNull(emptyList<Int>().singleOrNullOrThrow())
    assertEquals(1, listOf(1).singleOrNullOrThrow())
    assertFailsWith<IllegalArgumentException> { listOf(1, 2).singleOrNullOrThrow() }
  }

  @Test
  fun `command lines are split on spaces outside quotes`() {
    assertEquals(listOf("gradle", "test", "--tests", "a b", "c'd"), parseParameters("gradle test  --tests \"a b\" c\\'d"))
  }

  @Test
  fun `updateSeparating parts only groups that both have items`() {
    val list = mutableListOf<String>()
    list.updateSeparating({ list.add("-") }) { newGroup ->
      newGroup()
      list.add("a")
      list.add("b")
      newGroup()
      newGroup()
      list.add("c")
      newGroup()
    }
    assertEquals(listOf("a", "b", "-", "c"), list)

    val empty = mutableListOf<String>()
    empty.updateSeparating({ empty.add("-") }) { newGroup -> newGroup(); newGroup() }
    assertEquals(emptyList(), empty)
  }
}
