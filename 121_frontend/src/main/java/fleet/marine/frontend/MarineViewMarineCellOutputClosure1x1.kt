package fleet.marine.frontend

import androidx.compose.runtime.Composable

import fleet.common.run.api.output.EntityWithOutput
import fleet.compose.theme.text.TextSpec
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.VisibleOffsets
import fleet.frontend.run.impl.terminal.view.terminalViewport
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlinx.coroutines.channels.Channel
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.components.editor.createInterlineHostId

/**
 * Renders a cell's output viewport; the cell and its terminal state are read reactively, so the
 * viewport appears or disappears as running state or output length changes.
 */
internal class MarineViewMarineCellOutputClosure1x1(
  private val cellState: StateCell<MarineCell>,
  private val terminalStateCell: Cell<TerminalState>,
  private val uid: UID,
  private val composableTextCell: StateCell<String>,
  private val editorModel: MarineViewMarineCellOutputEditorModelClosure1x1,
  private val visibleOffsets: StateCell<VisibleOffsets>,
  private val outputHolder: EntityWithOutput,
  private val textSpec: TextSpec,
  private val keyboardChannel: Channel<Blob>,
  private val outputSelectorState: StateCell<Any?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(boundary: ElnoviaContext) {
    // A cell that is not running and has no output text shows no viewport.
    val isNotRunning = boundary.read(cellState).isNotRunning()
    val isEmpty =
      isNotRunning
      && boundary.read(terminalStateCell).simpleEditorState.document.text.charCount == 0L
    // A running cell always gets a viewport, even with zero characters, so output arriving later
    // has somewhere to show.
    if (!isEmpty) {
      // A fresh interline host id is created on each pass that shows the viewport.
      val interlineHostKey = InterlineHostKey(boundary.createInterlineHostId())
      // The view id includes the cell UID so each cell keeps its own viewport state.
      boundary.terminalViewport(
        viewId = "marineOutput/${uid}",
        terminalStateCell = terminalStateCell,
        composableTextCell = composableTextCell,
        editorModel = editorModel,
        visibleOffsets = visibleOffsets,
        outputHolder = outputHolder,
        searchSessionEntity = null,
        textSpec = textSpec,
        input = keyboardChannel,
        selectorState = outputSelectorState,
        // A cell that is not running takes no input, so its output shows no cursor.
        isImmutable = isNotRunning,
        interlineHostKey = interlineHostKey,
        isClearTerminalEnabled = null,
        onClearTerminal = null,
        enableInputHandler = !isNotRunning,
      )
    }
  }
}
