package fleet.dock.desktop.os

import fleet.dock.api.KeychainApi
import fleet.dock.api.KeychainKey
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The keychain handed to the body: each read or write is a request served by the worker of
 * withKeychain, which fills [keychainCache]; reads answer from that cache once served.
 */
internal class WithKeychainWithKeychainKeychainClosure4x1(
  private val keychainCache: MutableStateFlow<Map<KeychainKey, String>>,
  override val meta: Map<String, Any?>,
  private val requestChannel: Channel<PasswordRequest>,
) : KeychainApi {
  override val cacheState: StateFlow<Map<KeychainKey, String>>
    get() = keychainCache

  override suspend fun setPassword(key: KeychainKey, password: String) {
    val deferred = CompletableDeferred<Unit>()
    requestChannel.send(PasswordRequest.SetRequest(key, password, deferred))
    deferred.await()
  }

  override suspend fun getPassword(key: KeychainKey): Result<String?> {
    keychainCache.value[key]?.let { return Result.success(it) }
    val deferred = CompletableDeferred<Unit>()
    requestChannel.send(PasswordRequest.GetRequest(key, deferred))
    return runCatching { deferred.await() }.map { keychainCache.value[key] }
  }
}
