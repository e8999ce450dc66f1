/*
 * Adds a file's content to the project tree under its path joined into a string; the analysed set
 * and completion flag are left unchanged.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.ProtocolPath
import fleet.common.ai.addFile

internal class LocalProjectExtractDependenciesAgentReadFileToolClosure1x3(val path: ProtocolPath, val fileContent: String) : (AiProjectBuildRequirements) -> AiProjectBuildRequirements {
  override fun invoke(it: AiProjectBuildRequirements): AiProjectBuildRequirements = it.copy(project = addFile(it.project, path.joinToString(), fileContent))
}
