/*
 * Maps build requirements to four file contents keyed by absolute paths in the project directory.
 * These are the full requirements text and the JSON under .fleet, plus build and run scripts at
 * the root. A null build or run command becomes empty content, so both script entries are still
 * written.
 */
package fleet.ai.frontend.api.agent.project

internal class LocalProjectExtractDependenciesAgentRunClosure5(val agent: LocalProjectExtractDependenciesAgent) : suspend (AiProjectBuildRequirements) -> Map<String, String> {
  override suspend fun invoke(data: AiProjectBuildRequirements): Map<String, String> = mapOf(
    AiProjectGeneration.absPath(agent.projectDir, ".fleet/REQUIREMENTS.md") to data.requirementsFull,
    AiProjectGeneration.absPath(agent.projectDir, ".fleet/requirements.json") to data.requirementsJson,
    AiProjectGeneration.absPath(agent.projectDir, "generated-build.sh") to (data.buildCommand ?: ""),
    AiProjectGeneration.absPath(agent.projectDir, "generated-run.sh") to (data.runCommand ?: "")
  )
}
