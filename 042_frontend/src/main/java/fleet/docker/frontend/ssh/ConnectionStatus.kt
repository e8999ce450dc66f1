package fleet.docker.frontend.ssh

/**
 * Outcome of testing the SSH connection settings in the dialog: [Ok] when the connection worked,
 * [Error] with what went wrong otherwise.
 */
sealed interface ConnectionStatus {
  data object Ok : ConnectionStatus

  data class Error(val error: SshExecutor.TestConnectionError) : ConnectionStatus
}
