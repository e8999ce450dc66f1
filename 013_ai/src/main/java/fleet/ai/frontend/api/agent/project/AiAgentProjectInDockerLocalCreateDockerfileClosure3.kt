package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile

/**
 * Checks a generated file before it is taken: only a valid Dockerfile passes.
 */
internal class AiAgentProjectInDockerLocalCreateDockerfileClosure3(
  private val owner: AiAgentProjectInDockerLocal,
) : (AiProjectFile) -> Result<AiProjectFile> {
  override fun invoke(p1: AiProjectFile): Result<AiProjectFile> = owner.validateFiles(p1)
}
