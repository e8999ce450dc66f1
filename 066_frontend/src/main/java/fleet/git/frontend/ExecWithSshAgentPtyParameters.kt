package fleet.git.frontend

import fleet.api.FileAddress
import fleet.api.Pty
import fleet.api.exec.Process
import fleet.frontend.run.api.ssh.canForwardAgentTo
import fleet.frontend.run.api.ssh.getOrComputeRemoteSshAuthSock
import fleet.frontend.user.currentUserOrNull
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/**
 * Runs git in [executionDirectory] with the `-c` settings of [extraEnvironmentState], in a terminal of
 * [ptyParameters], with SSH_AUTH_SOCK forwarded when a user is signed in and the host allows it;
 * [cancellationToken] stops the process.
 */
suspend fun <T> GitBinary.execWithSshAgent(
  command: String,
  arguments: List<String>,
  executionDirectory: FileAddress?,
  extraEnvironmentState: Map<String, String>,
  ptyParameters: Pty? = null,
  cancellationToken: GitCancellationToken = GitCancellationToken(),
  postproc: suspend (SendChannel<Blob>, ReceiveChannel<Blob>, ReceiveChannel<Blob>, Process) -> T,
): T {
  val environment = LinkedHashMap<String, String>()
  if (currentUserOrNull() != null && canForwardAgentTo(host)) {
    getOrComputeRemoteSshAuthSock(host)?.let { authSockPath ->
      environment["SSH_AUTH_SOCK"] = authSockPath
    }
  }
  return execRaw(command = command,
                 arguments = arguments,
                 workingDirectory = executionDirectory,
                 config = extraEnvironmentState,
                 cancellationToken = cancellationToken,
                 environmentExtensions = environment,
                 pty = ptyParameters,
                 postproc = postproc)
}
