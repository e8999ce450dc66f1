package fleet.dock.desktop.os

import com.jetbrains.keychain.KeychainBackend

/** Picks the backend through [backendFn] and records its name in [meta] for [KeychainApi.name]. */
internal class WithKeychainWithKeychainBackendClosure4x2(
  private val backendFn: () -> KeychainBackend,
  private val meta: MutableMap<String, Any?>,
) : () -> KeychainBackend {
  override fun invoke(): KeychainBackend {
    val backend = backendFn()
    meta["name"] = backend.name
    return backend
  }
}
