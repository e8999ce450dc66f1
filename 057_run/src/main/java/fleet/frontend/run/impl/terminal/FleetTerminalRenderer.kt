/*
 * Connects terminal output to a TerminalRenderer whose data state is a TerminalState and whose
 * selector state is untyped. State creation and updates are delegated to shared terminal-state
 * helpers bound to runScope, and drawing is delegated to outputView. initDataState builds the
 * TerminalState, while updateDataState and terminalView each receive a StateCell of that type.
 * Constructor options are split between these paths: softWrapEnabled shapes only the initial
 * state, and the remaining options reach only the view.
 */
package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.frontend.run.impl.terminal.view.outputView
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Both clear-terminal hooks default to null and are passed to outputView unchanged, so any null
 * handling happens there.
 */
internal class FleetTerminalRenderer(
  private val runScope: PluginScope,
  private val softWrapEnabled: Boolean = true,
  private val isHorizontallyScrollable: Boolean = false,
  private val isClearTerminalEnabled: ((RunConfigEntity?, EntityWithOutput) -> Boolean)? = null,
  private val onClearTerminal: ((PluginScope, EntityWithOutput, TerminalState) -> Unit)? = null,
  private val enableInputHandler: Boolean = true,
) : TerminalRenderer<TerminalState, Any?> {
  override fun initDataState(outputHolder: EntityWithOutput): TerminalState =
    initTerminalState(outputHolder, runScope, softWrapEnabled)

  /**
   * Suspends while streaming, pairing a stdin command channel with an output channel that delivers
   * TerminalCommand batches as lists.
   */
  override suspend fun updateDataState(outputHolder: EntityWithOutput, input: SendChannel<StdinCommand>, output: ReceiveChannel<List<TerminalCommand>>, dataState: StateCell<TerminalState>) =
    updateTerminalState(outputHolder, input, output, dataState, runScope)

  @Composable
  override fun ElnoviaContext.terminalView(viewId: String, outputHolder: EntityWithOutput, dataState: StateCell<TerminalState>, selectorState: StateCell<Any?>) {
    // enableInputHandler is passed by name, unlike the positional arguments before it.
    outputView(viewId, outputHolder, dataState, selectorState, isHorizontallyScrollable, isClearTerminalEnabled, onClearTerminal,
               enableInputHandler = enableInputHandler,
    )
  }
}
