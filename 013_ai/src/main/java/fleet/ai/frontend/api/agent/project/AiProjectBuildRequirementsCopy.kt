package fleet.ai.frontend.api.agent.project

import fleet.api.FileAddress
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectFile

/**
 * A copy under the names the agent tools use: [isToolCompleted] stands for functionCalled and
 * [isAwaitingContinuation] for shouldContinue.
 */
fun AiProjectBuildRequirements.copy(
  project: AiProject = this.project,
  projectDir: FileAddress = this.projectDir,
  requirementsJson: String = this.requirementsJson,
  requirementsFull: String = this.requirementsFull,
  analysed: List<FileAddress> = this.analysed,
  devcontainer: AiProjectFile? = this.devcontainer,
  dockerfile: AiProjectFile? = this.dockerfile,
  buildCommand: String? = this.buildCommand,
  runCommand: String? = this.runCommand,
  isAwaitingContinuation: Boolean = this.shouldContinue,
  isToolCompleted: Boolean = this.functionCalled,
): AiProjectBuildRequirements = copy(
  project = project,
  projectDir = projectDir,
  requirementsJson = requirementsJson,
  requirementsFull = requirementsFull,
  analysed = analysed,
  devcontainer = devcontainer,
  dockerfile = dockerfile,
  buildCommand = buildCommand,
  runCommand = runCommand,
  shouldContinue = isAwaitingContinuation,
  functionCalled = isToolCompleted,
)
