package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired

// Publishes the latest token result, but only while the entity is still in the database.
@Suppress("NOTHING_TO_INLINE")
internal inline fun TbaAuthProviderEntity.updateToken(token: TbaTokenResult) {
  logger.debug("TBA token: ${token::class.simpleName}")
  // The entity may have been removed while the token was in flight; writing only when it exists
  // keeps getRequired from failing on a deleted entity.
  if (exists()) {
    getRequired(TbaAuthProviderEntity.Token).value = token
  }
}
