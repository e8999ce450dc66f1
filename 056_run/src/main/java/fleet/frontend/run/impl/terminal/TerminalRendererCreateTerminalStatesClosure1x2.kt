/*
 * Starts the data-state updates for both terminal buffers. invoke ignores its OffshoreContext and
 * opens a saga on pluginScope for outputHolderEntity. It then launches two coroutines, one per
 * renderer, and both read the same input channel. Each coroutine writes to its own output channel
 * and state cell.
 */
package fleet.frontend.run.impl.terminal

import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import elnovia.StateCell
import elnovia.ui.core.OffshoreContext

internal class TerminalRendererCreateTerminalStatesClosure1x2<MainState : Any, AlternativeState : Any>(
  private val pluginScope: PluginScope,
  private val outputHolderEntity: EntityWithOutput,
  private val mainBufferRenderer: TerminalRenderer<MainState, *>,
  private val input: Channel<StdinCommand>,
  private val mainOutput: Channel<List<TerminalCommand>>,
  private val mainState: StateCell<MainState>,
  private val alternativeBufferRenderer: TerminalRenderer<AlternativeState, *>,
  private val alternativeOutput: Channel<List<TerminalCommand>>,
  private val alternativeState: StateCell<AlternativeState>,
) : suspend (OffshoreContext) -> Unit {
  override suspend fun invoke(context: OffshoreContext) {
    // The two coroutines are launched in the saga's scope, not in the OffshoreContext, and neither
    // waits for the other.
    pluginScope.saga(outputHolderEntity) {
      launch {
        mainBufferRenderer.updateDataState(outputHolderEntity, input, mainOutput, mainState)
      }
      launch {
        alternativeBufferRenderer.updateDataState(outputHolderEntity, input, alternativeOutput, alternativeState)
      }
    }
  }
}
