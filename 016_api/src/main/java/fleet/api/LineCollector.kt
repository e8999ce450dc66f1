/*
 * Splits a stream of byte chunks into lines ending at CR, LF or CRLF, and emits each decoded line
 * downstream. Ref cells keep state across chunks: bytes of a partial line, whether a pending CR
 * should swallow the next LF, and a flag raised once any line is emitted.
 */
package fleet.api

import fleet.rpc.core.Blob
import java.nio.charset.Charset
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

internal class LineCollector(
  private val consumeLineFeed: Ref.BooleanRef,
  private val buffer: Ref.ObjectRef<ArrayList<ByteArray>>,
  private val collector: FlowCollector<String>,
  private val emitEmptyTail: Ref.BooleanRef,
  private val charset: Charset,
) : FlowCollector<Blob> {
  override suspend fun emit(value: Blob) {
    var lineBegin = 0
    for ((offset, byte) in value.bytes.withIndex()) {
      val nextLine: Boolean = when (byte) {
        '\r'.code.toByte() -> {
          consumeLineFeed.element = true
          true
        }

        // A line feed right after a carriage return closes no new line
        '\n'.code.toByte() -> {
          val feed = !consumeLineFeed.element
          // For chunk "a\r\nb", the CR at offset 1 ends "a" and sets lineBegin to 2, and this LF
          // bumps it to 3, so "b" starts after it.
          if (consumeLineFeed.element) lineBegin++
          consumeLineFeed.element = false
          feed
        }

        else -> {
          consumeLineFeed.element = false
          false
        }
      }

      if (nextLine) {
        // Bytes before the terminator finish any partial line buffered from earlier chunks.
        val section = value.bytes.copyOfRange(lineBegin, offset)
        buffer.element.add(section)

        val line = buffer.element.bufferToString(charset)

        collector.emit(line)
        buffer.element = ArrayList()
        lineBegin = offset + 1
        emitEmptyTail.element = true
      }
    }

    // The unfinished rest waits in the buffer for the next chunk
    val tail = value.bytes.copyOfRange(lineBegin, value.bytes.size)
    if (tail.isNotEmpty()) {
      buffer.element.add(tail)
    }
  }
}
