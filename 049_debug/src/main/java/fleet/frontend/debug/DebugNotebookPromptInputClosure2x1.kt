package fleet.frontend.debug

import andel.text.Text
import fleet.util.openmap.OpenMap

/**
 * Arrow up: the prompt shows the step before [currentIndex]. When browsing starts here (the index was just past the
 * newest step), the unedited prompt [text] is saved so that arrow down can put it back.
 */
internal class DebugNotebookPromptInputClosure2x1(
  private val currentIndex: Int,
  private val model: NotebookModel,
  private val text: Text,
) : (OpenMap<PromptState>) -> OpenMap<PromptState> {
  override fun invoke(state: OpenMap<PromptState>): OpenMap<PromptState> {
    val moved = state.assoc(CurrentHistoryStepIndex, currentIndex - 1)
    return if (currentIndex == model.history.size) moved.assoc(CurrentPromptText, text) else moved
  }
}
