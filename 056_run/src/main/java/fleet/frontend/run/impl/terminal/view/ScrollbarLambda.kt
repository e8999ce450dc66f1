package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.compose.theme.text.TextSpec
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.VisibleOffsets
import fleet.kernel.plugins.PluginScope
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * What the terminal's scroll container shows: the terminal with its gutter, laid out by [TerminalScrollContent].
 */
internal class ScrollbarLambda(
  private val paddingWidth: Dp,
  private val outputHolder: EntityWithOutput,
  private val viewId: String,
  private val terminalStateCell: Cell<TerminalState>,
  private val composableTextCell: StateCell<String>,
  private val editorModel: TerminalEditorModel,
  private val visibleOffsets: StateCell<VisibleOffsets>,
  private val searchSessionEntity: TerminalTextSearchSessionEntity?,
  private val textSpec: TextSpec,
  private val input: Channel<Blob>,
  private val selectorState: StateCell<Any?>,
  private val isClearTerminalEnabled: (RunConfigEntity?, EntityWithOutput) -> Boolean,
  private val onClearTerminal: (PluginScope, EntityWithOutput, TerminalState) -> Unit,
  private val enableInputHandler: Boolean,
  private val gutterWidth: StateCell<Dp>,
  private val focusState: MutableState<FocusState?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    TerminalScrollContent(
      paddingWidth,
      outputHolder,
      viewId,
      terminalStateCell,
      composableTextCell,
      editorModel,
      visibleOffsets,
      searchSessionEntity,
      textSpec,
      input,
      selectorState,
      isClearTerminalEnabled,
      onClearTerminal,
      enableInputHandler,
      gutterWidth,
      focusState,
    )(context)
  }
}
