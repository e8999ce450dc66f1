/*
 * Coroutine body that starts the receiver's file generation with the given file service and
 * callback, ignoring its scope.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.common.FsService
import kotlinx.coroutines.CoroutineScope

internal class AiAgentProjectCreateDockerfileRunClosure5(
    private val receiver: AiAgentProjectCreateDockerfile,
    private val fs: FsService,
    private val callback: AiAgentClient.Callback<AiProjectBuildRequirements>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // State is read when this runs, so generation uses the latest data.
        receiver.generateFiles(
            receiver.state.get().data,
            fs,
            callback
        )
    }
}
