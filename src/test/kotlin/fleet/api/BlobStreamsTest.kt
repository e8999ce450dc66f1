package fleet.api

import kotlinx.coroutines.channels.toList
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import fleet.rpc.core.Blob
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class BlobStreamsTest {
  @Test
  fun flowChunksAreJoinedInOrder(): Unit = runBlocking {
    val bytes = flowOf(Blob(byteArrayOf(1, 2)), Blob(byteArrayOf()), Blob(byteArrayOf(3))).readAllBytes()
    assertContentEquals(byteArrayOf(1, 2, 3), bytes)
  }

  @Test
  fun adaptWriteHandsOverAllBytesInClosedStream(): Unit = runBlocking {
    val content = ByteArray(150_000) { it.toByte() }
    val chunks = LocalFsApi().adaptWrite(content) { stream -> stream.toList() }
    assertTrue(chunks.size > 1)
    assertContentEquals(content, chunks.flatMap { it.bytes.asList() }.toByteArray())
  }
}
