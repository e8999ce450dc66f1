package fleet.frontend.debug

import fleet.util.openmap.OpenMap

/**
 * The prompt starts without history browsing: no step index and no saved text.
 */
internal object DebugNotebookPromptInputPromptStateClosure : () -> OpenMap<PromptState> {
  override fun invoke(): OpenMap<PromptState> = OpenMap {}
}
