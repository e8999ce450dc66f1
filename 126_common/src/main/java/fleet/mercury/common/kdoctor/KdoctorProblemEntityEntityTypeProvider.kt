/*
 * Hands rhizomedb a one-element list of entity types, holding only KdoctorProblemEntity's type.
 */
package fleet.mercury.common.kdoctor

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("unused")
object KdoctorProblemEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    // The companion object serves as the EntityType instance.
    return listOf(KdoctorProblemEntity.Companion)
  }
}
