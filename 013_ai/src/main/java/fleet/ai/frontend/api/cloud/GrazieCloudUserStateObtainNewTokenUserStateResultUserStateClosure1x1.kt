/*
 * Builds a change-scope block that writes user into AuthUserStateEntity, creating the entity when
 * singleOrNull finds none and otherwise updating and returning the found one.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder
import fleet.authentication.JbaUser

internal fun GrazieCloudUserStateObtainNewTokenUserStateResultUserStateClosure1x1(user: JbaUser): ChangeScope.() -> AuthUserStateEntity = {
  val builder = EntityBuilder { builder ->
    builder.set(AuthUserStateEntity.user, user)
    // Consent is reset to Waiting, so the "not Waiting" predicate stays false until consent
    // changes.
    builder.set(AuthUserStateEntity.consent, ConsentResult.Waiting)
  }
  when (val existing = AuthUserStateEntity.singleOrNull()) {
    null -> new(AuthUserStateEntity, builder)
    else -> existing.also { it.update(builder) }
  }
}
