/*
 * Offers Gradle commands to a run-anything prompt, but only when no IntelliJ backend is present
 * and the project root directly holds a Gradle build script. getCommands treats the last
 * space-separated word as the part being completed and keeps the words before it as a fixed
 * prefix. It matches that word against the task names from fetchTasks. getRunTask turns a typed
 * command into a GradleRunTask whose working directory is the project root. Both methods find the
 * root through the SharedProjectRootEntity keyed by projectId.
 */
package fleet.gradle.workspace

import com.jetbrains.rhizomedb.entity
import fleet.api.ProjectRootId
import fleet.api.isDirectoryOrDirectorySymlink
import fleet.api.listDirectoryOrNull
import fleet.api.codeinsight.BuildToolsProtocolIcons
import fleet.api.codeinsight.ProtocolIcon
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.fsService
import fleet.gradle.protocol.GradleRunTask
import fleet.plugins.intellij.workspace.haveIntelliJBackends
import fleet.protocol.run.RunTask
import fleet.util.parseParameters
import fleet.workspace.run.api.WorkspaceRunAnythingProvider
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

interface GradleWorkspaceRunAnythingProvider : WorkspaceRunAnythingProvider {
  override val commandAliases: List<String>  get() = listOf("gradle")
  override val icon: ProtocolIcon  get() = BuildToolsProtocolIcons.gradle

  suspend override fun isApplicable(projectId: ProjectRootId): Boolean =
    if (!haveIntelliJBackends())
      hasGradleScript(projectId)
    else
      false

  suspend override fun getCommands(projectId: ProjectRootId, pattern: String, maxItems: Int): List<String> {
    val trimmedCommand = trimCommandAlias(pattern)

    // For example, if trimCommandAlias yields "clean bu", the space is at index 5. That gives the
    // prefix "gradle clean " and the argument "bu", so a task "build" becomes "gradle clean
    // build".
    val lastWhiteSpaceIndex = trimmedCommand.lastIndexOf(' ')
    val prefix: String
    val argument: String
    // Without a space the whole text is the argument, and an empty argument offers every task.
    if (lastWhiteSpaceIndex == -1) {
      prefix = "gradle "
      argument = trimmedCommand
    } else {
      prefix = "gradle " + trimmedCommand.substring(0, lastWhiteSpaceIndex).trim() + " "
      argument = trimmedCommand.substring(lastWhiteSpaceIndex + 1).trim()
    }
    return completeTasks(argument, projectId)
      .sorted()
      .take(maxItems)
      .map {
        prefix + it
      }
  }

  suspend override fun getRunTask(projectId: ProjectRootId, command: String): RunTask? {
    // With no root entity, no task is produced.
    val projectRootEntity = entity(SharedProjectRootEntity.idAttr, projectId) ?: return null
    val trimmedCommand = trimCommandAlias(command)
    // Empty tokens are dropped. The title below still shows the command as typed, alias included.
    val args = parseParameters(trimmedCommand).filter { it.isNotEmpty() }
    return RunTask(
      title = command,
      type = GradleRunTask.TYPE,
      workingDir = projectRootEntity.fileAddress,
      task = Json.encodeToJsonElement(GradleRunTask(args))
    )
  }

  private suspend fun completeTasks(
    argument: String,
    projectId: ProjectRootId,
  ): List<String> {
    val availableTasks = fetchTasks(projectId)
    return if (argument.isEmpty()) {
      availableTasks
    }
    else {
      availableTasks.filter {
        // This is a case-sensitive substring match anywhere in the name, not only a prefix match.
        it.contains(argument)
      }
    }
  }

  private suspend fun hasGradleScript(projectId: ProjectRootId): Boolean {
    val projectRootEntity = entity(SharedProjectRootEntity.idAttr, projectId) ?: return false

    // A missing file service or a failed listing counts as having no Gradle script.
    val fsApi = projectRootEntity.fileAddress.fsService() ?: return false
    val files = fsApi.listDirectoryOrNull(projectRootEntity.fileAddress.path, false) ?: return false
    return files.any {
      // Only top-level files are checked. Lowercasing makes "Build.Gradle" match too.
      !it.isDirectoryOrDirectorySymlink && isGradleScriptName(it.name.lowercase())
    }
  }

  private fun isGradleScriptName(fileName: String): Boolean {
    // Both suffixes are needed, because "x.gradle.kts" does not end with ".gradle".
    return fileName.endsWith(".gradle.kts") || fileName.endsWith(".gradle")
  }
}
