// Stand-in for the AI platform's terminal assistance features. They run as AI tasks, which are not
// available here, so each answer fails as the task call does.
package ai.grazie.code.features.terminal

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.code.exec.model.DeviceMetadataProvider
import ai.grazie.code.exec.model.HistoryEntry
import ai.grazie.code.exec.model.TerminalHistoryProvider
import ai.grazie.code.exec.model.TerminalMetadataProvider
import ai.grazie.model.task.data.TaskStreamText
import ai.grazie.model.task.exec.TaskCall
import ai.grazie.model.task.exec.TaskParameters
import ai.grazie.model.task.id.TaskID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map

private fun SuspendableAPIGatewayClient.Tasks.text(task: String, vararg params: Pair<String, String>): Flow<String> =
  execute(TaskCall(TaskID(task), TaskParameters.of(*params))).filterIsInstance<TaskStreamText>().map { it.content }

private fun DeviceMetadataProvider.describe(): String = "${os()} ${architecture()}"

class TerminalTextToCommandFeature(
  private val device: DeviceMetadataProvider,
  private val history: TerminalHistoryProvider,
  private val terminal: TerminalMetadataProvider<String>,
  private val tasks: SuspendableAPIGatewayClient.Tasks,
) {
  fun generate(text: String): Flow<String> =
    tasks.text("terminal-text-to-command", "text" to text, "device" to device.describe(), "shell" to terminal.shell())
}

class TerminalExplainCommandFeature(
  private val device: DeviceMetadataProvider,
  private val history: TerminalHistoryProvider,
  private val terminal: TerminalMetadataProvider<String>,
  private val tasks: SuspendableAPIGatewayClient.Tasks,
) {
  fun explain(command: String): Flow<String> =
    tasks.text("terminal-explain-command", "command" to command, "device" to device.describe(), "shell" to terminal.shell())
}

class TerminalFixCommandFeature(
  private val device: DeviceMetadataProvider,
  private val terminal: TerminalMetadataProvider<String>,
  private val tasks: SuspendableAPIGatewayClient.Tasks,
) {
  /** A corrected command for a failed one; null when it did not fail. */
  fun fix(executedPair: HistoryEntry): Flow<String>? {
    if (executedPair.exitCode == 0) return null
    return tasks.text("terminal-fix-command", "command" to executedPair.command, "device" to device.describe(), "shell" to terminal.shell())
  }
}
