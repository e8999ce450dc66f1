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

class FileMaskAnyCaseTest {
  // Find in Files with the file mask *.TXT found nothing in notes.txt, though an open main.py matched *.PY: the search
  // of open documents matches a mask in any case (062 maskToRegex), the search and replace of files did not.
  @Test
  fun `a file mask matches the names of files in any case`() = runBlocking {
    val root = Files.createTempDirectory("find")
    Files.writeString(root.resolve("notes.txt"), "foo\n")
    val path = ProtocolPath.fromNioPath(root)
    val items = InProcessFindApi(flowOf(emptyList())).findText(path, "foo", TextSearchOpts(masks = listOf("*.TXT")), 100).results.toList()
    InProcessTextReplaceApi().replaceAll(path, "foo", "qux", TextReplaceAllOpts(masks = listOf("*.TXT"))).collect()
    assertEquals(1, items.count { it is TextSearchItem.Add })
    assertEquals("qux\n", Files.readString(root.resolve("notes.txt")))
  }
}
