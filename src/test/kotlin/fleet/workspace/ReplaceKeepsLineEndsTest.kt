package fleet.workspace

import fleet.api.ProtocolPath
import fleet.api.TextMatch
import fleet.api.TextReplaceOpts
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking

class ReplaceKeepsLineEndsTest {
  // Find in Files › Replace of one match in a file with \r\n line ends and none after its last line wrote the whole file
  // back with \n ends and a final \n: the replace read and wrote the file as a list of lines.
  @Test
  fun `a replace at a match leaves the rest of the file as it was`() = runBlocking {
    val file = Files.createTempFile("crlf", ".txt")
    Files.writeString(file, "one\r\nkip two\r\nend kip")
    val path = ProtocolPath.fromNioPath(file)
    InProcessTextReplaceApi().replace("kip", "KOP", listOf(TextMatch(path, "kip two", 1, 5, 0, 3, 0, 3, 0, 3)), TextReplaceOpts()).toList()
    assertEquals("one\r\nKOP two\r\nend kip", Files.readString(file))
  }
}
