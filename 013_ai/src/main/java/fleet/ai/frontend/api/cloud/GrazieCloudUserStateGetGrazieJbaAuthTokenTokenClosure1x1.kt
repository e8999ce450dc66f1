/*
 * Builds a change-scope block that stores progressProvider on the GrazieCloudAuthorizationProgress
 * entity, creating the entity when singleOrNull finds none and updating the found one otherwise.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder
import fleet.common.SimpleProgressProvider

internal fun GrazieCloudUserStateGetGrazieJbaAuthTokenTokenClosure1x1(progressProvider: SimpleProgressProvider): ChangeScope.() -> Any = {
  val builder = EntityBuilder { builder ->
    builder.set(GrazieCloudAuthorizationProgress.progressProvider, progressProvider)
  }
  val existing = GrazieCloudAuthorizationProgress.singleOrNull()
  if (existing == null) {
    new(GrazieCloudAuthorizationProgress, builder)
  } else {
    existing.update(builder)
    // Unit gives the update branch a value, so both branches satisfy the Any result type.
    Unit
  }
}
