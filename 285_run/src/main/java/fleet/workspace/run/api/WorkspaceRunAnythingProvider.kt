/*
 * Contribution point for database entities, each keyed by a unique id. Per project root, they
 * report whether they apply, list matching command strings and turn a command into a RunTask.
 */
package fleet.workspace.run.api

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique
import fleet.api.ProjectRootId
import fleet.api.codeinsight.ProtocolIcon
import fleet.kernel.plugins.ContributionPoint
import fleet.protocol.run.RunAnythingProviderId
import fleet.protocol.run.RunTask

@ContributionPoint
interface WorkspaceRunAnythingProvider : LegacyEntity {
  @Unique
  var id: RunAnythingProviderId

  val commandAliases: List<String>

  suspend fun isApplicable(projectId: ProjectRootId): Boolean

  /**
   * maxItems defaults to -1. Applying the limit is left to implementations.
   */
  suspend fun getCommands(projectId: ProjectRootId, pattern: String, maxItems: Int = -1): List<String>

  suspend fun getRunTask(projectId: ProjectRootId, command: String): RunTask?

  fun getIcon(): ProtocolIcon

  /**
   * Removes the first alias that starts the line and is followed by a space. For example, alias
   * "npm" turns "npm test" into "test". A bare "npm", or a line with no matching alias, is
   * returned unchanged.
   */
  fun WorkspaceRunAnythingProvider.trimCommandAlias(commandLine: String): String = commandAliases
    .firstOrNull { alias -> commandLine.startsWith("$alias ") }
    ?.let { alias -> commandLine.removePrefix("$alias ") }
    ?: commandLine
}
