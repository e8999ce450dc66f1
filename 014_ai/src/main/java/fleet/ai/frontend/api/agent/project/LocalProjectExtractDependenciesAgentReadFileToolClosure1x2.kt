/*
 * Records a read file's address in the requirements' analysed set, marks the tool as completed and
 * returns the updated copy.
 */
package fleet.ai.frontend.api.agent.project

import fleet.api.FileAddress

internal class LocalProjectExtractDependenciesAgentReadFileToolClosure1x2(val fileAddress: FileAddress) : (AiProjectBuildRequirements) -> AiProjectBuildRequirements {
  override fun invoke(it: AiProjectBuildRequirements): AiProjectBuildRequirements = it.copy(analysed = it.analysed + fileAddress, isToolCompleted = true)
}
