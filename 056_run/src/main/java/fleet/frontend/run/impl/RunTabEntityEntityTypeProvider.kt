/*
 * Implements rhizomedb's EntityTypeProvider, answering getEntityTypes with two entity types,
 * RunTabEntity followed by DoNotAskConsentEntity.
 */
package fleet.frontend.run.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunTabEntityEntityTypeProvider :
  EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf<EntityType<*>>(RunTabEntity, DoNotAskConsentEntity)
  }
}
