package fleet.api

import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import java.io.ByteArrayOutputStream

/** Collects every chunk of the flow, in order, into one array. */
suspend fun Flow<Blob>.readAllBytes(): ByteArray {
  val out = ByteArrayOutputStream()
  collect { out.write(it.bytes) }
  return out.toByteArray()
}

/** Receives every chunk until the channel is closed, in order, into one array. */
suspend fun ReceiveChannel<Blob>.readAllBytes(): ByteArray {
  val out = ByteArrayOutputStream()
  for (chunk in this) out.write(chunk.bytes)
  return out.toByteArray()
}

private const val WRITE_CHUNK_SIZE = 64 * 1024

/**
 * Hands [content] to [write] as the chunked byte stream that the file system's writes take; the stream holds
 * every chunk and is closed before [write] runs.
 */
suspend fun <T> FsApi.adaptWrite(content: ByteArray, write: suspend (ReceiveChannel<Blob>) -> T): T {
  val chunks = Channel<Blob>(Channel.UNLIMITED)
  var start = 0
  while (start < content.size) {
    val end = minOf(content.size, start + WRITE_CHUNK_SIZE)
    chunks.send(Blob(content.copyOfRange(start, end)))
    start = end
  }
  chunks.close()
  return write(chunks)
}
