/*
 * Provides rhizomedb with three entity types in order: the cloud user state, the authorization
 * progress and the auth user state.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object GrazieCloudUserStateEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      GrazieCloudUserStateEntity, GrazieCloudAuthorizationProgress, AuthUserStateEntity
    )
  }
}
