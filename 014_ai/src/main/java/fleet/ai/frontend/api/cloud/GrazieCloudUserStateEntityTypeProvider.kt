/*
 * Lists GrazieCloudUserStateEntity and AuthUserStateEntity as the two entity types this rhizomedb
 * EntityTypeProvider supplies.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object GrazieCloudUserStateEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(GrazieCloudUserStateEntity, AuthUserStateEntity)
  }
}
