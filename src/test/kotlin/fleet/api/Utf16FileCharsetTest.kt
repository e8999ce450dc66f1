package fleet.api

import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking

class Utf16FileCharsetTest {
  // A UTF-16 file with its byte order mark, opened from the Files tree, was shown as binary ("The file is not shown
  // because it is binary"): its text holds zero bytes.
  @Test
  fun `a file with a UTF-16 byte order mark is text in UTF-16`(): Unit = runBlocking {
    val file = Files.createTempFile("utf16", ".txt")
    Files.write(file, byteArrayOf(0xFF.toByte(), 0xFE.toByte(), 'h'.code.toByte(), 0, '\n'.code.toByte(), 0))
    assertEquals(DetectedCharset.Charset("UTF-16LE"), LocalFsApi().detectCharset(ProtocolPath.of(file.toString(), Os.Linux)).getOrNull())
    Files.delete(file)
  }
}
