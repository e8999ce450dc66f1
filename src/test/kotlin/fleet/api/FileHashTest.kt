package fleet.api

import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContentEquals

class FileHashTest {
  @Test
  fun hashOfBytesIsTheHashTheFileSystemGivesTheirFile(): Unit = runBlocking {
    val fs = LocalFsApi()
    val file = ProtocolPath.fromNioPath(Files.createTempDirectory("hash")).child("a.txt")
    val bytes = "some text".encodeToByteArray()
    fs.writeFile(file, bytes).getOrThrow()
    assertContentEquals(fs.fileHash(file).getOrThrow().bytes, fileHash(bytes).bytes)
  }
}
