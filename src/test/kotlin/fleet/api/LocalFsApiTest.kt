package fleet.api

import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

class LocalFsApiTest {
  private val fs = LocalFsApi()
  private val dir = ProtocolPath.fromNioPath(Files.createTempDirectory("fsapi"))

  @Test
  fun writtenFileReadsBack(): Unit = runBlocking {
    val file = dir.child("a.txt")
    fs.writeFile(file, "hello".encodeToByteArray()).getOrThrow()
    assertTrue(fs.exists(file))
    assertEquals("hello", fs.readFile(file).getOrThrow().decodeToString())
    assertEquals(listOf("a.txt"), fs.listDirectoryOrNull(dir)?.map { it.name })
  }

  @Test
  fun missingFileIsFileNotFound(): Unit = runBlocking {
    val missing = dir.child("missing.txt")
    assertFalse(fs.exists(missing))
    assertIs<IOError.FileNotFound>(fs.readFile(missing).errorOrNull())
    assertNull(fs.fileAttributesOrNull(missing))
  }

  @Test
  fun newModeRefusesAnExistingFile(): Unit = runBlocking {
    val file = dir.child("b.txt")
    fs.createFileThrowing(file, byteArrayOf(1))
    assertIs<IOError.FileAlreadyExists>(fs.writeFile(file, byteArrayOf(2), mode = OpenMode.New).errorOrNull())
  }

  @Test
  fun staleExpectedHashIsRefused(): Unit = runBlocking {
    val file = dir.child("c.txt")
    val hash = fs.writeFile(file, byteArrayOf(1)).getOrThrow()
    fs.writeFile(file, byteArrayOf(2), expectedHash = hash).getOrThrow()
    assertIs<IOError.FileHashMismatch>(fs.writeFile(file, byteArrayOf(3), expectedHash = hash).errorOrNull())
  }

  @Test
  fun recursiveDeleteRemovesATree(): Unit = runBlocking {
    val sub = dir.child("d", "e")
    fs.createDirectoryAll(sub).getOrThrow()
    fs.writeFile(sub.child("f"), byteArrayOf(1)).getOrThrow()
    fs.delete(dir.child("d"), recursive = true).getOrThrow()
    assertFalse(fs.exists(dir.child("d")))
  }

  @Test
  fun symlinkIsListedWithItsTargetUnlessFollowed(): Unit = runBlocking {
    fs.writeFile(dir.child("g.txt"), byteArrayOf(1)).getOrThrow()
    Files.createSymbolicLink(dir.child("link").toNio(), dir.child("g.txt").toNio())
    val link = fs.listDirectory(dir, true).getOrThrow().single { it.name == "link" }
    assertEquals(FileType.Symlink, link.fileType)
    assertIs<SymlinkTarget.Target>(link.symlinkTarget)
    val followed = fs.listDirectory(dir, true, true).getOrThrow().single { it.name == "link" }
    assertEquals(FileType.Regular, followed.fileType)
    assertNull(followed.symlinkTarget)
  }
}
