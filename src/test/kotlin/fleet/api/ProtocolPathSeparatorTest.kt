package fleet.api

import kotlin.test.Test
import kotlin.test.assertEquals

class ProtocolPathSeparatorTest {
  @Test
  fun `a path is written with the separator asked for, after its root`() {
    assertEquals("/home/u/a.txt", ProtocolPath(Root.Unix, listOf("home", "u", "a.txt")).joinToString('/'))
    assertEquals("C:/work/a.txt", ProtocolPath(Root.Windows("C:"), listOf("work", "a.txt")).joinToString('/'))
  }

  @Test
  fun `a list of names is added below the path`() {
    val path = ProtocolPath(Root.Unix, listOf("home")).child(listOf("u", "a.txt"))
    assertEquals("/home/u/a.txt", path.joinToString())
    assertEquals("a.txt", path.name)
  }
}
