package fleet.dock.connectors

import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class LocalWorkspacePathsTest {
  @Test
  fun `line and column suffixes are taken off the path`() {
    val paths = rawPaths(LocalWorkspaceParams(args = listOf("src/a.kt:10:5", "b.kt:7", "c.kt")))
    assertEquals(listOf("src/a.kt", "b.kt", "c.kt"), paths.map { it.path })
    assertEquals(listOf(10L, 7L, null), paths.map { it.line })
    assertEquals(listOf(5L, null, null), paths.map { it.column })
    assertEquals("src/a.kt:10:5", paths[0].originalArgument)
  }

  @Test
  fun `a suffix that is no number stays in the path`() {
    val path = rawPaths(LocalWorkspaceParams(args = listOf("C:\\work\\x.kt"))).single()
    assertEquals("C:\\work\\x.kt", path.path)
    assertNull(path.line)
  }

  @Test
  fun `relative paths start from the request's working directory`() {
    val pwd = Path.of("/tmp/project").toAbsolutePath()
    val path = allPaths(LocalWorkspaceParams(args = listOf("src/../a.kt:3"), pwd = pwd.toString())).single()
    assertEquals(pwd.resolve("a.kt"), path.path)
    assertEquals(3L, path.line)
  }
}
