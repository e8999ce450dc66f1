/*
 * Supplies KdoctorTab as the only entity type from this provider.
 */
package fleet.mercury.frontend.kdoctor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object KdoctorTabEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(KdoctorTab)
}
