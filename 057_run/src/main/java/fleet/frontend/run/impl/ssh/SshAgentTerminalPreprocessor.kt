/*
 * Adds SSH_AUTH_SOCK to a run task's environment when the working directory's host allows agent
 * forwarding and a remote socket path is obtained. Otherwise the same task passes through
 * unchanged.
 */
package fleet.frontend.run.impl.ssh

import fleet.common.topology.Host
import fleet.frontend.run.api.ssh.canForwardAgentTo
import fleet.frontend.run.api.ssh.getOrComputeRemoteSshAuthSock
import fleet.frontend.run.api.terminal.RunTerminalPreprocessor
import fleet.protocol.run.RunTask

interface SshAgentTerminalPreprocessor : RunTerminalPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask? {
    val logger = RunTerminalPreprocessor.logger
    if(logger.isDebugEnabled) logger.debug("Preprocess $runTask with ssh agent")
    // An unknown host returns the original task rather than null.
    val host = Host.lookup(runTask.workingDir.hostId) ?: return runTask

    if(!canForwardAgentTo(host)) {
      return runTask
    }
    if(logger.isDebugEnabled) logger.debug("Compute ssh auth sock")
    val sshAuthSock = getOrComputeRemoteSshAuthSock(host)
    return if(sshAuthSock == null) {
      runTask
    }
    else {
      // Map plus replaces any existing SSH_AUTH_SOCK entry.
      runTask.copy(environment = runTask.environment + ("SSH_AUTH_SOCK" to sshAuthSock))
    }
  }
}
