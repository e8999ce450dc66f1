/*
 * Starts a Docker run task: it decodes the task payload as a DockerRunRunTask, builds "run"
 * arguments from its options and image, and passes them to runProcess with the executable from
 * getDockerExe and the task's title, directory and environment.
 */
package fleet.docker.workspace.launch

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.docker.protocol.DockerRunRunTask
import fleet.docker.workspace.DockerWorkspacePlugin
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess
import kotlinx.serialization.json.decodeFromJsonElement

internal data class DockerRunCommandLauncher(override val eid: EID) : RunTaskLauncher {
    override suspend fun launch(task: RunTask): RunOutput {
        // Unknown JSON keys in the payload are ignored rather than failing the decode.
        val runTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<DockerRunRunTask>(task.task)

        val options = runTask.runOptions?.split(" ")?.toTypedArray() ?: arrayOf()
        // Splitting on single spaces yields empty strings for repeated spaces, such as "-it  --rm"
        // giving "-it", "", "--rm"; the filter drops them, and drops a blank image name too.
        val commandLine = listOf("run", *options, runTask.imageIdOrName).filter { it.isNotBlank() }

        return runProcess(
            task.title,
            getDockerExe(task),
            commandLine,
            task.workingDir,
            task.environment,
            false,
            null,
            findPluginScope(DockerWorkspacePlugin)
        )
    }

    companion object : EntityType<DockerRunCommandLauncher>(DockerRunCommandLauncher::class, ::DockerRunCommandLauncher, RunTaskLauncher)
}
