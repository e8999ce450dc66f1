package fleet.authentication

import fleet.api.ProcessCommand
import fleet.dock.api.KeychainApi
import fleet.dock.api.KeychainKey
import kotlinx.coroutines.channels.SendChannel
import kotlin.coroutines.coroutineContext

/**
 * Stores the typed password under [keychainEntry] (when a keychain is at hand) and hands it on;
 * a cancel hands on null and stops the process.
 */
class CredentialsCallbackWithEntry(
  private val keychainEntry: KeychainKey,
  private val inChannel: SendChannel<String?>,
  control: SendChannel<ProcessCommand>,
) : CredentialsCallback(control) {
  override suspend fun onCredentials(username: String?, password: String) {
    coroutineContext[KeychainApi]?.setPassword(keychainEntry, password)
    inChannel.send(password)
  }

  override suspend fun onCancel() {
    inChannel.send(null)
    super.onCancel()
  }
}

/** Hands on the login and password typed together; a cancel hands on null. */
class CredentialsCallbackExpectingUser(
  private val inChannel: SendChannel<Pair<String, String>?>,
  control: SendChannel<ProcessCommand>? = null,
) : CredentialsCallback(control) {
  override suspend fun onCredentials(username: String?, password: String) {
    inChannel.send(username.orEmpty() to password)
  }

  override suspend fun onCancel() {
    inChannel.send(null)
    super.onCancel()
  }
}
