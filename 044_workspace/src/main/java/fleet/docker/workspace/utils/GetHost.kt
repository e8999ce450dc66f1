package fleet.docker.workspace.utils

import fleet.common.topology.Host
import fleet.protocol.run.RunTask

/** The host the task's working directory is on, as [host]. */
internal fun getHost(runTask: RunTask): Host = runTask.host
