/*
 * Contract for run-anything command sources: per project it reports applicability, lists commands
 * matching a pattern and maps a chosen command to a RunTask or null.
 */
package fleet.workspace.run.api

import fleet.api.ProjectRootId
import fleet.api.codeinsight.ProtocolIcon
import fleet.protocol.run.RunTask

interface WorkspaceRunAnythingProvider {
  suspend fun isApplicable(projectId: ProjectRootId): Boolean

  suspend fun getCommands(projectId: ProjectRootId, pattern: String, maxItems: Int = -1): List<String>

  suspend fun getRunTask(projectId: ProjectRootId, command: String): RunTask?

  val commandAliases: List<String>

  val icon: ProtocolIcon

  // Strips the first alias (followed by a space) that the command line starts with.
  fun WorkspaceRunAnythingProvider.trimCommandAlias(commandLine: String): String {
    // With alias "npm", "npm test" becomes "test", but "npmtest" is unchanged.
    return commandAliases.firstOrNull { commandLine.startsWith("$it ") }?.let { commandLine.removePrefix("$it ") } ?: commandLine
  }
}
