/*
 * Builds the box for the terminal's scrollable area. On each invocation it obtains an interline
 * host key and an editor data cell from the context. It then passes them, together with all of its
 * constructor values, to TerminalBoxContent, which draws the terminal text and the gutter overlay.
 * Because the editor data cell is shared by both layers, the gutter stays hidden while that cell
 * holds null.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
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
import elnovia.state
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.components.editor.createInterlineHostId

/**
 * Takes the same values as TerminalBoxContent except interlineHostKey and editorDataCell, which
 * invoke creates itself.
 */
internal class TerminalScrollContent(
  val paddingWidth: Dp,
  val outputHolder: EntityWithOutput,
  val viewId: String,
  val terminalStateCell: Cell<TerminalState>,
  val composableTextCell: StateCell<String>,
  val editorModel: TerminalEditorModel,
  val visibleOffsets: StateCell<VisibleOffsets>,
  val searchSessionEntity: TerminalTextSearchSessionEntity?,
  val textSpec: TextSpec,
  val input: Channel<Blob>,
  val selectorState: StateCell<Any?>,
  val isClearTerminalEnabled: (RunConfigEntity?, EntityWithOutput) -> Boolean,
  val onClearTerminal: (PluginScope, entityWithOutput: EntityWithOutput, TerminalState) -> Unit,
  val enableInputHandler: Boolean,
  val gutterWidth: StateCell<Dp>,
  val focusState: MutableState<FocusState?>
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The key wraps a host id created from this context, and TerminalBoxContent forwards it to the
    // terminal content.
    val interlineHostKey = InterlineHostKey(context.createInterlineHostId())
    // Created with NullEditorDataInitializer, which returns null; while the cell holds null,
    // TerminalGutterBoundaryContent draws no gutter.
    val editorDataCell = context.state(NullEditorDataInitializer)

    // propagateMinConstraints passes this Box's minimum constraints on to its content, so the
    // terminal layers are laid out at least as large as the space given to the box.
    context.Box(
      propagateMinConstraints = true,
      content = TerminalBoxContent(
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
        interlineHostKey,
        isClearTerminalEnabled,
        onClearTerminal,
        enableInputHandler,
        editorDataCell,
        gutterWidth,
        focusState
      )
    )
  }
}
