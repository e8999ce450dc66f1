package fleet.marine.frontend

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entity
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.state
import elnovia.ui.components.NotebookCellState
import elnovia.ui.components.editor.gridAlignedMonospacedFontMetrics
import elnovia.ui.components.editor.simpleEditorView
import elnovia.ui.components.notebook
import androidx.compose.foundation.layout.Column
import fleet.common.run.api.SequentialRunNodeEntity
import fleet.common.run.api.StdinCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.compose.foundation.FocusBinding
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.text.TextSpec
import fleet.frontend.run.impl.terminal.view.measureSize
import fleet.frontend.run.impl.terminal.view.terminalTextSpec
import fleet.frontend.ui.editor.editorEntityView
import fleet.marine.common.MarineNotebookEntity
import fleet.rpc.core.Blob
import fleet.util.UID
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.consumeAsFlow

/**
 * The notebook of a Marine terminal: one cell per command (its prompt, its input and its output),
 * a placeholder while the shell starts, and the size of the view sent to the terminal of
 * [outputHolder].
 */
@Composable
internal fun ElnoviaContext.marineView(viewId: String,
                                       outputHolder: EntityWithOutput,
                                       dataState: StateCell<MarineState>,
                                       selectorState: StateCell<MarineCellFocus?>) {
  val textSpec = terminalTextSpec()
  val paddingWidth: Dp = 4.dp
  val fontMetrics = memo { gridAlignedMonospacedFontMetrics(textSpec) }
  val keyboard = memo { Cell { read(dataState).commandInput } }
  val history = memo {
    Cell {
      (outputHolder as? SequentialRunNodeEntity)
        ?.let { runNode -> entity(MarineNotebookEntity.outputHolderAttr, runNode)?.history }
      ?: emptyList()
    }
  }
  val notebookState = memo { Cell { read(dataState).cells } }
  val prompt = memo { Cell { read(dataState).currentPrompt } }
  // columns and rows the view has room for, measured below and sent to the terminal
  val terminalSize = state { 0 to 0 }
  this@marineView.Column {
    // the size measured last is sent to the terminal of the output holder
    val (columns, rows) = read(terminalSize)
    if (columns > 0 && rows > 0) {
      MarineViewMarineViewClosure2x1(this, outputHolder)(this@marineView, columns, rows)
    }
    this@marineView.measureSize(fontMetrics, { _, columns, rows -> terminalSize.update { columns to rows } }, paddingWidth) { context ->
      val cells = context.read(notebookState)
      if (cells.isEmpty()) {
        MarineViewMarineViewClosure2x2x1(context)
      }
      else {
        context.notebook(
          cellStates = cells.map { cellState -> NotebookCellState(cellState.read().uid, cellState) },
          cellFocusBinding = FocusBinding(
            MarineViewMarineViewCellSelectorStateClosure2x2x1x1(selectorState),
            MarineViewMarineViewCellSelectorStateClosure2x2x1x2(selectorState),
          ),
          cellRenderFn = MarineViewMarineViewClosure2x2x3(keyboard, outputHolder, history, notebookState, prompt, selectorState, textSpec, paddingWidth),
        )
      }
    }
  }
}

/**
 * One cell of the notebook: the prompt it ran at (or the current prompt while it waits to run),
 * its input editor and its output.
 */
@Composable
internal fun ElnoviaContext.marineCell(uid: UID,
                                       outputHolder: EntityWithOutput,
                                       history: Cell<List<String>>,
                                       notebookState: Cell<List<StateCell<MarineCell>>>,
                                       cellState: StateCell<MarineCell>,
                                       prompt: Cell<MarinePrompt>,
                                       keyboard: Channel<StdinCommand>,
                                       selectorState: StateCell<MarineCellFocus?>,
                                       textSpec: TextSpec,
                                       paddingWidth: Dp) {
  val cell = read(cellState)
  this@marineCell.Column {
    val cellPrompt = cell.lastExecPrompt ?: read(prompt)
    // the prompt is read-only: its view shows the prompt's editor state as it is
    val promptState = memo(cellPrompt) { StateCell.Constant(cellPrompt.editorState) }
    simpleEditorView(promptState)
    editorEntityView(cell.inputEditorState)
    marineCellOutput(uid, cellState, outputHolder, keyboard, textSpec)
  }
}

/**
 * The output of one cell; the keys typed into it go to the process as input of that cell.
 */
@Composable
internal fun ElnoviaContext.marineCellOutput(uid: UID,
                                             cellState: StateCell<MarineCell>,
                                             outputHolder: EntityWithOutput,
                                             keyboard: SendChannel<StdinCommand>,
                                             textSpec: TextSpec) {
  val terminalStateCell = memo { Cell { read(cellState).outputState } }
  val composableTextCell = state(MarineViewMarineCellOutputComposableTextCellClosure)
  val visibleOffsets = state(MarineViewMarineCellOutputVisibleOffsetsClosure)
  val outputSelectorState = state<Any?>(MarineViewMarineCellOutputOutputSelectorStateClosure)
  val editorModel = memo { MarineViewMarineCellOutputEditorModelClosure1x1(terminalStateCell, cellState) }
  val keyboardChannel = memo { Channel<Blob>(Channel.UNLIMITED) }
  LaunchedBackgroundEffect(uid) {
    keyboardChannel.consumeAsFlow().collect(MarineViewMarineCellOutputKeyboardChannelClosure1x1x1x1(keyboard, uid))
  }
  MarineViewMarineCellOutputClosure1x1(cellState, terminalStateCell, uid, composableTextCell, editorModel,
                                       visibleOffsets, outputHolder, textSpec, keyboardChannel, outputSelectorState)(this)
}
