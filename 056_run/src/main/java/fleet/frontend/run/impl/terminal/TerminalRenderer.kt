/*
 * Describes a terminal renderer. initDataState gives the first data state for an output holder.
 * updateDataState suspends with a stdin sender, a receiver of terminal command batches and the
 * data state cell. terminalView composes the view from that data state and a selector state.
 */
package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable
import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.common.run.api.output.EntityWithOutput
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import elnovia.ElnoviaContext
import elnovia.StateCell

interface TerminalRenderer<DataState: Any, SelectorState> {
  fun initDataState(outputHolder: EntityWithOutput): DataState
  suspend fun updateDataState(
    outputHolder: EntityWithOutput,
    input: SendChannel<StdinCommand>,
    output: ReceiveChannel<List<TerminalCommand>>,
    dataState: StateCell<DataState>,
  )
  @Composable
  fun ElnoviaContext.terminalView(
    viewId: String,
    outputHolder: EntityWithOutput,
    dataState: StateCell<DataState>,
    selectorState: StateCell<SelectorState>,
  ): Unit
}
