package fleet.dock.api

import java.nio.ByteBuffer
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals

class LocalStorageBytesTest {
  @Test
  fun `bytes put under a key are read back as text from the buffer's position on`() {
    val storage = DirectoryLocalStorage(Files.createTempDirectory("storage"))
    val key = LocalStorageKey<String>("doc", "1")
    val buffer = ByteBuffer.wrap("xxhello".encodeToByteArray()).position(2) as ByteBuffer
    storage.put(key, buffer)
    assertEquals("hello", storage.getString(key))
    assertEquals(2, buffer.position())
  }
}
