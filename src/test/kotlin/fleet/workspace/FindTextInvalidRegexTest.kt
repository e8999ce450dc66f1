package fleet.workspace

import fleet.api.ProtocolPath
import fleet.api.TextSearchItem
import fleet.api.TextSearchOpts
import fleet.api.findText
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking

class FindTextInvalidRegexTest {
  // Find in Files with Regex on and foo( typed logged "Unhandled exception … PatternSyntaxException" and kept the matches
  // of the query before: the search of files failed instead of finding nothing, as the search of open documents does.
  @Test
  fun `a regular expression that does not compile finds nothing and ends`() = runBlocking {
    val root = Files.createTempDirectory("find")
    Files.writeString(root.resolve("a.txt"), "foo(\n")
    val items = InProcessFindApi(flowOf(emptyList())).findText(ProtocolPath.fromNioPath(root), "foo(", TextSearchOpts(regex = true), 100).results.toList()
    assertEquals(listOf(TextSearchItem.SearchStarted, TextSearchItem.SearchComplete), items)
  }
}
