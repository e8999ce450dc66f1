/*
 * Byte streams to a debug adapter; stop does nothing unless overridden.
 */
package fleet.plugins.dap.workspace

import java.io.InputStream
import java.io.OutputStream

interface DebuggerSession {
  val inputStream: InputStream
  val outputStream: OutputStream
  suspend fun stop() {}
}
