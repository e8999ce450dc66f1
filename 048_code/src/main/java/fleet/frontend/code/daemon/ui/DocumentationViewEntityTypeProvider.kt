/*
 * Contributes exactly one entity type, DocAltEnterEntity, to the rhizomedb database.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object DocumentationViewEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> =
    listOf(DocAltEnterEntity)
}
