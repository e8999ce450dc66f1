package fleet.workspace.python

import fleet.common.topology.Host
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.protocol.run.RunTask

/**
 * The host that runs this task: the one its working directory is on. Waits up to 10000 ms for that
 * host to appear, and fails when it does not.
 */
internal suspend fun RunTask.getHost(): Host =
  requireNotNull(waitForNotNullWithTimeoutOrNull(10000L) { Host.lookup(workingDir.hostId) }) {
    "No host ${workingDir.hostId} for the task $title"
  }
