/*
 * Wraps one blocking read of the input stream into the shared buffer as a suspend function,
 * ignoring the scope and returning the byte count, or -1 at end of stream.
 */
package fleet.api

import java.io.InputStream
import kotlinx.coroutines.CoroutineScope

internal class ByteStreamsWriteAllReadClosure4x1(
  private val inputStream: InputStream,
  private val buffer: ByteArray,
) : suspend (CoroutineScope) -> Int {
  override suspend fun invoke(scope: CoroutineScope): Int = inputStream.read(buffer)
}
