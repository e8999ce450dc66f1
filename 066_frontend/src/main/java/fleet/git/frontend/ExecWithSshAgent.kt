package fleet.git.frontend

import fleet.api.FileAddress
import fleet.api.ProcessCommand
import fleet.api.Pty
import fleet.api.SpawnedProcess
import fleet.frontend.run.api.ssh.canForwardAgentTo
import fleet.frontend.run.api.ssh.getOrComputeRemoteSshAuthSock
import fleet.frontend.user.currentUserOrNull
import fleet.git.common.GitBinary
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/** Runs git with SSH_AUTH_SOCK forwarded when a user is signed in and the host allows it; [control] stops the process. */
suspend fun <T> GitBinary.execWithSshAgent(
  command: String, arguments: List<String>,
  workingDirectory: FileAddress?, config: Map<String, String> = emptyMap(),
  control: ReceiveChannel<ProcessCommand> = Channel<ProcessCommand>(),
  pty: Pty? = null,
  postproc: suspend (SendChannel<Blob>, ReceiveChannel<Blob>, ReceiveChannel<Blob>, SpawnedProcess) -> T,
): T {
  val environment = mutableMapOf<String, String>()
  if (currentUserOrNull() != null) {
    val host = host
    if (canForwardAgentTo(host)) {
      getOrComputeRemoteSshAuthSock(host)?.let { authSockPath ->
        environment.put("SSH_AUTH_SOCK", authSockPath)
      }
    }
  }
  return execRaw(command, arguments, workingDirectory, config, control, environment, pty, postproc)
}
