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

class FindTextInMissingFolderTest {
  // Find in Files with a folder that does not exist typed into In folder logged "Unhandled exception … NoSuchFileException"
  // and kept showing the matches of the folder before: the search failed instead of finding nothing.
  @Test
  fun `a search in a folder that does not exist finds nothing and ends`() = runBlocking {
    val root = Files.createTempDirectory("find")
    Files.writeString(root.resolve("a.txt"), "foo\n")
    val path = ProtocolPath.fromNioPath(root)
    val opts = TextSearchOpts(pathToPrefix = ProtocolPath.fromNioPath(root.resolve("zzqx")))
    val items = InProcessFindApi(flowOf(emptyList())).findText(path, "foo", opts, 100).results.toList()
    assertEquals(listOf(TextSearchItem.SearchStarted, TextSearchItem.SearchComplete), items)
  }
}
