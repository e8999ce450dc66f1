package fleet.dock.desktop.os

import java.util.concurrent.CancellationException

/** A request that was never served fails, so its caller does not wait forever. */
internal object WithKeychainWithKeychainChannelClosure4x1 : (PasswordRequest) -> Unit {
  override fun invoke(request: PasswordRequest) {
    request.deferred.completeExceptionally(CancellationException("The keychain is closed"))
  }
}
