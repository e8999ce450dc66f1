/*
 * Turns a run task's JSON payload into a `docker build` invocation and starts it as a process. The
 * options string is split on single spaces, which can leave empty entries. The build context is
 * always the working directory ".", and the process runs in the Docker workspace plugin's scope.
 */
package fleet.docker.workspace.launch

import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.docker.protocol.DockerBuildRunTask
import fleet.docker.workspace.DockerWorkspacePlugin
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess
import kotlinx.serialization.json.decodeFromJsonElement

internal data class DockerBuildCommandLauncher(override val eid: Int) : RunTaskLauncher {

    companion object : EntityType<DockerBuildCommandLauncher>(
        DockerBuildCommandLauncher::class,
        ::DockerBuildCommandLauncher,
        RunTaskLauncher
    )

    override suspend fun launch(runTask: RunTask): RunOutput {
        /**
         * Unknown JSON keys are ignored, so extra fields in the payload do not make decoding fail.
         */
        val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<DockerBuildRunTask>(runTask.task)
        // todo support quoting
        val args = (task.buildOptions?.split(" ") ?: emptyList()).toTypedArray()
        /**
         * With file "Dockerfile" and options "--no-cache  -q", this gives [build, -f, Dockerfile,
         * --no-cache, "", -q, .].
         */
        val all = listOf("build", "-f", task.file) + args + "."

        /**
         * Blank entries from double spaces are dropped here, so the example above reaches the
         * process as [build, -f, Dockerfile, --no-cache, -q, .].
         */
        return runProcess(runTask.title, getDockerExe(runTask), all.filterNot(String::isBlank), runTask.workingDir, runTask.environment,
                          scope = findPluginScope(DockerWorkspacePlugin))
    }
}
