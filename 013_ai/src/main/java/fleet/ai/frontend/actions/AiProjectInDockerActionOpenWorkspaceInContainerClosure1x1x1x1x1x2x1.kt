/*
 * Builds a progress update from the agent's deploy state. Only the title and details change; the
 * copy keeps every other field.
 */
package fleet.ai.frontend.actions

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.project.AiAgentProjectInDockerLocal
import fleet.api.BackendProgress

internal class AiProjectInDockerActionOpenWorkspaceInContainerClosure1x1x1x1x1x2x1(private val state: AiAgentState<AiAgentProjectInDockerLocal.Deploy>) : (ChangeScope, BackendProgress) -> (BackendProgress) {
  /**
   * State must be InProgress when this runs, or either cast throws ClassCastException.
   */
  override fun invoke(changeScope: ChangeScope, it: BackendProgress) =
    it.copy(title = (state as AiAgentState.InProgress<*>).progressTitle,
            details = (state as AiAgentState.InProgress<*>).progressMessage)
}
