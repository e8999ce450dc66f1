/*
 * Filters build output lines. Until a line contains errorMessage, each line is forwarded as a
 * Blob. The first matching line is replaced by JDK setup instructions, and nothing is sent for any
 * line once the shared flag is true.
 */
package fleet.java.workspace

import fleet.rpc.core.Blob

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.channels.SendChannel

internal class JpsBuildLauncherWithBuildIssuesOutputProcessorClosure2(
  private val jvmCompatIssueFound: AtomicReference<Boolean?>,
  private val errorMessage: String,
) : suspend (String, SendChannel<Blob>) -> Unit {
  override suspend fun invoke(line: String, sendChannel: SendChannel<Blob>) {
    // Null and false both count as not found yet.
    if (jvmCompatIssueFound.get() != true) {
      if (line.contains(errorMessage)) {
        jvmCompatIssueFound.set(true)

        val failureDescription = "Build is started with unsupported version of java. \r\n" +
          "Add JDK 11+ to the project toolchain in Fleet: \r\n" +
          " - Open `Settings`\r\n" +
          " - Select the project workspace\r\n" +
          " - Find `Toolchains => Java Runtime => JDK`\r\n" +
          " - Add JDK 11+ using the combobox action `Add Java Home...`. Note, selected JDK can be set to previous value.\r\n" +
          " - Restart this configuration\r\n"

        // The UTF-8 bytes of the instructions are sent in place of the matching line.
        sendChannel.send(Blob(failureDescription.encodeToByteArray()))
      } else {
        sendChannel.send(Blob(line.encodeToByteArray()))
      }
    }
  }
}
