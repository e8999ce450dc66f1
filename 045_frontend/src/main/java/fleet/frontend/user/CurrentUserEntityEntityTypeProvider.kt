/*
 * Lists CurrentUserEntity and HostUserEntity as the entity types this provider reports through
 * getEntityTypes.
 */
package fleet.frontend.user

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object CurrentUserEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      CurrentUserEntity,
      HostUserEntity
    )
  }
}
