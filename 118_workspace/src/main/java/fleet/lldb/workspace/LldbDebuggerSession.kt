/*
 * Wraps a running adapter process as a DebuggerSession: reads come from its stdout channel, writes
 * go into its stdin channel, and stopping destroys the process.
 */
package fleet.lldb.workspace

import fleet.api.exec.ChannelInputStream
import fleet.api.exec.ChannelOutputStream
import fleet.api.exec.ExecApiProcess
import fleet.plugins.dap.workspace.DebuggerSession
import java.io.InputStream
import java.io.OutputStream

class LldbDebuggerSession(private val process: ExecApiProcess) : DebuggerSession {
  override val inputStream: InputStream = ChannelInputStream(process.stdout)
  override val outputStream: OutputStream = ChannelOutputStream(process.stdin)

  override suspend fun stop() =
    process.destroy()
}
