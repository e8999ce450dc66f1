package fleet.workspace

import fleet.api.ProtocolPath
import fleet.api.TextReplaceOpts
import fleet.api.TextSearchItem
import fleet.api.TextSearchOpts
import fleet.api.findText
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.flowOf

class ReplaceAtLookaheadMatchTest {
  // Find in Files › Regex, foo(?=_baz), Replace on its one row with qux left the file as it was.
  @Test
  fun `replace at a match of a pattern with a lookahead replaces it`() = runBlocking {
    val root = Files.createTempDirectory("replace")
    Files.writeString(root.resolve("readme.md"), "foo_bar = 1\nfoo_baz = 2\n")
    val path = ProtocolPath.fromNioPath(root)
    val found = InProcessFindApi(flowOf(emptyList())).findText(path, "foo(?=_baz)", TextSearchOpts(regex = true), 100).results.toList()
      .filterIsInstance<TextSearchItem.Add>().map { it.textMatch }
    InProcessTextReplaceApi().replace("foo(?=_baz)", "qux", found, TextReplaceOpts(regex = true)).collect()
    assertEquals("foo_bar = 1\nqux_baz = 2\n", Files.readString(root.resolve("readme.md")))
  }
}
