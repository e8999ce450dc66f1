package fleet.authentication

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.ProcessCommand
import fleet.dock.api.KeychainApi
import fleet.dock.api.KeychainKey
import fleet.frontend.layout.WindowEntity
import fleet.kernel.change
import kotlinx.coroutines.channels.SendChannel
import kotlin.coroutines.coroutineContext

/**
 * Handle passed to commands that may ask the user for credentials (git, ssh); the prompts it
 * answers are handled by the extension functions of each caller and by AuthPromptCollector.
 */
class AuthHelper {
  /**
   * Sends the password for [keychainKey] to [responseChannel]: the one the keychain holds, else the one the user
   * types into the dialog that [dialogBlock] opens (when [shouldAskForPassword]); a typed password is stored in
   * the keychain. When no password can be had, or the dialog is cancelled, [controlChannel] gets
   * [ProcessCommand.Terminate].
   */
  suspend fun getPassword(
    keychainKey: KeychainKey,
    responseChannel: SendChannel<String>,
    controlChannel: SendChannel<ProcessCommand>,
    allowEmptyPassword: Boolean,
    shouldAskForPassword: Boolean,
    window: WindowEntity?,
    dialogBlock: ChangeScope.(CredentialsCallback) -> Unit,
  ) {
    val keychain = coroutineContext[KeychainApi]
    val stored = keychain?.getPassword(keychainKey)?.getOrNull()
    if (stored != null && (allowEmptyPassword || stored.isNotEmpty())) {
      responseChannel.send(stored)
      return
    }
    if (!shouldAskForPassword || window == null) {
      controlChannel.send(ProcessCommand.Terminate)
      return
    }
    val callback = object : CredentialsCallback(controlChannel) {
      override suspend fun onCredentials(username: String?, password: String) {
        if (allowEmptyPassword || password.isNotEmpty()) {
          if (password.isNotEmpty()) keychain?.setPassword(keychainKey, password)
          responseChannel.send(password)
        }
        else {
          onCancel()
        }
      }
    }
    change { dialogBlock(callback) }
  }
}
