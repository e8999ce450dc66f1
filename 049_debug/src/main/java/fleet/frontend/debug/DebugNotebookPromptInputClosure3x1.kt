package fleet.frontend.debug

import fleet.util.openmap.OpenMap

/**
 * Arrow down: the prompt shows the step after [currentIndex]; the saved prompt text is kept.
 */
internal class DebugNotebookPromptInputClosure3x1(private val currentIndex: Int) : (OpenMap<PromptState>) -> OpenMap<PromptState> {
  override fun invoke(state: OpenMap<PromptState>): OpenMap<PromptState> = state.assoc(CurrentHistoryStepIndex, currentIndex + 1)
}
