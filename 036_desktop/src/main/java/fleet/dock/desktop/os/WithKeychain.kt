/*
 * Runs a caller's block against a keychain whose backend calls go through one background
 * coroutine, one request at a time. Requests arrive on a channel and the consumer performs
 * blocking get or set calls on the IO dispatcher. It then updates a shared in-memory cache and
 * completes each request's deferred. The backend is built lazily on its first use, so a body that
 * never reaches the backend never selects one.
 */
package fleet.dock.desktop.os

import com.jetbrains.keychain.KeychainBackend
import com.jetbrains.keychain.selectBackend
import fleet.dock.api.KeychainApi
import fleet.dock.api.KeychainKey
import fleet.tracing.spannedScope
import fleet.util.async.use
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

/**
 * Picks the backend from the config directory, but selection only happens when the lazy
 * initializer in the overload below first runs.
 */
public suspend fun <T> withKeychain(configDirectory: Path, body: suspend CoroutineScope.(KeychainApi) -> T): T {
  return withKeychain(
    backendFn = { configDirectory.toFile().selectBackend() },
    body = body
  )
}

public suspend fun <T> withKeychain(backendFn: () -> KeychainBackend, body: suspend CoroutineScope.(KeychainApi) -> T): T {
  return spannedScope("withKeychain") {
    val keychainCache = MutableStateFlow<Map<KeychainKey, String>>(emptyMap())
    val meta: MutableMap<String, Any?> = mutableMapOf()
    val backend by lazy(WithKeychainWithKeychainBackendClosure4x2(backendFn, meta))
    val requestChannel: Channel<PasswordRequest> =
      Channel(onUndeliveredElement = WithKeychainWithKeychainChannelClosure4x1)
    val keychain = WithKeychainWithKeychainKeychainClosure4x1(keychainCache, meta, requestChannel)
    val background = launch {
      requestChannel.consumeEach { request ->
        runCatching {
          // runInterruptible moves blocking backend calls off the caller's dispatcher and lets
          // cancellation interrupt them.
          runInterruptible(context = Dispatchers.IO) {
            when (request) {
              is PasswordRequest.GetRequest -> {
                // A null password leaves the cache unchanged, so missing entries are never cached.
                backend.getPassword(request.key.service, request.key.account)?.let { password ->
                  keychainCache.update { it + (request.key to password) }
                }
              }
              is PasswordRequest.SetRequest -> {
                backend.setPassword(request.key.service, request.key.account, request.password)
                // an empty password removes the cached entry
                keychainCache.update {
                  if (request.password == "") {
                    it - request.key
                  }
                  else {
                    it + (request.key to request.password)
                  }
                }
              }
            }
            // Reached only after both backend and cache are updated; any exception skips this
            // line, and the deferred fails with it wrapped in a RuntimeException.
            request.deferred.complete(Unit)
          }
        }.onFailure { failure ->
          request.deferred.completeExceptionally(RuntimeException(failure))
        }
      }
    }

    background.use {
      body(keychain)
    }
  }
}

public val KeychainApi.name: String?
  get() = meta["name"] as String?
