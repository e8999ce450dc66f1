package fleet.workspace

import fleet.api.ProtocolPath
import fleet.api.TextReplaceAllOpts
import fleet.api.TextSearchItem
import fleet.api.TextSearchOpts
import fleet.api.findText
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking

class ReplaceAllAnchorsEachLineTest {
  // Find in Files › Regex, ^foo, Replace All with bar listed the three lines of lines.txt and replaced the first alone:
  // the replace of files matched the pattern against the whole text, where ^ stands at its start only.
  @Test
  fun `replace all of an anchored pattern replaces at each line the search lists`() = runBlocking {
    val root = Files.createTempDirectory("replace")
    Files.writeString(root.resolve("lines.txt"), "foo 1\nfoo 2\nfoo 3\n")
    val path = ProtocolPath.fromNioPath(root)
    val items = InProcessFindApi(flowOf(emptyList())).findText(path, "^foo", TextSearchOpts(regex = true), 100).results.toList()
    InProcessTextReplaceApi().replaceAll(path, "^foo", "bar", TextReplaceAllOpts(regex = true)).collect()
    assertEquals(3, items.count { it is TextSearchItem.Add })
    assertEquals("bar 1\nbar 2\nbar 3\n", Files.readString(root.resolve("lines.txt")))
  }
}
