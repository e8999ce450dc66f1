/*
 * Runs the agent's file generation as a suspend function of a coroutine scope, using the given
 * file service and callback.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.common.FsService
import kotlinx.coroutines.CoroutineScope

internal class LocalProjectCreateDockerfileAgentRunClosure5(
  private val agent: LocalProjectCreateDockerfileAgent,
  private val fs: FsService,
  private val callback: AiAgentClient.Callback<AiProjectBuildRequirements>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The requirements are read from the agent's state when this runs, not when the closure is
    // built, so earlier updates are seen.
    agent.generateFiles(agent.state.get().data, fs, callback)
  }
}
