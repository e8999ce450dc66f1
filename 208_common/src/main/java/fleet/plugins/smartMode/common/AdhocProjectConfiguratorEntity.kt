/*
 * Stores one ad hoc project configurator per media type in the entity database; each entity pairs
 * a required media type with a required configuration object.
 */
package fleet.plugins.smartMode.common

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.workspace.document.MediaType

data class AdhocProjectConfiguratorEntity(override val eid: EID) : Entity {

  val mediaType: MediaType by MediaTypeAttr
  val configurator: AdhocProjectConfiguration by ConfiguratorAttr

  companion object : EntityType<AdhocProjectConfiguratorEntity>(AdhocProjectConfiguratorEntity::class, { AdhocProjectConfiguratorEntity(it) }) {

    // Unique indexing allows at most one entity for each media type.
    val MediaTypeAttr = requiredValue("mediaType", MediaType.serializer(), Indexing.UNIQUE)
    val ConfiguratorAttr = requiredTransient<AdhocProjectConfiguration>("configurator")
  }
}
