/*
 * Offers Django manage.py commands in a run-anything list and turns a chosen command line into a
 * RunTask. isApplicable enables the provider only when haveIntelliJBackends() is false and the
 * project root directly contains a manage.py entry. getCommands builds suggestions from
 * DJANGO_STANDARD_COMMANDS. getRunTask parses the chosen text into a command name and parameters,
 * stored as JSON DjangoTask options. Both isApplicable and getRunTask find the project through the
 * SharedProjectRootEntity keyed by projectId.
 */
package fleet.workspace.python

import com.jetbrains.rhizomedb.entity

import fleet.api.ProjectRootId
import fleet.api.codeinsight.FileTypesProtocolIcons
import fleet.api.codeinsight.ProtocolIcon
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Filesystem
import fleet.plugins.intellij.workspace.haveIntelliJBackends
import fleet.protocol.run.RunTask
import fleet.python.common.DJANGO_STANDARD_COMMANDS
import fleet.python.protocol.DjangoTask
import fleet.util.parseParameters
import fleet.workspace.run.api.WorkspaceRunAnythingProvider

import kotlinx.serialization.json.Json

interface DjangoWorkspaceRunAnythingProvider : WorkspaceRunAnythingProvider {

  /**
   * The same alias prefixes every suggestion built in getCommands.
   */
  override val commandAliases: List<String> get() = listOf(DJANGO_MANAGE_SCRIPT)

  override val icon: ProtocolIcon get() = FileTypesProtocolIcons.django

  override suspend fun isApplicable(projectId: ProjectRootId): Boolean {
    // When haveIntelliJBackends() is true, the provider is never applicable, whatever files exist.
    if (!haveIntelliJBackends()) {
      return hasManagePyFile(projectId)
    }
    else {
      return false
    }
  }

  override suspend fun getCommands(
    projectId: ProjectRootId,
    pattern: String,
    maxItems: Int,
  ): List<String> {
    // If the text after the alias has a space after its first word, arguments were typed, so the
    // whole pattern is returned unchanged as the only suggestion.
    val trimmed = trimCommandAlias(pattern)

    // run a command
    return if (trimmed.trimStart().contains(' ')) listOf(pattern)
    else {
      // For example, "mig" keeps the standard commands containing "mig", while an unmatched "foo"
      // yields ["foo"], so a custom command can still be run.
      val commands = when {
        // no command
        trimmed.isBlank() -> DJANGO_STANDARD_COMMANDS

        // collect all manage commands containing the command string
        else -> DJANGO_STANDARD_COMMANDS.filter { it.contains(trimmed.trimStart()) }.ifEmpty {
          // no command - run a typed command
          listOf(trimmed)
        }
      }

      // The list is sorted before the cut, so maxItems keeps the alphabetically first names. With
      // 0 the list is empty, and a negative value makes take throw IllegalArgumentException.
      commands.sorted().take(maxItems).map { "$DJANGO_MANAGE_SCRIPT $it" }
    }
  }

  override suspend fun getRunTask(projectId: ProjectRootId, command: String): RunTask? {
    // There is no task when the project root entity no longer exists.
    val project = entity(SharedProjectRootEntity.idAttr, projectId) ?: return null
    val trimmed = trimCommandAlias(command).trim()
    val params = trimmed.parseParameters()
    // Text that parses to nothing, such as a bare alias, produces no task.
    if (params.isEmpty()) return null

    // If parseParameters gives [a, b, c], the task has commandName a and parameters [b, c]. The
    // task runs against the project root's file address.
    return RunTask(
      displayName = "Django ($trimmed)",
      type = DjangoTask.TYPE,
      address = project.fileAddress,
      options = Json.encodeToJsonElement(
        DjangoTask.serializer(),
        DjangoTask(
          commandName = params[0],
          parameters = params.drop(1),
        )
      )
    )
  }

  /**
   * Returns false rather than failing when the project, its host filesystem or the directory
   * listing (getOrNull) is missing.
   */
  private suspend fun hasManagePyFile(projectId: ProjectRootId): Boolean {
    val project = entity(SharedProjectRootEntity.idAttr, projectId)
                  ?: return false
    val fs = Filesystem.lookup(project.fileAddress.hostId)?.fs ?: return false

    val children = fs.listDirectory(project.fileAddress.path, showHidden = false, showExcluded = false).getOrNull()
    return children?.any {
      // The name is lowercased, so "Manage.py" also matches. Only direct children are checked, and
      // hidden and excluded entries are skipped.
      it.name.lowercase() == DJANGO_MANAGE_SCRIPT
    } ?: false
  }

  companion object {
    const val DJANGO_MANAGE_SCRIPT = "manage.py"
  }
}
