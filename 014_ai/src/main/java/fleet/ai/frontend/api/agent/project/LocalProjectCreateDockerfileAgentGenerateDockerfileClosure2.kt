/*
 * Adapts the generation's Dockerfile validation into a function from a project file to its Result.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.ai.AiProjectFile

internal class LocalProjectCreateDockerfileAgentGenerateDockerfileClosure2(private val generation: AiProjectGeneration) : (AiProjectFile) -> Result<*> {
  override fun invoke(file: AiProjectFile): Result<*> = generation.validateDockerfile(file)
}
