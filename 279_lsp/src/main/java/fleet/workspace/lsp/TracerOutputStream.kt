/*
 * Collects written bytes in memory and, on each flush, passes them to the tracer as one string,
 * then empties the buffer.
 */
package fleet.workspace.lsp

import java.io.ByteArrayOutputStream
import java.io.OutputStream

internal class TracerOutputStream(private val tracer: (String) -> Unit) : OutputStream() {

  private val buffer: ByteArrayOutputStream = ByteArrayOutputStream()

  override fun write(b: Int) {
      buffer.write(b)
  }

  override fun write(b: ByteArray) {
      buffer.write(b)
  }

  override fun write(b: ByteArray, off: Int, len: Int) {
      buffer.write(b, off, len)
  }

  override fun flush() {
      tracer(buffer.toString())
      buffer.reset()
  }

}
