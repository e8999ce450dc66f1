/*
 * Connects the Marine cell model to the terminal renderer contract. Each of the three overrides
 * passes straight to its Marine function: initMarineState, updateMarineCell or marineView. The
 * renderer's data is a MarineState. Its selector state is a nullable MarineCellFocus. Only the
 * update step gets pluginScope.
 */
package fleet.marine.frontend

import androidx.compose.runtime.Composable
import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.impl.terminal.TerminalRenderer
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class MarineRenderer(private val pluginScope: PluginScope) : TerminalRenderer<MarineState, MarineCellFocus?> {
  override fun initDataState(outputHolder: EntityWithOutput): MarineState = initMarineState()

  /**
   * Suspends while updateMarineCell runs, handing it the stdin send channel, the batched command
   * receive channel and the shared state cell.
   */
  override suspend fun updateDataState(outputHolder: EntityWithOutput, input: SendChannel<StdinCommand>, output: ReceiveChannel<List<TerminalCommand>>, dataState: StateCell<MarineState>) {
    updateMarineCell(outputHolder, input, output, dataState, pluginScope)
  }

  @Composable
  override fun ElnoviaContext.terminalView(viewId: String, outputHolder: EntityWithOutput, dataState: StateCell<MarineState>, selectorState: StateCell<MarineCellFocus?>) {
    marineView(viewId, outputHolder, dataState, selectorState)
  }
}
