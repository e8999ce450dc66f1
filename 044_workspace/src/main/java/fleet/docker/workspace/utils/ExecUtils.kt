/*
 * Resolves a RunTask's Host from the hostId of its working directory.
 */
package fleet.docker.workspace.utils

import fleet.common.topology.Host
import fleet.protocol.run.RunTask

val RunTask.host: Host
  get() {
    // A failed lookup throws IllegalArgumentException.
    val host = Host.lookup(workingDir.hostId) ?: throw IllegalArgumentException("Cannot find Host for ${workingDir} ")
    return host
  }
