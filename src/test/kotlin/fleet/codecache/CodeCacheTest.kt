package fleet.codecache

import fleet.bundles.Coordinates
import fleet.bundles.PluginVersion
import io.ktor.client.HttpClient
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class CodeCacheTest {
  private fun cache(vararg roots: Path) =
    CodeCache({ error("no downloads in tests") }, roots.map { CodeCachePath(it, writable = false) })

  @Test
  fun `remote coordinates are found under their hash in the first root that holds them`(): Unit = runBlocking {
    val empty = Files.createTempDirectory("cc-empty")
    val full = Files.createTempDirectory("cc-full")
    val coordinates = Coordinates.Remote("https://example.org/files/plugin.jar?x=1", "abc123")
    val file = full.resolve(relativePathToCodeCache(coordinates))
    Files.createDirectories(file.parent)
    Files.writeString(file, "content")
    assertEquals(Path.of("abc123", "plugin.jar"), relativePathToCodeCache(coordinates))
    assertEquals(file, cache(empty, full).resolve(coordinates))
  }

  @Test
  fun `missing files are an error, nothing is fetched`() {
    val root = Files.createTempDirectory("cc-none")
    assertFailsWith<NoSuchFileException> {
      runBlocking { cache(root).resolve(Coordinates.Remote("https://example.org/a.jar", "ff")) }
    }
  }

  @Test
  fun `hash is the hex sha-256 of the content`() {
    val file = Files.createTempFile("cc", ".txt")
    Files.writeString(file, "abc")
    assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", cache().hash(file))
  }

  @Test
  fun `version numbers order like the versions`() {
    val versions = listOf("1.2.3", "1.10.0", "2.0.0", "1.2.10").map(PluginVersion::fromString)
    assertTrue(versions.sorted().map { it.toLong() }.zipWithNext().all { (a, b) -> a < b })
  }
}
