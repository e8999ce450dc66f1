/*
 * Picks the Docker and compose executables for the host that a run task targets. It also registers
 * one launcher entity per Docker task type so that run tasks can be routed by type.
 */
package fleet.docker.workspace.launch

import fleet.docker.common.dockerExe
import fleet.docker.common.getDockerComposeExe
import fleet.docker.protocol.DockerBuildRunTask
import fleet.docker.protocol.DockerComposeUpTask
import fleet.docker.protocol.DockerRunRunTask
import fleet.docker.workspace.utils.getHost
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskLauncher

internal fun getDockerExe(runTask: RunTask): String {
    val host = getHost(runTask)
    return host.dockerExe()
}

/**
 * Unlike the plain docker executable, the compose executable is chosen only by the host's
 * operating system.
 */
internal fun getComposeExe(runTask: RunTask): String {
    val host = getHost(runTask)
    return getDockerComposeExe(host.os)
}

/**
 * Each entity's type attribute holds the task TYPE it handles; the three launchers pair with the
 * build, run and compose-up tasks.
 */
fun ContributionScope.createDockerLaunchers() {
    DockerBuildCommandLauncher.new {
        it[RunTaskLauncher.typeAttr] = DockerBuildRunTask.TYPE
    }
    DockerRunCommandLauncher.new {
        it[RunTaskLauncher.typeAttr] = DockerRunRunTask.TYPE
    }
    DockerComposeUpCommandLauncher.new {
        it[RunTaskLauncher.typeAttr] = DockerComposeUpTask.TYPE
    }
}
