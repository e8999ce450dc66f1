/*
 * Writes a path-to-content map into the project directory through AiProjectGeneration.writeToFs
 * and returns the map that call produces.
 */
package fleet.ai.frontend.api.agent.project

import fleet.common.FsService

internal class LocalProjectExtractDependenciesAgentRunClosure6(val fs: FsService, val agent: LocalProjectExtractDependenciesAgent) : suspend (Map<String, String>) -> Map<String, String> {
  override suspend fun invoke(files: Map<String, String>): Map<String, String> = AiProjectGeneration.writeToFs(fs, agent.projectDir, files)
}
