/*
 * Bundles three AI terminal features that share one set of device, history and terminal metadata
 * providers built from a single TerminalContext. The text-to-command and command-explanation
 * features are exposed directly. The fix feature stays private and is reached only through
 * fixCommand, which feeds it the latest history entry and returns a flow of text that is empty
 * when nothing applies.
 */
package fleet.ai.frontend.terminal

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.code.features.terminal.TerminalExplainCommandFeature
import ai.grazie.code.features.terminal.TerminalFixCommandFeature
import ai.grazie.code.features.terminal.TerminalTextToCommandFeature

import fleet.ai.frontend.terminal.providers.FleetDeviceMetadataProvider
import fleet.ai.frontend.terminal.providers.FleetTerminalHistoryProvider
import fleet.ai.frontend.terminal.providers.FleetTerminalMetadataProvider
import fleet.frontend.run.impl.terminal.TerminalContext

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow

class TerminalCodeEngine(val context: TerminalContext, val client: SuspendableAPIGatewayClient) {
  private val device = FleetDeviceMetadataProvider(context)
  private val history = FleetTerminalHistoryProvider(context = context)
  private val terminal = FleetTerminalMetadataProvider(context = context)

  /**
   * Each feature receives its own tasksWithStreamData() result from the same client.
   */
  val textToCommand = TerminalTextToCommandFeature(
    device = device,
    history = history,
    terminal = terminal,
    tasks = client.tasksWithStreamData()
  )
  val commandToExplanation = TerminalExplainCommandFeature(
    device = device,
    history = history,
    terminal = terminal,
    tasks = client.tasksWithStreamData()
  )

  /**
   * Built without the history provider; fixCommand passes the history entry in itself.
   */
  private val fixCommand = TerminalFixCommandFeature(
    device = device,
    terminal = terminal,
    tasks = client.tasksWithStreamData()
  )

  // Suggests a fix for the most recent history entry, if there is exactly one
  suspend fun fixCommand(): Flow<String> {
    val desiredPair = history.history(1).singleOrNull() ?: return emptyFlow()
    // fix may return null, which is also mapped to an empty flow, so callers never receive null.
    return fixCommand.fix(executedPair = desiredPair) ?: emptyFlow()
  }
}
