package fleet.frontend.run.impl.terminal

import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import elnovia.StateCell
import elnovia.ui.core.OffshoreContext

internal class TerminalRendererCreateTerminalStatesClosure1x2(
  private val pluginScope: PluginScope,
  private val outputHolderEntity: EntityWithOutput,
  private val mainBufferRenderer: TerminalRenderer,
  private val input: Channel<Any>,
  private val mainOutput: Channel<Any>,
  private val mainState: StateCell,
  private val alternativeBufferRenderer: TerminalRenderer,
  private val alternativeOutput: Channel<Any>,
  private val alternativeState: StateCell,
) : suspend (OffshoreContext) -> Unit {
  override suspend fun invoke(context: OffshoreContext) {
    // Both renderers read the same input channel and entity, each writing only to its own output
    // and state cell.
    pluginScope.saga(outputHolderEntity) {
      launch {
        // Launched separately so the main and alternative buffers update concurrently within the
        // saga.
        mainBufferRenderer.updateDataState(outputHolderEntity, input, mainOutput, mainState)
      }
      launch {
        alternativeBufferRenderer.updateDataState(outputHolderEntity, input, alternativeOutput, alternativeState)
      }
    }
  }
}
