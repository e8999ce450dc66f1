package fleet.frontend.debug

import fleet.util.openmap.OpenMap

/**
 * Arrow down past the newest step ends history browsing: the step index and the saved text are dropped (the caller
 * puts the saved text back into the prompt from the state it read before).
 */
internal object DebugNotebookPromptInputClosure3x2 : (OpenMap<PromptState>) -> OpenMap<PromptState> {
  override fun invoke(state: OpenMap<PromptState>): OpenMap<PromptState> = OpenMap {}
}
