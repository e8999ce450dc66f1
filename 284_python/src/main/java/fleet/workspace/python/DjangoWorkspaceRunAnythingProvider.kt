/*
 * Offers Django management commands, prefixed with manage.py, in a run-anything prompt and turns
 * the chosen line into a Django run task. The provider is applicable only when there are no
 * IntelliJ backends and the project root directory lists an entry named manage.py, compared
 * case-insensitively. getCommands completes only the first word of the input. getRunTask splits
 * the input into parameters: the first becomes the Django command and the rest become its
 * arguments, run from the project root. createDjangoRunAnythingProvider registers an instance
 * under the id "django".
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
import kotlinx.serialization.json.encodeToJsonElement
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.RunAnythingProviderId
import fleet.workspace.run.api.WorkspaceRunAnythingProviderEntity

internal class DjangoWorkspaceRunAnythingProvider : WorkspaceRunAnythingProvider {
    override val commandAliases: List<String>
        get() = listOf(DJANGO_MANAGE_SCRIPT)

    override val icon: ProtocolIcon
        get() = FileTypesProtocolIcons.django

    override suspend fun isApplicable(
        projectId: ProjectRootId
    ): Boolean {
        return if (haveIntelliJBackends()) {
            false
        } else {
            hasManagePyFile(projectId)
        }
    }

    override suspend fun getCommands(
        projectId: ProjectRootId,
        pattern: String,
        maxItems: Int,
    ): List<String> {
        val trimmedCommand = trimCommandAlias(pattern)

        // Suggestions are made only while a single word is typed, and leading spaces are ignored.
        // Once a space follows that word, the pattern itself is returned as the only entry.
        if (!trimmedCommand.trimStart().contains(' ')) {
            val djangoCommands =
                if (trimmedCommand.isBlank()) {
                    DJANGO_STANDARD_COMMANDS
                } else {
                    // Matching is by substring. When nothing matches, the typed text is kept, so
                    // "xyz" still yields "manage.py xyz" as a runnable entry.
                    DJANGO_STANDARD_COMMANDS.filter { command -> command.contains(trimmedCommand.trimStart()) }
                        .ifEmpty { listOf(trimmedCommand) } // always suggest what user typed
                }

            // Sorting happens before the cut to maxItems, so the alphabetically first matches are
            // kept.
            return djangoCommands.sorted()
                .take(maxItems)
                .map { command -> "$DJANGO_MANAGE_SCRIPT $command" }
                .toList()
        }
        return listOf(pattern)
    }

    override suspend fun getRunTask(
        projectId: ProjectRootId,
        command: String
    ): RunTask? {
        // Returns null if no project root entity has this id.
        val projectRoot = entity(SharedProjectRootEntity.idAttr, projectId) ?: return null
        val trimmedCommand = trimCommandAlias(command).trim()
        // For example, "runserver 8080" gives the command "runserver" and the arguments ["8080"].
        // Empty input produces no parameters and therefore no task.
        val arguments = trimmedCommand.parseParameters()
        if (arguments.isEmpty()) return null
        val djangoTask = DjangoTask(
            command = arguments[0],
            arguments = arguments.drop(1),
        )

        return RunTask(
            title = "Django ($trimmedCommand)",
            type = DjangoTask.TYPE,
            workingDir = projectRoot.fileAddress,
            task = Json.encodeToJsonElement(djangoTask),
        )
    }

    /**
     * A missing root, filesystem or fs handle, or a failed directory listing, makes the result
     * false rather than raising an error.
     */
    private suspend fun hasManagePyFile(id: ProjectRootId): Boolean {
        val root: SharedProjectRootEntity =
            entity(SharedProjectRootEntity.idAttr, id) ?: return false
        val filesystem =
            Filesystem.lookup(root.fileAddress.hostId) ?: return false
        val fs = filesystem.fs ?: return false
        val entries = fs.listDirectory(root.fileAddress.path, false, false).getOrNull() ?: return false
        return entries.any {
            it.name.lowercase() == DJANGO_MANAGE_SCRIPT
        }
    }

    companion object {
        const val DJANGO_MANAGE_SCRIPT = "manage.py"
    }
}

fun ContributionScope.createDjangoRunAnythingProvider() {
    new_(WorkspaceRunAnythingProviderEntity) {
        it.set(WorkspaceRunAnythingProviderEntity.idAttr, RunAnythingProviderId("django"))
        it.set(WorkspaceRunAnythingProviderEntity.providerAttr, DjangoWorkspaceRunAnythingProvider())
    }
}
