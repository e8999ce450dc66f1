package fleet.frontend.debug

import fleet.util.openmap.OpenMap

/**
 * Confirming the prompt ends history browsing: the step index and the saved text are dropped.
 */
internal object DebugNotebookPromptInputClosure1x1 : (OpenMap<PromptState>) -> OpenMap<PromptState> {
  override fun invoke(state: OpenMap<PromptState>): OpenMap<PromptState> = OpenMap {}
}
