/*
 * Hands out per-account PrefixPersistence views over one shared store, and removes an account by
 * deleting every key under its prefix.
 */
package fleet.plugins.space.core

import runtime.persistence.Persistence

class SingleAccountPersistence(private val delegate: Persistence) {
  // Wipes the whole storage, so only the new account's data is kept.
  suspend fun new(account: String): Persistence {
    delegate.clear()
    return PrefixPersistence(account, delegate)
  }

  suspend operator fun get(account: String): Persistence? {
    // An account with no stored keys yet counts as absent, so get returns null for it.
    return if (delegate.getAllKeys().none { it.startsWith(account + PrefixPersistence.SEPARATOR) })
      null
    else
      PrefixPersistence(account, delegate)
  }

  suspend fun remove(account: String) =
    delegate.getAllKeys()
      .filter { it.startsWith(account + PrefixPersistence.SEPARATOR) }
      .forEach { delegate.delete(it) }
}
