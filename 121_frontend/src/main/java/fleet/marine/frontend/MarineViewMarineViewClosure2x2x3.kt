/*
 * Renders one notebook cell by passing its UID and state to marineCell, together with the shared
 * output holder, text spec and padding width. Of the cells it holds, only the keyboard cell is
 * read here. History, notebook state and prompt are passed on unread, as cells, and the focus
 * selector state is shared.
 */
package fleet.marine.frontend

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.Dp
import fleet.common.run.api.StdinCommand
import fleet.common.run.api.output.EntityWithOutput
import fleet.compose.theme.text.TextSpec
import fleet.util.UID
import kotlinx.coroutines.channels.Channel
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class MarineViewMarineViewClosure2x2x3(
  private val keyboard: Cell<Channel<StdinCommand>>,
  private val outputHolder: EntityWithOutput,
  private val history: Cell<List<String>>,
  private val notebookState: Cell<List<StateCell<MarineCell>>>,
  private val prompt: Cell<MarinePrompt>,
  private val selectorState: StateCell<MarineCellFocus?>,
  private val textSpec: TextSpec,
  private val paddingWidth: Dp,
) : @Composable (ElnoviaContext, UID, StateCell<MarineCell>) -> Unit {
  @Composable override fun invoke(notebook: ElnoviaContext, uid: UID, cellState: StateCell<MarineCell>) {
    // The channel is read from its cell on each call, so marineCell receives whichever channel the
    // cell holds at that moment.
    notebook.read(keyboard).let { keyboardChannel ->
      notebook.marineCell(
        uid = uid,
        outputHolder = outputHolder,
        history = history,
        notebookState = notebookState,
        cellState = cellState,
        prompt = prompt,
        keyboard = keyboardChannel,
        selectorState = selectorState,
        textSpec = textSpec,
        paddingWidth = paddingWidth,
      )
    }
  }
}
