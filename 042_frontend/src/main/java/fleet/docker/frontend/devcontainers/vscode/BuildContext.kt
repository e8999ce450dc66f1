/*
 * Bundles the services, executors, paths, parsed model and argument lists that a build needs, so
 * they pass together as one immutable value.
 */
package fleet.docker.frontend.devcontainers.vscode

import fleet.api.FileAddress
import fleet.common.ExecService
import fleet.common.FsService
import fleet.docker.common.DockerProcessExecutor
import fleet.docker.frontend.ssh.SshConnectionSettings
import fleet.docker.frontend.ssh.SshExecutor
import fleet.kernel.plugins.PluginScope
import fleet.plugins.misc.frontend.devcontainer.DevContainerContext

/**
 * The SSH executor and connection settings are nullable, so a context can exist without SSH, while
 * the build, run and command lists are always present.
 */
internal data class BuildContext(
    val fsService: FsService,
    val execService: ExecService,
    val executor: DockerProcessExecutor,
    val sshExecutor: SshExecutor?,
    val pluginScope: PluginScope,
    val workdir: FileAddress,
    val project: FileAddress,
    val model: VSCodeModel,
    val projectPath: DevContainerContext.ContainerPath,
    val sshConnectionSettings: SshConnectionSettings?,
    val uploadUnpublishBuild: Boolean,
    val buildArgs: List<String>,
    val runArgs: List<String>,
    val runCmd: List<String>,
)
