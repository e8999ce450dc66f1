/*
 * Adapts the generation helper's validateDockerfile to a function value, returning its Result for
 * each file unchanged.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile

internal class AiAgentProjectCreateDockerfileGenerateDockerfileClosure2(
    private val receiver: AiProjectGeneration,
) : (AiProjectFile) -> Result<AiProjectFile> {
    override fun invoke(p0: AiProjectFile): Result<AiProjectFile> = receiver.validateDockerfile(p0)
}
