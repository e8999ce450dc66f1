/*
 * Supplies passphrases for encrypted private key files while Apache SSHD decodes them. getPassword
 * signals that user action is required. On the first attempt it tries the keychain entry for the
 * key file, and otherwise it asks through a dialog over the last focused window.
 * handleDecodeAttemptResult then tells SSHD whether to call getPassword again with a higher
 * retryIndex.
 */
package fleet.ssh.frontend.mina

import fleet.authentication.AuthHelper
import fleet.authentication.SshPassphraseKey
import fleet.dock.api.KeychainApi
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.kernel.waitForNotNull
import fleet.ssh.frontend.CancelledByUserException
import fleet.ssh.frontend.HostConnectionScope
import fleet.ssh.frontend.signalActionRequiredUnavailability
import java.util.concurrent.CancellationException
import org.apache.sshd.common.NamedResource
import org.apache.sshd.common.config.keys.FilePasswordProvider
import org.apache.sshd.common.session.SessionContext

internal class FleetKeyFilePasswordProvider(private val hostConnectionScope: HostConnectionScope) : FilePasswordProvider {
  override fun getPassword(session: SessionContext?, resourceKey: NamedResource, retryIndex: Int): String {
    // The keychain entry is keyed by the resource name, so each key file has its own stored
    // passphrase.
    val keychainKey = SshPassphraseKey(resourceKey.name)
    val authHelper = AuthHelper()
    // The SSHD interface is synchronous, so the suspending keychain and dialog work runs inside
    // blockingAsync.
    return hostConnectionScope.blockingAsync {
      hostConnectionScope.signalActionRequiredUnavailability()
      val keychain = coroutineContext[KeychainApi]
      // The stored passphrase is only tried on the first attempt
      (if (keychain != null && retryIndex == 0) {
        // A missing keychain, an absent entry or a retry falls through to the dialog. A null
        // dialog result throws CancelledByUserException rather than returning a password.
        keychain.getPassword(keychainKey).getOrNull()
      } else null)
        ?: (getAndStorePasswordWithDialog(
          authHelper,
          keychainKey,
          false,
          "Password Required",
          "Passphrase for `${resourceKey.name}`",
          waitForNotNull { lastFocusedWindowOrNull() }
        )
        ?: throw CancelledByUserException())
    }
  }

  override fun handleDecodeAttemptResult(session: SessionContext?, resourceKey: NamedResource, retryIndex: Int, password: String?, err: Exception?): FilePasswordProvider.ResourceDecodeResult {
    // Example: a wrong stored passphrase yields a non-null password and a decode error, so the
    // result is RETRY. The next call has retryIndex 1, which skips the keychain and shows the
    // dialog.
    val shouldTerminate = password == null || err is CancellationException
    return if (shouldTerminate) {
      FilePasswordProvider.ResourceDecodeResult.TERMINATE
    } else {
      FilePasswordProvider.ResourceDecodeResult.RETRY
    }
  }
}
