package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable

import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.frontend.localPluginScope

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.core.OffshoreContext

/**
 * The states of the main and the alternative buffer of one terminal view of [outputHolderEntity].
 * While the view lives, the terminal output is read from the workspace and split between the two
 * buffers by the time the terminal switched to and from its alternative buffer; [isAlternativeBuffer]
 * tells which one the terminal shows. Each renderer then turns the commands of its buffer into its state.
 */
@Composable
fun <MainState : Any, AlternativeState : Any> ElnoviaContext.createTerminalStates(
  outputHolderEntity: EntityWithOutput,
  mainBufferRenderer: TerminalRenderer<MainState, *>,
  alternativeBufferRenderer: TerminalRenderer<AlternativeState, *>,
  isAlternativeBuffer: StateCell<Boolean>,
  viewId: String,
): Pair<StateCell<MainState>, StateCell<AlternativeState>> {
  val pluginScope = getCurrent(localPluginScope)
  val mainState = state { mainBufferRenderer.initDataState(outputHolderEntity) }
  val alternativeState = state { alternativeBufferRenderer.initDataState(outputHolderEntity) }
  LaunchedBackgroundEffect(outputHolderEntity, viewId) {
    val input = Channel<StdinCommand>(Channel.UNLIMITED)
    val mainOutput = Channel<List<TerminalCommand>>(Channel.UNLIMITED)
    val alternativeOutput = Channel<List<TerminalCommand>>(Channel.UNLIMITED)
    coroutineScope {
      launch {
        TerminalRendererCreateTerminalStatesClosure1x1(outputHolderEntity, input, mainOutput, alternativeOutput,
                                                       alternativeState, alternativeBufferRenderer, isAlternativeBuffer)(this)
      }
      TerminalRendererCreateTerminalStatesClosure1x2(pluginScope, outputHolderEntity, mainBufferRenderer, input, mainOutput, mainState,
                                                     alternativeBufferRenderer, alternativeOutput, alternativeState)(OffshoreContext)
    }
  }
  return mainState to alternativeState
}
