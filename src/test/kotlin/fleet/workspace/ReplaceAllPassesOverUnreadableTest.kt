package fleet.workspace

import fleet.api.ProtocolPath
import fleet.api.TextReplaceAllOpts
import fleet.api.TextReplaceProgress
import fleet.api.TextSearchItem
import fleet.api.TextSearchOpts
import fleet.api.findText
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

class ReplaceAllPassesOverUnreadableTest {
  // Find in Files foo listed a.txt alone, a binary img.bin holding foo not being text; Replace All with bar then showed
  // "Replacement failed" for img.bin (MalformedInputException): the replace of files read it, the search passes it over.
  @Test
  fun `replace all passes over a file the search cannot read as text`() = runBlocking {
    val root = Files.createTempDirectory("replace")
    Files.writeString(root.resolve("a.txt"), "foo one\n")
    Files.write(root.resolve("img.bin"), byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 0xff.toByte(), 0, 'f'.code.toByte(), 'o'.code.toByte(), 'o'.code.toByte()))
    val path = ProtocolPath.fromNioPath(root)
    val items = InProcessFindApi(flowOf(emptyList())).findText(path, "foo", TextSearchOpts(), 100).results.toList()
    val progress = InProcessTextReplaceApi().replaceAll(path, "foo", "bar", TextReplaceAllOpts()).toList()
    assertEquals(1, items.count { it is TextSearchItem.Add })
    assertEquals(listOf(1L), progress.map { (it as? TextReplaceProgress.Progressed)?.count }, "the replace's progress: $progress")
    assertEquals("bar one\n", Files.readString(root.resolve("a.txt")))
  }
}
