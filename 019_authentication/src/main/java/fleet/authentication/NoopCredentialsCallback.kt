/*
 * Provides a credentials callback that passes its control channel to the base class and ignores
 * every credential it receives.
 */
package fleet.authentication

import fleet.api.ProcessCommand
import kotlinx.coroutines.channels.SendChannel

private class NoopCredentialsCallback(val control: SendChannel<ProcessCommand>)
  : CredentialsCallback(control = control) {
  override suspend fun onCredentials(username: String?, password: String) {}
}
