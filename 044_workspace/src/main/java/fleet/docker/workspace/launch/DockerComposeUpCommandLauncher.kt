/*
 * Turns a run task's JSON payload into a compose `up` command line and runs it with the host's
 * compose executable. The ordering follows compose's CLI: every `-f` file flag comes before the
 * `up` subcommand, then the options, then any service names. The process runs in the Docker
 * workspace plugin's scope.
 */
package fleet.docker.workspace.launch

import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.docker.protocol.DockerComposeUpTask
import fleet.docker.workspace.DockerWorkspacePlugin
import fleet.kernel.plugins.findPluginScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess
import kotlinx.serialization.json.decodeFromJsonElement

internal data class DockerComposeUpCommandLauncher(override val eid: Int) : RunTaskLauncher {

    companion object : EntityType<DockerComposeUpCommandLauncher>(
        DockerComposeUpCommandLauncher::class,
        ::DockerComposeUpCommandLauncher,
        RunTaskLauncher
    )

    override suspend fun launch(runTask: RunTask): RunOutput {
        val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<DockerComposeUpTask>(runTask.task)
        // todo support quoting
        val args = (task.upOptions?.split(" ") ?: emptyList()).filterNot(String::isBlank).toTypedArray()
        val all = mutableListOf<String>()
        /**
         * Each file gets its own "-f" pair. With files [a.yml, b.yml], options "-d" and services
         * [web], the result is [-f, a.yml, -f, b.yml, up, -d, web].
         */
        task.files.forEach {
            all.add("-f")
            all.add(it)
        }
        all.add("up")
        all.addAll(args)
        /**
         * A null service list adds nothing after the options.
         */
        task.services?.let { all.addAll(it) }
        return runProcess(runTask.title, getComposeExe(runTask), all, runTask.workingDir, runTask.environment,
                          scope = findPluginScope(DockerWorkspacePlugin))
    }
}
