package fleet.marine.frontend

import fleet.common.run.api.StdinCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.impl.terminal.History
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import kotlinx.coroutines.channels.SendChannel
import elnovia.StateCell
import elnovia.readNonReactive

/** Forwards every command the cells put into the notebook's command input to the process input, until that input closes. */
internal suspend fun consumeInputTo(
  marineState: StateCell<MarineState>,
  input: SendChannel<StdinCommand>,
  outputHolder: EntityWithOutput,
  history: Map<UID, History>,
  pluginScope: PluginScope,
) {
  for (command in marineState.readNonReactive().commandInput) {
    input.send(command)
  }
}
