package fleet.authentication

import fleet.api.ProcessCommand
import kotlinx.coroutines.channels.SendChannel

/**
 * Receives what the user typed into a credentials dialog. Cancelling the dialog terminates the
 * process that waits for the answer, if there is one.
 */
abstract class CredentialsCallback(private val control: SendChannel<ProcessCommand>? = null) {
  /** Whether this callback answers the process that [control] commands. */
  internal fun answers(control: SendChannel<ProcessCommand>): Boolean = this.control === control

  abstract suspend fun onCredentials(username: String?, password: String)

  open suspend fun onCancel() {
    control?.send(ProcessCommand.Terminate)
  }
}
