/*
 * Turns a quit-with-result tool call into an in-progress agent state. The collected files,
 * requirements, build and run commands, and container files are merged into the given
 * requirements, the continuation flag is cleared and the tool is marked completed.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.common.ai.AiProjectFile
import fleet.common.ai.addFiles

internal class LocalProjectExtractDependenciesAgentQuitWithResultToolClosure1x2(
  private val files: Map<String, String>,
  private val args: LocalProjectExtractDependenciesAgent.QuitWithResultArgs,
  private val devcontainer: AiProjectFile?,
  private val dockerfile: AiProjectFile?,
) : (AiProjectBuildRequirements) -> AiAgentState<AiProjectBuildRequirements> {
  override fun invoke(requirements: AiProjectBuildRequirements): AiAgentState<AiProjectBuildRequirements> {
    // Files with blank content are dropped before merging, so empty reads add no entries.
    val r = requirements.copy(
      project = addFiles(requirements.project, files.filter { (_, content) -> content.isNotBlank() }),
      requirements = args.requirements,
      devcontainer = devcontainer,
      dockerfile = dockerfile,
      buildCommand = args.buildCommand,
      runCommand = args.runCommand,
      isAwaitingContinuation = false,
      isToolCompleted = true,
    )
    return AiAgentState.InProgress(
      r,
      when (devcontainer) {
        null -> "Generating final requirements"
        else -> "Extracting devcontainer specification"
      },
    )
  }
}
