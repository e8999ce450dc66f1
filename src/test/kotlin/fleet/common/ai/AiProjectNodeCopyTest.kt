package fleet.common.ai

import kotlin.test.Test
import kotlin.test.assertEquals

class AiProjectNodeCopyTest {
  // A copy guessed each node's kind from its name again: renamed to "my.app" the root became a file, a dotless file a folder.
  @Test
  fun `a copy of a project tree keeps which nodes are files`() {
    val tree = AiProjectNode("project", "/project", listOf(
      AiProjectNode("LICENSE", "/project/LICENSE", isFile = true),
      AiProjectNode("v1.2", "/project/v1.2", isFile = false),
    ), isFile = false)
    val copy = tree.deepCopy("my.app")
    assertEquals(listOf(false, true, false), listOf(copy.isFile) + copy.children.map { it.isFile })
  }
}
