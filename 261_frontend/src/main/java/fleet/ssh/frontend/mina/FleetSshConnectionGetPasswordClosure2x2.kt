/*
 * Requests a password through the auth helper for the keychain key, then waits on the response
 * channel and stores whatever arrives in the shared result reference.
 */
package fleet.ssh.frontend.mina

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.ProcessCommand
import fleet.authentication.AuthHelper
import fleet.authentication.CredentialsCallback
import fleet.dock.api.KeychainKey
import fleet.frontend.layout.WindowEntity

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

internal class FleetSshConnectionGetPasswordClosure2x2(
  val authHelper: AuthHelper,
  val keychainKey: KeychainKey,
  val responseChannel: Channel<String>,
  val controlChannel: Channel<ProcessCommand>,
  val allowEmptyPassword: Boolean,
  val window: WindowEntity?,
  val dialogBlock: (ChangeScope.(CredentialsCallback) -> Unit)?,
  val result: AtomicReference<String?>,
) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, job: Job) {
    // An interactive prompt is requested only when both a window and a dialog block are supplied;
    // otherwise false is passed.
    val shouldAskForPassword = window != null && dialogBlock != null
    authHelper.getPassword(
      keychainKey,
      responseChannel,
      controlChannel,
      allowEmptyPassword,
      shouldAskForPassword,
      window,
    ) { passwordCallback ->
      dialogBlock?.invoke(this, passwordCallback)
    }
    // If the channel is closed without a value, for example by a control command, the result is
    // set to null.
    result.set(responseChannel.receiveCatching().getOrNull())
  }
}
