/*
 * Registers a login-check callback as a database entity and lets callers query it.
 */
package fleet.frontend.ai

import com.jetbrains.rhizomedb.ChangeScope

public fun ChangeScope.aiLoggedInStatus(loggedIn: () -> Boolean) {
  new(AiInfoProviderEntity) {
    it[AiInfoProviderEntity.LoggedInAttr] = loggedIn
  }
}

/**
 * Falls back to false when singleOrNull yields no entity.
 */
public fun aiIsLoggedIn(): Boolean =
  AiInfoProviderEntity.singleOrNull()?.isLoggedIn?.invoke() ?: false
